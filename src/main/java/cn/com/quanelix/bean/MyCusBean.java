package cn.com.quanelix.bean;

/**
 * One customer in the customer lists.
 */
public class MyCusBean {

    /**
     * userId : 88
     * name : 张三
     * headImg : u/88.jpg
     */

    private String userId;
    private String name;
    private String headImg;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getHeadImg() {
        return headImg;
    }
}
