/*
 * Public-field holder for one playable item. It carries a base URL plus several URL variants whose
 * names pair a language with high or low quality, in m3u8 and plain forms. It also holds start,
 * end and spent times, the next item's positions, a title, a rate vector and an audio code.
 */
package com.syrerio.tv.kids.app.obj;

import java.util.Vector;

public class MovieData {
	/**
	 * 声道都中文
	 */
	public static final int AUDIO_CN = 0x0001;
	/**
	 * 声道都英文
	 */
	public static final int AUDIO_EN = 0x0002;	

	
	/**
	 * 影片播放URL
	 */
	public String mv_url;
	
	public String m3u8_cn_high;
	public String m3u8_cn_low;
	public String m3u8_en_high;
	public String m3u8_en_low;
	
	public String mv_high_cn;
	public String mv_low_cn;
	public String mv_high_en;
	public String mv_low_en;
	public String mv_high;
	public String mv_low;
	
	public String androidVideoPath;
	public String mv_video_path;
	
	
	/**
	 * 影片结束时间
	 */
	public long mv_end;
	/**
	 * 影片开始时间
	 */
	public long mv_start;	
	/**
	 * 影片消耗时间
	 */
	public long mv_spent;	
	/**
	 * 下一影片在子目录序号
	 */
	public int mv_next_idx;
	/**
	 * 下一影片在列表序号
	 */
	public int mv_next_id;
	/**
	 * 影片标题
	 */
	public String mv_name;
	/**
	 * A Vector's methods are synchronized, unlike an ArrayList's.
	 */
	public Vector<Integer> mv_rate;
	/**
	 * 声道
	 * 1.中文
	 * 2.英文
	 */
	public int mv_audio;
}
