/*
 * Launches the reader app in Robolectric with native graphics, so that drawing produces real
 * pixels. The local HTTP servers start and the payment URL is set before the launcher activity is
 * built. The main looper is then advanced in 100 ms steps while real time passes for other
 * threads. Finally the window's decor view is laid out at 480×800 and drawn into a bitmap that is
 * saved as a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elvedor.android.protocol.pay.PayRequestManager;
import com.nd.android.pandareader.home.Pandareader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.AppServer;
import stubs.LicenceServer;
import stubs.PaymentServer;
import stubs.ReadingServer;

/**
 * Starts the app under Robolectric against the stand-ins: the manifest's Application first, then
 * the launcher activity with the launcher's intent; lets the start-up run and writes the screen to
 * target/start.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // AppServer.start rewrites the app's static server URLs by reflection, so the servers must
        // be up before the activity reads those URLs.
        AppServer.start();
        ReadingServer.start();
        LicenceServer.start();
        PayRequestManager.serverUrl = new PaymentServer().url();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.nd.android.pandareader_china_mobile", Pandareader.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Pandareader shell = Robolectric.buildActivity(Pandareader.class, launcher).setup().get();
        // 50 rounds of 100 ms looper time plus 20 ms of real sleep give about 5 s of delayed posts
        // and about 1 s of wall time for work on other threads to finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View screen = shell.getWindow().getDecorView();
        // Measures and lays out at exactly the bitmap's 480×800, so that draw fills the whole
        // image.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, normally the project root
        // under Maven, so the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
