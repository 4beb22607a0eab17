/*
 * Measures download speed by streaming a file from the URL in the kafi string resource and
 * charting throughput as it arrives. A click on the start button launches the mSpeedTest runnable
 * on a new thread. That thread reads the stream byte by byte and, about once a second, adds a Mbps
 * sample to speedTestArrayList and posts a progress message to mTestHandler. When the stream ends,
 * a completion message redraws the graph at 100 percent and fills in the minimum, maximum and
 * average speed labels. The sample list is shared by the download thread, which adds samples, and
 * the handler, which reads them.
 */
package com.dordedex.mobilesignals;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

public class SpeedTestActivity extends AppCompatActivity {

    private Button speedTestBtn;
    /**
     * Per-window speed samples in Mbps; it is cleared at the start of each run and read by the
     * graph and the min/max labels.
     */
    ArrayList<Double> speedTestArrayList = new ArrayList<Double>();

    //Defined constants
    private final int MSG_UPDATE_LATENCY_TIME = 1;
    private final int MSG_UPDATE_DOWNLOAD_PROGRESS = 2;
    private final int MSG_COMPLETE_DOWNLOAD = 3;
    private final int MSG_UPDATE_INPUTSTREAM_ERROR = 4;

    /**
     * These two factors multiply to bytes times 8/1048576, so bytes per second become megabits per
     * second.
     */
    private final static double KILOBIT_TO_MEGABIT = 0.0009765625;
    private final static double BYTE_TO_KILOBIT = 0.0078125;
    /**
     * Minimum length of a sampling window, in milliseconds.
     */
    private final static int UPDATE_THRESHOLD = 1000;
    /**
     * Divisor for the progress percentage, for example 3410944 bytes read gives 50.
     */
    private final static int EXPECTED_SIZE_IN_BYTES = 6821888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        getSupportActionBar().setTitle("Download Speed Test");
        getSupportActionBar().setIcon(R.drawable.ic_motorcycle_black_24dp);
        bindSpeedTestBtn();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.speedtestmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Until the run's finally block makes the button clickable again, further clicks are ignored,
     * so one test runs at a time.
     */
    private void bindSpeedTestBtn() {
        speedTestBtn = findViewById(R.id.startst);
        speedTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedTestBtn.setClickable(false);
                //Start downloading dummy file
                new Thread(mSpeedTest).start();
            }
        });

    }

    /**
     * progress of 100 or more marks the final call; only then are the min, max and average labels
     * written.
     */
    public void drawSpeedTestGraph(ArrayList< Double > theSpeedTestArray, int progress, double avgSpeed) {
        // Skipping an empty list also keeps Collections.min and max from being called with no
        // elements.
        if (theSpeedTestArray.size() > 0) {

            ImageView speedTestImgView = findViewById(R.id.speedtestlive);
            // A fresh 450 by 300 bitmap is drawn for every update instead of reusing the previous
            // one.
            Bitmap speedTestBitmap = Bitmap.createBitmap(450, 300, Bitmap.Config.ARGB_8888);
            PlotXYGraph speedTestGraphPlotter = new PlotXYGraph(this);
            speedTestGraphPlotter.plotSpeedTestGraph(speedTestBitmap, theSpeedTestArray, progress, avgSpeed);
            speedTestImgView.setImageBitmap(speedTestBitmap);

            if (progress >= 100) {
                TextView minSpeedTxtView = findViewById(R.id.minspeedval);
                minSpeedTxtView.setText(String.format("%.2f", Collections.min(theSpeedTestArray)) + "Mbps");

                TextView maxSpeedTxtView = findViewById(R.id.maxspeedval);
                maxSpeedTxtView.setText(String.format("%.2f", Collections.max(theSpeedTestArray)) + "Mbps");

                TextView avgSpeedTxtView = findViewById(R.id.avgspeedval);
                avgSpeedTxtView.setText(String.format("%.2f", avgSpeed) + "Mbps");
            }

        }
    }

    /**
     * Result of calculate, the same rate expressed in bytes per second, kilobits and megabits.
     */
    private static class SpeedInfo {
        public double kilobits = 0;
        public double megabits = 0;
        public double downspeed = 0;
    }

    //Speedtest runnable
    private final Runnable mSpeedTest = new Runnable() {

        @Override
        public void run() {
            InputStream input = null;
            // Without this, samples from an earlier run would be charted with the new ones.
            speedTestArrayList.clear();

            try
            {
                //execute speed test
                int bytesIn = 0;
                String dlFileUrl = getString(R.string.kafi);
                long startConnectionTime = System.currentTimeMillis();
                URL url = new URL(dlFileUrl);
                URLConnection connection = url.openConnection();
                connection.setUseCaches(false);
                // Only the time to create the connection object is counted; opening the stream
                // below happens after this measurement.
                long connectionLatencyTime = System.currentTimeMillis() - startConnectionTime;

                //Get the input stream
                input = connection.getInputStream();

                Message msgLatency = Message.obtain(mTestHandler, MSG_UPDATE_LATENCY_TIME);
                msgLatency.arg1 = (int) connectionLatencyTime;
                mTestHandler.sendMessage(msgLatency);

                if (input != null) {
                    long startDlTime = System.currentTimeMillis();
                    long currDlTime = 0;
                    long updateStartTime = System.currentTimeMillis();
                    long updateDeltaTime = 0;
                    int bytesInThreshold = 0;

                    //Read the input file byte by byte
                    for (int bufferByte; (bufferByte = input.read()) != -1; ) {
                        bytesIn++;
                        bytesInThreshold++;

                        if (updateDeltaTime > UPDATE_THRESHOLD) {
                            int progress = (int) ((bytesIn / (double) EXPECTED_SIZE_IN_BYTES) * 100);
                            Message msg = Message.obtain(mTestHandler, MSG_UPDATE_DOWNLOAD_PROGRESS, calculate(updateDeltaTime, bytesInThreshold));
                            msg.arg1 = progress;
                            msg.arg2 = bytesIn;
                            // The bytes in the window over its length in seconds. Example:
                            // 131072 bytes * 8 / 1048576 = 1.0 Mb in 1000 ms is 1.0 Mbps.
                            double currSpeedMegabits = (bytesInThreshold * 8) / (1024 * 1024.0) / (updateDeltaTime / 1000.0);
                            //Populate the speedtestarraylist here
                            speedTestArrayList.add(currSpeedMegabits);
                            mTestHandler.sendMessage(msg);
                            // Resetting the count and start time begins the next window.
                            bytesInThreshold = 0;
                            updateStartTime = System.currentTimeMillis();
                        }
                        updateDeltaTime = System.currentTimeMillis() - updateStartTime;
                    }

                    currDlTime = System.currentTimeMillis() - startDlTime;

                    // Keeps the divisor in calculate from being zero when the whole file arrives
                    // within one millisecond.
                    if (currDlTime == 0) {
                        currDlTime = 1;
                    }

                    // Downloads shorter than a second count as one second
                    long currDlSeconds = Math.max(currDlTime / 1000, 1);
                    // Whole mebibytes over whole seconds, for example 6821888 bytes in 5400 ms
                    // gives 6 / 5 = 1.
                    long currDlSpeed = ((bytesIn / (1024 * 1024)) / currDlSeconds);

                    Message msg = Message.obtain(mTestHandler, MSG_COMPLETE_DOWNLOAD, calculate(currDlTime, bytesIn));
                    msg.arg1 = bytesIn / (1024 * 1024);
                    msg.arg2 = (int) currDlSpeed;
                    mTestHandler.sendMessage(msg);
                }
                else {
                    Message msg = Message.obtain(mTestHandler, MSG_UPDATE_INPUTSTREAM_ERROR);
                    msg.arg1 = 0;
                    mTestHandler.sendMessage(msg);
                }

            } catch (java.net.MalformedURLException e) {
                Log.e("TAG", e.getMessage());
            } catch (java.io.IOException e) {
                Log.e("TAD", e.getMessage());
            } finally {
                // Whether the download ended or failed, a new test can be started.
                speedTestBtn.setClickable(true);
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    };

    /**
     * Bytes are divided by milliseconds in integer arithmetic before scaling, for example 6821888
     * bytes in 5000 ms gives 1364 * 1000 = 1364000 bytes/s, 10656.25 kilobits and about 10.41
     * megabits.
     */
    private SpeedInfo calculate(final long timeSpentInMillis, final long bytesDownloaded) {
        SpeedInfo downloadSpeedInfo = new SpeedInfo();
        long bytespersecond = (bytesDownloaded / timeSpentInMillis) * 1000;
        double kilobits = bytespersecond * BYTE_TO_KILOBIT;
        double megabits = kilobits * KILOBIT_TO_MEGABIT;
        downloadSpeedInfo.downspeed = bytespersecond;
        downloadSpeedInfo.kilobits = kilobits;
        downloadSpeedInfo.megabits = megabits;
        return downloadSpeedInfo;
    }

    /**
     * Redraws the graph on the thread that owns the handler, so the download thread never touches
     * the views directly.
     */
    private final Handler mTestHandler = new Handler()   {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_COMPLETE_DOWNLOAD:
                {
                    SpeedInfo sinfo = (SpeedInfo) msg.obj;
                    // The overall megabits from calculate become the average label, while min and
                    // max come from the per-window samples.
                    drawSpeedTestGraph(speedTestArrayList, 100, sinfo.megabits);
                    break;
                }
                case MSG_UPDATE_DOWNLOAD_PROGRESS:
                    // An average of 0 is passed because progress updates below 100 never show the
                    // labels.
                    drawSpeedTestGraph(speedTestArrayList, msg.arg1, 0);
                    break;
                // Latency and stream error messages are received but change nothing on screen.
                case MSG_UPDATE_LATENCY_TIME:
                case MSG_UPDATE_INPUTSTREAM_ERROR:
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

}
