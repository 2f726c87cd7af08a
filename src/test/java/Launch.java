/*
 * Acts as a launcher inside one Robolectric session. System properties choose the activity and
 * fill its extras, and both permissions are granted before the activity exists. The main looper is
 * then pumped for a few seconds so that background work can report before the screen is torn down.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.solrilix.live.LiveActivity;
import com.solrilix.play.TextureVideoActivity;
import com.wta.YdbDev.appbywta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// Does the host's part: starts the screen named by -Dscreen (live or play) with the Intent's extras from -D,
// as a user who grants the permissions would, and prints Logcat and the page's URL.
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Any value of screen other than live opens TextureVideoActivity, and so does a missing
        // value.
        Class<? extends Activity> screen = "live".equals(System.getProperty("screen")) ? LiveActivity.class : TextureVideoActivity.class;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A property that is not set puts a null value, so the screen reads null for that extra.
        for (String extra : new String[]{"loadurl", "lvburl", "callback"}) {
            intent.putExtra(extra, System.getProperty(extra));
        }
        // The permissions are granted before setup, so the screen finds both already held when it
        // is created and leaves no request pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // setup takes the activity through create, start and resume, so the page has already been
        // handed to the WebView by the next line.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        System.out.println("page: " + shadowOf((WebView) controller.get().findViewById(R.id.webview)).getLastLoadedUrl());
        // Thirty rounds of 100 ms give about three seconds. During that time, work posted to the
        // main thread runs, such as a connection result sent from a background thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Teardown lets the screen report that it is closing, and the idle after it runs whatever
        // the teardown posted.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
