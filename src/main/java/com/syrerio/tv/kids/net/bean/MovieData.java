package com.syrerio.tv.kids.net.bean;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class MovieData {

	public static final int AUDIO_CN=1;
	public static final int AUDIO_EN=2;
	/**
	 * These match the literals that processMovieData writes to status; a data code of 9 gives 200
	 * + 9 = 209, the value of STATUS_USER_PERMISSION_DENIED.
	 */
	public static final int STATUS_OK=100;
	public static final int STATUS_FAIL=200;
	public static final int STATUS_USER_PERMISSION_DENIED = 209;

	public static final String CN_VIDEO_TAG = "cn/video.ssm/";
	public static final String EN_VIDEO_TAG = "en/video.ssm/";

	public int mutiaudio;
	public int languageControl;
	public String en_low;
	public String en_high;
	public String cn_low;
	public String cn_high;
	public String m3u8_en_low;
	public String m3u8_cn_low;
	public String m3u8_cn_high;
	public String m3u8_en_high;

	public String videoPath;
	public String androidVideoPath;

	public long videoId;
	public String videoName;
	public int spent;
	public float vol;
	public int startTime;
	public int endTime;
	public String videoImgPath;
	public int videoIdx;
	public int copyright;
	public long nextVideoId;
	public int nextIdx;
	public int videoNum;

	public String queryFlag;
	public int status;

	public String mv_high;
	public String mv_low;
	
	public String videoUrl; // 视频url

	/**
	 * The old player's fields (net/MovieDataHandler fills them from the same XML).
	 */
	public String mv_url;
	public String mv_video_path;
	public long mv_spent;
	public int mv_next_idx;
	public int mv_next_id;
	public String mv_name;
	public int mv_audio;

	/**
	 * Parses the video XML; a "data" code other than 1 yields status 200 + code.
	 */
	public static MovieData processMovieData(InputStream is) {
		MovieData moviedata = new MovieData();
		// A null stream skips parsing and returns status 200 with every other field at its
		// default.
		if (is == null) {
			moviedata.status = 200;
		} else {
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(is, "UTF-8");
				int eventType = parser.getEventType();
				String tempKey, tempValue;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("data")) {
                            // The first attribute of data is taken as the code whatever its name;
                            // a non-numeric value throws and is caught below, giving status 200.
                            String tempKey_s = parser.getAttributeValue(0);
							int tempKey_i = Integer.valueOf(tempKey_s);
							// Any code other than 1 stops parsing at once, so later properties are
							// never read; code 9 returns 209, and code 0 returns 200, the same as
							// a plain failure.
							if (tempKey_i > 1 || tempKey_i < 1) {
								moviedata.status = 200 + tempKey_i;
								return moviedata;
							} else {
								moviedata.status = 100;
							}
						}
						if (parser.getName().equals("property")) {
							// The first attribute is always the key and the second the value; a
							// property with fewer than two attributes throws and ends with status
							// 200.
							tempKey = parser.getAttributeValue(0);
							tempValue = parser.getAttributeValue(1);
							if (tempKey != null && tempKey.equals("mutiaudio")) {

								// Any three-character value gives 3; otherwise the first character
								// is parsed, so "2" gives 2, while an empty or non-digit value
								// throws.
								if(tempValue.length()==3){
									moviedata.mutiaudio=3;
						    	}else{
						    		moviedata.mutiaudio = Integer.parseInt(tempValue.substring(0,1));
						    	}

							}else if (tempKey != null && tempKey.equals("videoId")) {
								// A malformed number throws and the result falls back to status
								// 200, but fields filled before that point keep their values.
								moviedata.videoId = Long.parseLong(tempValue);
							} else if (tempKey != null && tempKey.equals("videoName")) {
								moviedata.videoName = tempValue;
							} else if (tempKey != null && tempKey.equals("videoPath")) {
								moviedata.videoPath = tempValue;
							} else if (tempKey != null && tempKey.equals("spent")) {
								moviedata.spent = Integer.parseInt(tempValue);
							} else if (tempKey != null && tempKey.equals("startTime")) {
								moviedata.startTime = Integer.parseInt(tempValue);
							} else if (tempKey != null && tempKey.equals("endTime")) {
								moviedata.endTime = Integer.parseInt(tempValue);
							} else if (tempKey != null && tempKey.equals("cn_low")) {
								moviedata.cn_low = tempValue;
							} else if (tempKey != null && tempKey.equals("cn_high")) {
								moviedata.cn_high = tempValue;
							} else if (tempKey != null && tempKey.equals("en_low")) {
								moviedata.en_low = tempValue;
							} else if (tempKey != null && tempKey.equals("en_high")) {
								moviedata.en_high = tempValue;
							} else if (tempKey != null && tempKey.equals("m3u8_cn_low")) {
								moviedata.m3u8_cn_low = tempValue;
							} else if (tempKey != null && tempKey.equals("m3u8_cn_high")) {
								moviedata.m3u8_cn_high = tempValue;
							} else if (tempKey != null && tempKey.equals("m3u8_en_low")) {
								moviedata.m3u8_en_low = tempValue;
							} else if (tempKey != null && tempKey.equals("m3u8_en_high")) {
								moviedata.m3u8_en_high = tempValue;
							} else if (tempKey != null && tempKey.equals("nextVideoId")) {
								moviedata.nextVideoId = Long.parseLong(tempValue);
							} else if (tempKey != null && tempKey.equals("videoIdx")) {
								moviedata.videoIdx = Integer.parseInt(tempValue);
							} else if (tempKey != null && tempKey.equals("nextIdx")) {
								moviedata.nextIdx = Integer.parseInt(tempValue);

							}else if (tempKey != null&& tempKey.equals("androidVideoPath")) {
								moviedata.androidVideoPath = tempValue;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
					// status is reset to 100 after every parser step, so a run to the end of the
					// document yields 100 even when no data element appeared.
					moviedata.status = 100;
				}
			} catch (Exception e) {
				// Errors are not rethrown; the partly filled object is returned with status 200.
				moviedata.status = 200;
				e.printStackTrace();
			}
		}

		return moviedata;
	}

	@Override
	public String toString() {
		// The string omits queryFlag and the mv_url to mv_audio fields.
		return "MovieData [mutiaudio=" + mutiaudio + ", languageControl=" + languageControl + ", en_low=" + en_low
				+ ", en_high=" + en_high + ", cn_low=" + cn_low + ", cn_high=" + cn_high + ", m3u8_en_low="
				+ m3u8_en_low + ", m3u8_cn_low=" + m3u8_cn_low + ", m3u8_cn_high=" + m3u8_cn_high + ", m3u8_en_high="
				+ m3u8_en_high + ", videoPath=" + videoPath + ", androidVideoPath=" + androidVideoPath + ", videoId="
				+ videoId + ", videoName=" + videoName + ", spent=" + spent + ", vol=" + vol + ", startTime="
				+ startTime + ", endTime=" + endTime + ", videoImgPath=" + videoImgPath + ", videoIdx=" + videoIdx
				+ ", copyright=" + copyright + ", nextVideoId=" + nextVideoId + ", nextIdx=" + nextIdx + ", videoNum="
				+ videoNum + ", status=" + status + ", mv_high=" + mv_high + ", mv_low=" + mv_low + ", videoUrl="
				+ videoUrl + "]";
	}


}
