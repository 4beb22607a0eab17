/*
 * Collects mobile signal readings from Android telephony callbacks and shows them on an Activity's
 * text views and graphs. When signal strength changes, the listener reads the current network
 * type, adds a converted sample to rolling lists kept per technology group, and posts a message
 * whose code names the technology. The handler then writes operator and cell details to text views
 * and hands those same list objects to PlotXYGraph to draw. The callback and the handler share the
 * lists. listenPhone must run before any message is handled or putOperatorInfo is called, because
 * it is what sets myTM. The context must be an Activity whose layout holds the referenced view
 * IDs, and the object should be built on that Activity's UI thread, since the Handler binds to the
 * looper of the thread that creates it.
 */
package com.dordedex.mobilesignals;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MobileSignalListner {

	/**
	 * Assigned only in listenPhone, so putOperatorInfo and putCellInfo depend on listenPhone
	 * having run first; before that they would dereference null.
	 */
	private TelephonyManager myTM;
	/**
	 * This instance is replaced inside listenPhone before anything is registered, so only the
	 * anonymous listener built there receives callbacks.
	 */
	private PhoneStateListener myPhoneStateListner = new PhoneStateListener();
	Context theContext;

	static final int listenInerval = 2000;
	/**
	 * Bounds every rolling list below, so changing it changes how many past samples each graph
	 * receives, for every technology at once.
	 */
	static final int dataStoreInterval = 180;

	/**
	 * Used by both GPRS and EDGE samples. The first list holds receive level in dBm converted from
	 * GSM asu, the second the GSM bit error rate, at matching indexes.
	 */
	ArrayList<Integer> twoGRxArrayList = new ArrayList<Integer>();
	ArrayList<Integer> twoGQArrayList = new ArrayList<Integer>();
	/**
	 * Used by UMTS, HSDPA, HSUPA, HSPA and HSPA+ samples. This list holds
	 * SignalStrength.getLevel() values, and rscpArrayList holds dBm derived with the same asu
	 * formula as 2G, at matching indexes.
	 */
	ArrayList<Integer> threeGSignalStrength = new ArrayList<Integer>();
	ArrayList<Integer> rscpArrayList = new ArrayList<Integer>();
	/**
	 * The five LTE lists are filled together from one parsed SignalStrength text, and
	 * rssiArrayList is computed from the rsrp and rsrq of the same sample.
	 */
	ArrayList<Integer> lteSignalSterngth = new ArrayList<Integer>();
	ArrayList<Integer> rsrpArrayList = new ArrayList<Integer>();
	ArrayList<Integer> rsrqArrayList = new ArrayList<Integer>();
	ArrayList<Integer> snrArrayList = new ArrayList<Integer>();
	ArrayList<Integer> rssiArrayList = new ArrayList<Integer>();
	/**
	 * Keeps the most recent SignalStrength text seen while on LTE. It is overwritten on each LTE
	 * callback.
	 */
	String ltestr = "";
	PlotXYGraph graphPlotter;
	/**
	 * Of CellSiteInfo's fields, only technology is assigned in this class, by
	 * onDataConnectionStateChanged. The values shown on screen are read directly in putCellInfo
	 * instead.
	 */
	CellSiteInfo theCell = new CellSiteInfo();
	private static class CellSiteInfo {
	    String country = "";
	    String operatorName = "";
	    String technology = "";
	    String cgi = "";
	    String mcc = "";
	    String mnc = "";
	    String tac = "";
	    String lac = "";
	    String pci = "";
	    String psc = "";
	}
	
	
	/**
	 * Only stores the context and builds the plotter on it. No telephony work happens until
	 * listenPhone is called.
	 */
	public MobileSignalListner(Context ctx) {
		this.theContext = ctx;
		graphPlotter = new PlotXYGraph(ctx);
	}

	/**
	 * Casts the context to Activity and looks up three views by ID, so a non-Activity context or a
	 * layout without these IDs throws rather than showing nothing.
	 */
	public void phoneDeviceInfo() {
		TextView theTxtView = ((Activity) theContext)
				.findViewById(R.id.BRAND);
		theTxtView.setText(android.os.Build.BRAND);

		theTxtView = ((Activity) theContext)
				.findViewById(R.id.MODEL);
		theTxtView.setText(android.os.Build.MODEL);

		theTxtView = ((Activity) theContext)
				.findViewById(R.id.DEVICE);

		theTxtView.setText(android.os.Build.DEVICE);

	}

	/**
	 * These codes mirror TelephonyManager's NETWORK_TYPE values. They are used as Message.what
	 * between the listener and phoneStateHandler.
	 */
	static final int GPRS = 1;
	static final int EDGE = 2;
	static final int UMTS = 3;
	static final int CDMA = 4;
	static final int EVDO_0 = 5;
	static final int EVDO_A = 6;
	static final int xRTT = 7;
	static final int HSDPA = 8;
	static final int HSUPA = 9;
	static final int HSPA = 10;
	static final int iDen = 11;
	static final int EVDO_B = 12;
	static final int LTE = 13;
	static final int eHRPD = 14;
	static final int HSPAPLUS = 15;

	/**
	 * Runs on the looper of the thread that built this object, which is where the view updates
	 * must happen. Each handled case refreshes the operator and cell text, then redraws its
	 * technology group's graphs from the whole current list.
	 */
	private final Handler phoneStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GPRS:
				putOperatorInfo("GPRS");
				graphPlotter.drawTwoGGraphs(twoGRxArrayList, twoGQArrayList);
				break;

			case EDGE:
				putOperatorInfo("EDGE");
				graphPlotter.drawTwoGGraphs(twoGRxArrayList, twoGQArrayList);

				break;

			case UMTS:

				putOperatorInfo("UMTS");

				graphPlotter.drawThreeGGraphs(rscpArrayList,
						threeGSignalStrength);
				break;

			case HSDPA:
				putOperatorInfo("HSDPA");
				graphPlotter.drawThreeGGraphs(rscpArrayList,
						threeGSignalStrength);
				break;

			case HSUPA:
				putOperatorInfo("HSUPA");
				graphPlotter.drawThreeGGraphs(rscpArrayList,
						threeGSignalStrength);
				break;

			case HSPA:
				putOperatorInfo("HSPA");
				graphPlotter.drawThreeGGraphs(rscpArrayList,
						threeGSignalStrength);
				break;

			case HSPAPLUS:
				putOperatorInfo("HSPA+");
				graphPlotter.drawThreeGGraphs(rscpArrayList,
						threeGSignalStrength);
				break;

			case LTE:
				putOperatorInfo("4G LTE");

				graphPlotter.DrawFourGGraphs(lteSignalSterngth, rsrpArrayList,
						rsrqArrayList, snrArrayList, rssiArrayList);

				break;

			// The listener in listenPhone posts none of these codes, so they are accepted here and
			// ignored. Unknown codes go to the base Handler.
			case CDMA:
			case EVDO_0:
			case EVDO_A:
			case xRTT:
			case iDen:
			case EVDO_B:
			case eHRPD:
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	public final Runnable tapPhone = new Runnable() {
		public void run() {

			android.os.Looper.prepare();
		}

	};

	/**
	 * to listen specific type of signal parameters.
	 * */
	public void listenPhone()

	{

		// Each call to listenPhone builds a new listener and replaces the previous reference.
		myPhoneStateListner = new PhoneStateListener() {

			@Override
			public void onServiceStateChanged(ServiceState serviceState) {

			}

			@Override
			public void onSignalStrengthsChanged(
					SignalStrength signalStrength) {

				int signalStrenght;

				// The technology is taken from the TelephonyManager at callback time, not from
				// SignalStrength. Types not listed here, such as CDMA, fall to default and record
				// nothing and post nothing.
				switch ( myTM.getNetworkType( ) )
				{

				case TelephonyManager.NETWORK_TYPE_GPRS:
					// The buffer works as a rolling window. Samples are appended while the size is
					// dataStoreInterval (180) or less, so each list grows to 181 entries. After
					// that, one oldest entry is dropped for each new one, which keeps the size at
					// 181. Both lists are always changed together, so their indexes stay aligned.
					if (twoGRxArrayList.size() <= dataStoreInterval
							&& twoGQArrayList.size() <= dataStoreInterval) {
						signalStrenght = signalStrength.getGsmSignalStrength();

						// Converts the asu reading to dBm, so an asu of 20 becomes 2*20-113 = -73,
						// and the 0 to 31 range maps to -113 to -51. A reading of 99 would be
						// stored as 85.
						signalStrenght = 2 * signalStrenght - 113;

						twoGRxArrayList.add(signalStrenght);
						twoGQArrayList.add(signalStrength.getGsmBitErrorRate());

					} else {

						twoGRxArrayList.remove(0);
						twoGQArrayList.remove(0);

						signalStrenght = signalStrength.getGsmSignalStrength();
						signalStrenght = 2 * signalStrenght - 113;

						twoGRxArrayList.add(signalStrenght);
						twoGQArrayList.add(signalStrength.getGsmBitErrorRate());

					}
					// Drawing is left to the handler rather than done here, so view work runs on
					// the handler's thread.
					Message msg = Message.obtain(phoneStateHandler, GPRS);
					phoneStateHandler.sendMessage(msg);

					break;

				// EDGE writes into the same two lists as GPRS, so a switch between the two
				// continues one series instead of starting a new one.
				case TelephonyManager.NETWORK_TYPE_EDGE:
					if (twoGRxArrayList.size() <= dataStoreInterval
							&& twoGQArrayList.size() <= dataStoreInterval) {
						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						twoGRxArrayList.add(signalStrenght);
						twoGQArrayList.add(signalStrength.getGsmBitErrorRate());

					} else {

						twoGRxArrayList.remove(0);
						twoGQArrayList.remove(0);

						signalStrenght = signalStrength.getGsmSignalStrength();
						signalStrenght = 2 * signalStrenght - 113;

						twoGRxArrayList.add(signalStrenght);
						twoGQArrayList.add(signalStrength.getGsmBitErrorRate());

					}
					Message msg1 = Message.obtain(phoneStateHandler, EDGE);
					phoneStateHandler.sendMessage(msg1);

					break;

				// Same rolling rule as the 2G case, applied to the two 3G lists.
				case TelephonyManager.NETWORK_TYPE_UMTS:

					if (threeGSignalStrength.size() <= dataStoreInterval
							&& rscpArrayList.size() <= dataStoreInterval) {
						// getLevel gives a coarse bar level from 0 to 4, not a dBm value.
						threeGSignalStrength.add(signalStrength.getLevel());

						// The rscp value reuses the GSM asu conversion, so an asu of 15 gives
						// 2*15-113 = -83.
						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					} else {

						threeGSignalStrength.remove(0);
						rscpArrayList.remove(0);

						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					}
					Message msg3 = Message.obtain(phoneStateHandler, UMTS);
					phoneStateHandler.sendMessage(msg3);

					break;

				case TelephonyManager.NETWORK_TYPE_HSDPA:
					if (threeGSignalStrength.size() <= dataStoreInterval
							&& rscpArrayList.size() <= dataStoreInterval) {
						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					} else {

						threeGSignalStrength.remove(0);
						rscpArrayList.remove(0);

						threeGSignalStrength.add(signalStrength.getLevel());
						signalStrenght = signalStrength.getGsmSignalStrength();
						signalStrenght = 2 * signalStrenght - 113;
						rscpArrayList.add(signalStrenght);

					}
					Message msg8 = Message.obtain(phoneStateHandler, HSDPA);
					phoneStateHandler.sendMessage(msg8);

					break;

				case TelephonyManager.NETWORK_TYPE_HSUPA:
					if (threeGSignalStrength.size() <= dataStoreInterval
							&& rscpArrayList.size() <= dataStoreInterval) {
						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					} else {

						threeGSignalStrength.remove(0);
						rscpArrayList.remove(0);

						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					}
					Message msg9 = Message.obtain(phoneStateHandler, HSUPA);
					phoneStateHandler.sendMessage(msg9);

					break;

				case TelephonyManager.NETWORK_TYPE_HSPA:

					if (threeGSignalStrength.size() <= dataStoreInterval
							&& rscpArrayList.size() <= dataStoreInterval) {
						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					} else {

						threeGSignalStrength.remove(0);
						rscpArrayList.remove(0);

						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					}
					Message msg10 = Message.obtain(phoneStateHandler, HSPA);
					phoneStateHandler.sendMessage(msg10);

					break;

				case TelephonyManager.NETWORK_TYPE_HSPAP:

					if (threeGSignalStrength.size() <= dataStoreInterval
							&& rscpArrayList.size() <= dataStoreInterval) {
						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					} else {

						threeGSignalStrength.remove(0);
						rscpArrayList.remove(0);

						threeGSignalStrength.add(signalStrength.getLevel());

						signalStrenght = signalStrength.getGsmSignalStrength();

						signalStrenght = 2 * signalStrenght - 113;

						rscpArrayList.add(signalStrenght);

					}
					// HSPA+ is posted under its own code, so the handler labels it "HSPA+" while
					// still drawing the shared 3G lists.
					Message msg15 = Message.obtain(phoneStateHandler, HSPAPLUS);
					phoneStateHandler.sendMessage(msg15);

					break;

				case TelephonyManager.NETWORK_TYPE_LTE:

					ltestr = signalStrength.toString();

					// LTE values are read by position from the SignalStrength text form
					String parts[] = ltestr.split(" ");
					// A text form without whole numbers at tokens 8 to 11, such as a newer
					// platform's, gives no LTE sample.
					try {
						// All four tokens are checked before any list changes, so a bad text form
						// cannot leave the five lists with different lengths.
						for (int i = 8; i <= 11; i++) {
							Integer.parseInt(parts[i]);
						}
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						// This break leaves the switch, not just the loop, so neither a sample nor
						// a message is produced and the graphs keep their previous data.
						break;
					}

					// rsrpArrayList is not in this test, but it is always added to and removed
					// from together with the other four, so its size stays equal to theirs.
					if (lteSignalSterngth.size() <= dataStoreInterval
							&& rsrqArrayList.size() <= dataStoreInterval
							&& snrArrayList.size() <= dataStoreInterval
							&& rssiArrayList.size() <= dataStoreInterval) {

						// Token 8 is shifted by -140, so a token of 50 is stored as -90.
						lteSignalSterngth.add(Integer.parseInt(parts[8]) - 140);

						// Tokens 9, 10 and 11 are stored as they are, without any offset.
						rsrpArrayList.add(Integer.parseInt(parts[9]));

						rsrqArrayList.add(Integer.parseInt(parts[10]));

						snrArrayList.add(Integer.parseInt(parts[11]));

						double rsrp = Double.parseDouble(parts[9]);

						double rsrq = Double.parseDouble(parts[10]);

						// 10*log10(100) is 20, so an rsrp of -100 and an rsrq of -10 give 20 - 100
						// + 10 = -70. The int cast truncates toward zero.
						rssiArrayList.add((int) ((10 * Math.log10(100) + (rsrp) - (rsrq))));

					} else {
						// All five lists drop index 0 before the new values are appended, keeping
						// them the same length.
						lteSignalSterngth.remove(0);
						rsrpArrayList.remove(0);
						rsrqArrayList.remove(0);
						snrArrayList.remove(0);
						rssiArrayList.remove(0);
						lteSignalSterngth.add(Integer.parseInt(parts[8]) - 140);

						rsrpArrayList.add(Integer.parseInt(parts[9]));

						rsrqArrayList.add(Integer.parseInt(parts[10]));

						snrArrayList.add(Integer.parseInt(parts[11]));

						double rsrp = Double.parseDouble(parts[9]);

						double rsrq = Double.parseDouble(parts[10]);

						rssiArrayList.add((int) ((10 * Math.log10(100) + (rsrp) - (rsrq))));

					}
					Message msg13 = Message.obtain(phoneStateHandler, LTE);
					phoneStateHandler.sendMessage(msg13);

					break;

				default:
					break;

				}

			}

			public void onCallForwardingIndicatorChange(Boolean cfi) {

			}

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

			}

			@Override
			public void onCellLocationChanged(CellLocation location) {

			}

			@Override
			public void onDataActivity(int direction) {

			}

			@Override
			public void onDataConnectionStateChanged(int state, int networkType) {

				// Stores a readable technology name in theCell.technology. Types not listed leave
				// the previous value unchanged.
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:

					theCell.technology = "GPRS";
					break;

				case TelephonyManager.NETWORK_TYPE_EDGE:

					theCell.technology = "EDGE";

					break;

				case TelephonyManager.NETWORK_TYPE_UMTS:

					theCell.technology = "UMTS";

					break;

				case TelephonyManager.NETWORK_TYPE_HSDPA:

					theCell.technology = "HSDPA";

					break;

				case TelephonyManager.NETWORK_TYPE_HSUPA:

					theCell.technology = "HSUPA";

					break;

				case TelephonyManager.NETWORK_TYPE_HSPA:

					theCell.technology = "HSPA";

					break;

				case TelephonyManager.NETWORK_TYPE_HSPAP:

					theCell.technology = "HSPA+";

					break;

				case TelephonyManager.NETWORK_TYPE_LTE:

					theCell.technology = "LTE";

					break;

				default:

				}

			}

			public void onMessageWaitIndicatorChanged(boolean mwi) {

			}

		};

		// Failures while getting the service or registering are only logged, so listenPhone never
		// throws to its caller.
		try {
			myTM = (TelephonyManager) theContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The mask includes signal strengths and data connection state, which are the two
			// callbacks here that do any work.
			myTM.listen(myPhoneStateListner,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
							| PhoneStateListener.LISTEN_DATA_ACTIVITY
							| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
							| PhoneStateListener.LISTEN_CALL_STATE
							| PhoneStateListener.LISTEN_CELL_LOCATION);
		} catch (Exception e) {
			Log.i("PHONE LISTNER PROBLEM", e.toString());
		}

		// Calling listen with LISTEN_NONE and the same listener stops the telephony service from
		// delivering its callbacks.
		try {
			if (myPhoneStateListner != null) {
				myTM.listen(myPhoneStateListner, PhoneStateListener.LISTEN_NONE);
			}

		} catch (Exception er) {
			Log.i("PHONE LISTNER PROBLEM", er.toString());
		}
	}

	/**
	 * Called by the handler on every posted sample, so the operator text and cell table refresh at
	 * the same rate as the graphs. It needs myTM to be set.
	 */
	public void putOperatorInfo(String conntype) {

		TextView theTxtView = ((Activity) theContext)
				.findViewById(R.id.country);
		theTxtView.setText(myTM.getSimCountryIso());

		theTxtView = ((Activity) theContext)
				.findViewById(R.id.operator);
		theTxtView.setText(myTM.getNetworkOperatorName());

		theTxtView = ((Activity) theContext)
				.findViewById(R.id.technology);
		theTxtView.setText(conntype);
		putCellInfo();

	}
	
	/**
	 * Finds a registered cell in the CellInfo list and fills the five label/value view pairs from
	 * fixed token positions in its text form.
	 */
	public void putCellInfo(){
		
		try{

		// A null list, or one with fewer than four entries, throws inside the loop and is
		// swallowed by the catch at the end. Views already set keep their values.
		List<CellInfo> cells = myTM.getAllCellInfo();	

		// cell fields are read by position from the CellInfo text form of the registered cell
		for(int i=0;i<4;i++){

			// Takes the text after the first '=' up to the next space and compares it with "YES",
			// ignoring case. The loop then continues, so a later registered cell overwrites the
			// views.
			if(cells.get(i).toString().split("=")[1].split(" ")[0].equalsIgnoreCase("YES")){

				// The indexes used below count space-separated tokens, so any change in the text's
				// spacing or field order shifts every value.
				String[] cellTokens = cells.get(i).toString().split(" ");

				TextView theTxtView = ((Activity) theContext)
						.findViewById(R.id.col1);
				theTxtView.setText("MCC");
				theTxtView = ((Activity) theContext)
						.findViewById(R.id.col1val);
				// The value is token 4 with its first five characters dropped. MNC is taken the
				// same way from token 5.
				theTxtView.setText(cellTokens[4].substring(5,cellTokens[4].length()));
				theTxtView = ((Activity) theContext)
						.findViewById(R.id.col2);
				theTxtView.setText("MNC");
				theTxtView = ((Activity) theContext)
						.findViewById(R.id.col2val);
				theTxtView.setText(cellTokens[5].substring(5, cellTokens[5].length()));

				// Token 3 without its last two characters names the identity type. Only GSM, WCDMA
				// and LTE are matched, and other types leave columns 3 to 5 with their earlier
				// contents.
				if (cellTokens[3]
						.substring(0,
								cellTokens[3].length() - 2).equalsIgnoreCase("CellIdentityGsm")) {

					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col3);
					theTxtView.setText("CGI");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col3val);
					// For GSM, the CGI also drops the token's last character, whereas WCDMA keeps
					// it.
					theTxtView.setText(cellTokens[7].substring(5,
							cellTokens[7].length() - 1));
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col4);
					theTxtView.setText("LAC");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col4val);
					theTxtView.setText(cellTokens[6].substring(5, cellTokens[6].length()));

					// GSM has no fifth field, so column 5 is blanked to stop an earlier PSC or TAC
					// from staying on screen.
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col5);
					theTxtView.setText("");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col5val);
					theTxtView.setText("");


				} else if (cellTokens[3]
						.substring(0,
								cellTokens[3].length() - 2).equalsIgnoreCase("CellIdentityWcdma")) {

					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col3);
					theTxtView.setText("CGI");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col3val);
					theTxtView.setText(cellTokens[7].substring(5,
							cellTokens[7].length() ));
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col4);
					theTxtView.setText("LAC");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col4val);
					theTxtView.setText(cellTokens[6].substring(5, cellTokens[6].length()));

					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col5);
					theTxtView.setText("PSC");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col5val);
					theTxtView.setText(cellTokens[8].substring(5,
							cellTokens[8].length() -1));


				} else if (cellTokens[3]
						.substring(0,
								cellTokens[3].length() - 2)
						.equalsIgnoreCase("CellIdentityLte")) {

					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col3);
					theTxtView.setText("CGI");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col3val);
					// For LTE, the CGI drops only four leading characters, and PCI and TAC come
					// from tokens 7 and 8.
					theTxtView.setText(cellTokens[6].substring(4,
							cellTokens[6].length()));
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col4);
					theTxtView.setText("PCI");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col4val);
					theTxtView.setText(cellTokens[7].substring(5, cellTokens[7].length()));

					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col5);
					theTxtView.setText("TAC");
					theTxtView = ((Activity) theContext)
							.findViewById(R.id.col5val);
					theTxtView.setText(cellTokens[8].substring(5,
							cellTokens[8].length() - 1));
				
				}
				
			}	
		}			

	}
	
		catch(Exception ex){
		}
}
	
	/**
	 * Redraws the LTE graphs from the current lists whatever the network type is, without adding a
	 * sample.
	 */
	public void drawGraphs(){
		graphPlotter.DrawFourGGraphs(lteSignalSterngth, rsrpArrayList,
				rsrqArrayList, snrArrayList, rssiArrayList);
	}

}
