package com.syrerio.tv.kids.net.bean;

import java.util.List;

/**
 * All live channels, with the server time in milliseconds.
 */
public class OnLineAllChannelsList {
	/**
	 * server time
	 */
	long serverTime;

	/**
	 * channel list
	 */
	List<ChannelItem> channel;

	// server time //
	public long getServerTime() {
		return serverTime;
	}

	// channel list //
	public List<ChannelItem> getChannel() {
		return channel;
	}
}
