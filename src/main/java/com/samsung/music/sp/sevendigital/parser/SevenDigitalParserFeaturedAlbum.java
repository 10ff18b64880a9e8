/*
 * Reads a homescreen XML response into a list of AlbumInfo, each carrying a release id and a
 * URL-decoded description. Opening tags record the attributes in local variables, and a closing
 * tag turns the latest values into a list entry.
 */
package com.samsung.music.sp.sevendigital.parser;

import com.samsung.music.CommonStructure;
import com.samsung.music.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SevenDigitalParserFeaturedAlbum {

	/**
	 * Returns null for a null response and an empty list when nothing matches. Attributes are read
	 * only from content tags directly under homescreen, but an entry is added at every closing tag
	 * whose name contains content. The locals are never reset, so each entry carries the values
	 * read last.
	 */
	public static ArrayList<CommonStructure.AlbumInfo> parseFeaturedAlbum(String response)
			throws IOException, XmlPullParserException, Exception {

		ArrayList<CommonStructure.AlbumInfo> featuredAlbum = null;

		if(response != null){
			Stack<String> tagStack = new Stack<String>();
			XmlPullParser parser = null;
			InputStream inputStream = null;

			String release_id = "";
			String desc_utf = "";
			String description = "";

			featuredAlbum = new ArrayList<CommonStructure.AlbumInfo>();

			inputStream = new ByteArrayInputStream(response.toString().getBytes("UTF-8"));
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			parser.setInput(inputStream, null);
			int parserEvent = parser.getEventType();

			while (parserEvent != XmlPullParser.END_DOCUMENT) {

				switch (parserEvent) {

				case XmlPullParser.START_TAG: {
					String tag = parser.getName();
					String parent = Utils.getAncestorTag(tagStack, 0);
					Utils.pushTagStack(tagStack, tag);

					// indexOf makes this a substring test, so any tag name containing content
					// qualifies.
					if ((tag.indexOf("content")!=-1) && "homescreen".equals(parent)) {
						release_id = parser.getAttributeValue(null, "releaseid");
						description = parser.getAttributeValue(null, "description");
					}
					break;

				} // end case START_TAG

				case XmlPullParser.END_TAG: {

					String endTag = parser.getName();

					if (endTag.indexOf("content")!=-1) {
						CommonStructure.AlbumInfo temp = new CommonStructure.AlbumInfo();
						temp.m_AlbumID = release_id;
						// URLDecoder turns + into a space and decodes %XX sequences as UTF-8, so
						// Best%20of+2 becomes Best of 2.
						desc_utf = URLDecoder.decode(description, "utf-8");
						temp.m_Description = desc_utf;
						featuredAlbum.add(temp);
					} // end end tag

					Utils.popTagStack(tagStack, endTag);
					break;
				}

				} // end switch

				parserEvent = parser.next();

			} // end while

			if (inputStream != null) {
				inputStream.close();
			}
		}

		return featuredAlbum;
	}
}
