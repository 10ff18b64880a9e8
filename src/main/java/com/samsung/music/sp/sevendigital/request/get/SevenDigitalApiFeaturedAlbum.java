package com.samsung.music.sp.sevendigital.request.get;

import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

public class SevenDigitalApiFeaturedAlbum {
	public static String makeRequestFeaturedAlbum() {
		// Uses the feed's host and the shop id, not HTTP_DOMAIN and the consumer key.
		return SevenDigitalConstantElement.FEED_DOMAIN + "stores/assets/samsungeditorial/editorialdata.aspx?shop=" + SevenDigitalConstantElement.SHOP_ID;
    }
}
