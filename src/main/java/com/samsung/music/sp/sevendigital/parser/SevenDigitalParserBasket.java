/*
 * Turns XML basket responses into a shared CommonStructure.BasketListInfo; the three item methods
 * also build an Android Bundle that reports success or the server's error. Each method walks the
 * document once with an XmlPullParser and keeps the open tag names on a Stack through Utils, so a
 * tag is matched only under the expected parent or grandparent. Text is read by stepping the
 * parser onto it from inside the START_TAG case. Per-item values gathered in local variables are
 * flushed into a BasketItemInfo when a basketItem element closes. Basket id, item count and total
 * price are copied into the caller's object, which is changed in place.
 */
package com.samsung.music.sp.sevendigital.parser;

import android.os.Bundle;

import com.samsung.music.CommonStructure;
import com.samsung.music.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SevenDigitalParserBasket {
	
	/**
	 * Fills only the basket-level fields of basketlistinfo: the id, itemCount and the basket's own
	 * formattedPrice; basket items are ignored. Nothing is written unless a closing basket tag is
	 * reached, so a response without one leaves basketlistinfo as it was. Malformed XML raises
	 * XmlPullParserException to the caller, and a non-numeric itemCount makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public static void parseBasketCreate(String response, CommonStructure.BasketListInfo basketlistinfo)
			throws IOException, XmlPullParserException, Exception {

		Stack<String> tagStack = new Stack<String>();
		XmlPullParser parser = null;
		InputStream inputStream = null;

		String basket_id = "";
		String totalPrice = "";
		int totalCount = 0;

		inputStream = new ByteArrayInputStream(response.toString().getBytes("UTF-8"));
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();
		// A null encoding tells the pull parser to detect the input encoding from the stream
		// itself; the bytes were produced as UTF-8 just above.
		parser.setInput(inputStream, null);
		int parserEvent = parser.getEventType();

		while (parserEvent != XmlPullParser.END_DOCUMENT) {

			switch (parserEvent) {

			case XmlPullParser.START_TAG: {

				String tag = parser.getName();
				// Both ancestor lookups happen before the current tag is pushed, so the tag's own
				// name is not yet on the stack when they are read.
				String parent = Utils.getAncestorTag(tagStack, 0);
				String grandAncestor = Utils.getAncestorTag(tagStack, 1);
				Utils.pushTagStack(tagStack, tag);

				if (tag.equals("basket") && "response".equals(parent)) {
					basket_id = parser.getAttributeValue(null, "id");
				}

				if (tag.equals("itemCount") && "basket".equals(parent)) {
					// next() moves onto the element's text event, and the outer loop's next() then
					// steps past it to the closing tag. Example: <itemCount>3</itemCount> directly
					// under basket gives totalCount 3.
					parser.next();
					totalCount = Integer.parseInt(parser.getText());
				}

				// The grandparent check keeps only the total: a formattedPrice whose price element
				// is not directly under basket is skipped here.
				if (tag.equals("formattedPrice") && "price".equals(parent)
						&& "basket".equals(grandAncestor)) {
					parser.next();
					totalPrice = parser.getText();
				}
				break;

			} // end case START_TAG

			case XmlPullParser.END_TAG: {

				String endTag = parser.getName();

				// Values are committed at the closing basket tag, after all its children were
				// read; totalPrice stays empty if no matching formattedPrice appeared.
				if ("basket".equals(endTag)) {

					basketlistinfo.mBasketID = basket_id;
					basketlistinfo.m_BasketCount = totalCount;
					basketlistinfo.mBasketPrice = totalPrice;
				}

				// Every end tag is popped so the stack depth stays in step with the document's
				// nesting.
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
	
	/**
	 * Returns null for a null response. Otherwise it returns a Bundle: response is false with
	 * errorCode and errorMessage when the root status is error, and true after a full parse. Each
	 * basketItem is appended to basketlistinfo.mBasketAlbumTracks, which this method never clears,
	 * so reusing one object accumulates entries across calls.
	 */
	public static Bundle parseBasketAddItem(String response, CommonStructure.BasketListInfo basketlistinfo)
			throws IOException, XmlPullParserException, Exception {

		Bundle result = null;
		
		if(response != null){
			Stack<String> tagStack = new Stack<String>();
			XmlPullParser parser = null;
			InputStream inputStream = null;

			String basket_id = "";
			String basket_item_id = "";
			String totalPrice = "";
			String type = "";
			String album = "";
			String artist = "";
			String track_id = "";
			String release_id = "";
			String currency = "";
			String price = "";
			String status = "";
			int totalCount = 0;

			result = new Bundle();
			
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
					String grandAncestor = Utils.getAncestorTag(tagStack, 1);
					Utils.pushTagStack(tagStack, tag);

					// status comes from the root response element and steers every later tag; a
					// value of error turns the remaining tags into error handling.
					if(tag.equals("response")){
						status = parser.getAttributeValue(null, "status");
					}else if(status.equals("error")){
						result.putBoolean("response" , false);
						if(tag.equals("error")){
							String code = parser.getAttributeValue(null, "code");
							result.putString("errorCode", code);
						}else if(tag.equals("errorMessage")){
							parser.next();
							String message = parser.getText();
							result.putString("errorMessage", message);
							return result;
						}
					}
					
					if (tag.equals("basket") && "response".equals(parent)) {
						basket_id = parser.getAttributeValue(null, "id");
					}

					if (tag.equals("itemCount") && "basket".equals(parent)) {
						parser.next();
						totalCount = Integer.parseInt(parser.getText());
					}

					if (tag.equals("basketItem") && "basketItems".equals(parent)) {
						basket_item_id = parser.getAttributeValue(null, "id");
					}

					if (tag.equals("type") && "basketItem".equals(parent)) {
						// On an empty element such as <type/>, next() lands on END_TAG instead of
						// TEXT. The outer loop's next() would then step past that END_TAG unseen,
						// so the tag is popped here to keep the stack aligned, and type is
						// cleared.
						if (parser.next() == XmlPullParser.TEXT) {
							type = parser.getText();
						} else {
							type = "";
							Utils.popTagStack(tagStack, tag);
						}
					}
					
					// Same empty-element handling as for type; the itemName text is stored below
					// as the album title.
					if (tag.equals("itemName") && "basketItem".equals(parent)) {
						if (parser.next() == XmlPullParser.TEXT) {
							album = parser.getText();
						} else {
							album = "";
							Utils.popTagStack(tagStack, tag);
						}
					}
					
					// Same empty-element handling as for type, for the artist name.
					if (tag.equals("artistName") && "basketItem".equals(parent)) {
						if (parser.next() == XmlPullParser.TEXT) {
							artist = parser.getText();
						} else {
							artist = "";
							Utils.popTagStack(tagStack, tag);
						}
					}
					
					// trackId is read only when the type already seen for this item is track, so
					// type must come before trackId inside the item. For any other type the text
					// is left for the outer loop to step over, and track_id stays empty.
					if (tag.equals("trackId") && "basketItem".equals(parent)) {
						if(type.equals("track")){
							parser.next();
							track_id = parser.getText();
						}else{
							track_id = "";
						}
					}
					
					if (tag.equals("releaseId") && "basketItem".equals(parent)) {
						parser.next();
						release_id = parser.getText();
					}
					
					// Matches currency under any price element, at basket or item level; an item
					// keeps whichever value was read last before its closing tag.
					if (tag.equals("currency") && "price".equals(parent)) {
						parser.next();
						currency = parser.getText();
					}
					
					// A formattedPrice under price under basket is the basket total, and the
					// basket fields are written into basketlistinfo at once rather than at a
					// closing tag. Any other formattedPrice becomes the current item's price.
					// Example: basket>price>formattedPrice 1.98 sets mBasketPrice to 1.98 along
					// with the id and count read so far, so those must appear earlier in the
					// document to be stored.
					if (tag.equals("formattedPrice")) {
						if("price".equals(parent) && "basket".equals(grandAncestor)){
							parser.next();
							totalPrice = parser.getText();
							basketlistinfo.mBasketID = basket_id;
							basketlistinfo.m_BasketCount = totalCount;
							basketlistinfo.mBasketPrice = totalPrice;
						}else{
							parser.next();
							price = parser.getText();
						}
					}
					break;

				} // end case START_TAG

				case XmlPullParser.END_TAG: {

					String endTag = parser.getName();

					// A closing basketItem flushes the gathered values into a new BasketItemInfo.
					// Every per-item variable is then reset, so a field missing from the next item
					// stays empty instead of inheriting this one's value.
					if ("basketItem".equals(endTag)) {
						CommonStructure.BasketItemInfo temp = new CommonStructure.BasketItemInfo();
						temp.m_BasketItemID = basket_item_id;
						temp.m_Type = type;
						temp.mAlbumDetail.m_AlbumTitle = album;
						temp.mAlbumDetail.m_Artist = artist;
						temp.mAlbumDetail.m_TrackID = track_id;
						temp.mAlbumDetail.m_AlbumID = release_id;
						temp.mAlbumDetail.m_Price = price;
						temp.mAlbumDetail.m_Currency = currency;
						basketlistinfo.mBasketAlbumTracks.add(temp);
						basket_item_id = "";
						type = "";
						album = "";
						artist = "";
						track_id = "";
						release_id = "";
						currency = "";
						price = "";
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
			
			// Reached only when no errorMessage ended the parse early, and it then stores true
			// even if an error status had stored false before.
			result.putBoolean("response" , true);
		}
		return result;
	}
	
	/**
	 * Reads the same layout as parseBasketAddItem, but reads type, itemName and artistName without
	 * its empty-element check. The result argument is replaced by a fresh Bundle before anything
	 * is stored, so the outcome reaches the caller only through the return value. A null response
	 * returns null and leaves basketlistinfo untouched.
	 */
	public static Bundle parseBasketRemoveItem(String response, CommonStructure.BasketListInfo basketlistinfo, Bundle result)
			throws IOException, XmlPullParserException, Exception {

		if(response != null){
			Stack<String> tagStack = new Stack<String>();
			XmlPullParser parser = null;
			InputStream inputStream = null;

			String basket_id = "";
			String basket_item_id = "";
			String totalPrice = "";
			String type = "";
			String album = "";
			String artist = "";
			String track_id = "";
			String release_id = "";
			String currency = "";
			String price = "";
			String status = "";
			int totalCount = 0;

			result = new Bundle();
			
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
					String grandAncestor = Utils.getAncestorTag(tagStack, 1);
					Utils.pushTagStack(tagStack, tag);

					// Error handling matches parseBasketAddItem: an error status stores response
					// false, and errorMessage returns early with code and message.
					if(tag.equals("response")){
						status = parser.getAttributeValue(null, "status");
					}else if(status.equals("error")){
						result.putBoolean("response" , false);
						if(tag.equals("error")){
							String code = parser.getAttributeValue(null, "code");
							result.putString("errorCode", code);
						}else if(tag.equals("errorMessage")){
							parser.next();
							String message = parser.getText();
							result.putString("errorMessage", message);
							return result;
						}
					}
					
					if (tag.equals("basket") && "response".equals(parent)) {
						basket_id = parser.getAttributeValue(null, "id");
					}

					if (tag.equals("itemCount") && "basket".equals(parent)) {
						parser.next();
						totalCount = Integer.parseInt(parser.getText());
					}

					if (tag.equals("basketItem") && "basketItems".equals(parent)) {
						basket_item_id = parser.getAttributeValue(null, "id");
					}

					if (tag.equals("type") && "basketItem".equals(parent)) {
						parser.next();
						type = parser.getText();
					}
					
					if (tag.equals("itemName") && "basketItem".equals(parent)) {
						parser.next();
						album = parser.getText();
					}
					
					if (tag.equals("artistName") && "basketItem".equals(parent)) {
						parser.next();
						artist = parser.getText();
					}
					
					// As in parseBasketAddItem, the trackId text is taken only for items whose
					// type, read earlier, is track.
					if (tag.equals("trackId") && "basketItem".equals(parent)) {
						if(type.equals("track")){
							parser.next();
							track_id = parser.getText();
						}else{
							track_id = "";
						}
					}
					
					if (tag.equals("releaseId") && "basketItem".equals(parent)) {
						parser.next();
						release_id = parser.getText();
					}
					
					if (tag.equals("currency") && "price".equals(parent)) {
						parser.next();
						currency = parser.getText();
					}
					
					// The basket total is told apart from item prices by the grandparent; the
					// basket fields are written as soon as the total is read.
					if (tag.equals("formattedPrice")) {
						if("price".equals(parent) && "basket".equals(grandAncestor)){
							parser.next();
							totalPrice = parser.getText();
							basketlistinfo.mBasketID = basket_id;
							basketlistinfo.m_BasketCount = totalCount;
							basketlistinfo.mBasketPrice = totalPrice;
						}else{
							parser.next();
							price = parser.getText();
						}
					}
					break;

				} // end case START_TAG

				case XmlPullParser.END_TAG: {

					String endTag = parser.getName();

					// Each closed basketItem is appended to mBasketAlbumTracks, and the per-item
					// locals are cleared for the next item.
					if ("basketItem".equals(endTag)) {
						CommonStructure.BasketItemInfo temp = new CommonStructure.BasketItemInfo();
						temp.m_BasketItemID = basket_item_id;
						temp.m_Type = type;
						temp.mAlbumDetail.m_AlbumTitle = album;
						temp.mAlbumDetail.m_Artist = artist;
						temp.mAlbumDetail.m_TrackID = track_id;
						temp.mAlbumDetail.m_AlbumID = release_id;
						temp.mAlbumDetail.m_Price = price;
						temp.mAlbumDetail.m_Currency = currency;
						basketlistinfo.mBasketAlbumTracks.add(temp);
						basket_item_id = "";
						type = "";
						album = "";
						artist = "";
						track_id = "";
						release_id = "";
						currency = "";
						price = "";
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
			
			// The filled Bundle is returned here; the null return below is reached only for a null
			// response.
			result.putBoolean("response" , true);
			return result;
		}
		return null;
	}
	
	/**
	 * Parses like parseBasketRemoveItem but creates its own Bundle: null for a null response,
	 * false with errorCode and errorMessage on an error status, true otherwise. Items are appended
	 * to basketlistinfo.mBasketAlbumTracks in document order, after any entries already there.
	 */
	public static Bundle parseBasketGetItem(String response, CommonStructure.BasketListInfo basketlistinfo)
			throws IOException, XmlPullParserException, Exception {

		Bundle result = null;
		
		if(response != null){
			Stack<String> tagStack = new Stack<String>();
			XmlPullParser parser = null;
			InputStream inputStream = null;

			String basket_id = "";
			String basket_item_id = "";
			String totalPrice = "";
			String type = "";
			String album = "";
			String artist = "";
			String track_id = "";
			String release_id = "";
			String currency = "";
			String price = "";
			String status = "";
			int totalCount = 0;
			
			result = new Bundle();
			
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
					String grandAncestor = Utils.getAncestorTag(tagStack, 1);
					Utils.pushTagStack(tagStack, tag);

					if(tag.equals("response")){
						status = parser.getAttributeValue(null, "status");
					}else if(status.equals("error")){
						result.putBoolean("response" , false);
						if(tag.equals("error")){
							String code = parser.getAttributeValue(null, "code");
							result.putString("errorCode", code);
						}else if(tag.equals("errorMessage")){
							parser.next();
							String message = parser.getText();
							result.putString("errorMessage", message);
							return result;
						}
					}
					
					if (tag.equals("basket")
							&& "response".equals(parent)) {
						basket_id = parser.getAttributeValue(null, "id");
					}

					if (tag.equals("itemCount")
							&& "basket".equals(parent)) {
						parser.next();
						totalCount = Integer.parseInt(parser.getText());
					}

					if (tag.equals("basketItem")
							&& "basketItems".equals(parent)) {
						// The item id comes from the id attribute and is taken only when
						// basketItem sits directly inside basketItems.
						basket_item_id = parser.getAttributeValue(null, "id");
					}

					if (tag.equals("type")
							&& "basketItem".equals(parent)) {
						parser.next();
						type = parser.getText();
					}
					
					if (tag.equals("itemName")
							&& "basketItem".equals(parent)) {
						parser.next();
						album = parser.getText();
					}
					
					if (tag.equals("artistName")
							&& "basketItem".equals(parent)) {
						parser.next();
						artist = parser.getText();
					}
					
					if (tag.equals("trackId")
							&& "basketItem".equals(parent)) {
						if(type.equals("track")){
							parser.next();
							track_id = parser.getText();
						}else{
							track_id = "";
						}
					}
					
					if (tag.equals("releaseId")
							&& "basketItem".equals(parent)) {
						parser.next();
						release_id = parser.getText();
					}
					
					if (tag.equals("currency")
							&& "price".equals(parent)) {
						parser.next();
						currency = parser.getText();
					}
					
					if (tag.equals("formattedPrice")) {
						if("price".equals(parent) && "basket".equals(grandAncestor)){
							parser.next();
							totalPrice = parser.getText();
							basketlistinfo.mBasketID = basket_id;
							basketlistinfo.m_BasketCount = totalCount;
							basketlistinfo.mBasketPrice = totalPrice;
						}else{
							parser.next();
							price = parser.getText();
						}
					}
					break;

				} // end case START_TAG

				case XmlPullParser.END_TAG: {

					String endTag = parser.getName();

					// Builds one list entry per closed basketItem from the values gathered since
					// the previous one, then resets them.
					if ("basketItem".equals(endTag)) {
						CommonStructure.BasketItemInfo temp = new CommonStructure.BasketItemInfo();
						temp.m_BasketItemID = basket_item_id;
						temp.m_Type = type;
						temp.mAlbumDetail.m_AlbumTitle = album;
						temp.mAlbumDetail.m_Artist = artist;
						temp.mAlbumDetail.m_TrackID = track_id;
						temp.mAlbumDetail.m_AlbumID = release_id;
						temp.mAlbumDetail.m_Price = price;
						temp.mAlbumDetail.m_Currency = currency;
						basketlistinfo.mBasketAlbumTracks.add(temp);
						basket_item_id = "";
						type = "";
						album = "";
						artist = "";
						track_id = "";
						release_id = "";
						currency = "";
						price = "";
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
			// Also stores true when an error status appeared but no errorMessage tag ended the
			// parse.
			result.putBoolean("response" , true);
		}
		return result;
	}
}
