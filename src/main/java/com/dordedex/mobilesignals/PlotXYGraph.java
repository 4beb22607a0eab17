/*
 * Renders signal-history charts into 300x200 ARGB bitmaps and puts them in four ImageViews found
 * through the Activity passed as context. Each chart is built in the same order: DrawAxis draws
 * the inset axes, PutLables adds scale labels and coloured threshold lines, then PlotData draws
 * one vertical bar per sample and a caption showing the newest value. PutLables and PlotData must
 * get the same min and max so that labels and bars share one scale. The per-network methods choose
 * the range, thresholds and target panel for each metric, and they skip empty lists.
 * plotSpeedTestGraph draws a separate speed chart with a progress bar into a bitmap the caller
 * supplies.
 */
package com.dordedex.mobilesignals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

public class PlotXYGraph {
	/**
	 * Must be an Activity, because every draw method casts it to look up the ImageViews by id.
	 */
	Context theAppContext;
	/**
	 * Pixel margin on all four sides; the plot area is the bitmap size minus twice this value.
	 */
	private static final float border = 25;
	
	public PlotXYGraph(Context theContext)
	{
		theAppContext = theContext;
	}
	/**
	 * Draws both axes from the bottom-left inset corner: the x-axis to the right inset and the
	 * y-axis up to the top inset. On a 300x200 bitmap the origin sits at (25,175).
	 */
	public void DrawAxis(Bitmap theBitmap)
	{	
		Canvas theBitmapCanvas = new Canvas(theBitmap);	
		Paint axisPaint = new Paint();	
		axisPaint.setAntiAlias(true);		 
		axisPaint.setColor(Color.WHITE); 		 
		axisPaint.setStrokeWidth(2);	

		//draw line x-axis
		theBitmapCanvas.drawLine(border, theBitmap.getHeight()-border, theBitmap.getWidth()-border , theBitmap.getHeight()-border, axisPaint);  	 
		//draw line y-axis
		theBitmapCanvas.drawLine(border, theBitmap.getHeight()-border, border, border, axisPaint);  	 
	}
	
	/**
	 * Draws numberOfLables+1 evenly spaced values plus three horizontal threshold lines. Values
	 * are passed as positive magnitudes and placed by their absolute value; isNegative only adds a
	 * minus sign to the text. numberOfLables must not be zero because the step uses integer
	 * division.
	 */
	public void PutLables(Bitmap theBitmap,int minYaixVal, int maxYaxisVal, String lableName, int numberOfLables, boolean isNegative, int bad, int good, int excellent)
	{
		int differance = 0;
		// The step between labels is truncated. For 50..110 with 5 labels it is 12, so the labels
		// read 50, 62, 74, 86, 98, 110.
		if(maxYaxisVal > minYaixVal)
			differance = (maxYaxisVal - minYaixVal)/numberOfLables;
		else
			differance = (minYaixVal - maxYaxisVal)/numberOfLables;
		
		float absPointVal;
		// Pixels per data unit, computed in float because border is a float. For 200 px height and
		// 50..110 this gives 150/60 = 2.5.
		float ySteps = (theBitmap.getHeight()-(border*2)) / (maxYaxisVal-minYaixVal);		
		Canvas theBitmapCanvas = new Canvas(theBitmap);	
		Paint lablePaint = new Paint();
		
		lablePaint.setAntiAlias(true);		 
		lablePaint.setColor(Color.WHITE); 			 
		
		//put lables
		for(int i=0;i<=numberOfLables;i++)
		{   
		    //get absolute value
		    absPointVal = theBitmap.getHeight()-border-((Math.abs(i*differance+minYaixVal)-minYaixVal)*ySteps);
		    if(isNegative)
		    {
		    	//put minus sign 
		    	theBitmapCanvas.drawText("-"+Integer.toString(i*differance+minYaixVal), 0, absPointVal, lablePaint);
		    }
			else
				theBitmapCanvas.drawText(Integer.toString(i*differance+minYaixVal), 0, absPointVal, lablePaint);
				    	    
		}
		
		// Set after the value labels, so those keep the default text size and only the caption and
		// threshold words use 14.
		lablePaint.setTextSize(14);
		//put data name
		theBitmapCanvas.drawText(lableName, border+10, border, lablePaint);

		
		//draw line indicating bad signal strength limit
		lablePaint.setColor(Color.RED); 
		// Thresholds use the same mapping as the labels. bad=100 on 50..110 lands at 175-50*2.5 =
		// 50.
		absPointVal = theBitmap.getHeight()-border-((Math.abs(bad)-minYaixVal)*ySteps);   
		// The line is drawn in red, and the paint is then reset to white so the word above it
		// stays readable.
		theBitmapCanvas.drawLine(border, absPointVal , theBitmap.getWidth()-border , absPointVal, lablePaint);				
		lablePaint.setColor(Color.WHITE);
		// The word is drawn 2 px above its line and 2*border from the right edge, so on a 300 px
		// bitmap it starts at x=250.
		theBitmapCanvas.drawText("BAD", theBitmap.getWidth()-(border*2), absPointVal-2, lablePaint); 
		
		//draw line indicating good signal strength limit
		lablePaint.setColor(Color.GREEN); 
		absPointVal = theBitmap.getHeight()-border-((Math.abs(good)-minYaixVal)*ySteps);   
		theBitmapCanvas.drawLine(border, absPointVal , theBitmap.getWidth()-border , absPointVal, lablePaint);				
		lablePaint.setColor(Color.WHITE);
		theBitmapCanvas.drawText("GOOD", theBitmap.getWidth()-(border*2), absPointVal-2, lablePaint); 
		
		//draw line indicating very good signal strength limit
		lablePaint.setColor(Color.BLUE); 
		absPointVal = theBitmap.getHeight()-border-((Math.abs(excellent)-minYaixVal)*ySteps);   
		theBitmapCanvas.drawLine(border, absPointVal , theBitmap.getWidth()-border , absPointVal, lablePaint);				
		lablePaint.setColor(Color.WHITE);				
		// The longer text starts at 2.2*border (about 245 px on a 300 px bitmap) so that it fits
		// inside the right edge.
		theBitmapCanvas.drawText("V. GOOD", theBitmap.getWidth()-(border*2.2f), absPointVal-2, lablePaint); 
		
	}
	
