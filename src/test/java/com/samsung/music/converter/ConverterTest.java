/*
 * Runs the reply converters on JSON strings written inline and checks the entry objects they
 * return. Most replies are wrapped by api() in the SoribadaApiResponse envelope with a Result
 * ErrorCode. The flat replies (streaming, login, device list) carry systemCode at the top level
 * instead. Each converter is tested with a good reply, an error code and fields left out. The
 * tests pin down how each converter answers failure: SongResultConverter and StreamingUrlConverter
 * return null, AlbumMainConverter returns an entry that keeps the Result, and
 * SoriResultInfoConverter gives systemCode "-1" for null input.
 */
package com.samsung.music.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.music.common.SoriResultInfoConverter;
import com.samsung.music.lyric.LyricSongConverter;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.DeviceInfoMessage;
import com.samsung.music.model.entry.FavoriteMusicEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.model.entry.StreamingEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The converters the store's jobs rest on, fed sample replies: good, error code, missing field. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

	/**
	 * The body is written with single quotes and turned into valid JSON by swapping them for
	 * double quotes. So body strings must not contain a literal single quote. An ErrorCode of "0"
	 * is the success case in these tests.
	 */
	private static String api(String errorCode, String body) {
		return ("{'SoribadaApiResponse':{'Result':{'ErrorCode':'" + errorCode
				+ "','Message':'m','ResponseType':'json'}" + body + "}}").replace('\'', '"');
	}

	/**
	 * TotalCnt is a quoted string that is expected back as the int 120. The second song lacks
	 * ExpiredDate, Album and Artists, to test the defaults.
	 */
	private static final String SONGS = ",'Songs':{'TotalCnt':'120','Song':["
			+ "{'KID':'k1','Name':'First','ExpiredDate':'2030-01-01','Adult':true,"
			+ "'Album':{'TID':'t1','Name':'Album One'},"
			+ "'Artists':{'Artist':[{'AID':'a1','Name':'Singer'},{'AID':'a2','Name':'Band'}]}},"
			+ "{'KID':'k2','Name':'Second'}]}";

	@Test
	public void songList() {
		SongsEntry songs = (SongsEntry) new SongResultConverter().converter(api("0", SONGS));
		assertEquals("0", songs.getResultEntry().getErrorCode());
		assertEquals(120, songs.getTotalCount());
		assertEquals(2, songs.getSongEntrys().size());
		SongEntry first = songs.getSongEntrys().get(0);
		assertEquals("k1", first.getKid());
		assertEquals("First", first.getName());
		assertTrue(first.isAdult());
		assertEquals("t1", first.getAlbumEntry().gettId());
		assertEquals("a2", first.getArtistEntrys().get(1).getaId());
		assertEquals("Singer", first.getArtistEntrys().get(0).getName());
		// missing fields: no expiry date, no artists
		SongEntry second = songs.getSongEntrys().get(1);
		// A missing string field becomes "" rather than null, and a missing artist list becomes an
		// empty list.
		assertEquals("", second.getExpireDate());
		assertEquals(0, second.getArtistEntrys().size());
		// an error code, a reply without Result, no reply: no song list at all
		assertNull(new SongResultConverter().converter(api("100", SONGS)));
		assertNull(new SongResultConverter().converter("{\"SoribadaApiResponse\":{}}"));
		assertNull(new SongResultConverter().converter(null));
	}

	@Test
	public void songConvertersReadTheAdultFlag() {
		// SongInfoConverter reads the same Songs body, but nests it inside an AlbumEntry's
		// SongsEntry.
		AlbumEntry songs = (AlbumEntry) new SongInfoConverter().converter(api("0", SONGS));
		assertTrue(songs.getSongsEntry().getSongEntrys().get(0).isAdult());
		// For the lyric converter the song sits under Album.Songs, and the first Song in that list
		// is returned as the entry.
		SongEntry lyricSong = (SongEntry) new LyricSongConverter().converter(api("0", ",'Album':{'Songs':{'Song':[{'KID':'k1','Adult':true}]}}"));
		assertTrue(lyricSong.isAdult());
	}

	@Test
	public void albumDetail() {
		// ReleaseDate is a digit string that is expected as the long 20150101. Review arrives
		// encoded and is checked decoded at 330. The song with Hit 'true' becomes the album's
		// title song, and its first MP3's MD5 becomes its 192k checksum.
		String album = ",'Album':{'TID':'t9','Name':'Best','ReleaseDate':'20150101','Review':'SGVsbG8=',"
				+ "'Artists':{'Artist':[{'AID':'a1','Name':'Singer'}]},"
				+ "'Genres':{'Genre':[{'Code':'G1','Text':'Ballad'}]},"
				+ "'Publishers':{'Company':[{'Name':'Label'}]},"
				+ "'Songs':{'Song':[{'KID':'k1','Name':'Hit song','Hit':'true','TrackNo':'1',"
				+ "'MP3s':{'MP3':[{'MD5':'abc','Size':'4000'}]}},{'KID':'k2','Name':'B side'}]}}";
		AlbumsEntry albums = (AlbumsEntry) new AlbumMainConverter().converter(api("0", album));
		AlbumEntry entry = albums.getAlbumEntrys().get(0);
		assertEquals("t9", entry.gettId());
		assertEquals("Best", entry.getName());
		assertEquals(20150101L, entry.getReleaseDate());
		assertEquals("Hello", entry.getReview());
		assertEquals("Singer", entry.getArtistEntrys().get(0).getName());
		assertEquals("G1", entry.getGenreEntrys().get(0).getCode());
		assertEquals("Ballad", entry.getGenreEntrys().get(0).getText());
		assertEquals("Label", entry.getCompanyEntrys().get(0).getName());
		assertEquals("Hit song", entry.getTitleSong());
		assertEquals(2, entry.getSongsEntry().getSongEntrys().size());
		SongEntry song = entry.getSongsEntry().getSongEntrys().get(0);
		assertEquals("abc", song.getMD5192k());
		// Each song's album is filled from the album it was read under, so it carries TID t9
		// although the song JSON names no album.
		assertEquals("t9", song.getAlbumEntry().gettId());
		// missing field: the second song has no MP3s, so no checksum
		assertEquals("", entry.getSongsEntry().getSongEntrys().get(1).getMD5192k());
		// error code: the result is kept, no album is read
		AlbumsEntry failed = (AlbumsEntry) new AlbumMainConverter().converter(api("9", album));
		assertEquals("9", failed.getResultEntry().getErrorCode());
		assertEquals(0, failed.getAlbumEntrys().size());
		// With null input the converter still returns an AlbumsEntry, marked with systemCode "-1"
		// instead of an ErrorCode.
		assertEquals("-1", ((AlbumsEntry) new AlbumMainConverter().converter(null)).getResultEntry().getSystemCode());
	}

	@Test
	public void albumWithoutPicturesKeepsItsArtistGenresAndSongs() {
		// the album screen's reply, neither the album nor its artist carrying Pictures
		String album = ",'Album':{'TID':'t9','Name':'Best','Artists':{'Artist':[{'AID':'a1','Name':'Singer'}]},"
				+ "'Genres':{'Genre':[{'Code':'G1','Text':'Ballad'}]},"
				+ "'Songs':{'Song':[{'KID':'k1','Name':'Hit song'},{'KID':'k2','Name':'B side'}]}}";
		// AlbumMusicConverter must tolerate a reply with no Pictures at all and still read the
		// artist, genre and both songs.
		AlbumEntry entry = ((AlbumsEntry) new AlbumMusicConverter().converter(api("0", album))).getAlbumEntrys().get(0);
		assertEquals(1, entry.getArtistEntrys().size());
		assertEquals("Ballad", entry.getGenreEntrys().get(0).getText());
		assertEquals(2, entry.getSongsEntry().getSongEntrys().size());
	}

	@Test
	public void favoriteCardSongWithoutArtistsKeepsTheFavorites() {
		// a theme card whose song names no artist, then a favourite song
		String favorites = ",'Favorites':{'TotalCnt':'2','Favorite':["
				+ "{'Ktype':'CID','MusicCard':{'PlaylistId':'c1','PlaylistName':'Rainy day','Songs':{'Song':[{'KID':'k1','Name':'Drizzle'}]}}},"
				+ "{'Ktype':'KID','Song':{'KID':'k2','Name':'Second','Artists':{'Artist':[{'AID':'a1','Name':'Singer'}]}}}]}";
		// Ktype decides how each Favorite is read: CID reads a MusicCard, KID reads a Song. A card
		// song with no Artists must not stop the favourite song that follows from being listed.
		FavoriteMusicEntry entry = (FavoriteMusicEntry) new FavoriteMusicConverter().converter(api("0", favorites));
		assertEquals(1, entry.getMusicCardEntry().getArrThemeMusic().size());
		assertEquals(1, entry.getSongList().size());
		assertEquals("k2", entry.getSongList().get(0).getKid());
	}

	@Test
	public void flatReplies() {
		// streaming: flat reply, nested service state and device names
		StreamingEntry stream = (StreamingEntry) new StreamingUrlConverter().converter(
				("{'systemCode':200,'reasonCode':0,'code':1,'url':'http://s/1.mp3','md5':'m5','setlkey':'sk',"
						+ "'duration':215,'sTime':77,'isConcurrency':'false','serviceSetting':{'st':{'state':'FREE'}}}")
						.replace('\'', '"'));
		assertEquals(200, stream.getSystemCode());
		assertEquals(1, stream.getCode());
		assertEquals("http://s/1.mp3", stream.getUrl());
		assertEquals(215, stream.getDuration());
		assertEquals(77, stream.getStime());
		assertEquals("FREE", stream.getState());
		// error code and missing fields: numbers 0, strings ""
		StreamingEntry refused = (StreamingEntry) new StreamingUrlConverter().converter("{\"systemCode\":90204}");
		assertEquals(90204, refused.getSystemCode());
		assertEquals("", refused.getUrl());
		assertEquals("", refused.getState());
		assertNull(new StreamingUrlConverter().converter(null));

		// login / user replies: systemCode and systemMsg at the top level
		ResultEntry login = new SoriResultInfoConverter().converter("{\"systemCode\":\"200\",\"systemMsg\":\"ok\",\"returnValue\":\"x\"}");
		assertEquals("200", login.getSystemCode());
		assertEquals("ok", login.getSystemMsg());
		assertEquals("", login.getErrorCode());
		assertEquals("-1", new SoriResultInfoConverter().converter(null).getSystemCode());

		// device list: error code, and a good list
		DeviceInfoMessage denied = (DeviceInfoMessage) new DeviceInfoConverter().converter("{\"systemCode\":\"4001\",\"systemMsg\":\"no\"}");
		assertEquals("4001", denied.getSystemCode());
		assertEquals(0, denied.getDeviceInfoEnties().size());
		DeviceInfoMessage devices = (DeviceInfoMessage) new DeviceInfoConverter().converter(
				"{\"systemCode\":\"200\",\"resetCount\":2,\"deviceList\":[{\"deviceName\":\"Galaxy\",\"deviceId\":\"d1\"}]}");
		assertEquals(2, devices.getResetCount());
		assertEquals("Galaxy", devices.getDeviceInfoEnties().get(0).getDeviceName());
	}

	@Test
	public void aDeviceWithoutItsNameKeepsTheDeviceList() {
		// The first device has no deviceName. The test expects it listed with "" so that both
		// devices stay in the list.
		DeviceInfoMessage devices = (DeviceInfoMessage) new DeviceInfoConverter().converter(
				"{\"systemCode\":\"200\",\"resetCount\":1,\"deviceList\":[{\"deviceId\":\"d1\"},{\"deviceName\":\"Galaxy\",\"deviceId\":\"d2\"}]}");
		assertEquals("200", devices.getSystemCode());
		assertEquals(2, devices.getDeviceInfoEnties().size());
		assertEquals("", devices.getDeviceInfoEnties().get(0).getDeviceName());
		assertEquals("Galaxy", devices.getDeviceInfoEnties().get(1).getDeviceName());
	}
}
