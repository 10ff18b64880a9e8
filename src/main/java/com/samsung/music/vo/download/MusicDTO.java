/*
 * Holds one track to be downloaded: connection parameters, track metadata, ID3 tag data and live
 * progress and state. It moves between Android components as a Parcelable, and toJSONObject turns
 * it into text, which toString returns. The Parcel constructor and writeToParcel must read and
 * write the same fields in the same order and with the same types, and CREATOR uses that
 * constructor to rebuild instances. Null enums are written as 0 in JSON but as -1 in a Parcel.
 */
package com.samsung.music.vo.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.download.services.Enum_CurrentState;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 다운로드할 Music 정보를 담는 Vo
 */
public class MusicDTO implements Parcelable{

	private int seq;
	private String connectionInfo_vid;
	private String connectionInfo_kid;
	private String connectionInfo_mid;
	private String connectionInfo_deviceId;
	/**
	 * Connection parameters, including bit rate and start byte, are all kept as strings and pass
	 * through Parcel and JSON as text.
	 */
	private String connectionInfo_bitRate;
	private String connectionInfo_startByte;
	private String connectionInfo_authKey;
   private String title;
	private String album;
	private String artist;
	private String jacketM;
	private String  tid;
	private String  aid;
	private Enum_LimitAdult limitAudult;
	private String md5;
	private String url;
	private String setlkey;



	/**
	 * ID3 tag text paired with its size as a long; v1 and v2 are stored separately.
	 */
	private String id3v1;
	private long id3v1Size;
	private String id3v2;
	private long id3v2Size;
	/**
	 * Progress values for display: speed and downloaded size are strings, while the total fileSize
	 * is a long.
	 */
	private String  processSpeed;
	private int processProgress;
	private String downFileSize;
	private  long fileSize;
	/**
	 * Two independent Enum_CurrentState values; both go through Parcel and JSON as status codes.
	 */
	private  Enum_CurrentState currentState;
	private  Enum_CurrentState currentStateSub;
	private  Enum_DownloadType downloadType;
	private String  fileExpension;
	/**
	 * Both counters start at 0 and travel through Parcel and JSON unchanged.
	 */
	private  int orderNum = 0;
	private int reTryCnt = 0;


	/**
	 * Leaves every enum field null; downloadType must be set before toJSONObject or toString, and
	 * limitAudult before writeToParcel.
	 */
	public MusicDTO() {
	}

	/**
	 * Flattens the fields into a JSONObject with one key per field name. String fields that are
	 * null leave their key out, because org.json's put removes the mapping for a null value.
	 */
	public JSONObject toJSONObject(){
	      JSONObject jsonObj = new JSONObject();

	      try {
	         jsonObj.put("aid", aid);
	         jsonObj.put("album",album);
	         jsonObj.put("artist",artist);
	         jsonObj.put("connectionInfo_authKey",connectionInfo_authKey);
	         jsonObj.put("connectionInfo_bitRate",connectionInfo_bitRate);
	         jsonObj.put("connectionInfo_deviceId",connectionInfo_deviceId);
	         jsonObj.put("connectionInfo_kid",connectionInfo_kid);
	         jsonObj.put("connectionInfo_mid",connectionInfo_mid);
	         jsonObj.put("connectionInfo_startByte",connectionInfo_startByte);
	         jsonObj.put("connectionInfo_vid",connectionInfo_vid);
	         jsonObj.put("downFileSize",downFileSize);
	         jsonObj.put("fileExpension",fileExpension);
	         jsonObj.put("id3v1",id3v1);
	         jsonObj.put("id3v2",id3v2);
	         jsonObj.put("id3v1Size",id3v1Size);
	         jsonObj.put("id3v2Size",id3v2Size);
	         jsonObj.put("fileSize",fileSize);
	         jsonObj.put("jacketM",jacketM);
	         jsonObj.put("md5",md5);
	         jsonObj.put("processSpeed",processSpeed);
	         jsonObj.put("processProgress",processProgress);
	         // A null state is written as 0 rather than omitted, so readers always find the key.
	         jsonObj.put("currentState",currentState !=null ? currentState.getStatusCode() : 0);
	         jsonObj.put("currentStateSub",currentStateSub !=null? currentStateSub.getStatusCode() : 0);
	         jsonObj.put("limitAudult", limitAudult != null ? limitAudult.getStatusCode() : 0);
	         jsonObj.put("setlkey",setlkey);
	         jsonObj.put("tid", tid);
	         jsonObj.put("title", title);
	         jsonObj.put("url", url);
	         jsonObj.put("orderNum", orderNum);
	         jsonObj.put("seq", seq);
	         jsonObj.put("reTryCnt", reTryCnt);
	         // downloadType is used without a null check, so a DTO without a type cannot be turned
	         // into JSON.
	         jsonObj.put("downloadType", downloadType.getString());


	      } catch (JSONException e) {
	         // A JSONException stops the remaining puts; the object is returned holding only the
	         // fields added so far.
	         e.printStackTrace();
	      }
	      return jsonObj;
	}


