/*
 * Application object that reads the app's version name into Globals.version at startup. It also
 * holds a string-keyed map for passing objects between components.
 */
package com.syrerio.tv.kids.activity;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.app.SyrerioCrashApp;

import java.util.HashMap;

public class SyrerioApp extends SyrerioCrashApp {
	public boolean ver_force = false;
	public float ver_min = 1.0f;
	public String ver_path, ver_name, ver_info = "";
	public String savePath, saveFile;
	public String hdmi;
	private HashMap<String, Object> res;
	/**
	 * Counts onCreate calls and is only logged.
	 */
	int ct;
	
	public SyrerioApp(){
		Log.i("----application----","construct");	
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		ct++;
		try{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			Globals.version = info.versionName;
			Log.i("----application----","create="+ct+"--------ver---------"+Globals.version);	
		}
		catch(Exception e){
			
		}
		// setData and getData use this map, so they must be called after onCreate.
		res = new HashMap<String,Object>();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public void setData(String key,Object value){
		res.put(key, value);
	}
	public Object getData(String key){
		return res.get(key);
	}
}
