package cn.com.quanelix.bean;

/**
 * The envelope every response shares: ret "200" means success, reson is the server's message.
 * Concrete, because many endpoints answer with nothing more than this.
 */
public class BaseEntity {

    /**
     * ret : 200
     * reson : success
     */

    private String ret;
    private String reson;

    public String getRet() {
        return ret;
    }

    public String getReson() {
        return reson;
    }
}