	@Override
	public String toString() {
	    // Builds a fresh JSONObject on every call, so each log line pays for a full serialization.
	    return this.toJSONObject().toString();
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

   public String getProcessSpeed() {
		return processSpeed;
	}
	public void setProcessSpeed(String processSpeed) {
		this.processSpeed = processSpeed;
	}
	public int getProcessProgress() {
		return processProgress;
	}
	public void setProcessProgress(int processProgress) {
		this.processProgress = processProgress;
	}
	public String getDownFileSize() {
		return downFileSize;
	}
	public void setDownFileSize(String downFileSize) {
		this.downFileSize = downFileSize;
	}
	public Enum_LimitAdult getLimitAudult() {
		return limitAudult;
	}
	public void setLimitAudult(Enum_LimitAdult limitAudult) {
		this.limitAudult = limitAudult;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getJacketM() {
		return jacketM;
	}
	public void setJacketM(String jacketM) {
		this.jacketM = jacketM;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getConnectionInfo_authKey() {
		return connectionInfo_authKey;
	}
	public void setConnectionInfo_authKey(String connectionInfo_authKey) {
		this.connectionInfo_authKey = connectionInfo_authKey;
	}
	public String getConnectionInfo_startByte() {
		return connectionInfo_startByte;
	}
	public void setConnectionInfo_startByte(String connectionInfo_startByte) {
		this.connectionInfo_startByte = connectionInfo_startByte;
	}
	public String getConnectionInfo_bitRate() {
		return connectionInfo_bitRate;
	}
	public void setConnectionInfo_bitRate(String connectionInfo_bitRate) {
		this.connectionInfo_bitRate = connectionInfo_bitRate;
	}
	public String getConnectionInfo_deviceId() {
		return connectionInfo_deviceId;
	}
	public void setConnectionInfo_deviceId(String connectionInfo_deviceId) {
		this.connectionInfo_deviceId = connectionInfo_deviceId;
	}
	public String getConnectionInfo_kid() {
		return connectionInfo_kid;
	}
	public void setConnectionInfo_kid(String connectionInfo_kid) {
		this.connectionInfo_kid = connectionInfo_kid;
	}
	public String getConnectionInfo_vid() {
		return connectionInfo_vid;
	}
	public void setConnectionInfo_vid(String connectionInfo_vid) {
		this.connectionInfo_vid = connectionInfo_vid;
	}
	public String getConnectionInfo_mid() {
		return connectionInfo_mid;
	}
	public void setConnectionInfo_mid(String connectionInfo_mid) {
		this.connectionInfo_mid = connectionInfo_mid;
	}
    public Enum_CurrentState getCurrentState() {
        return currentState;
    }
    public void setCurrentState(Enum_CurrentState currentState) {
        this.currentState = currentState;
    }
	public Enum_CurrentState getCurrentStateSub() {
		return currentStateSub;
	}
	public void setCurrentStateSub(Enum_CurrentState currentStateSub) {
		this.currentStateSub = currentStateSub;
	}



	public Enum_DownloadType getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(Enum_DownloadType downloadType) {
		this.downloadType = downloadType;
	}

	public String getFileExpension() {
		return fileExpension;
	}
	public void setFileExpension(String fileExpension) {
		this.fileExpension = fileExpension;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public String getId3v1() {
		return id3v1;
	}
	public void setId3v1(String id3v1) {
		this.id3v1 = id3v1;
	}
	public String getId3v2() {
		return id3v2;
	}
	public void setId3v2(String id3v2) {
		this.id3v2 = id3v2;
	}
	public long getId3v1Size() {
		return id3v1Size;
	}
	public void setId3v1Size(long id3v1Size) {
		this.id3v1Size = id3v1Size;
	}
	public long getId3v2Size() {
		return id3v2Size;
	}
	public void setId3v2Size(long id3v2Size) {
		this.id3v2Size = id3v2Size;
	}
	public int getReTryCnt() {
		return reTryCnt;
	}
	public void setReTryCnt(int reTryCnt) {
		this.reTryCnt = reTryCnt;
	}

	public String getSetlkey() {
		return setlkey;
	}

	public void setSetlkey(String setlkey) {
		this.setlkey = setlkey;
	}


   /**
    * Reads fields in exactly the order writeToParcel writes them. A missing or swapped read shifts
    * every later value; for example, reading a long where an int was written corrupts all the
    * fields after it.
    */
   public MusicDTO(Parcel source){
      seq = source.readInt();
      connectionInfo_vid =source.readString();
      connectionInfo_kid = source.readString();
      connectionInfo_mid = source.readString();
      connectionInfo_deviceId = source.readString();
      connectionInfo_bitRate = source.readString();
      connectionInfo_startByte = source.readString();
      connectionInfo_authKey = source.readString();
      title = source.readString();
      album = source.readString();
      artist = source.readString();
      jacketM = source.readString();
      tid = source.readString();
      aid = source.readString();
      // The int read here was written as limitAudult.ordinal(), not as a status code.
      limitAudult = Enum_LimitAdult.getLimitAudult(source.readInt());
      md5 = source.readString();
      url = source.readString();
      setlkey =  source.readString();
      id3v1 =  source.readString();
      id3v1Size =  source.readLong();
      id3v2 =  source.readString();
      id3v2Size =  source.readLong();

      processSpeed = source.readString();
      processProgress = source.readInt();
      downFileSize = source.readString();
      fileSize =source.readLong();
      // Status codes were written by writeToParcel, or -1 when the state was null.
      currentState = Enum_CurrentState.getCurrentState((source.readInt()));
      currentStateSub = Enum_CurrentState.getCurrentState((source.readInt()));
      // A -1 written for a null downloadType falls through getDownload's default, so it comes back
      // as MP3, not null.
      downloadType = Enum_DownloadType.getDownload((source.readInt()));
      fileExpension = source.readString();
      orderNum = source.readInt();
      reTryCnt = source.readInt();

   }


   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Field order must match MusicDTO(Parcel)
      dest.writeInt(seq);
      dest.writeString(connectionInfo_vid);
      dest.writeString(connectionInfo_kid);
      dest.writeString(connectionInfo_mid);
      dest.writeString(connectionInfo_deviceId);
      dest.writeString(connectionInfo_bitRate);
      dest.writeString(connectionInfo_startByte);
      dest.writeString(connectionInfo_authKey);
      dest.writeString(title);
      dest.writeString(album);
      dest.writeString(artist);
      dest.writeString(jacketM);
      dest.writeString(tid);
      dest.writeString(aid);
      // Unlike the other enums, this writes the ordinal and has no null check, so limitAudult must
      // be set before parcelling.
      dest.writeInt(limitAudult.ordinal());
      dest.writeString(md5);
      dest.writeString(url);
      dest.writeString(setlkey);
      dest.writeString(id3v1);
      dest.writeLong(id3v1Size);
      dest.writeString(id3v2);
      dest.writeLong(id3v2Size);
      dest.writeString(processSpeed);
      dest.writeInt(processProgress);
      dest.writeString(downFileSize);
      dest.writeLong(fileSize);
      // -1 marks a null state here, while toJSONObject uses 0 for the same case.
      dest.writeInt(currentState != null ? currentState.getStatusCode() : -1);
      dest.writeInt(currentStateSub != null ? currentStateSub.getStatusCode() : -1);
      dest.writeInt(downloadType != null ? downloadType.getStatusCode() : -1);
      dest.writeString(fileExpension);
      dest.writeInt(orderNum);
      dest.writeInt(reTryCnt);

   }

   @Override
   public int describeContents() {
      // No file descriptors are written, so no content flags are reported.
      return 0;
   }

   /**
    * The Android Parcelable framework uses this to rebuild instances from a Parcel and to allocate
    * typed arrays.
    */
   public static final Parcelable.Creator<MusicDTO> CREATOR = new Parcelable.Creator<MusicDTO>() {
      @Override
      public MusicDTO createFromParcel(Parcel source) {
         return new MusicDTO(source);
      }

      @Override
      public MusicDTO[] newArray(int size) {
         return new MusicDTO[size];
      }
   };
}
