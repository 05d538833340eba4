package cn.com.quanelix.chatmanager.ui;

/**
 * Base class for call screens.
 */
public class CallActivity extends BaseActivity {
}
