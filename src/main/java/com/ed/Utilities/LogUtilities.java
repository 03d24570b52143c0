/*
 * Sends log messages to logcat, to an appended text file, or to both, depending on the static
 * debugLevel that setDebugLevel changes. debugLevel starts at 0, so nothing is logged until it is
 * set. There are two ways in. writeLog tags a message and two parameters with myTag. The nested
 * LLog class mirrors android.util.Log, passing a priority code from 0 (verbose) to 4 (error) to
 * doNewDebug. Any level outside 0–3 drops every message.
 */
package com.ed.Utilities;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class LogUtilities {

	private static int debugLevel;
 	static String myTag = "edTag";

  /**
   * Sets the level that writeLog and LLog follow: 0 off, 1 logcat, 2 file, 3 both.
   */
  public static void setDebugLevel(int level) {
	  debugLevel = level;
  }
 
 		
  /**
   * Always returns true, even when the message is dropped. At level 3 the file is written before
   * logcat.
   */
  public static boolean writeLog(String message, String param1, String param2) {
	  if (debugLevel == 0) return true;	  
	  if (debugLevel == 1) {debugToScreen(message, param1, param2);return true;}
	  if (debugLevel == 2) {debugToFile(message, param1, param2);return true;}
	  if (debugLevel == 3) {debugToFile(message, param1, param2);debugToScreen(message, param1, param2);return true;}
	  
	  return true;
  }
 
  /**
   * intDebug is ignored and the call goes on to the three-argument overload.
   */
  public static boolean writeLog(String message, String param1, String param2, int intDebug) {
	  
	  writeLog( message,  param1,  param2);
	  return true;
  }

  /**
   * Codes 0 to 4 map to verbose, debug, info, warn and error; any other code logs nothing.
   */
  public static void debugToScreenNew(int debugType, String tag, String message){
	  if (debugType == 0) Log.v(tag,message);
	  if (debugType == 1) Log.d(tag,message);
	  if (debugType == 2) Log.i(tag,message);
	  if (debugType == 3) Log.w(tag,message);
	  if (debugType == 4) Log.e(tag,message);
  }  
  
  public static void debugToScreen(String message, String param1, String param2) {
	  Log.d(myTag,message + " param1=" + param1 + " param2=" + param2) ;
  }	
	

  public static void debugToFile(String message, String param1, String param2) { 
	 
	  
		
	// The leading newline puts each appended entry on its own line, for example
	// "\n<Date.toString()>;msg;a;b".
	String entry = "\n" + new Date() + ";" + message + ";" + param1 + ";" + param2;  
    
    try { 
      	
        // Create an output file stream, to write data to a file  
        
    	String myDirectory = (Environment.getExternalStorageDirectory().getPath() + "/myStudyCard/");
    	
    	File directory = new File (myDirectory);
    	
    	// Returns silently when the folder is absent, because the folder is never created here.
    	if (!directory.exists()) {
    		return;
    	}
    		    	 
    	
    	 // The true flag opens the file in append mode, so earlier entries are kept.
    	 // The stream is closed even when write or flush throws.
    	 try (OutputStream out = new BufferedOutputStream(new FileOutputStream(myDirectory + "debugToFile.txt", true), 8000)) {
        
         // Runs exactly once, so the entry is written one time.
         for (int j = 0; j < 1; j++){  
          
            out.write(entry.getBytes()); 
        } 
          
        out.flush();  
    	 }
		} catch (FileNotFoundException e1){
			// android.util.Log directly: LLog would come back here at levels 2 and 3.
			Log.d(myTag,"FileNotFoundException - SDCARD may not be available");
		} catch (IOException e){
			Log.d(myTag,"IOException");
			 
		}
  }
  
  
	  
  public static class LLog
  {
	  
	 /**
	  * Each LLog method overwrites this shared static before passing the same value on as an
	  * argument.
	  */
	 static int debugType;
			  
	 public static void v(String tag,String  message) {
		 debugType = 0;
		 doNewDebug(debugType, tag, message);
		}
	 
	 	 
		public static void d(String tag,String  message) {
			debugType = 1;
			doNewDebug(debugType, tag,message);
		}
	 
	 
		public static void i(String tag,String  message) {
			debugType = 2;
			doNewDebug(debugType, tag,message);
		}
		 
	 public static void w(String tag,String  message) {
		 debugType = 3;
		 doNewDebug(debugType, tag,message);
	 }
	 		    	
		
	 public static void e(String tag,String message) {
		 debugType = 4;
		 doNewDebug(debugType, tag,message);
	 }


	 
	 /**
	  * The myTag parameter hides the outer field. At file levels the tag takes the message slot
	  * and the message takes param1, giving "\n<date>;MapsActivity;Pidiendo permiso;".
	  */
	 public static void doNewDebug(int debugType, String myTag, String message){
		 
		 
		 if (debugLevel == 0) return;
		 
		  if (debugLevel == 1) {
			  debugToScreenNew(debugType, myTag,message);
			  return;
		  }
		  			  
		  if (debugLevel == 2) {
			  debugToFile(myTag, message, "");
			  return;
		  }
		  
		  if (debugLevel == 3) {
			  debugToScreenNew(debugType, myTag,message);
			  debugToFile(myTag, message, "");
			  }
		  
	 }
		 
  }
  
     	

}
