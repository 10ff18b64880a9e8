/*
 * Feeds ConfigManager config XML built in memory and reads it back through its getters.
 * updateConfig returns whether a document was taken. A later updateDate replaces the stored
 * config, while an equal one is skipped unless forced. A document with an empty nation code is
 * refused without its date being recorded. A document that lacks the music card geo codes is still
 * taken.
 */
package com.samsung.music.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config document is read, kept, and answered from; an older one is skipped, a broken one re-read. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ConfigManager manager = ConfigManager.getInstance();

	/**
	 * Builds one config document on a single line, so a regex can cut parts out of it. Only the
	 * updateDate and the nation code vary, so each test can tell which document the manager kept.
	 */
	private static InputStream xml(String date, String nation) throws Exception {
		String u = "";
		for (String n : new String[] {"find", "ticket", "event", "guide", "faq", "notice", "qa", "qaList",
				"adultAuth", "agreement1", "agreement2", "agreement3", "agreement4"})
			u += "<" + n + "URL> http://h/" + n + " </" + n + "URL>";
		// The mobile ticket list "401,,402" is expected as [401, 402], so an empty item must be
		// dropped. The device list " SM-G900, SM-N910" is expected without its spaces.
		return new ByteArrayInputStream(("<?xml version='1.0' encoding='utf-8'?><config updateDate='" + date + "'>"
				+ "<URL>" + u + "</URL><setting><lastVersion>12</lastVersion><ticketInfo>"
				+ "<streamingTicket>101,102</streamingTicket><downloadTicket>201</downloadTicket>"
				+ "<complexTicket>301,302</complexTicket><mobileTicket>401,,402</mobileTicket></ticketInfo>"
				+ "<MQSDeviceList>SM-G900, SM-N910</MQSDeviceList><sendSearchLog>true</sendSearchLog>"
				+ "<urgentNotice><showUrgentNotice>true</showUrgentNotice><urgentNoticeMsg>Down at 3</urgentNoticeMsg></urgentNotice>"
				+ "<musiccardInformation><geoCode><name>Seoul</name><code>11</code></geoCode></musiccardInformation>"
				+ "</setting><nation><nationCode>" + nation + "</nationCode></nation></config>").getBytes("UTF-8"));
	}

	@Test
	public void parsesAndAnswersFromStoredConfig() throws Exception {
		assertTrue(manager.updateConfig(ctx, xml("100", "KR"), false));
		assertEquals("KR", manager.getNationCode(ctx));
		assertEquals("http://h/ticket", manager.getTicketURL(ctx));
		assertEquals("http://h/notice", manager.getNoticeURL(ctx));
		assertEquals("http://h/adultAuth", manager.getAdultAuthURL(ctx));
		assertEquals(Arrays.asList(101, 102), manager.getStreamingTickets(ctx));
		assertEquals(Arrays.asList(201), manager.getDownloadTickets(ctx));
		assertEquals(Arrays.asList(301, 302), manager.getComplexTickets(ctx));
		assertEquals(Arrays.asList(401, 402), manager.getMobileTickets(ctx));
		assertEquals(Arrays.asList("SM-G900", "SM-N910"), manager.getMQSDeviceList(ctx));
		assertTrue(manager.showUrgentNotice(ctx));
		assertEquals("Down at 3", manager.getUrgentNoticeMsg(ctx));
		assertTrue(manager.sendSearchLog(ctx));

		// not newer: skipped, unless forced
		assertFalse(manager.updateConfig(ctx, xml("100", "US"), false));
		assertEquals("KR", manager.getNationCode(ctx));
		assertTrue(manager.updateConfig(ctx, xml("100", "US"), true));
		assertEquals("US", manager.getNationCode(ctx));
	}

	@Test
	public void incompleteConfigIsReadAgainNextTime() throws Exception {
		assertTrue(manager.updateConfig(ctx, xml("100", "KR"), false));
		// A newer date with an empty nation code is refused and KR stays.
		assertFalse(manager.updateConfig(ctx, xml("200", ""), false));
		assertEquals("KR", manager.getNationCode(ctx));
		// The same date 200 is then accepted with JP. This shows the refused document did not
		// record 200 as the stored date.
		assertTrue(manager.updateConfig(ctx, xml("200", "JP"), false));
		assertEquals("JP", manager.getNationCode(ctx));
	}

	@Test
	public void configWithoutGeoCodesIsKept() throws Exception {
		// the music API's config carries no music card geo codes
		String xml = new String(xml("100", "KR").readAllBytes(), "UTF-8").replaceAll("<musiccardInformation>.*</musiccardInformation>", "");
		assertTrue(manager.updateConfig(ctx, new ByteArrayInputStream(xml.getBytes("UTF-8")), false));
		assertEquals("KR", manager.getNationCode(ctx));
		assertEquals(Arrays.asList(101, 102), manager.getStreamingTickets(ctx));
	}
}
