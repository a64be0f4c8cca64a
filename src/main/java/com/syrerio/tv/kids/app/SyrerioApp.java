/*
 * Application subclass that holds state shared across the app. onCreate counts its calls, copies
 * the package version name into Globals.Version and creates the shared key-value map. Public
 * fields carry version-check and download details for other components to fill and read.
 */
package com.syrerio.tv.kids.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.HashMap;

public class SyrerioApp extends Application {
	public SyrerioApp() {
		Log.i("----application----","construct");
	}
	
	public void onCreate() {
		super.onCreate();
		createCount++;
		// A failed package lookup is swallowed silently, leaving Globals.Version unchanged.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);			
			Globals.Version=packageInfo.versionName;			
			Log.i("----application----","create="+createCount+"--------ver---------"+Globals.Version);
		} catch (Exception e) {	
		}	
		
		// dataMap exists only after onCreate runs, so setData and getData called earlier throw
		// NullPointerException.
		dataMap = new HashMap<String, Object>();
		Globals.isSEMobileHDMI.booleanValue();
		
	}
	public void onTerminate() {
		super.onTerminate();
	}
	
	/**
	 * 版本工具类信息对象
	 */
	public boolean ver_force = false;
	public float ver_min=1.0f;
	public String ver_info = "";
	public String ver_name;
	public String ver_path;
	
	/**
	 * 下载保存文件名，路径
	 */
	public String saveFile,savePath;
	
	public String hdmi;
	
	/**
	 * onCreate 调用次数
	 */
	int createCount;
	
	/**
	 * 共享数据Hash
	 */
	private HashMap<String, Object> dataMap;
	/**
	 * 设置共享数据
	 */
	public void setData(String key,Object object){		
		// A repeated key replaces the earlier value, and getData returns null for an absent key.
		dataMap.put(key, object);
	}
	/**
	 * 取得共享数据
	 */
	public Object getData(String key){
		return dataMap.get(key);
	}	
}
