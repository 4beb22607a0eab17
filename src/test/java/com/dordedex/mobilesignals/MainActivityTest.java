/*
 * Robolectric tests of the signal screen, with StandInPhone as the TelephonyManager shadow. Each
 * test sets the radio's network type, signal strength or cells, then advances the main looper by
 * whole poll intervals so MainActivity's repeating poll calls listenPhone. It then checks
 * MobileSignalListner's sample lists, the screen's text fields and whether the graph images hold
 * visible pixels.
 */
package com.dordedex.mobilesignals;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordedex.mobilesignals.stubs.StandInPhone;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPhone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private StandInPhone phone;
    private Intent launch;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MobileSignalListner signals;

    /**
     * Country and operator are set before setup() so they are in place from the first poll;
     * signals is the activity's own listener, whose lists the tests read and clear directly.
     */
    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        phone = (StandInPhone) shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimCountryIso("de");
        phone.setNetworkOperatorName("Stand-in Mobile");
        launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        signals = activity.mobileSignalListner;
    }

    /**
     * The values are set before idling because each poll reads what the shadow holds at that
     * moment. Each interval runs one poll, so for a handled network type, times is the number of
     * samples added.
     */
    private void poll(int networkType, SignalStrength strength, int times) {
        phone.setNetworkType(networkType);
        phone.setSignalStrength(strength);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MobileSignalListner.listenInerval * times));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when the view shows a bitmap with at least one visible pixel. */
    private boolean drawn(int id) {
        // The casts need a BitmapDrawable. A pixel of 0 is fully transparent, so an all-zero
        // bitmap counts as blank, and the scan stops at the first non-zero pixel.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherOpensSignalScreenThatPollsWhileShown() {
        // Checks that the launch intent resolves to MainActivity, so setup opened the launcher's
        // screen.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Build.BRAND, text(R.id.BRAND));
        assertEquals(Build.MODEL, text(R.id.MODEL));
        assertEquals(Build.DEVICE, text(R.id.DEVICE));

        // Three intervals of GPRS give exactly three samples, one per poll.
        poll(TelephonyManager.NETWORK_TYPE_GPRS, StandInPhone.signalStrength(20, 3, 2, 0, 0, 0, 0), 3);
        assertEquals(3, signals.twoGRxArrayList.size());

        // onPause removes the poll, so three more intervals must leave the count at three.
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(MobileSignalListner.listenInerval * 3L));
        assertEquals(3, signals.twoGRxArrayList.size());
    }

    @Test
    public void twoAndThreeGSamplesReachTheirListsFieldsAndGraphs() {
        int[] twoG = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE};
        String[] twoGNames = {"GPRS", "EDGE"};
        for (int i = 0; i < twoG.length; i++) {
            // ASU 20 and 21 give -73 and -71 dBm, matching 2 × ASU − 113. The bit error rate 3 is
            // stored as the quality sample.
            poll(twoG[i], StandInPhone.signalStrength(20 + i, 3, 2, 0, 0, 0, 0), 1);
            assertEquals(-73 + 2 * i, (int) signals.twoGRxArrayList.get(i));
            assertEquals(3, (int) signals.twoGQArrayList.get(i));
            assertEquals(twoGNames[i], text(R.id.technology));
        }
        assertEquals("de", text(R.id.country));
        assertEquals("Stand-in Mobile", text(R.id.operator));
        // 2G draws only the first two graphs. The last two must be blank bitmaps rather than no
        // drawable, or drawn would throw.
        assertTrue(drawn(R.id.imgOne) && drawn(R.id.imgTwo));
        assertTrue(!drawn(R.id.imgThree) && !drawn(R.id.imgFour));

        int[] threeG = {TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP};
        String[] threeGNames = {"UMTS", "HSDPA", "HSUPA", "HSPA", "HSPA+"};
        for (int i = 0; i < threeG.length; i++) {
            // RSCP follows the same formula, so ASU 10 gives -93, and the level i is stored as the
            // strength sample. HSPAP is shown as HSPA+.
            poll(threeG[i], StandInPhone.signalStrength(10 + i, 99, i, 0, 0, 0, 0), 1);
            assertEquals(-93 + 2 * i, (int) signals.rscpArrayList.get(i));
            assertEquals(i, (int) signals.threeGSignalStrength.get(i));
            assertEquals(threeGNames[i], text(R.id.technology));
        }
        assertEquals(2, signals.twoGRxArrayList.size());
        assertTrue(drawn(R.id.imgOne) && drawn(R.id.imgTwo));
    }

    @Test
    public void lteSamplesReadTheSignalTextAndDrawFourGraphs() {
        // Tokens 8 to 11 of this text are 50, -95, -10 and 12. RSRP, RSRQ and SNR are stored as
        // read, while -90 and -65 are what MobileSignalListner derives for strength and RSSI.
        poll(TelephonyManager.NETWORK_TYPE_LTE, StandInPhone.signalStrength(20, 99, 3, 50, -95, -10, 12), 1);
        assertEquals(Arrays.asList(-90), signals.lteSignalSterngth);
        assertEquals(Arrays.asList(-95), signals.rsrpArrayList);
        assertEquals(Arrays.asList(-10), signals.rsrqArrayList);
        assertEquals(Arrays.asList(12), signals.snrArrayList);
        assertEquals(Arrays.asList(-65), signals.rssiArrayList);
        assertEquals("4G LTE", text(R.id.technology));
        assertTrue(drawn(R.id.imgOne) && drawn(R.id.imgTwo) && drawn(R.id.imgThree) && drawn(R.id.imgFour));

        // This platform's own text form holds no LTE values by position: no sample, no crash
        poll(TelephonyManager.NETWORK_TYPE_LTE, new SignalStrength(), 1);
        assertEquals(1, signals.lteSignalSterngth.size());
    }

    @Test
    public void otherNetworkTypesLeaveTheScreenUnchanged() {
        poll(TelephonyManager.NETWORK_TYPE_LTE, StandInPhone.signalStrength(20, 99, 3, 50, -95, -10, 12), 1);
        // Keeps the drawable shown after the LTE sample; assertSame later proves that no other
        // network type replaced it.
        Object graph = ((ImageView) activity.findViewById(R.id.imgOne)).getDrawable();
        int[] others = {TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_UNKNOWN};
        for (int type : others) {
            // Every value differs from the LTE sample, so a sample taken for any of these types
            // would show in a list or field.
            poll(type, StandInPhone.signalStrength(5, 1, 1, 60, -80, -5, 30), 1);
        }
        assertEquals("4G LTE", text(R.id.technology));
        assertSame(graph, ((ImageView) activity.findViewById(R.id.imgOne)).getDrawable());
        assertEquals(1, signals.rsrpArrayList.size());
        assertTrue(signals.twoGRxArrayList.isEmpty() && signals.rscpArrayList.isEmpty());
    }

    @Test
    public void rollingWindowsKeepTheNewest181Samples() {
        int[] types = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_LTE};
        // These are live references to the listener's lists, so clearing them empties its own
        // windows. Indexes 0–1 hold 2G, 2–3 hold 3G and 4–8 hold LTE.
        List<List<Integer>> lists = Arrays.asList(signals.twoGRxArrayList, signals.twoGQArrayList,
                signals.rscpArrayList, signals.threeGSignalStrength, signals.lteSignalSterngth,
                signals.rsrpArrayList, signals.rsrqArrayList, signals.snrArrayList, signals.rssiArrayList);
        for (int type : types) {
            for (List<Integer> list : lists) {
                list.clear();
            }
            // One older sample, then 181 newer ones: 182 in all. A 181-sample window must
            // therefore drop exactly the first, leaving only copies of the newer values.
            poll(type, StandInPhone.signalStrength(10, 1, 1, 40, -110, -15, 5), 1);
            poll(type, StandInPhone.signalStrength(20, 2, 4, 50, -95, -10, 12), 181);
            if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                assertEquals(Arrays.asList(Collections.nCopies(181, -90), Collections.nCopies(181, -95),
                        Collections.nCopies(181, -10), Collections.nCopies(181, 12), Collections.nCopies(181, -65)),
                        lists.subList(4, 9));
            } else if (type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE) {
                // ASU 20 gives -73 and the bit error rate gives 2. The 3G branch below stores the
                // same -73 as RSCP and level 4.
                assertEquals(Arrays.asList(Collections.nCopies(181, -73), Collections.nCopies(181, 2)), lists.subList(0, 2));
            } else {
                assertEquals(Arrays.asList(Collections.nCopies(181, -73), Collections.nCopies(181, 4)), lists.subList(2, 4));
            }
        }
    }

    @Test
    public void registeredCellFillsFieldsByCellKind() {
        // Each row holds a cell, then the expected label and value for columns 3, 4 and 5. GSM
        // expects an empty fifth column.
        Object[][] cases = {
            {StandInPhone.gsmCell(true, "262", "01", 1234, 5678), "CGI", "5678", "LAC", "1234", "", ""},
            {StandInPhone.wcdmaCell(true, "262", "02", 2345, 6789, 200), "CGI", "6789", "LAC", "2345", "PSC", "200"},
            {StandInPhone.lteCell(true, "262", "03", 1234567, 100, 4321), "CGI", "1234567", "PCI", "100", "TAC", "4321"},
        };
        for (int i = 0; i < cases.length; i++) {
            // An unregistered cell with MCC 999 comes first, so seeing 262 shows that the screen
            // picks the registered cell, not the first in the list.
            phone.setAllCellInfo(Arrays.asList(StandInPhone.lteCell(false, "999", "99", 1, 2, 3),
                    (android.telephony.CellInfo) cases[i][0]));
            poll(TelephonyManager.NETWORK_TYPE_LTE, StandInPhone.signalStrength(20, 99, 3, 50, -95, -10, 12), 1);
            assertEquals("MCC", text(R.id.col1));
            assertEquals("262", text(R.id.col1val));
            assertEquals("MNC", text(R.id.col2));
            assertEquals("0" + (i + 1), text(R.id.col2val));
            assertEquals(cases[i][1], text(R.id.col3));
            // CGI shows cid for GSM and WCDMA and ci for LTE. Column 4 is LAC for the first two
            // but PCI for LTE.
            assertEquals(cases[i][2], text(R.id.col3val));
            assertEquals(cases[i][3], text(R.id.col4));
            assertEquals(cases[i][4], text(R.id.col4val));
            assertEquals(cases[i][5], text(R.id.col5));
            assertEquals(cases[i][6], text(R.id.col5val));
        }
    }

    @Test
    public void comingBackIntoViewRedrawsTheLteGraphs() {
        poll(TelephonyManager.NETWORK_TYPE_LTE, StandInPhone.signalStrength(20, 99, 3, 50, -95, -10, 12), 1);
        // With no strength set, StandInPhone posts no more samples, so the redraw can only come
        // from the lists already kept.
        phone.setSignalStrength(null);
        int[] graphs = {R.id.imgOne, R.id.imgTwo, R.id.imgThree, R.id.imgFour};
        for (int id : graphs) {
            ((ImageView) activity.findViewById(id)).setImageDrawable(null);
        }
        // onResume calls drawGraphs, which must refill all four cleared views from the stored LTE
        // samples.
        controller.pause().resume();
        for (int id : graphs) {
            assertTrue(drawn(id));
        }
    }

    @Test
    public void menuItemOpensTheSpeedTest() {
        // The AppCompat action bar is a Toolbar with this id, and its menu holds the items
        // inflated from mainmenu.
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(activity.onOptionsItemSelected(actionBar.getMenu().findItem(R.id.speedtest)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeedTestActivity.class.getName(), started.getComponent().getClassName());
    }
}
