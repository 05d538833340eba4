/*
 * Video call screen whose click handler does nothing.
 */
package cn.com.quanelix.chatmanager.ui;

import android.view.View;

public class VideoCallActivity extends CallActivity implements View.OnClickListener{

  @Override
  public void onClick(View v) {

  }
}
