package cn.com.quanelix;

import cn.com.quanelix.bean.UserBean;

/**
 * Process-wide settings and the login state of this run.
 */
public class AppConfig {

    /**
     * 后台接口地址，API 中的路径都相对于它（测试时改为本机测试服务器的地址）
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /**
     * 环信登录密码，所有店铺账号（"shop"+shopId）共用
     */
    public static final String imPwd = "123456";

    /**
     * 当前登录的店铺，登录成功时设置，退出登录时清空
     */
    public static UserBean loginUser;

    public static String token;
}
