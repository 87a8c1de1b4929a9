/*
 * Loads per-page settings from the page_settings.xml asset into a table keyed by page id. The
 * constructor runs a SAX parse whose handler starts a PageSettingsInfo at each page_settings
 * element and fills it from the child elements as each one closes. It stores the record when
 * page_settings closes. getPageSetting then looks records up by the id as text.
 */
package com.syterix.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PageSettingsManager {
	private static PageSettingsManager instance;
	private Hashtable<String, PageSettingsInfo> pageSettingsTable;

	private PageSettingsManager(Context context) {
		this.pageSettingsTable = new Hashtable<String, PageSettingsInfo>();
		parseSettingFile(context);
	}

	/**
	 * Creates the instance on the first call, which parses the asset; later calls return that same
	 * instance and ignore their context.
	 */
	static public PageSettingsManager getInstance(Context context) {
		if (instance == null)
			instance = new PageSettingsManager(context);
		return instance;
	}

	/**
	 * Takes the page id as a string, e.g. "12" for page_id 12; an id with no record yields null.
	 */
	public PageSettingsInfo getPageSetting(String id) {
		return pageSettingsTable.get(id);
	}

	public void parseSettingFile(Context context) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			MyXMLHandler myXMLHandler = new MyXMLHandler();
			xr.setContentHandler(myXMLHandler);

			InputStream in = context.getAssets().open("page_settings.xml");
			try {
				xr.parse(new InputSource(in));
			} finally {
				in.close();
			}

		} catch (Exception e) {
			// A failure to open or parse, including a number that won't parse, is only printed;
			// records stored before the failure stay in the table.
			e.printStackTrace();
		}
	}

	public class MyXMLHandler extends DefaultHandler {
		PageSettingsInfo pageSettingsInfo;
		Boolean currentElement = false;
		String currentValue = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			currentElement = true;
			currentValue = "";

			if (localName.equals("page_settings"))
				pageSettingsInfo = new PageSettingsInfo();

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			currentElement = false;

			// Each child element fills the current record as it closes, using the text gathered
			// since its start tag. Numbers go through parseInt or parseLong on the untrimmed text,
			// so they must appear without surrounding spaces. Booleans are true only for "true" in
			// any case, so "TRUE" gives true and "yes" gives false.
			if (localName.equalsIgnoreCase("page_id"))
				pageSettingsInfo.setPage_id(Integer.parseInt(currentValue));
			else if (localName.equalsIgnoreCase("page_name"))
				pageSettingsInfo.setPage_name(currentValue);
			else if (localName.equalsIgnoreCase("class_name"))
				pageSettingsInfo.setClass_name(currentValue);
			else if (localName.equalsIgnoreCase("expiration_time"))
				pageSettingsInfo.setExpiration_time(Long.parseLong(currentValue));
			else if (localName.equalsIgnoreCase("show_token_errors_in_page"))
				pageSettingsInfo.setShow_token_errors_in_page(currentValue
						.equalsIgnoreCase("true") ? true : false);
			else if (localName.equalsIgnoreCase("forward_page_if_error"))
				pageSettingsInfo.setForward_page_if_error(currentValue
						.equalsIgnoreCase("true") ? true : false);
			else if (localName.equalsIgnoreCase("forward_page_id"))
				pageSettingsInfo.setForward_page_id(Integer
						.parseInt(currentValue));
			else if (localName.equalsIgnoreCase("refetch_token_silently"))
				pageSettingsInfo.setRefetch_token_silently(currentValue
						.equalsIgnoreCase("true") ? true : false);

			// A record is stored when its element closes; a later record with the same page id
			// replaces the earlier one.
			if (localName.equalsIgnoreCase("page_settings"))
				pageSettingsTable.put("" + pageSettingsInfo.getPage_id(),
						pageSettingsInfo);

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// All text chunks after a start tag are joined. endElement clears the flag, so
			// text after a closing tag is ignored.
			if (currentElement) {
				currentValue = currentValue + new String(ch, start, length);
			}
		}
	}

}
