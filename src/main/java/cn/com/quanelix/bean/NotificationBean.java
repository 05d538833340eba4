/*
 * Plain holder for a push message: one int naming which screen to show and one int flag saying
 * whether to show it.
 */
package cn.com.quanelix.bean;

/**
 * 推送
 * 消息提醒
 */
public class NotificationBean {
  /**
   * 显示哪个界面
   */
  private int notificationType;

  /**
   * 是否需要显示那个界面.1：要，2：不要
   */
  private int result;

  public int getNotificationType() {
    return notificationType;
  }

  public void setNotificationType(int notificationType) {
    this.notificationType = notificationType;
  }

  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }
}
