/*
 * Holds every attribute of one song as it moves through the app: identifiers, chart ranks,
 * per-bitrate file sizes and MD5 values, lyrics references, and flags for cloud, adult, service,
 * purchase and download state. It also nests album, genre, artist, picture, MP3 and result
 * entries. Nothing is computed here; parsing code fills each field through its setter, and the
 * rest of the app reads it back through the matching getter. Most strings start as "" and most
 * ints as -1 or 0, but several fields start null. Equality and hashing rest only on the No field.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.vo.searchlyric.Lyrics;

import java.util.ArrayList;

/**
 * <p>Description: 단일곡 정보.</p>
 */
public class SongEntry implements BaseMessage{

    /**
     * Constant holding "Eml". The eml flag below is not derived from it and changes only through
     * setEml.
     */
    public static final String EML = "Eml";

    /**
     * Stored as text, with "" meaning not yet set. It plays no part in equals or hashCode, which
     * use No instead.
     */
    private String id = "";
    /**
     * cloudId and cloudType are plain strings defaulting to "". No check ties one to the other.
     */
    private String cloudId = ""; // apk가 download할 경우 필요함.
    private String cloudType = ""; // apk가 download할 경우 필요함.
    private String mDurationTime = ""; // 라디오 하다가 전체듣기로 전환시 필요함.
    /**
     * Exposed through getMatch rather than an is-prefixed getter.
     */
    private boolean match = false; // 서비스되고 있습니다 확성성 여부.
    private String type = ""; // 내 음악 인지 타입.
    private String rank = ""; // 순위.
    private String preRank = ""; // 이전 순위.
    protected String kid = "";
    protected String mid = "";
    private String eventId = ""; // 이벤트 아이디.
    /**
     * Starts as "PAID", so an entry whose parser never sets it still carries that value rather
     * than an empty string.
     */
    private String filter = "PAID"; // 타이틀곡/수록곡 구분.
    private String url = ""; // URL.
    private String name = ""; // 곡명.
    private String path = ""; // 클라우드 path.
    private String owner = ""; // 참조테이블 id.
    private String periodEnd = ""; // 내음악 청취 제한기간.
    private String MP3ID = ""; // 곡상세조회에 사용되는 KEY값.
    private String filename = ""; // MP3의 파일명 정보.
    /**
     * The three sizes and three MD5 values are stored as strings, each defaulting to "". None is
     * parsed, compared or verified in this class.
     */
    private String fileSize192k = ""; // MP3의 192K 사이즈 정보.
    private String MD5192k = ""; // MP3의 192K MD5 정보.
    private String fileSize320k = ""; // MP3의 320K 사이즈 정보.
    private String MD5320k = ""; // MP3의 320K MD5 정보.
    private String fileSizeaac64k = ""; // MP3의 aac 64K 사이즈 정보.
    private String MD5aac64k = ""; // MP3의 aac 64K MD5 정보.
    private String MV = ""; // MV 여부. Y이면 musicvideoID 사용.
    private String MP3AlbumID = ""; // 음악감상 중 먼저 듣기에 사용되는 정보.
    /**
     * Length and size are kept as display text, not numbers, so callers that need arithmetic must
     * parse them.
     */
    private String strLength = ""; // 음악재생시간.
    private String strSize = ""; // MP3파일 사이즈.
    private String musicCardName = "";
    private int playType = 0; // 플레이리스트의 단일곡에서 사용됨.
    /**
     * Index of the entry in its list; -1 means no position has been assigned.
     */
    private int position = -1;
    /**
     * Starts null, unlike most string fields, so callers must null-check before formatting it.
     */
    private String strYear = null; // 발매년도 연도만 보여야 함.
    /**
     * nSeqNo and nListSeqNo use -1 to mean unset.
     */
    private int nSeqNo = -1; // 주보처에서 사용됨.
    protected int nListSeqNo = -1; // TOP100 앨범 아트에서 사용됨.
    protected String danceLyricsUrl = ""; // 안무영상 플레이어에서 사용됨.
    /**
     * Starts at 1 rather than 0. Only setAddTime changes it.
     */
    protected long addTime = 1l;

