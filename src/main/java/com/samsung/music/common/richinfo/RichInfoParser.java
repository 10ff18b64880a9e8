/*
 * Builds a RichInfoData object from a rich-info XML stream, and separately pulls lyric text out of
 * the ID3v2 tag at the start of an audio file. The XML path is a pull-parser loop in parseXML. It
 * keeps the slash-joined path of open elements and sends start, attribute, text and end events to
 * three handlers. parseStartTag creates a builder object when its element opens, parseTag fills it
 * from leaf text, and parseEndTag attaches it to its parent and clears it. The builders live in
 * static fields that every call resets, so parsing is not reentrant. parseId3TagHeader shares none
 * of that state: it reads the tag header, then walks frames until the first USLT frame.
 */
package com.samsung.music.common.richinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static members. The two public entry points are independent: parsingRichInfoXML uses
 * the shared builder fields, while parseId3TagHeader works only on its own local stream and
 * buffers.
 */
public class RichInfoParser {

    private static final String CLASSTAG = RichInfoParser.class.getSimpleName();

    /**
     * Every path the handlers match begins with this prefix, so any element outside a root element
     * of this name, matched case-insensitively, is ignored.
     */
    static final String ROOT = "/SM_RichInfo";

    /**
     * These slash-led fragments are concatenated in the handlers to form full element paths, such
     * as ROOT + ALBUM + REVIEW giving /SM_RichInfo/Album/Review. The result is compared, ignoring
     * case, with the running path kept by parseXML.
     */
    static final String ALBUM_DETAIL_INFO = "/AlbumDetailInfo";
    static final String ALBUM_INFO = "/AlbumInfo";
    static final String ISRC = "/ISRC";
    static final String ALBUM_RATING = "/Album/AlbumSimpleInfo/Rating";
    static final String RELEASE_INFO = "/ReleaseInfo";
    static final String MEDIA = "/Media";
    static final String LABEL = "/Label";
    static final String CREDIT_INFO = "/CreditInfo";
    static final String CREDIT_ID = "/CreditID";
    static final String ROLE = "/Role";
    static final String CURRENT_MEDIA_NUMBER = "/CurrentMediaNumber";
    static final String TOTAL_RUNNING_TIME = "/TotalRunningTime";
    static final String TONE_INFO = "/ToneInfo";
    static final String TONE_ID = "/ToneID";
    static final String ALBUMID = "/AlbumID";
    static final String SIMILAR_ALBUM_INFO = "/SimilarAlbumInfo";

    static final String PERFORMER_DETAIL_INFO = "/PerformerDetailInfo";
    static final String PERFORMER_SIMPLE_INFO = "/PerformerSimpleInfo";
    static final String BIOGRAPHY = "/Biography";
    static final String PERFORMER_INFO = "/PerformerInfo";
    static final String FOLLOWER = "/Follower";
    static final String INFLUENCE_ARTIST = "/InfluenceArtist";
    static final String SIMILAR_ARTIST = "/SimilarArtist";
    static final String SIMILAR_ALBUM = "/SimilarAlbum";
    static final String ALBUMS = "/Albums";

    static final String FOLLOWERS = "/Followers";
    static final String INFLUENCE_ARTISTS = "/InfluenceArtists";
    static final String SIMILAR_ARTISTS = "/SimilarArtists";
    static final String PERFORMERS = "/Performers";

    static final String PERFORMER_FOLLOWERS = "/Performer/Followers";
    static final String PERFORMER_FOLLOWER = "/Performer/Followers/Follower";
    static final String PERFORMER_INFLUENCE_ARTISTS = "/Performer/InfluenceArtists";
    static final String PERFORMER_INFLUENCE_ARTIST = "/Performer/InfluenceArtists/InfluenceArtist";
    static final String PERFORMER_SIMILAR_ARTISTS = "/Performer/SimilarArtists";
    static final String PERFORMER_SIMILAR_ARTIST = "/Performer/SimilarArtists/SimilarArtist";
    static final String PERFORMER_ALBUMS = "/Performer/Albums";
    static final String PERFORMER_ALBUM = "/Performer/Albums/AlbumSimpleInfo";
    static final String PERFORMER_SIMPLEINFO = "/Performer/PerformerSimpleInfo";
    static final String PERFORMER_SIMPLEINFO_ID = "/Performer/PerformerSimpleInfo/ID";
    static final String PERFORMER_SIMPLEINFO_NAME = "/Performer/PerformerSimpleInfo/Name";
    static final String PERFORMER_BIOGRAPHY = "/Performer/Biography";

    static final String COMPOSERS = "/Composers";
    static final String COMPOSER = "/Composer";

    static final String GENRE_INFO = "/GenreInfo";
    static final String STYLE = "/Style";
    static final String STYLE_ID = "/StyleID";
    static final String STYLES = "/Styles";
    static final String TONES = "/Tones";
    static final String TONE = "/Tone";
    static final String TRACKS = "/Tracks";
    static final String TRACK = "/Track";
    static final String TRACKID = "/TrackID";