	/**
	 * Draws one cyan vertical bar per sample, from the x-axis up to the sample's scaled magnitude,
	 * then writes the last sample as a caption. data must not be empty, because the caption reads
	 * its final element.
	 */
	public void PlotData(Bitmap theBitmap,ArrayList<Integer> data, int minDataVal, int maxDataVal, String dataName, String unitString)
	{
		float pointAx, pointAy, pointBx,pointBy;
		// Starts at 1 and grows by 1.2 before each use, so bar i sits at x = 25+1+1.2*(i+1). The
		// first bar is at 27.2, and from the 208th sample on the bars lie beyond the x-axis end at
		// 275.
		float xSteps = 1;  //x offset of the current data element 	 
		float ySteps;		
		ySteps = (theBitmap.getHeight()-(border*2)) / (maxDataVal-minDataVal);
		
		Canvas theBitmapCanvas = new Canvas(theBitmap);	
		Paint linePaint = new Paint();									
			
		linePaint.setAntiAlias(true);		 
		linePaint.setColor(Color.BLUE); 
		 
		float pointVal;		
		for(int i=0;i<= data.size()-1;i++)
		{
			// Uses the same absolute-value mapping as PutLables. An RxLevel sample of 80 on
			// 50..110 ends at y = 175-30*2.5 = 100.
			pointVal = theBitmap.getHeight()-border-(( Math.abs(data.get(i))-minDataVal)*ySteps);
						
			xSteps += 1.2f;
			pointAx = border + xSteps; 
			pointAy = theBitmap.getHeight() - border;
			
			//correct y values
			pointBx = pointAx;
			pointBy = pointVal;
			
			linePaint.setColor(Color.CYAN);		
			//draw data
			theBitmapCanvas.drawLine(pointAx, pointAy, pointBx, pointBy, linePaint);   				
			 	 
		}
		
		//write data on gui		
		linePaint.setTextSize(20);
		linePaint.setColor(Color.WHITE); 
		// The text baseline is the bitmap's bottom edge, and x is width/6 in integer pixels (50
		// for a 300 px bitmap).
		theBitmapCanvas.drawText(dataName+": "+Integer.toString(data.get(data.size()-1))+unitString, theBitmap.getWidth()/6,theBitmap.getHeight(), linePaint);
		
	}
	
