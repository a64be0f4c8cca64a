package com.syrerio.tv.kids.net;

import com.syrerio.tv.kids.net.bean.VersionData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the version file: the text of the elements ver_num, ver_min, ver_path and
 * ver_info goes into verdata. ver_force is left to the caller, which compares versions.
 */
public class VersionDataHandler extends DefaultHandler {

	public VersionData verdata;

	private StringBuilder mText = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		verdata = new VersionData();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		mText.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		String text = mText.toString().trim();
		if ("ver_num".equals(name)) {
			verdata.ver_num = text;
		} else if ("ver_min".equals(name)) {
			verdata.ver_min = Float.parseFloat(text);
		} else if ("ver_path".equals(name)) {
			verdata.ver_path = text;
		} else if ("ver_info".equals(name)) {
			verdata.ver_info = text;
		}
		mText.setLength(0);
	}
}
