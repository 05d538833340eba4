/*
 * Checks the launch screen under Robolectric. With the storage permission granted, it opens the
 * login screen after its delay and finishes. When the permission answer is a denial, it shows the
 * permis string as a toast and finishes.
 */
package cn.com.quanelix.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.quanelix.AppTestBase;
import cn.com.quanelix.R;
import cn.com.quanelix.base.MyApplication;
import cn.com.quanelix.ui.activity.LoginActivity;
import cn.com.quanelix.ui.activity.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestBase {

    @Test
    public void firstStartWithStorageGrantedOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Advancing the main looper by 1.5 s lets the delayed start of the next screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(start, LoginActivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void deniedStorageToastsAndCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The permission answer is handed to the activity directly, with request code 1 and a
        // denial, instead of coming from a dialog.
        start.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start.getString(R.string.permis), ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }
}