	/**
	 * 2G uses only the upper two panels. Panels three and four get fresh blank bitmaps first so
	 * that earlier charts disappear from them.
	 */
	public void drawTwoGGraphs(ArrayList<Integer> rxArrayList, ArrayList<Integer> qArrayList)
	{
		ImageView imgView_3 = null;
		ImageView imgView_4 = null;
		Bitmap bitmap_3 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
		imgView_3 = ((Activity)theAppContext).findViewById(R.id.imgThree);
		imgView_3.setImageBitmap(bitmap_3);
		
		Bitmap bitmap_4 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
		imgView_4 = ((Activity)theAppContext).findViewById(R.id.imgFour);
		imgView_4.setImageBitmap(bitmap_4);
				
		if(rxArrayList.size() > 0)
		{	
			ImageView imgView_1 = ((Activity)theAppContext).findViewById(R.id.imgOne);
			Bitmap bitmap_1 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(bitmap_1);		
			// RxLevel is shown as a magnitude from 50 to 110 with minus signs. The threshold lines
			// sit at 100 (bad), 90 (good) and 80 (very good), so a smaller magnitude is better.
			PutLables(bitmap_1,50, 110, "RxLevel", 5, true, 100, 90, 80);	//min;max
			PlotData(bitmap_1,rxArrayList,50,110, "LEVEL", "dBm");
			imgView_1.setImageBitmap(bitmap_1);
		}
		
		if(qArrayList.size() > 0)
		{
			ImageView imgView_2 = ((Activity)theAppContext).findViewById(R.id.imgTwo);
			Bitmap bitmap_2 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(bitmap_2);			
			// Quality runs from 0 to 6 without a sign, with bad at 5 and very good at 1. On this
			// scale a lower value is better.
			PutLables(bitmap_2,0, 6, "RxQuality", 5, false, 5, 3, 1); //min;max
			PlotData(bitmap_2,qArrayList,0,6, "QUALITY", " ");  			
			imgView_2.setImageBitmap(bitmap_2);
		}
		
	}
	
	/**
	 * Same layout as the 2G view: panels three and four are cleared, and RSCP and strength go on
	 * panels one and two when they have data.
	 */
	public void drawThreeGGraphs(ArrayList<Integer> rscpArrayList, ArrayList<Integer> sigArrayList)
	{	
		ImageView imgView_3 = null;
		ImageView imgView_4 = null;
		Bitmap bitmap_3 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
		imgView_3 = ((Activity)theAppContext).findViewById(R.id.imgThree);
		imgView_3.setImageBitmap(bitmap_3);
		
		Bitmap bitmap_4 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
		imgView_4 = ((Activity)theAppContext).findViewById(R.id.imgFour);
		imgView_4.setImageBitmap(bitmap_4);
				
		if(rscpArrayList.size() > 0)
		{
			ImageView imgView_1 = ((Activity)theAppContext).findViewById(R.id.imgOne);
			
			Bitmap bitmap_1 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(bitmap_1);		
			PutLables(bitmap_1,50, 110, "RSCP", 5, true, 100, 90, 80);	//min;max
			PlotData(bitmap_1,rscpArrayList,50,110, "POWER", "dBm");
			imgView_1.setImageBitmap(bitmap_1);
		}
		if(sigArrayList.size() > 0)
		{
			ImageView imgView_2 = ((Activity)theAppContext).findViewById(R.id.imgTwo);
			Bitmap bitmap_2 = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(bitmap_2);			
			// Unlike RxQuality, the thresholds rise from 1 to 5 here, so higher strength is
			// better.
			PutLables(bitmap_2,0, 6, "Strength", 5, false, 1, 3, 5); //min;max
			PlotData(bitmap_2,sigArrayList,0,6, "LEVEL", " ");  			
			imgView_2.setImageBitmap(bitmap_2);
		}
	}
	
