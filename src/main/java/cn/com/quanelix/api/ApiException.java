/*
 * Unchecked error carrying a server error code with its message; MySubscriber toasts that message
 * and forwards the exception.
 */
package cn.com.quanelix.api;

public class ApiException extends RuntimeException {

    public String mErrorCode;

    public ApiException(String errcode, String expMsg) {
        super(expMsg);
        this.mErrorCode = errcode;
    }

    public String getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(String mErrorCode) {
        this.mErrorCode = mErrorCode;
    }
}
