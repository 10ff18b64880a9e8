/*
 * Checks the two parsers of DeepLinkHelper. convDeepLinkData takes a link on the
 * musichub.soribada.com host and reads the type from the first path segment. convWebLinkData reads
 * the type from the host. Both split the trailing id segment into a list of ids.
 */
package com.samsung.music.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHelperTest {

	@Test
	public void pathFormGivesActionTypeAndSplitIds() {
		// The album segment gives type 4, and "11,22" is split on commas into two ids.
		DeepLinkHelper.DeepLinkVO vo = DeepLinkHelper.convDeepLinkData(Uri.parse("musichub://musichub.soribada.com/album/11,22"));
		assertEquals(4, vo.getLinkType());
		assertEquals(Arrays.asList("11", "22"), vo.getDataValue());
		assertEquals(2, vo.getDataCount());
		// A link on any other host is rejected with null.
		assertNull(DeepLinkHelper.convDeepLinkData(Uri.parse("musichub://other.host/album/1")));
	}

	@Test
	public void hostFormReadsEventIdBeforeSongId() {
		// The host "play" and the path "song" together give type 50. The segment before the ids is
		// the event id, and "7_8" is split on underscores.
		DeepLinkHelper.DeepLinkVO vo = DeepLinkHelper.convWebLinkData(Uri.parse("musichub://play/song/e1/7_8"));
		assertEquals(50, vo.getLinkType());
		assertEquals("e1", vo.getEventID());
		assertEquals(Arrays.asList("7", "8"), vo.getDataValue());
	}

	@Test
	public void aLinkWithoutItsIdGivesItsTypeAndNoData() {
		DeepLinkHelper.DeepLinkVO song = DeepLinkHelper.convDeepLinkData(Uri.parse("musichub://musichub.soribada.com/song"));
		assertEquals(3, song.getLinkType());
		assertEquals(0, song.getDataCount());
		DeepLinkHelper.DeepLinkVO album = DeepLinkHelper.convWebLinkData(Uri.parse("musichub://go/album"));
		assertEquals(4, album.getLinkType());
		assertEquals(0, album.getDataCount());
		// With no path the event id stays null.
		DeepLinkHelper.DeepLinkVO event = DeepLinkHelper.convWebLinkData(Uri.parse("musichub://eventDownload"));
		assertEquals(71, event.getLinkType());
		assertNull(event.getEventID());
	}
}
