/*
 * Builds a MovieData from SAX events. A data element whose code is "1" creates mvdata, and each
 * later property element sets the one field its key names. Properties seen before that element, or
 * after a code other than "1", are dropped, as are unknown keys. A second code-"1" data element
 * replaces mvdata. For mutiaudio, a value whose length is not 3 takes its first digit, so "2"
 * gives 2 and "12" gives 1. Numeric values that fail to parse throw NumberFormatException out of
 * the parse.
 */
package com.syrerio.tv.kids.net;

import com.syrerio.tv.kids.net.bean.MovieData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the video query answer, <data code="1"> with <property key=".." value=".."/>
 * children, for the old player. mvdata stays null unless the code is 1.
 */
public class MovieDataHandler extends DefaultHandler {

	public MovieData mvdata;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// A parser that is not namespace aware may pass an empty localName, so the qualified name
		// is used instead.
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if ("data".equals(name)) {
			if ("1".equals(attributes.getValue("code")))
				mvdata = new MovieData();
		} else if ("property".equals(name) && mvdata != null) {
			String key = attributes.getValue("key");
			String value = attributes.getValue("value");
			if ("videoName".equals(key)) {
				mvdata.mv_name = value;
			} else if ("videoPath".equals(key)) {
				mvdata.mv_url = value;
			} else if ("spent".equals(key)) {
				mvdata.mv_spent = Long.parseLong(value);
			} else if ("mutiaudio".equals(key)) {
				// any three-character value means both languages
				mvdata.mv_audio = value.length() == 3 ? 3 : Integer.parseInt(value.substring(0, 1));
			} else if ("m3u8_cn_high".equals(key)) {
				mvdata.m3u8_cn_high = value;
			} else if ("m3u8_cn_low".equals(key)) {
				mvdata.m3u8_cn_low = value;
			} else if ("m3u8_en_high".equals(key)) {
				mvdata.m3u8_en_high = value;
			} else if ("m3u8_en_low".equals(key)) {
				mvdata.m3u8_en_low = value;
			} else if ("nextVideoId".equals(key)) {
				mvdata.mv_next_id = Integer.parseInt(value);
			} else if ("nextIdx".equals(key)) {
				mvdata.mv_next_idx = Integer.parseInt(value);
			}
		}
	}
}
