package cn.com.quanelix.bean;

/**
 * Answer of login and getShopInfo: the token sits beside ret/reson, the shop account in data.
 */
public class LoginBean extends BaseEntity {

    /**
     * token : tok123
     * data : {"shopId":"42","name":"...","isAudit":"1", ...}
     */

    private String token;
    private UserBean data;

    public String getToken() {
        return token;
    }

    public UserBean getData() {
        return data;
    }
}