    static final String COPYRIGHT = "/Copyright";
    static final String REVIEW = "/Review";
    static final String RELEASES = "/Releases";
    static final String RELEASE = "/Release";
    static final String CREDITS = "/Credits";
    static final String CREDIT = "/Credit";
    static final String DATE = "/Date";
    static final String DISCS = "/Discs";
    static final String DISC = "/Disc";
    static final String DISC_INFO = "/DiscInfo";

    static final String GENRE_DESC = "/GenreDesc";
    static final String PLAY_LENGTH = "/PlayLength";
    static final String COMPOSER_INFO = "/ComposerInfo";

    static final String THEMES = "/Themes";
    static final String THEME = "/Theme";
    static final String THEME_INFO = "/ThemeInfo";
    static final String SIMILAR_ALBUMS = "/SimilarAlbums";

    /**
     * The longer constants below spell out whole paths under a top-level element. The handlers
     * build their own paths by concatenating the short fragments above.
     */
    static final String ALBUM = "/Album";
    static final String ALBUM_TITLE = "/Album/AlbumSimpleInfo/Title";
    static final String ALBUM_THEME = "/Album/Themes/Theme";
    static final String ALBUM_GENRE_DESC = "/Album/GenreDesc";
    static final String ALBUM_STYLE_NAME = "/Album/Styles/Style/Name";
    static final String ALBUM_STYLE_ID = "/Album/Styles/Style/ID";
    static final String ALBUM_STYLES = "/Album/Styles";
    static final String ALBUM_STYLE = "/Album/Styles/Style";
    static final String ALBUM_SIMILAR_ALBUM = "/Album/SimilarAlbums/SimilarAlbum";
    static final String ALBUM_SIMILAR_ALBUMS = "/Album/SimilarAlbums";
    static final String ALBUM_SIMPLE_INFO = "/AlbumSimpleInfo";
    static final String ALBUM_ID = "/Album/AlbumSimpleInfo/AlbumID";
    static final String ALBUM_REVIEW = "/Album/Review";
    static final String ALBUM_RELEASE_MEDIA = "/Album/Releases/Release/Media";
    static final String ALBUM_RELEASE_LABEL = "/Album/Releases/Release/Label";
    static final String ALBUM_RELEASE = "/Album/Releases/Release";
    static final String ALBUM_RELEASES = "/Album/Releases";
    static final String ALBUM_IS_PICK = "/Album/AlbumSimpleInfo/IsPick";
    static final String ALBUM_COPYRIGHT = "/Album/Copyright";
    static final String ALBUM_CREDITS = "/Album/Credits";
    static final String ALBUM_CREDIT = "/Album/Credits/Credit";
    static final String ALBUM_CREDIT_PERFORMER_NAME = "/Album/Credits/Credit/PerformerSimpleInfo/Name";
    static final String ALBUM_CREDIT_PERFORMER_ID = "/Album/Credits/Credit/PerformerSimpleInfo/ID";
    static final String ALBUM_CREDIT_PERFORMER = "/Album/Credits/Credit/PerformerSimpleInfo";
    static final String ALBUM_CREDIT_ID = "/Album/Credits/Credit/CreditID";
    static final String ALBUM_CREDIT_ROLE = "/Album/Credits/Credit/Role";
    static final String ALBUM_DATE = "/Album/Date";
    static final String ALBUM_ARTIST = "/Album/AlbumSimpleInfo/Artist";
    static final String ALBUM_ARTIST_NAME = "/Album/AlbumSimpleInfo/Artist/Name";
    static final String ALBUM_ARTIST_ID = "/Album/AlbumSimpleInfo/Artist/ID";
    static final String ALBUM_ARTWORK = "/Album/AlbumSimpleInfo/Artwork";
    static final String ALBUM_TONES = "/Album/Tones";
    static final String ALBUM_TONE = "/Album/Tones/Tone";
    static final String ALBUM_TONE_ID = "/Album/Tones/Tone/ID";
    static final String ALBUM_TONE_NAME = "/Album/Tones/Tone/Name";
    static final String ALBUM_DISCS = "/Album/Discs";
    static final String ALBUM_DISC = "/Album/Discs/Disc";
    static final String ALBUM_DISC_MEDIA_NUMBER = "/Album/Discs/Disc/CurrentMediaNumber";
    static final String ALBUM_DISC_TOTAL_TIME = "/Album/Discs/Disc/TotalRunningTime";
    static final String ALBUM_DISC_TRACKS = "/Album/Discs/Disc/Tracks";

    static final String TRACK_TITLE = "/Track/Title";
    static final String TRACK_ISRC = "/Track/ISRC";
    static final String TRACK_PLAY_LENGTH = "/Track/PlayLength";
    static final String TRACK_IS_PICK = "/Track/IsPick";
    static final String TRACK_PERFORMERS = "/Track/Performers";
    static final String TRACK_PERFORMER_SIMPLE_INFO_ID = "/Track/Performers/PerformerSimpleInfo/ID";
    static final String TRACK_PERFORMER_SIMPLE_INFO_NAME = "/Track/Performers/PerformerSimpleInfo/NAME";
    static final String TRACK_PERFORMER_SIMPLE_INFO = "/Track/Performers/PerformerSimpleInfo";
    static final String TRACK_GENRE_DESC = "/Track/GenreDesc";
    static final String TRACK_COMPOSERS = "/Track/Composers";
    static final String TRACK_COMPOSER = "/Track/Composers/Composer";
    static final String TRACK_COMPOSER_ID = "/Track/Composers/Composer/ID";
    static final String TRACK_COMPOSER_NAME = "/Track/Composers/Composer/Name";
    static final String TRACK_ID = "/Track/TrackID";

