/*
 * Static helpers and shared state for the test screens. They hold the external-storage folder
 * checked for lesson audio and a SQLCipher database handle, which must be opened before
 * TestActivity queries it. They convert between milliseconds, clock text and 0–100 seek-bar
 * percentages, and check network and screen size.
 */
package com.welbetra.toefl_reading;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public final class AppUtils {
	//Store Audio dir
	public static String audioDir = Environment.getExternalStorageDirectory().getPath() + "/ToeflPracticeTest/Audio/";  
	
	public static ArrayList<DownloadTask> items;
	
	public static String pendingSource = "";
	
	//Database
	public static SQLiteDatabase database;
	
	/**
	 * The result is mm:ss, with an hh: prefix only when at least one hour has passed; e.g. 3725000
	 * ms is 1 h, 2 min, 5 s, giving "01:02:05", while 65000 ms gives "01:05".
	 */
	public static String formatTime(long millis) {
		StringBuffer buf = new StringBuffer();
	    int hours = (int) millis / (1000 * 60 * 60);
	    int minutes = (int) (( millis % (1000*60*60) ) / (1000*60));
	    int seconds = (int) (( (millis % (1000*60*60)) % (1000*60) ) / 1000);

	    if(hours > 0)
	        buf
	                .append(String.format("%02d", hours))
	                .append(":");       
	    buf.append(String.format("%02d", minutes))
	            .append(":")
	            .append(String.format("%02d", seconds));

	    return buf.toString();
	}
	
	/**
	 * Both values are cut to whole seconds before dividing; e.g. 30500 of 120000 ms gives 30/120 =
	 * 0.25, so 25.
	 */
	public static int progressPercent(long progress, long total) {
		return (int) ((double)(progress/1000)/(total/1000)*100);
	}
	
	// Position in milliseconds, rounded down to whole seconds
	public static int positionFromPercent(int percent, int total) {
		// The cast applies before multiplying by 1000; e.g. 50 percent of 125400 ms is 125 s × 0.5
		// = 62.5, cut to 62, so 62000.
		return (int)((total/1000 ) * (percent/100.0) ) * 1000;
	}
	
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } 
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        // The masked size bits are compared by value, so both large and extra-large layouts count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
