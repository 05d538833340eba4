/*
 * Wraps the chat library's user type, storing the username lowercased.
 */
package cn.com.quanelix.chatmanager.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
