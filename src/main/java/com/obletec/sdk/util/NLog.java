/*
 * A static wrapper around android.util.Log whose logging methods act only when UI_DEBUG is set.
 * They then send messages to logcat and through writeToLog, which appends them to obletec_Log.log
 * under the external storage root while OUT_TO_FILE is set and media is mounted. Both flags start
 * false and nothing in this class changes them, so these methods return 0, isLoggable returns
 * false and getStackTraceString returns a single space. The Throwable overloads fold
 * tr.getMessage() into the file line but pass tr itself to logcat.
 */
package com.obletec.sdk.util;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

public class NLog {
    
    private static boolean                UI_DEBUG             = false;
    private static boolean                OUT_TO_FILE          = false;
    
    /**
     * Deletes the log file regardless of either flag or the media state, using the same path that
     * writeToLog appends to.
     */
    public static void clearLogFile(){
    	File log = new File(PhysicalStorage.getExternalStorageRootPath() + "/" + "obletec_Log.log");
    	if (log.exists()) {
    		log.delete();
    	}
    }
    
    /**
     * Toast.makeText needs a thread with a Looper, so this must be called from the UI thread.
     */
    public static void showToast(Context context, String str){
    	if (UI_DEBUG == true) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
    }
    @SuppressWarnings("unchecked")
    public static void logHeap(Class clazz, String strMsg)
    {
    	if (UI_DEBUG == true) {
    		// The native figures are divided as doubles, so a heap of 3,670,016 bytes prints as
    		// 3.50 MB.
    		Double allocated = Double.valueOf(Debug.getNativeHeapAllocatedSize())/Double.valueOf((1048576));
    		Double available = Double.valueOf(Debug.getNativeHeapSize())/1048576.0;
    		Double free = Double.valueOf(Debug.getNativeHeapFreeSize())/1048576.0;
    		DecimalFormat df = new DecimalFormat();
    		df.setMaximumFractionDigits(2);
    		df.setMinimumFractionDigits(2);  
    		d("NativeHeap", "NLog.logHeap() ==========" + clazz.getName() + "===" + strMsg);
    		d("NativeHeap", "NLog.logHeap() native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free) in [" + clazz.getName().replaceAll("com.ophone.obletec.ui.", "") + "]");
    		// These Runtime figures are divided as longs before conversion, so the same 3,670,016
    		// bytes would print as 3.00 MB.
    		d("NativeHeap", "NLog.logHeap() allocated: " + df.format(Double.valueOf((Runtime.getRuntime().totalMemory()/1048576))) + "MB of " + df.format(Double.valueOf(Runtime.getRuntime().maxMemory()/1048576)) + "MB (" + df.format(Double.valueOf(Runtime.getRuntime().freeMemory()/1048576)) +"MB free)");
    		// The logged figures are read before these collection requests run.
    		System.gc();
    		System.gc();
		}
    }
    public static void writeToLog(String tag, String msg){
    	// This check ignores UI_DEBUG, so a direct call writes whenever OUT_TO_FILE is set and
    	// storage is mounted.
    	if(OUT_TO_FILE && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ // sd卡可读
            Date date = new Date();
    		String time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(date);
    		String fallout = time + " " + tag + ": " + msg + "\n";
    		String path = PhysicalStorage.getExternalStorageRootPath();
    		File log = new File(path + "/" + "obletec_Log.log");
    		// If creation fails, the error is only printed and the FileWriter below still tries to
    		// open the file; its own IOException is caught as well.
    		if (!log.exists()) {
    			try {
    				log.createNewFile();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		try {
    			// The file is opened in append mode and closed on each call, so every line is
    			// flushed at once, at the cost of one open per message.
    			BufferedWriter bw = new BufferedWriter(new FileWriter(log, true), 512);
    			bw.write(fallout);
    			bw.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
    public static int v(String tag, String msg) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg);
    		// Returns logcat's result, the number of bytes written, while the disabled branch
    		// returns 0.
    		return Log.v(tag, msg);
		} else {
			return 0;
		}
        
    }

    public static int v(String tag, String msg, Throwable tr) {
    	if (UI_DEBUG) {
    		// With UI_DEBUG set, a null tr throws a NullPointerException here, and a Throwable
    		// with no message appends the text null.
    		writeToLog(tag, msg + " " + tr.getMessage());
    		return Log.v(tag, msg, tr);
		} else {
			return 0;
		}
        
    }

    public static int d(String tag, String msg) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg);
    		return Log.d(tag, msg);
		} else {
			return 0;
		}
        
    }

    public static int d(String tag, String msg, Throwable tr) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg + " " + tr.getMessage());
    		return Log.d(tag, msg, tr);
		} else {
			return 0;
		}
        
    }

    public static int i(String tag, String msg) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg);
    		return Log.i(tag, msg);
		} else {
			return 0;
		}
        
    }

    public static int i(String tag, String msg, Throwable tr) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg + " " + tr.getMessage());
    		return Log.i(tag, msg, tr);
		} else {
			return 0;
		}
        
    }

    public static int w(String tag, String msg) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg);
    		return Log.w(tag, msg);
		} else {
			return 0;
		}
        
        
    }

    public static int w(String tag, String msg, Throwable tr) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg + " " + tr.getMessage());
    		return Log.w(tag, msg, tr);
		} else {
			return 0;
		}
        
    }

    public static boolean isLoggable(String tag, int level) {
    	if (UI_DEBUG) {
    		return Log.isLoggable(tag, level);
		} else {
			return false;
		}
        
    }

    public static int w(String tag, Throwable tr) {
    	if (UI_DEBUG) {
    		writeToLog(tag, tr.getMessage());
    		return Log.w(tag, tr);
		} else {
			return 0;
		}
    }

    public static int e(String tag, String msg) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg);
    		return Log.e(tag, msg);
		} else {
			return 0;
		}
        
    }

    public static int e(String tag, String msg, Throwable tr) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg + " " + tr.getMessage());
    		return Log.e(tag, msg, tr);
		} else {
			return 0;
		}
    }

    public static String getStackTraceString(Throwable tr) {
    	if (UI_DEBUG) {
    		return Log.getStackTraceString(tr);
		} else {
			// A single space, not an empty string, is returned while logging is disabled.
			return " ";
		}
        
    }

    public static int println(int priority, String tag, String msg) {
    	if (UI_DEBUG) {
    		writeToLog(tag, msg);
    		return Log.println(priority, tag, msg);
		} else {
			return 0;
		}
        
    }
}
