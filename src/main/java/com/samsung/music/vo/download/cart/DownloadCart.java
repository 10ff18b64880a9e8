/*
 * Holds one song entry in a download cart: its classification enums (adult limit, single-song
 * download type, song type, item code), display metadata and ids, price and holdback values, and
 * flags for re-download, DRM, ownership and selection. Every accessor reads or writes its field
 * with no checks, except getMusicsVo, which creates the MusicsVO on first read so callers never
 * get null. The enum fields can be filled from numeric codes with those enums' static lookups,
 * each of which falls back to a default constant for an unknown code.
 */
package com.samsung.music.vo.download.cart;

//장바구니 곡 클래스 

public class DownloadCart {

	/**
	 * Stays null until set; the Enum_LimitAdult lookups give CHILD for anything but 1001 or the
	 * strings "ADULT" and "1001".
	 */
	private Enum_LimitAdult limitAudult;// 성인 여부
	/**
	 * Null until set; Enum_DownTypeOfDangok.getLimitAudult maps an unknown code to BLOCKED, e.g.
	 * 1005 gives BLOCKED.
	 */
	private Enum_DownTypeOfDangok downTypeOfDangok;// 단곡 다운로드 유형
	private Enum_DownloadSongType songType;
	/**
	 * Null until set; Enum_DownloadSong_ItemCode.getSongItemCode maps an unknown code such as 12
	 * to MP3, while 0 maps to DRM.
	 */
	private Enum_DownloadSong_ItemCode songItemCode;
	private String bitRate;// 음질
	private String filter;// 클라우드 타입 ,유료 , 무료 , 보관함, 최근듣기
	private boolean isReDownLoads = false;// 재다운로드 곡 여부

	private String title;// 음악 제목
	private String album;// 앨범 제목
	private String artist;// 아티스트 제목
	private String jacketM;// 음악 이미지 URL
	private String kid;
	private String tid;
	private String mid;
	private String aid;// 앨범 ID
	/**
	 * Not created at construction; getMusicsVo creates it on first read.
	 */
	private MusicsVO musicsVo;
	private boolean servieTotal;
	private boolean serviceSong;
	

	/**
	 * Stored as given; this class fixes no time unit and keeps 0 until set.
	 */
	private long createDateTime;// 곡 받은 시점 시간 

	/**
	 * price and normalPrice are independent: neither setter touches the other, so callers keep any
	 * relation between them.
	 */
	private int price = 0;// 가격
	private int normalPrice;
	private boolean isDRM = false;// drm곡 여부
	private boolean isOwner = false;// 장바구니 곡 여부
	private boolean isSelected = false;// 선택 여부
	
	/**
	 * The four holdback fields are stored independently; nothing here checks that holdBack is true
	 * when the price or dates are set, or that the start date precedes the end date.
	 */
	private boolean holdBack;
	private int holdbackPrice;
	private long holdbackStartDate;
	private long holdbackEndDate;
	

	/**
	 * Defaults to 0; no uniqueness or ordering is enforced here.
	 */
	private int seq;

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getJacketM() {
		return jacketM;
	}

	public void setJacketM(String jacketM) {
		this.jacketM = jacketM;
	}

	public Enum_LimitAdult getLimitAudult() {
		return limitAudult;
	}

	public void setLimitAudult(Enum_LimitAdult limitAudult) {
		this.limitAudult = limitAudult;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getNormalPrice() {
		return normalPrice;
	}

	public void setNormalPrice(int normalPrice) {
		this.normalPrice = normalPrice;
	}

	public String getBitRate() {
		return bitRate;
	}

	public void setBitRate(String bitRate) {
		this.bitRate = bitRate;
	}

	public Enum_DownloadSongType getSongType() {
		return songType;
	}

	public void setSongType(Enum_DownloadSongType songType) {
		this.songType = songType;
	}

	public Enum_DownloadSong_ItemCode getSongItemCode() {
		return songItemCode;
	}

	public void setSongItemCode(Enum_DownloadSong_ItemCode songItemCode) {
		this.songItemCode = songItemCode;
	}

	public long getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(long createDateTime) {
		this.createDateTime = createDateTime;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/**
	 * Never returns null: a null field is replaced by a new MusicsVO that is kept, so later calls
	 * and changes made through the result act on the same object; after setMusicsVo(null) the next
	 * call creates a fresh one.
	 */
	public MusicsVO getMusicsVo() {
		if (musicsVo == null) {
			musicsVo = new MusicsVO();
		}
		return musicsVo;
	}

	/**
	 * Stores the given reference itself, so later changes to that object are seen through
	 * getMusicsVo.
	 */
	public void setMusicsVo(MusicsVO musicsVo) {
		this.musicsVo = musicsVo;
	}

	public boolean isServieTotal() {
		return servieTotal;
	}

	public void setServieTotal(boolean servieTotal) {
		this.servieTotal = servieTotal;
	}

	public boolean isServiceSong() {
		return serviceSong;
	}

	public void setServiceSong(boolean serviceSong) {
		this.serviceSong = serviceSong;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Enum_DownTypeOfDangok getDownTypeOfDangok() {
		return downTypeOfDangok;
	}

	public void setDownTypeOfDangok(Enum_DownTypeOfDangok downTypeOfDangok) {
		this.downTypeOfDangok = downTypeOfDangok;
	}

	public boolean isHoldBack() {
		return holdBack;
	}

	public void setHoldBack(boolean holdBack) {
		this.holdBack = holdBack;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isReDownLoads() {
		return isReDownLoads;
	}

	public void setReDownLoads(boolean isReDownLoads) {
		this.isReDownLoads = isReDownLoads;
	}

	public boolean isDRM() {
		return isDRM;
	}

	public void setIsDRM(boolean isDRM) {
		this.isDRM = isDRM;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public void setIsOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	/**
	 * @return the holdbackPrice
	 */
	public int getHoldbackPrice() {
		return holdbackPrice;
	}

	/**
	 * @param holdbackPrice
	 *            the holdbackPrice to set
	 */
	public void setHoldbackPrice(int holdbackPrice) {
		this.holdbackPrice = holdbackPrice;
	}

	/**
	 * @return the holdbackStartDate
	 */
	public long getHoldbackStartDate() {
		return holdbackStartDate;
	}

	/**
	 * @param holdbackStartDate
	 *            the holdbackStartDate to set
	 */
	public void setHoldbackStartDate(long holdbackStartDate) {
		this.holdbackStartDate = holdbackStartDate;
	}

	/**
	 * @return the holdbackEndDate
	 */
	public long getHoldbackEndDate() {
		return holdbackEndDate;
	}

	/**
	 * @param holdbackEndDate
	 *            the holdbackEndDate to set
	 */
	public void setHoldbackEndDate(long holdbackEndDate) {
		this.holdbackEndDate = holdbackEndDate;
	}

	
}
