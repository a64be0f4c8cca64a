package com.syrerio.tv.kids.net.bean;

import com.syrerio.tv.kids.net.struct.SyrerioInterfaceUrls;

/**
 * Answer of the interface query: the server addresses, the ad switch, the playback test
 * file and the DNS servers.
 */
public class SyrerioInterface {
	/**
	 * server addresses
	 */
	SyrerioInterfaceUrls interFaceList;

	/**
	 * ad switch
	 */
	boolean adMode;

	/**
	 * playback test file
	 */
	String testFile;

	/**
	 * DNS servers
	 */
	String[] DNSServers;

	// server addresses //
	public SyrerioInterfaceUrls getInterFaceList() {
		return interFaceList;
	}

	// ad switch //
	public boolean getAdMode() {
		return adMode;
	}

	// playback test file //
	public String getTestFile() {
		return testFile;
	}

	// DNS servers //
	public String[] getDNSServers() {
		return DNSServers;
	}
}