	/**
	 * Fills panel one with RSRP magnitudes from 40 to 140, shown with minus signs.
	 */
	private void drawRSRPGraph(ArrayList<Integer> theRSRPArrray)
	{	
		if(theRSRPArrray.size() > 0)
		{
			ImageView RSRPImgView = ((Activity)theAppContext).findViewById(R.id.imgOne);
			
			Bitmap RSRPBitmap = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(RSRPBitmap);		
			
			//         min,max,    name,ins,negative, bad,good,excellent
			PutLables(RSRPBitmap,40, 140, "RSRP", 5, true, 105, 80, 40);	 //min;max
			PlotData(RSRPBitmap,theRSRPArrray,40,140, "POWER", "dBm");  
			RSRPImgView.setImageBitmap(RSRPBitmap);
		}
	}
	
	/**
	 * Fills panel two with RSRQ magnitudes from 0 to 20, prefixed with minus signs. The labels
	 * step by 4.
	 */
	private void drawRSRQGraph(ArrayList<Integer> theRSRQArray)
	{	
		if(theRSRQArray.size() > 0)
		{
			ImageView RSRQImgView = ((Activity)theAppContext).findViewById(R.id.imgTwo);
			Bitmap RSRQBitmap = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(RSRQBitmap);			
			//             min,max,name,inc,negative,bad, good,V.good
			PutLables(RSRQBitmap,0, 20, "RSRQ", 5, true, 15, 9, 3); //min;max
			PlotData(RSRQBitmap,theRSRQArray,0,20, "QUALITY", "dBm");  			
			RSRQImgView.setImageBitmap(RSRQBitmap);
		}
	}
	
	/**
	 * Fills panel three with SNR from 0 to 250, unsigned. The bad threshold equals the maximum, so
	 * its line lies on the top edge of the plot.
	 */
	private void drawSNRGraph(ArrayList<Integer> theSNRArray)
	{	
		if(theSNRArray.size() > 0)
		{
			ImageView SNRImgView = ((Activity)theAppContext).findViewById(R.id.imgThree);
						
			Bitmap SNRBitmap = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(SNRBitmap);		
			//             min,max,name,inc,negative, bad,good,excellent
			PutLables(SNRBitmap,0, 250, "SNR", 5, false, 250, 170, 100); //min;max
			PlotData(SNRBitmap,theSNRArray,0,250, "NOISE", "dB");  
			SNRImgView.setImageBitmap(SNRBitmap);
		}
	}
	
	/**
	 * Fills panel four with RSSI magnitudes from 10 to 90, with labels every 16.
	 */
	private void drawRSSIGraph(ArrayList<Integer> theRSSIArray)
	{	
		if(theRSSIArray.size() > 0)
		{
			ImageView RSSIImgView = ((Activity)theAppContext).findViewById(R.id.imgFour);
						
			Bitmap RSSIBitmap = Bitmap.createBitmap(300,200,Bitmap.Config.ARGB_8888);
			DrawAxis(RSSIBitmap);		
			//         min,max, name,inc,negative, bad,good,excellent
			PutLables(RSSIBitmap,10, 90, "RSSI", 5, true, 80, 60, 40); //min;max
			PlotData(RSSIBitmap,theRSSIArray,10,90, "STRENGTH", "dBm");  
			RSSIImgView.setImageBitmap(RSSIBitmap);
		}
	}
	
	/**
	 * Each of the four LTE panels is drawn on its own, so a panel whose list is empty keeps its
	 * previous image.
	 */
	public void DrawFourGGraphs(ArrayList<Integer> LteSigStrength, ArrayList<Integer> rsrpArrayList, 
			                    ArrayList<Integer> rsrqArrayList, ArrayList<Integer> snrArrayList, ArrayList<Integer> rssiArrayList )
	{
		drawRSRPGraph(rsrpArrayList);
		drawRSRQGraph(rsrqArrayList);
		drawSNRGraph(snrArrayList);
		drawRSSIGraph(rssiArrayList);		
	}
		
