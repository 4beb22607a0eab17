/*
 * Robolectric tests of SpeedTestActivity. They check the title bar, a download from a local HTTP
 * server on the port named in string kafi, and a run with no server listening.
 * AppStart.runSpeedTest presses startst and idles the main looper until the button is clickable
 * again, so the assertions see the finished run.
 */
package com.dordedex.mobilesignals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.mobilesignals.stubs.AppStart;
import com.dordedex.mobilesignals.stubs.DownloadServer;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedTestActivityTest {

    private SpeedTestActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithTitleAndIcon() {
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertEquals("Download Speed Test", actionBar.getTitle());
        assertNotNull(actionBar.getLogo());
    }

    @Test
    public void downloadDrawsLiveGraphAndFillsMinMaxAverage() throws Exception {
        // Taking the port from kafi's URL makes the server listen where the activity downloads
        // from.
        int port = new URL(activity.getString(R.string.kafi)).getPort();
        // 2,500,000 bytes paced at 1,000,000 bytes/s, which is 8 Mbps, take about 2.5 s. That is
        // long enough for the two or more samples asserted below, and the 1 to 8 bounds allow a
        // slower run.
        HttpServer server = DownloadServer.start(port, 2500000, 1000000);
        try {
            AppStart.runSpeedTest(activity);
        } finally {
            // stop(0) runs in finally, so the port is freed even when the run throws.
            server.stop(0);
        }
        assertTrue(activity.findViewById(R.id.startst).isClickable());
        assertTrue(activity.speedTestArrayList.size() >= 2);
        assertNotNull(((ImageView) activity.findViewById(R.id.speedtestlive)).getDrawable());
        // Min and max are shown with two decimals and a Mbps suffix, formatted in the default
        // locale.
        assertEquals(String.format("%.2fMbps", Collections.min(activity.speedTestArrayList)), text(R.id.minspeedval));
        assertEquals(String.format("%.2fMbps", Collections.max(activity.speedTestArrayList)), text(R.id.maxspeedval));
        double average = Double.parseDouble(text(R.id.avgspeedval).replace("Mbps", ""));
        assertTrue(average > 1 && average < 8);
    }

    @Test
    public void unreachableServerIsLoggedLeavesResultsEmptyAndAllowsAnotherTest() throws Exception {
        // No server is started here, so the download fails and is logged under tag TAD.
        AppStart.runSpeedTest(activity);
        assertFalse(ShadowLog.getLogsForTag("TAD").isEmpty());
        assertTrue(activity.findViewById(R.id.startst).isClickable());
        assertNull(((ImageView) activity.findViewById(R.id.speedtestlive)).getDrawable());
        assertEquals("", text(R.id.minspeedval) + text(R.id.maxspeedval) + text(R.id.avgspeedval));
    }
}
