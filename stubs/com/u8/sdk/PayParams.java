// Stand-in for the U8 SDK's PayParams: the order the game asks the SDK to pay.
package com.u8.sdk;

public class PayParams {

    private String orderID = "";
    private int price;
    private int roleLevel;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String payNotifyUrl;
    private String extension = "";

    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    /**
     * Buy and coin counts are dropped in this stub, unlike the U8 SDK's PayParams, which stores
     * them for getBuyNum and getCoinNum.
     */
    public void setBuyNum(int buyNum) { }
    public void setCoinNum(int coinNum) { }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getPayNotifyUrl() { return payNotifyUrl; }
    public void setPayNotifyUrl(String payNotifyUrl) { this.payNotifyUrl = payNotifyUrl; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
}