	/**
	 * Draws the speed chart, its axes, five y labels, a bar per sample, the current speed and a
	 * green progress bar. progress is a percentage, where 100 spans the full graph width.
	 */
	public void plotSpeedTestGraph(Bitmap speedTestBitmap, ArrayList<Double> theDataArrayList, int progress, double endSpeed)
	{		
		if(theDataArrayList.size() > 0)
		{				 
			// Adds 0.4 of headroom so the tallest bar stays below the top inset. A peak of 9.6
			// gives a scale of 10.0.
			double yAxisMaxVal = Collections.max(theDataArrayList) + 0.4;
			// Five extra slots on the x scale keep the bars away from the right end. With 20
			// samples each slot is graphWidth/25 pixels wide.
			int xAxisMaxVal = theDataArrayList.size() + 5;
			
			Canvas theCanvas = new Canvas(speedTestBitmap);										
			Paint thePaint = new Paint();		 
			thePaint.setAntiAlias(true);		 
			thePaint.setColor(Color.WHITE);			
			thePaint.setStrokeWidth(3);		
			
			double graphWidth = speedTestBitmap.getWidth() - (border*2);
			double graphHeight = speedTestBitmap.getHeight() - (border*2);
			
			//get coordinates for x and y axis
			double originX = border;  double originY = (border+graphHeight);
			double yAxisX = border;   double yAxisY = border;
			double xAxisX = (graphWidth + border); double xAxisY = (graphHeight + border);
			//draw x and y axes
			theCanvas.drawLine((float)originX, (float)originY, (float)xAxisX, (float)xAxisY, thePaint);  			
			theCanvas.drawLine((float)originX, (float)originY, (float)yAxisX, (float)yAxisY, thePaint);  			
			
			//number of divisions of data is y-axis
			int yDiv = 5;
			//y-axis steps
			double yStepVal  = graphHeight/yDiv;
			//axis data value (lables in y axis)
			double yAxisDataVal = yAxisMaxVal/yDiv;
						 
			thePaint.setTextSize(18);
			double yAxisVal;
			double xAxisVal;
			
			//put data in y-axis
			for(int i = 0;i<yDiv;i++)
			{				
				yAxisVal = (originY - (i*yStepVal)) ;
				xAxisVal = 0;
				//put data on canvas
				theCanvas.drawText(String.format("%.1f", i*yAxisDataVal), (float)xAxisVal,(float) yAxisVal, thePaint);
				
			}
			//indicate tha data is in Mbps
			thePaint.setTextSize(20);
			theCanvas.drawText("Mbps", 1, border, thePaint);
						
			// Pixels per Mbps. A 150 px graph height on a 10.0 scale gives 15 px per Mbps.
			double yStepDataVal = graphHeight /yAxisMaxVal;
		
			thePaint.setStrokeWidth(1.5f);
			
			thePaint.setColor(Color.CYAN);	
			thePaint.setTextSize(30);
					
			// The loop stops one short of the end, so the newest sample shows only in the Speed
			// text and not as a bar.
			for(int i =0;i<theDataArrayList.size()-1;i++)  
			{																								
				float pointAx = (float) (originX+1+(graphWidth/xAxisMaxVal)*i);
				float pointAy = (float) originY;				
				float pointBx = pointAx;
				float pointBy = (float) (originY-(theDataArrayList.get(i)*yStepDataVal));
				
				thePaint.setColor(Color.CYAN);					
				theCanvas.drawLine(pointAx, pointAy, pointBx , pointBy, thePaint); 																
			}
			thePaint.setColor(Color.WHITE);			
			// Formatted with the default locale, so the decimal separator follows the device
			// settings.
			theCanvas.drawText("Speed="+String.format("%.2f", theDataArrayList.get(theDataArrayList.size()-1))+"Mbps", (float)graphWidth/3, (float)graphHeight/3, thePaint);
			
			//draw progress and speed bar
			thePaint.setTextSize(20);
			thePaint.setColor(Color.WHITE);
			theCanvas.drawText("PROGRESS", 35, 55, thePaint);
			
			thePaint.setStrokeWidth(6F);			
			thePaint.setColor(Color.GREEN);	
			// The bar is drawn at y=28, just below the top inset. At progress 50 on a 300 px
			// bitmap it runs from x=25 to 150.
			theCanvas.drawLine(border, 28 , (float)(border+(progress*graphWidth/100)) , 28, thePaint);
			
			thePaint.setTextSize(30);
			thePaint.setColor(Color.WHITE);
			// The percentage text follows the bar's right end as progress grows.
			theCanvas.drawText(Integer.toString(progress)+"%", (float)(border+(progress*graphWidth/100)) , 30, thePaint);
			
			
		}
		
	}
	
	
}
