package cn.com.quanelix.chatmanager.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Concrete base of the call screens (CallActivity and its voice and video screens). They add only
 * their own click handling, so it adds nothing to FragmentActivity.
 */
public class BaseActivity extends FragmentActivity {
}
