// Stand-in for the U8 SDK's URealNameInfo: a real-name check result.
package com.u8.sdk.verify;

public class URealNameInfo {

    private int age;
    private boolean realname;
    private boolean typeQuery;

    public int getAge() {
        return age;
    }

    public boolean isRealname() {
        return realname;
    }

    public boolean isTypeQuery() {
        return typeQuery;
    }
}
