package com.syrerio.tv.kids.net.bean;

public class VersionData {
	
	public float ver_min;
	public boolean ver_force;
	public String ver_path;
	public String ver_num;
	public String ver_info;
	/**
	 * saveFile defaults to SyrerioApp.apk; savePath stays null until assigned.
	 */
	public String saveFile="SyrerioApp.apk";
	public String savePath;
	
}
