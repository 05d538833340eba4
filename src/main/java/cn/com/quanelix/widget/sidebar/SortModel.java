package cn.com.quanelix.widget.sidebar;

import cn.com.quanelix.bean.MyCusBean;

/**
 * A customer row of the letter index: the name, its sort letter ("A".."Z" or "#") and the customer.
 */
public class SortModel {
    private String name;
    private String sortLetters;
    private MyCusBean bean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public MyCusBean getBean() {
        return bean;
    }

    public void setBean(MyCusBean bean) {
        this.bean = bean;
    }
}