    /**
     * diskNo, TrackNo, lyrics and syncLyrics have no initializer, so they start null rather than
     * "".
     */
    protected String diskNo; // 배경이미지 얻을 때 사용됨.
    protected String TrackNo;// 배경이미지 얻을 때 사용됨.
    protected String lyrics; // LyricsID.
    protected String syncLyrics; // SyncLyrics.

    protected MusicVideoEntry musicVideoEntry = null; // 실제 서버가 주는 정보는 없음.
    protected boolean isTitleSong = false;// 입힐때옵션필요.
    protected boolean isCloud = false;
    protected boolean adult = false;
    protected boolean isService = true;
    protected boolean eml = false;// "Eml".
    
    /**
     * Both counters default to 0 as int fields and change only through their setters.
     */
    protected int playCount;// 재생횟수 재생한사용자(스트리밍).
    protected int listener;// 재생횟수 재생한사용자(스트리밍).

    /**
     * Collections start as empty lists, so their getters return a non-null list until a setter
     * replaces it. The setters store the list passed in, so passing null makes the getter return
     * null.
     */
    protected ArrayList<MP3Entry> mp3Entrys = new ArrayList<MP3Entry>();
    /**
     * resultEntry starts null, whereas genresEntry and albumEntry start as fresh empty objects.
     */
    protected ResultEntry resultEntry = null;
    protected GenresEntry genresEntry = new GenresEntry();
    private ServiceSettingsEntry serviceSettingsEntry = null;// 내음악 추가 안내문구.
    protected AlbumEntry albumEntry = new AlbumEntry();
    protected ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();// 입힐때옵션필요.
    protected ArrayList<PictureEntry> pictures = new ArrayList<PictureEntry>();
    /**
     * Starts as a new empty Lyrics, so getLyricsEntry is non-null until setLyricsEntry replaces
     * it.
     */
    private Lyrics lyricsEntry = new Lyrics();// 직접 만든 객체(입힐 필요 없음).

    private boolean isSelect = false;// 다운로드List에서 사용함.
    private String downloadTime = null;// 클라우드리스트에서 사용
    private boolean isPurchase = false;// 구매곡 n곡 우측 구매 버튼 안보이게하는 용도.
    //라이브러리만 구매일을 포함한 response가 있음.
    private int downloadCode;
    
    /**
     * Kept as text starting at "0", not as a number or boolean.
     */
    private String cloudDirect = "0";
    
    /**
     * Defaults to "market" until setSpace changes it.
     */
    private String space = "market";

    private boolean isOwner = false; //MP3 파일 생성시 매개변수로 사용중인 mid를 멤버로 만 참조함.
    private int downType = 0; //MP3 다운로드시 매개변수로 사용중인 type을 참조함. 1이면 MP3, 2면 Lyrics임.
    private int downFlag = 0; //MP3 다운로드시 수신자(ERROR, TIMEOUT)에서 SongEntry의 position 참조를 위함.

    /**
     * Defaults to "", like ppid below.
     */
    private String padoParentKID = "";
    private String ppid = ""; // 클라이언트에서 생성후 값을 할당함.(파도+전용곡의준식별자).
    
    /**
     * A long that is 0 until setReleaseDate stores a value unchanged.
     */
    private long releaseDate; //발매일시.
    /**
     * Starts at 0 and is not included in toString.
     */
    private int favoriteTotalCnt = 0;
    
    private boolean isUHQ; // UHQ 파일 여부.

    /**
     * expireDate starts null, like downloadTime and strYear.
     */
    private String expireDate = null;
    private boolean isLatelyAdd = false;
    /**
     * Defaults to true, so an entry counts as enabled unless setEnabledSong(false) is called.
     */
    private boolean isEnabledSong = true;//set OutOfService  singles
    /********************************라이브러리 추가 정보**************************************/   
    private int No = -1;
 
    /**
     * No initializer, so it is null until setCreateDate is called; toString prints it as "null" in
     * that case.
     */
    private String createDate;
    public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getMusicCardName() {
		return musicCardName;
	}

	public void setMusicCardName(String musicCardName) {
		this.musicCardName = musicCardName;
	}

	public boolean isEnabledSong() {
		return isEnabledSong;
	}

