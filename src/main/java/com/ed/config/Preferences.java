/*
 * Saves the map's latitude, longitude and zoom as floats in a private SharedPreferences file and
 * reads them back. The constructor writes the preferences and their editor into static fields, so
 * every instance uses those from the most recently built one. Each store calls commit, which
 * writes at once.
 */
package com.ed.config;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    String myTag = "Preferences";
    final String MYPREFS = "MyPrefsFile";
	static SharedPreferences.Editor myEditor;
	static SharedPreferences mySharedPreferences;

    private final String KEY_LATITUDE = "Pref_Latitude";
    private final String KEY_LONGITUDE = "Pref_Longitude";
    private final String KEY_ZOOM = "Pref_Zoom";

	

	public Preferences(Context context){
		
		mySharedPreferences = context.getSharedPreferences(MYPREFS, Context.MODE_PRIVATE);
	    myEditor = mySharedPreferences.edit();
        
	}
	
	public void storeLatitude(float nLatitude){
		
		myEditor.putFloat(KEY_LATITUDE, nLatitude);
	    myEditor.commit();

	}

    public float retrieveLatitude(){
		
		// Returns 0 when no latitude has been stored, and so does retrieveLongitude.
		return mySharedPreferences.getFloat(KEY_LATITUDE, 0);
	}
	
 public void storeZoom(float nZoom){
		
		myEditor.putFloat(KEY_ZOOM,  nZoom);
	    myEditor.commit();

	}

    public float retrieveZoom(){
		
		// When no zoom has been stored, it returns 10.
		return mySharedPreferences.getFloat(KEY_ZOOM, 10);
	}
        public void storeLongitude(float nLongitude){
		
		myEditor.putFloat(KEY_LONGITUDE,  nLongitude);
	    myEditor.commit();

	}

    public float retrieveLongitude(){
		
		return mySharedPreferences.getFloat(KEY_LONGITUDE, 0);
	}
		

	
	
	
}
