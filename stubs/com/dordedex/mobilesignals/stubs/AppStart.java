/*
 * Stand-in for the phone that runs the app, not the project's code: the README's start command.
 * It opens the launcher's screen in Robolectric, feeds it several LTE polls from StandInPhone,
 * opens the speed test through the main screen's menu item and runs it against the download server
 * at string kafi (DownloadServer), and writes each screen to a PNG under target/.
 */
package com.dordedex.mobilesignals.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dordedex.mobilesignals.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPhone.class, qualifiers = "w360dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final int POLLS = 12;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        StandInPhone phone = (StandInPhone) shadowOf(tm);
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setSimCountryIso("de");
        phone.setNetworkOperatorName("Stand-in Mobile");
        // Cells made by lteCell return null from getCellIdentity and getCellSignalStrength, unlike
        // Android's CellInfoLte, which returns its identity and signal strength; here only their
        // toString text carries the values.
        phone.setAllCellInfo(Arrays.asList(StandInPhone.lteCell(true, "262", "01", 26583041, 212, 40217)));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        for (int i = 0; i < POLLS; i++) {
            int rsrp = -100 + 3 * (i % 5);
            int rsrq = -12 + (i % 4);
            // The app sees these values only through toString and the GSM ASU, bit error rate and
            // level getters, whereas on a phone the other getters would match the LTE figures.
            phone.setSignalStrength(StandInPhone.signalStrength(20, 0, 3, 50 + i, rsrp, rsrq, 60 + 10 * (i % 3)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
        System.out.println("Main screen: " + screenshot(main, "main-screen.png"));

        shadowOf(main).clickMenuItem(R.id.speedtest);
        Intent speedTestIntent = shadowOf(main).getNextStartedActivity();
        Activity speedTest = Robolectric.buildActivity(
                Class.forName(speedTestIntent.getComponent().getClassName()).asSubclass(Activity.class),
                speedTestIntent).setup().get();
        runSpeedTest(speedTest);
        if (!ShadowLog.getLogsForTag("TAD").isEmpty()) {
            System.out.println("Speed test failed: " + ShadowLog.getLogsForTag("TAD").get(0).msg
                    + " (is DownloadServer running? See README)");
        }
        System.out.println("Speed test screen: " + screenshot(speedTest, "speed-test-screen.png"));
    }

    /** Presses startst and runs the main looper until the button is clickable again. */
    public static void runSpeedTest(Activity speedTest) throws InterruptedException {
        View start = speedTest.findViewById(R.id.startst);
        start.performClick();
        long deadline = System.currentTimeMillis() + 30000;
        while (!start.isClickable() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