    static final String ARTIST = "/Artist";
    static final String ID = "/ID";
    static final String NAME = "/Name";
    static final String TITLE = "/Title";
    static final String IS_PICK = "/IsPick";
    static final String IMAGE = "/Image";

    static final String ARTIST_INFO = "/ArtistInfo";

    static final String ARTWORK = "/Artwork";
    /**
     * Attribute name with no leading slash, because attribute events are dispatched as element
     * path, then "@", then this name.
     */
    static final String ARTWORK_URI = "uri";

    static final String RATING = "/Rating";

    static final String STYLE_INFO = "/StyleInfo";

    static final String PERFORMER = "/Performer";

    /**
     * Compared, ignoring case, with the hex string of the first three bytes of a file to decide
     * whether an ID3 tag header is present.
     */
    private static final String ID3_HEADER_IDENTIFIER = "494433";
    /**
     * All parse state is static. Each parseXML call creates a new mRichInfoData and clears the
     * builders before parsing, so it returns its own object; concurrent calls still share these
     * builders.
     */
    private static RichInfoData mRichInfoData = new RichInfoData();

    /**
     * Builders for the element currently open at each level. Each is set when its element's start
     * tag arrives and cleared when its end tag attaches it to a parent. mArtistInfo and mAlbumInfo
     * are reused by several element kinds, which works because at most one element that uses each
     * is open at a time.
     */
    private static RichInfoData.AlbumDetailInfo mAlbum;
    private static RichInfoData.TrackInfo mTrack;
    private static RichInfoData.Disc mDisc;
    private static RichInfoData.Credit mCredit;
    private static RichInfoData.ReleaseInfo mReleaseInfo;
    private static RichInfoData.ArtistInfo mArtistInfo;
    private static RichInfoData.StyleInfo mStyleInfo;
    private static RichInfoData.AlbumInfo mAlbumInfo;
    private static RichInfoData.ToneInfo mToneInfo;
    private static RichInfoData.ArtworkInfo mArtworkInfo;
    private static RichInfoData.PerformerDetailInfo mPerformerInfo;

    /**
     * Callers get null on any parse failure, and otherwise the RichInfoData built by this call.
     */
    public static RichInfoData parsingRichInfoXML(InputStream inputStream) {
        return parseXML(inputStream);
    }

    /**
     * Walks the document event by event, keeping the slash-joined path of open elements in tag and
     * passing each event, with that full path, to its handler. Returns the RichInfoData built by
     * this call, or null on an XML, I/O or null-reference failure.
     */
    private static RichInfoData parseXML(InputStream inputStream) {
        // Resetting every builder first matters because an earlier call that returned null
        // part-way leaves its builders set. Without this, stale objects could be attached into
        // this call's result.
        mRichInfoData = new RichInfoData();
        mAlbum = null;
        mTrack = null;
        mDisc = null;
        mCredit = null;
        mReleaseInfo = null;
        mArtistInfo = null;
        mStyleInfo = null;
        mAlbumInfo = null;
        mToneInfo = null;
        mArtworkInfo = null;
        mPerformerInfo = null;
        try {
            // Namespace awareness makes getName return the local name without a prefix, so the
            // built paths match the constants even if the document uses prefixed element names.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser parser = factory.newPullParser();
            // The stream is decoded with an explicitly named UTF-8 encoding rather than whatever
            // the parser would pick by itself.
            parser.setInput(inputStream, "UTF8");

            // Path of currently open elements. It starts empty, and each start tag appends
            // "/name": after <SM_RichInfo><Album><Review> it reads /SM_RichInfo/Album/Review, and
            // each end tag removes the last segment again.
            String tag = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = tag.concat("/" + parser.getName());
                        // Every element is dispatched once as its bare path, then once per
                        // attribute as path@name, e.g.
                        // /SM_RichInfo/Album/AlbumSimpleInfo/Artwork@uri.
                        parseStartTag(tag, "");
                        if (parser.getAttributeCount() != 0)
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                // The attribute value travels as attrValue. The bare-element call
                                // above passes an empty string instead, which its handlers never
                                // read.
                                String attr = tag + "@" + parser.getAttributeName(i);
                                parseStartTag(attr, parser.getAttributeValue(i));
                            }
                        break;
                    case XmlPullParser.TEXT:
                        // Text is reported under the path of the innermost open element.
                        // Whitespace between child elements therefore arrives under the
                        // container's path, and no text rule matches container paths.
                        parseTag(tag, parser.getText());
                        break;
                    case XmlPullParser.END_TAG:
                        // The end handler runs before the last segment is removed, so it sees the
                        // full path of the closing element. Example: at </Review> it receives
                        // /SM_RichInfo/Album/Review, and the path then drops back to
                        // /SM_RichInfo/Album.
                        parseEndTag(tag);
                        tag = tag.substring(0, tag.lastIndexOf('/'));
                        break;
                }
                // If advancing throws a parse error, the error is logged and the parser is
                // advanced once more. An exception from that second call leaves the loop and
                // reaches the outer catch, which returns null.
                try {
                    eventType = parser.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        // This is the instance created at the start of this call.
        return mRichInfoData;
    }

