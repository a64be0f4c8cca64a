package com.syrerio.tv.kids.app.been;

/**
 * Public fields with no accessors. ver_min is a float, the same type as SyrerioApp.ver_min.
 */
public class VersionData {
	public String ver_num;
	public String ver_info;
	public String ver_path;
	public float ver_min;
}
