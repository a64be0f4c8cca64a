package com.syrerio.tv.kids.host;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The TV's SAX parser behind `Xml.parse(String, ContentHandler)`: the TV's framework hands the text to its
 * native Expat reader, which Robolectric doesn't load; the JDK's SAX parser does the same work (namespace
 * aware, as Expat is there).
 */
@Implements(Xml.class)
public class TvXml {
	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (IOException e) {
			throw new AssertionError(e);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