    /**
     * Runs once for each opened element, and once more for each of its attributes. It creates the
     * builder or list that later text and end events fill, and paths it does not know are ignored.
     * Lists are created when their container opens, so the end handlers of child items can add to
     * them. A repeated container replaces the earlier list.
     */
    private static void parseStartTag(String tag, String attrValue) {
        if (tag.equalsIgnoreCase(ROOT + TRACK)) {
            // A top-level Track and a Track inside an album disc both use mTrack. The end handler
            // for each path decides where the finished track goes.
            mTrack = mRichInfoData.new TrackInfo();
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + COMPOSERS)) {
            mTrack.composers = new ArrayList<RichInfoData.ArtistInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + COMPOSERS + COMPOSER)) {
            // Composer, performer, album artist, similar artist, influence artist and follower
            // entries all build into mArtistInfo. Each one is attached and cleared at its own end
            // tag before the next can start.
            mArtistInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + PERFORMERS)) {
            mTrack.performers = new ArrayList<RichInfoData.ArtistInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + PERFORMERS + PERFORMER_SIMPLE_INFO)) {
            mArtistInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM)) {
            mAlbum = mRichInfoData.new AlbumDetailInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO)) {
            mAlbumInfo = mRichInfoData.new AlbumInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ARTWORK + "@"
                + ARTWORK_URI)) {
            mArtworkInfo = mRichInfoData.new ArtworkInfo();
            mArtworkInfo.uri = attrValue;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ARTIST)) {
            mArtistInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + RELEASES)) {
            mAlbum.releases = new ArrayList<RichInfoData.ReleaseInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + RELEASES + RELEASE)) {
            mReleaseInfo = mRichInfoData.new ReleaseInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS)) {
            mAlbum.credits = new ArrayList<RichInfoData.Credit>();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS + CREDIT)) {
            mCredit = mRichInfoData.new Credit();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS + CREDIT + PERFORMER_SIMPLE_INFO)) {
            // The credit's performer is created directly on the credit. Its ID and Name text is
            // written straight into it, and no end rule is needed.
            mCredit.PerformerSimpleInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS)) {
            mAlbum.discs = new ArrayList<RichInfoData.Disc>();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC)) {
            mDisc = mRichInfoData.new Disc();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS)) {
            mDisc.tracks = new ArrayList<RichInfoData.TrackInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK)) {
            mTrack = mRichInfoData.new TrackInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + COMPOSERS)) {
            mTrack.composers = new ArrayList<RichInfoData.ArtistInfo>();
        } else if (tag
                .equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + COMPOSERS + COMPOSER)) {
            mArtistInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + STYLES)) {
            mAlbum.styles = new ArrayList<RichInfoData.StyleInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + STYLES + STYLE)) {
            mStyleInfo = mRichInfoData.new StyleInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + TONES)) {
            mAlbum.tones = new ArrayList<RichInfoData.ToneInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + TONES + TONE)) {
            mToneInfo = mRichInfoData.new ToneInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS)) {
            mAlbum.similarAlbums = new ArrayList<RichInfoData.AlbumInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM)) {
            // Shares mAlbumInfo with the album's own AlbumSimpleInfo and with the performer's
            // albums. Only one of these can be open, because they sit at different paths.
            mAlbumInfo = mRichInfoData.new AlbumInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + ARTIST)) {
            // Unlike the album's own simple info, a similar album's artist and artwork are
            // attached to mAlbumInfo as soon as they open. Their text then writes into
            // mAlbumInfo.artist and mAlbumInfo.artwork directly.
            mAlbumInfo.artist = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + ARTWORK
                + "@" + ARTWORK_URI)) {
            mAlbumInfo.artwork = mRichInfoData.new ArtworkInfo();
            mAlbumInfo.artwork.uri = attrValue;
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER)) {
            mPerformerInfo = mRichInfoData.new PerformerDetailInfo();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + PERFORMER_SIMPLE_INFO)) {
            mPerformerInfo.performerSimpleInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS)) {
            mPerformerInfo.albums = new ArrayList<RichInfoData.AlbumInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO)) {
            // A performer's album entries reuse mAlbumInfo, and their artist and artwork are
            // attached immediately, as for similar albums.
            mAlbumInfo = mRichInfoData.new AlbumInfo();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + ARTIST)) {
            mAlbumInfo.artist = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + ARTWORK + "@"
                + ARTWORK_URI)) {
            mAlbumInfo.artwork = mRichInfoData.new ArtworkInfo();
            mAlbumInfo.artwork.uri = attrValue;
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + SIMILAR_ARTISTS)) {
            mPerformerInfo.similarArtists = new ArrayList<RichInfoData.ArtistInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + SIMILAR_ARTISTS + SIMILAR_ARTIST)) {
            mArtistInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + INFLUENCE_ARTISTS)) {
            mPerformerInfo.influenceArtists = new ArrayList<RichInfoData.ArtistInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + INFLUENCE_ARTISTS + INFLUENCE_ARTIST)) {
            mArtistInfo = mRichInfoData.new ArtistInfo();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + FOLLOWERS)) {
            mPerformerInfo.followers = new ArrayList<RichInfoData.ArtistInfo>();
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + FOLLOWERS + FOLLOWER)) {
            mArtistInfo = mRichInfoData.new ArtistInfo();
        }
    }

    /**
     * Runs once for each closing element, before its segment leaves the path. It moves a finished
     * builder into its parent, or into mRichInfoData for the top-level Track, Album and Performer,
     * and then clears the builder so the next sibling starts fresh. Each branch checks its builder
     * first, so an end tag whose start created nothing is skipped. A second top-level element of
     * the same kind replaces the first in mRichInfoData.
     */
    private static void parseEndTag(String tag) {
        if (tag.equalsIgnoreCase(ROOT + TRACK)) {
            if (mTrack != null) {
                mRichInfoData.trackInfo = mTrack;
                mTrack = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + COMPOSERS + COMPOSER)) {
            if (mArtistInfo != null && mTrack != null) {
                mTrack.composers.add(mArtistInfo);
                mArtistInfo = null;
            }
        } else if (tag
                .equalsIgnoreCase(ROOT + TRACK + PERFORMERS + PERFORMER_SIMPLE_INFO)) {
            // Adds to the performers list created when the enclosing Performers element opened.
            if (mArtistInfo != null) {
                mTrack.performers.add(mArtistInfo);
                mArtistInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM)) {
            if (mAlbum != null) {
                mRichInfoData.albumDetailInfo = mAlbum;
                mAlbum = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO)) {
            // The Artwork and Artist children close before their parent AlbumSimpleInfo does.
            // Their branches below have already placed them on mAlbumInfo when this branch hands
            // mAlbumInfo to the album.
            if (mAlbumInfo != null) {
                mAlbum.albumSimpleInfo = mAlbumInfo;
                mAlbumInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ARTWORK)) {
            // Reached only when the artwork had a uri attribute, since that is the only way
            // mArtworkInfo gets created.
            if (mArtworkInfo != null) {
                mAlbumInfo.artwork = mArtworkInfo;
                mArtworkInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ARTIST)) {
            if (mArtistInfo != null) {
                mAlbumInfo.artist = mArtistInfo;
                mArtistInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + RELEASES + RELEASE)) {
            if (mReleaseInfo != null) {
                mAlbum.releases.add(mReleaseInfo);
                mReleaseInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS + CREDIT)) {
            if (mCredit != null) {
                mAlbum.credits.add(mCredit);
                mCredit = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC)) {
            if (mDisc != null) {
                mAlbum.discs.add(mDisc);
                mDisc = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK)) {
            // The finished track goes into the tracks list of the disc that is still open; the
            // disc itself is added to the album later, when it closes.
            if (mDisc != null && mTrack != null) {
                mDisc.tracks.add(mTrack);
                mTrack = null;
            }
        } else if (tag
                .equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + COMPOSERS + COMPOSER)) {
            if (mTrack != null && mArtistInfo != null) {
                mTrack.composers.add(mArtistInfo);
                mArtistInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + STYLES + STYLE)) {
            if (mStyleInfo != null) {
                mAlbum.styles.add(mStyleInfo);
                mStyleInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + TONES + TONE)) {
            if (mToneInfo != null) {
                mAlbum.tones.add(mToneInfo);
                mToneInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM)) {
            if (mAlbumInfo != null) {
                mAlbum.similarAlbums.add(mAlbumInfo);
                mAlbumInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER)) {
            // Album entries, similar artists, influence artists and followers have already been
            // added to their lists when this point is reached.
            if (mPerformerInfo != null) {
                mRichInfoData.performerDetailInfo = mPerformerInfo;
                mPerformerInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO)) {
            if (mAlbumInfo != null) {
                mPerformerInfo.albums.add(mAlbumInfo);
                mAlbumInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + SIMILAR_ARTISTS + SIMILAR_ARTIST)) {
            if (mArtistInfo != null) {
                mPerformerInfo.similarArtists.add(mArtistInfo);
                mArtistInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + INFLUENCE_ARTISTS + INFLUENCE_ARTIST)) {
            if (mArtistInfo != null) {
                mPerformerInfo.influenceArtists.add(mArtistInfo);
                mArtistInfo = null;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + FOLLOWERS + FOLLOWER)) {
            if (mArtistInfo != null) {
                mPerformerInfo.followers.add(mArtistInfo);
                mArtistInfo = null;
            }
        }
    }

    /**
     * Copies leaf text into the field of the builder currently open for that path. Each branch
     * checks its builder for null, so text outside a created builder is dropped. Numeric fields go
     * through Integer.parseInt, and text that is not an integer leaves the field unchanged. Flag
     * fields become true only for "true" in any case, so "TRUE" gives true and "yes" gives false.
     * If a leaf repeats, the last text wins.
     */
    private static void parseTag(String tag, String text) {
        if (tag.equalsIgnoreCase(ROOT + TRACK + TRACKID)) {
            if (mTrack != null)
                mTrack.trackId = text;
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + TITLE)) {
            if (mTrack != null)
                mTrack.title = text;
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + GENRE_DESC)) {
            if (mTrack != null)
                mTrack.genreDesc = text;
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + PLAY_LENGTH)) {
            if (mTrack != null)
                try {
                    // Example: "245" stores 245, while "4:05" throws NumberFormatException, which
                    // is swallowed, so playLength keeps its previous value.
                    mTrack.playLength = Integer.parseInt(text);
                } catch (NumberFormatException ignore) {
                }
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + IS_PICK)) {
            if (mTrack != null)
                mTrack.isPick = text.equalsIgnoreCase("true");
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + ISRC)) {
            if (mTrack != null)
                mTrack.isrc = text;
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + COMPOSERS + COMPOSER + ID)) {
            if (mArtistInfo != null) {
                mArtistInfo.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + COMPOSERS + COMPOSER + NAME)) {
            if (mArtistInfo != null) {
                mArtistInfo.name = text;
            }
        } else if (tag
                .equalsIgnoreCase(ROOT + TRACK + PERFORMERS + PERFORMER_SIMPLE_INFO + ID)) {
            if (mArtistInfo != null)
                mArtistInfo.id = text;
        } else if (tag.equalsIgnoreCase(ROOT + TRACK + PERFORMERS + PERFORMER_SIMPLE_INFO
                + NAME)) {
            if (mArtistInfo != null)
                mArtistInfo.name = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ALBUMID)) {
            if (mAlbumInfo != null)
                mAlbumInfo.albumId = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + TITLE)) {
            if (mAlbumInfo != null)
                mAlbumInfo.title = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + RATING)) {
            if (mAlbumInfo != null)
                try {
                    mAlbumInfo.rating = Integer.parseInt(text);
                } catch (NumberFormatException ignore) {
                }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ARTIST + ID)) {
            if (mArtistInfo != null) {
                mArtistInfo.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ARTIST + NAME)) {
            if (mArtistInfo != null) {
                mArtistInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + IS_PICK)) {
            if (mAlbumInfo != null)
                mAlbumInfo.isPick = text.equalsIgnoreCase("true");
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + ALBUM_SIMPLE_INFO + ARTWORK)) {
            // Artwork text is kept only if the element's uri attribute already created
            // mArtworkInfo.
            if (mArtworkInfo != null)
                mArtworkInfo.artwork = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + GENRE_DESC)) {
            if (mAlbum != null)
                mAlbum.genreDesc = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + REVIEW)) {
            if (mAlbum != null)
                mAlbum.review = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DATE)) {
            if (mAlbum != null)
                mAlbum.date = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + RELEASES + RELEASE + MEDIA)) {
            if (mReleaseInfo != null)
                mReleaseInfo.media = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + RELEASES + RELEASE + LABEL)) {
            if (mReleaseInfo != null) {
                mReleaseInfo.label = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS + CREDIT + CREDIT_ID)) {
            if (mCredit != null)
                mCredit.creditId = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS + CREDIT + ROLE)) {
            if (mCredit != null)
                mCredit.role = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS + CREDIT + PERFORMER_SIMPLE_INFO
                + ID)) {
            if (mCredit != null) {
                // Writes into the performer object created when the credit's PerformerSimpleInfo
                // element opened.
                mCredit.PerformerSimpleInfo.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + CREDITS + CREDIT + PERFORMER_SIMPLE_INFO
                + NAME)) {
            if (mCredit != null) {
                mCredit.PerformerSimpleInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TOTAL_RUNNING_TIME)) {
            if (mDisc != null)
                try {
                    // Same integer rule as playLength: unparseable text leaves totalRunningTime
                    // and currentMediaNumber as they were.
                    mDisc.totalRunningTime = Integer.parseInt(text);
                } catch (NumberFormatException ignore) {
                }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + CURRENT_MEDIA_NUMBER)) {
            if (mDisc != null)
                try {
                    mDisc.currentMediaNumber = Integer.parseInt(text);
                } catch (NumberFormatException ignore) {
                }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + TRACKID)) {
            if (mTrack != null)
                mTrack.trackId = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + TITLE)) {
            if (mTrack != null)
                mTrack.title = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + GENRE_DESC)) {
            if (mTrack != null)
                mTrack.genreDesc = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + PLAY_LENGTH)) {
            if (mTrack != null)
                try {
                    mTrack.playLength = Integer.parseInt(text);
                } catch (NumberFormatException ignore) {
                }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + IS_PICK)) {
            if (mTrack != null)
                mTrack.isPick = text.equalsIgnoreCase("true");
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + ISRC)) {
            if (mTrack != null)
                mTrack.isrc = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK + COMPOSERS
                + COMPOSER + ID)) {
            if (mArtistInfo != null) {
                mArtistInfo.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + DISCS + DISC + TRACKS + TRACK
                + COMPOSERS + COMPOSER + NAME)) {
            if (mArtistInfo != null) {
                mArtistInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + STYLES + STYLE + ID)) {
            if (mStyleInfo != null) {
                mStyleInfo.styleId = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + STYLES + STYLE + NAME)) {
            if (mStyleInfo != null) {
                mStyleInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + TONES + TONE + ID)) {
            if (mToneInfo != null) {
                mToneInfo.toneId = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + TONES + TONE + NAME)) {
            if (mToneInfo != null) {
                mToneInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + ALBUMID)) {
            if (mAlbumInfo != null)
                mAlbumInfo.albumId = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + TITLE)) {
            if (mAlbumInfo != null)
                mAlbumInfo.title = text;
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + RATING)) {
            if (mAlbumInfo != null)
                try {
                    mAlbumInfo.rating = Integer.parseInt(text);
                } catch (NumberFormatException ignore) {
                }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + ARTIST
                + ID)) {
            if (mAlbumInfo != null) {
                // Writes into the artist object attached when the similar album's Artist element
                // opened.
                mAlbumInfo.artist.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + ARTIST
                + NAME)) {
            if (mAlbumInfo != null) {
                mAlbumInfo.artist.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + IS_PICK)) {
            if (mAlbumInfo != null)
                mAlbumInfo.isPick = text.equalsIgnoreCase("true");
        } else if (tag
                .equalsIgnoreCase(ROOT + ALBUM + SIMILAR_ALBUMS + SIMILAR_ALBUM + ARTWORK)) {
            // The extra check is needed because a similar album has an artwork object only when
            // its Artwork element carried a uri attribute.
            if (mAlbumInfo != null && mAlbumInfo.artwork != null) {
                mAlbumInfo.artwork.artwork = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + PERFORMER_SIMPLE_INFO + ID)) {
            if (mPerformerInfo != null) {
                // Writes into the simple-info object created when the performer's
                // PerformerSimpleInfo element opened.
                mPerformerInfo.performerSimpleInfo.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + PERFORMER_SIMPLE_INFO + NAME)) {
            if (mPerformerInfo != null) {
                mPerformerInfo.performerSimpleInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + BIOGRAPHY)) {
            if (mPerformerInfo != null) {
                mPerformerInfo.biography = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + ALBUMID)) {
            if (mAlbumInfo != null)
                mAlbumInfo.albumId = text;
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + TITLE)) {
            if (mAlbumInfo != null)
                mAlbumInfo.title = text;
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + RATING)) {
            if (mAlbumInfo != null)
                try {
                    mAlbumInfo.rating = Integer.parseInt(text);
                } catch (NumberFormatException ignore) {
                }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + ARTIST
                + ID)) {
            if (mAlbumInfo != null) {
                mAlbumInfo.artist.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + ARTIST
                + NAME)) {
            if (mAlbumInfo != null) {
                mAlbumInfo.artist.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + IS_PICK)) {
            if (mAlbumInfo != null)
                mAlbumInfo.isPick = text.equalsIgnoreCase("true");
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + ALBUMS + ALBUM_SIMPLE_INFO + ARTWORK)) {
            // As for similar albums, artwork text needs the artwork object made from the uri
            // attribute.
            if (mAlbumInfo != null && mAlbumInfo.artwork != null) {
                mAlbumInfo.artwork.artwork = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + SIMILAR_ARTISTS + SIMILAR_ARTIST + ID)) {
            if (mArtistInfo != null) {
                mArtistInfo.id = text;
            }
        } else if (tag
                .equalsIgnoreCase(ROOT + PERFORMER + SIMILAR_ARTISTS + SIMILAR_ARTIST + NAME)) {
            if (mArtistInfo != null) {
                mArtistInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + INFLUENCE_ARTISTS + INFLUENCE_ARTIST
                + ID)) {
            if (mArtistInfo != null) {
                mArtistInfo.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + INFLUENCE_ARTISTS + INFLUENCE_ARTIST
                + NAME)) {
            if (mArtistInfo != null) {
                mArtistInfo.name = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + FOLLOWERS + FOLLOWER + ID)) {
            if (mArtistInfo != null) {
                mArtistInfo.id = text;
            }
        } else if (tag.equalsIgnoreCase(ROOT + PERFORMER + FOLLOWERS + FOLLOWER + NAME)) {
            if (mArtistInfo != null) {
                mArtistInfo.name = text;
            }
        }
    }

    /**
     * Returns null only when the file cannot be opened. Otherwise it returns the text of the first
     * USLT frame, or an empty string when the file lacks the header identifier, has no such frame,
     * or uses a text encoding byte other than the two handled here. The 10 header bytes are read
     * first. Frames are then walked as 4-byte id, 4-byte size, 2 flag bytes and body, while a
     * running count of remaining tag bytes stays positive.
     */
    public static String parseId3TagHeader(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }

        String lyric = "";
        Id3TagHeader tagHeader = new Id3TagHeader();

        try {
            boolean is_id3_tag = false;
            int tagSize = 0;
            // The first three bytes are hex-encoded and compared with ID3_HEADER_IDENTIFIER. Only
            // on a match are the version, flags and size read, so a non-tag file is rejected after
            // three bytes.
            if (is.read(tagHeader.identifier) != -1) {
                if (RichInfoUtils.toHexString(tagHeader.identifier).equalsIgnoreCase(
                        ID3_HEADER_IDENTIFIER)) {
                    is.read(tagHeader.version);
                    is.read(tagHeader.flags);
                    is.read(tagHeader.size);
                    // The header size is syncsafe: 7 significant bits per byte
                    for (int i = 0; i < tagHeader.size.length; i++) {
                        int m = tagHeader.size.length - (i + 1);
                        // Example: size bytes 00 00 02 01 give (2 << 7) | 1 = 257 tag bytes.
                        tagSize |= (tagHeader.size[i] & 0xff) << (m * 7);
                    }
                    is_id3_tag = true;
                }
            }
            if (!is_id3_tag)
                return lyric;

            byte[] sync = new byte[4];
            // Each pass reads one frame id into sync. End of stream stops the walk with the lyric
            // still empty.
            while (is.read(sync) != -1) {
                // ISO-8859-1 maps each byte to exactly one character, so the four id bytes can be
                // compared directly with "USLT".
                String syncStr = RichInfoUtils.toString(sync, "ISO-8859-1");

                // Frame size is a plain 32-bit big-endian value
                int size = 0;
                byte[] bytes = new byte[4];
                is.read(bytes);
                for (int i = 0; i < bytes.length; i++) {
                    int m = bytes.length - (i + 1);
                    // Example: bytes 00 00 01 2C give 300. If the first byte has its top bit set,
                    // shifting it by 24 makes the int negative, and the check below stops the
                    // walk.
                    size |= (bytes[i] & 0xff) << (m * 8);
                }
                // A zero size is treated as 8. It is charged against the remaining tag bytes and,
                // for non-lyric frames, 8 bytes are skipped as the body.
                if (size == 0) {
                    size = 8;
                }

                // tagSize counts the tag bytes not yet used by frame bodies. Example: a 1000-byte
                // tag and a 300-byte frame leave 700, and the walk stops once the count falls
                // below 1.
                tagSize -= (size);

                if (tagSize < 1 || size < 0) {
                    break;
                }

                byte[] flags = new byte[2];
                is.read(flags);

                // Stops when the frame claims more bytes than the stream reports as immediately
                // available, so a body is never read past what is there.
                if (size > is.available()) {
                    break;
                }

                if ("USLT".equals(syncStr)) {

                    // Reads the frame's text encoding byte, a three-byte language code and two
                    // more bytes. The handling of those two bytes depends on the encoding branch
                    // below.
                    byte[] enc_byte = new byte[1];
                    is.read(enc_byte);
                    byte[] lang = new byte[3];
                    is.read(lang);
                    byte[] descriptor_byte = new byte[2];
                    is.read(descriptor_byte);
                    // Encoding byte 01: four more bytes follow, then size - 10 lyric bytes, so 1 +
                    // 3 + 2 + 4 + (size - 10) equals the whole body. Example: size 50 leaves 40
                    // lyric bytes.
                    if ("01".equals(RichInfoUtils.toHexString(enc_byte))) {
                        if (size < 10) {
                            break;
                        }
                        byte[] byteLyric;
                        byte[] byteBom = new byte[4];
                        is.read(byteBom);
                        byteLyric = new byte[size - 10];
                        is.read(byteLyric);

                        // The two bytes read after the language pick the decoding: FFFE gives
                        // UTF-16LE and FEFF gives UTF-16BE. With any other pair, lyric stays
                        // empty.
                        if ("FFFE".equalsIgnoreCase(RichInfoUtils.toHexString(descriptor_byte))) {
                            lyric = RichInfoUtils.toStringWithNewLine(byteLyric, "UTF-16LE");
                        } else if ("FEFF".equalsIgnoreCase(RichInfoUtils
                                .toHexString(descriptor_byte))) {
                            lyric = RichInfoUtils.toStringWithNewLine(byteLyric, "UTF-16BE");
                        }

                    } else if ("00".equals(RichInfoUtils.toHexString(enc_byte))) {
                        if (size < 6) {
                            break;
                        }
                        byte[] byteLyric;
                        // 1 encoding + 3 language + 1 descriptor terminator = 5 bytes precede the
                        // lyric, so it is size - 5 bytes; the second descriptor byte read is its
                        // first byte. For example, size 40 leaves 35 lyric bytes, decoded as UTF-8.
                        byteLyric = new byte[size - 5];
                        byteLyric[0] = descriptor_byte[1];
                        is.read(byteLyric, 1, size - 6);
                        lyric = RichInfoUtils.toStringWithNewLine(byteLyric, "UTF-8");
                    }
                    // Only the first USLT frame is examined, whether or not its encoding was
                    // handled; the walk ends here.
                    break;
                } else {
                    // Frames other than USLT are skipped by reading and discarding size bytes,
                    // which puts the stream at the next frame's id.
                    byte[] data = new byte[size];
                    is.read(data);
                }
                sync = new byte[4];
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path after the file was opened, including IOException and the early
            // return for non-ID3 files.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return lyric;
    }

    /**
     * Buffers for the tag header in read order: 3 identifier bytes, 2 version bytes, 1 flags byte
     * and 4 size bytes, 10 in total. read fills each one, and the size bytes are then combined at
     * 7 bits per byte.
     */
    private static class Id3TagHeader {
        byte[] identifier = new byte[3];
        byte[] version = new byte[2];
        byte[] flags = new byte[1];
        byte[] size = new byte[4];
    }
}