	public void setEnabledSong(boolean isEnabledSong) {
		this.isEnabledSong = isEnabledSong;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getFileSize192k() {
		return fileSize192k;
	}

	public void setFileSize192k(String fileSize192k) {
		this.fileSize192k = fileSize192k;
	}

	public String getMD5192k() {
		return MD5192k;
	}

	public void setMD5192k(String mD5192k) {
		MD5192k = mD5192k;
	}

	public String getFileSize320k() {
		return fileSize320k;
	}

	public void setFileSize320k(String fileSize320k) {
		this.fileSize320k = fileSize320k;
	}

	public String getMD5320k() {
		return MD5320k;
	}

	public void setMD5320k(String mD5320k) {
		MD5320k = mD5320k;
	}

	public String getFileSizeaac64k() {
		return fileSizeaac64k;
	}

	public void setFileSizeaac64k(String fileSizeaac64k) {
		this.fileSizeaac64k = fileSizeaac64k;
	}

	public String getMD5aac64k() {
		return MD5aac64k;
	}

	public void setMD5aac64k(String md5aac64k) {
		MD5aac64k = md5aac64k;
	}

	public String getPpid() {
		return ppid;
	}

	public void setPpid(String ppid) {
		this.ppid = ppid;
	}

	public String getDanceLyricsUrl() {
		return danceLyricsUrl;
	}

	public void setDanceLyricsUrl(String danceLyricsUrl) {
		this.danceLyricsUrl = danceLyricsUrl;
	}

	public int getDownloadCode() {
		return downloadCode;
	}

	public void setDownloadCode(int downloadCode) {
		this.downloadCode = downloadCode;
	}

	public boolean isPurchase() {
		return isPurchase;
	}

	public void setPurchase(boolean isPurchase) {
		this.isPurchase = isPurchase;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCloudId() {
		return cloudId;
	}

	public void setCloudId(String cloudId) {
		this.cloudId = cloudId;
	}

	public String getCloudType() {
		return cloudType;
	}

	public void setCloudType(String cloudType) {
		this.cloudType = cloudType;
	}

	/**
	 * The boolean is read through getMatch, not isMatch.
	 */
	public boolean getMatch() {
		return match;
	}

	public void setMatch(boolean match) {
		this.match = match;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getPreRank() {
		return preRank;
	}

	public void setPreRank(String preRank) {
		this.preRank = preRank;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public GenresEntry getGenresEntry() {
		return genresEntry;
	}

	public void setGenresEntry(GenresEntry genresEntry) {
		this.genresEntry = genresEntry;
	}

	public ServiceSettingsEntry getServiceSettingsEntry() {
		return serviceSettingsEntry;
	}

	public void setServiceSettingsEntry(ServiceSettingsEntry serviceSettingsEntry) {
		this.serviceSettingsEntry = serviceSettingsEntry;
	}

	/**
	 * Returns the live list, not a copy, so adding to or removing from it changes this entry.
	 */
	public ArrayList<MP3Entry> getMp3Entrys() {
		return mp3Entrys;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up here.
	 */
	public void setMp3Entrys(ArrayList<MP3Entry> mp3Entrys) {
		this.mp3Entrys = mp3Entrys;
	}

	public String getDiskNo() {
		return diskNo;
	}

	public void setDiskNo(String diskNo) {
		this.diskNo = diskNo;
	}

	public String getTrackNo() {
		return TrackNo;
	}

	public void setTrackNo(String trackNo) {
		TrackNo = trackNo;
	}

	public ArrayList<ArtistEntry> getArtistEntrys() {
		return artistEntrys;
	}

	public void setArtistEntrys(ArrayList<ArtistEntry> artistEntrys) {
		this.artistEntrys = artistEntrys;
	}

	public AlbumEntry getAlbumEntry() {
		return albumEntry;
	}

	public void setAlbumEntry(AlbumEntry albumEntry) {
		this.albumEntry = albumEntry;
	}

	public String getLyrics() {
		return lyrics;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public String getSyncLyrics() {
		return syncLyrics;
	}

	public void setSyncLyrics(String syncLyrics) {
		this.syncLyrics = syncLyrics;
	}

	public MusicVideoEntry getMusicVideoEntry() {
		return musicVideoEntry;
	}

	public void setMusicVideoEntry(MusicVideoEntry musicVideoEntry) {
		this.musicVideoEntry = musicVideoEntry;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getListener() {
		return listener;
	}

	public void setListener(int listener) {
		this.listener = listener;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * getOwner and setOwner(String) handle the owner text field. The boolean setOwner overload
	 * further down writes the separate isOwner flag.
	 */
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPeriodEnd() {
		return periodEnd;
	}

	public void setPeriodEnd(String periodEnd) {
		this.periodEnd = periodEnd;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	/**
	 * No starts at -1 and is the only field equals and hashCode read. Changing it after the entry
	 * is placed in a HashSet or HashMap leaves it in the wrong bucket.
	 */
	public int getNo() {
		return No;
	}

	public void setNo(int no) {
		No = no;
	}

	public String getMP3ID() {
		return MP3ID;
	}

	public void setMP3ID(String mP3ID) {
		MP3ID = mP3ID;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getMV() {
		return MV;
	}

	public void setMV(String mV) {
		MV = mV;
	}

	public String getMP3AlbumID() {
		return MP3AlbumID;
	}

	public void setMP3AlbumID(String mP3AlbumID) {
		MP3AlbumID = mP3AlbumID;
	}

	public String getStrYear() {
		return strYear;
	}

	public void setStrYear(String strYear) {
		this.strYear = strYear;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	/**
	 * Returns -1 when no sequence number was set.
	 */
	public int getnSeqNo() {
		return nSeqNo;
	}

	public void setnSeqNo(int nSeqNo) {
		this.nSeqNo = nSeqNo;
	}

	public boolean isTitleSong() {
		return isTitleSong;
	}

	public void setTitleSong(boolean isTitleSong) {
		this.isTitleSong = isTitleSong;
	}

	public boolean isCloud() {
		return isCloud;
	}

	public void setCloud(boolean isCloud) {
		this.isCloud = isCloud;
	}

	public boolean isAdult() {
		return adult;
	}

	public void setAdult(boolean adult) {
		this.adult = adult;
	}

	public boolean isService() {
		return isService;
	}

	public void setService(boolean isService) {
		this.isService = isService;
	}

	public String getStrLength() {
		return strLength;
	}

	public void setStrLength(String strLength) {
		this.strLength = strLength;
	}

	public String getStrSize() {
		return strSize;
	}

	public void setStrSize(String strSize) {
		this.strSize = strSize;
	}

	public int getnListSeqNo() {
		return nListSeqNo;
	}

	public void setnListSeqNo(int nListSeqNo) {
		this.nListSeqNo = nListSeqNo;
	}


	public ArrayList<PictureEntry> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<PictureEntry> pictures) {
		this.pictures = pictures;
	}

	public String getCloudDirect() {
		return cloudDirect;
	}

	public void setCloudDirect(String cloudDirect) {
		this.cloudDirect = cloudDirect;
	}
	
	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}

	public boolean isOwner() {
		return isOwner;
	}

	/**
	 * Overload of setOwner: this boolean form sets isOwner, while setOwner(String) sets the owner
	 * text.
	 */
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	public int getDownType() {
		return downType;
	}

	public void setDownType(int downType) {
		this.downType = downType;
	}

	public int getDownFlag() {
		return downFlag;
	}

	public void setDownFlag(int downFlag) {
		this.downFlag = downFlag;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Reads and writes mDurationTime; the accessor names drop the m prefix.
	 */
	public String getDurationTime() {
		return mDurationTime;
	}

	public void setDurationTime(String durationTime) {
		mDurationTime = durationTime;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getPadoParentKID() {
		return padoParentKID;
	}

	public void setPadoParentKID(String parentKID) {
		this.padoParentKID = parentKID;
	}

	public boolean isEml() {
		return eml;
	}

	public void setEml(boolean eml) {
		this.eml = eml;
	}

	public boolean isLatelyAdd() {
		return isLatelyAdd;
	}

	public void setLatelyAdd(boolean isLatelyAdd) {
		this.isLatelyAdd = isLatelyAdd;
	}

	public Lyrics getLyricsEntry() {
		return lyricsEntry;
	}

	public void setLyricsEntry(Lyrics lyricsEntry) {
		this.lyricsEntry = lyricsEntry;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public long getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public int getFavoriteTotalCnt() {
		return favoriteTotalCnt;
	}

	public void setFavoriteTotalCnt(int favoriteTotalCnt) {
		this.favoriteTotalCnt = favoriteTotalCnt;
	}

	/**
	 * isUHQ is read through isUHQFile and written through setIsUHQ, names that differ from the
	 * field and from each other.
	 */
	public boolean isUHQFile() {
		return isUHQ;
	}

	public void setIsUHQ(boolean isUHQ) {
		this.isUHQ = isUHQ;
	}

	@Override
	public String toString() {
		// Builds one line naming most fields and nested entries. Nested objects print through
		// their own toString, and null ones print as "null". musicCardName, isSelect,
		// favoriteTotalCnt, isUHQ, isEnabledSong and lyricsEntry are not included.
		return "SongEntry [id=" + id + ", cloudId=" + cloudId + ", cloudType="
				+ cloudType + ", mDurationTime=" + mDurationTime
				+ ", match=" + match + ", type=" + type
				+ ", rank=" + rank + ", preRank=" + preRank + ", kid=" + kid
				+ ", mid=" + mid + ", eventId=" + eventId + ", filter="
				+ filter + ", url=" + url + ", name=" + name
				+ ", path=" + path + ", owner=" + owner + ", periodEnd="
				+ periodEnd + ", MP3ID=" + MP3ID + ", filename=" + filename
				+ ", fileSize192k=" + fileSize192k + ", MD5192k=" + MD5192k
				+ ", fileSize320k=" + fileSize320k + ", MD5320k=" + MD5320k
				+ ", fileSizeaac64k=" + fileSizeaac64k
				+ ", MD5aac64k=" + MD5aac64k + ", MV=" + MV
				+ ", MP3AlbumID=" + MP3AlbumID + ", strLength=" + strLength
				+ ", strSize=" + strSize + ", playType=" + playType
				+ ", position=" + position + ", strYear=" + strYear
				+ ", nSeqNo=" + nSeqNo + ", nListSeqNo=" + nListSeqNo
				+ ", diskNo=" + diskNo + ", TrackNo=" + TrackNo
				+ ", lyrics=" + lyrics + ", syncLyrics=" + syncLyrics
				+ ", danceLyricsUrl=" + danceLyricsUrl 
				+ ", playCount=" + playCount
				+ ", listener=" + listener + ", addTime=" + addTime
				+ ", isTitleSong=" + isTitleSong + ", isCloud=" + isCloud
				+ ", adult=" + adult + ", isService=" + isService
				+ ", eml=" + eml + ", resultEntry=" + resultEntry
				+ ", musicVideoEntry=" + musicVideoEntry + ", genresEntry="
				+ genresEntry + ", serviceSettingsEntry=" + serviceSettingsEntry
				+ ", albumEntry=" + albumEntry + ", artistEntrys=" + artistEntrys
				+ ", mp3Entrys=" + mp3Entrys + ", pictures=" + pictures
				+ ", downloadTime=" + downloadTime + ", isPurchase=" + isPurchase
				+ ", downloadCode=" + downloadCode + ", cloudDirect="
				+ cloudDirect + ", space=" + space + ", isOwner=" + isOwner
				+ ", downType=" + downType + ", downFlag=" + downFlag
				+ ", padoParentKID=" + padoParentKID + ", ppid=" + ppid
				+ ", releaseDate=" + releaseDate + ", expireDate=" + expireDate
				+ ", isLatelyAdd=" + isLatelyAdd + ", No=" + No + ", createDate=" +createDate +"]";
	}

	@Override
	public boolean equals(Object object) {
		// Compares only No. Two entries with the same No are equal even if every other field
		// differs; for example, two entries both left at -1 compare equal.
		return getNo() == ((SongEntry)object).getNo();
	}

	@Override
	public int hashCode() {
		// Returns No itself, so entries that equals treats as equal always share a hash code.
		return getNo();
	}


}
