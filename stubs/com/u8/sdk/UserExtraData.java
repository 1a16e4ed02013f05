// Stand-in for the U8 SDK's UserExtraData: role data the game submits; only its type is kept.
package com.u8.sdk;

public class UserExtraData {

    private int dataType;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setRoleID(String roleID) { }
    public void setRoleName(String roleName) { }
    public void setRoleLevel(String roleLevel) { }
    public void setServerID(int serverID) { }
}
