/*
 * Stand-in for the phone's radio, not the project's code: a Robolectric shadow of TelephonyManager.
 * Robolectric's own shadow keeps the network type, SIM country, operator name, cells and signal
 * strength; unlike a phone it sends no signal strength when a listener registers. This one does, on
 * the main looper as a phone does, so each MobileSignalListner.listenPhone() gets one sample.
 * signalStrength() and the cell factories make values whose texts take the space-separated form
 * that MobileSignalListner reads by position.
 */
package com.dordedex.mobilesignals.stubs;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.telephony.CellIdentity;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class StandInPhone extends ShadowTelephonyManager {

    @Implementation
    @Override
    protected void listen(PhoneStateListener listener, int events) {
        super.listen(listener, events);
        final SignalStrength current = getSignalStrength();
        if ((events & PhoneStateListener.LISTEN_SIGNAL_STRENGTHS) != 0 && current != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSignalStrengthsChanged(current));
        }
    }

    /**
     * GSM/UMTS ASU, bit error rate and level, then the LTE strength, RSRP, RSRQ and SNR that the
     * text holds at tokens 8 to 11.
     */
    public static SignalStrength signalStrength(final int asu, final int bitErrorRate, final int level,
            int lteStrength, int rsrp, int rsrq, int snr) {
        final String text = "SignalStrength: " + asu + " " + bitErrorRate + " -120 -160 -120 -1 -1 "
                + lteStrength + " " + rsrp + " " + rsrq + " " + snr + " 2147483647 gsm|lte";
        return new SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return asu;
            }

            @Override
            public int getGsmBitErrorRate() {
                return bitErrorRate;
            }

            @Override
            public int getLevel() {
                return level;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }

    public static CellInfo gsmCell(boolean registered, String mcc, String mnc, int lac, int cid) {
        return cell("CellInfoGsm", registered, "CellIdentityGsm:{ mMcc=" + mcc + " mMnc=" + mnc
                + " mLac=" + lac + " mCid=" + cid + "}");
    }

    public static CellInfo wcdmaCell(boolean registered, String mcc, String mnc, int lac, int cid, int psc) {
        return cell("CellInfoWcdma", registered, "CellIdentityWcdma:{ mMcc=" + mcc + " mMnc=" + mnc
                + " mLac=" + lac + " mCid=" + cid + " mPsc=" + psc + "}");
    }

    public static CellInfo lteCell(boolean registered, String mcc, String mnc, int ci, int pci, int tac) {
        return cell("CellInfoLte", registered, "CellIdentityLte:{ mMcc=" + mcc + " mMnc=" + mnc
                + " mCi=" + ci + " mPci=" + pci + " mTac=" + tac + "}");
    }

    private static CellInfo cell(String kind, boolean registered, String identity) {
        final String text = kind + ":{mRegistered=" + (registered ? "YES" : "NO")
                + " mTimeStampType=oem_ril mTimeStamp=1ns " + identity;
        return new CellInfo() {
            @Override
            public CellIdentity getCellIdentity() {
                return null;
            }

            @Override
            public CellSignalStrength getCellSignalStrength() {
                return null;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }
}
