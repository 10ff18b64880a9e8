package com.samsung.music.vo.parserpush;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message as ParsePushReceiver read it: id, type, title, content, image URL and deep
 * link. Parcelable so it can travel in an Intent to the notification screens.
 */
public class PushVO implements Parcelable {
	private int id;
	private int type;
	private String title;
	private String content;
	private String image;
	private String deepLink;

	public PushVO() {
	}

	/**
	 * Reads fields in the order writeToParcel writes them.
	 */
	public PushVO(Parcel source) {
		id = source.readInt();
		type = source.readInt();
		title = source.readString();
		content = source.readString();
		image = source.readString();
		deepLink = source.readString();
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDeepLink() {
		return deepLink;
	}
	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(image);
		dest.writeString(deepLink);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PushVO> CREATOR = new Parcelable.Creator<PushVO>() {
		@Override
		public PushVO createFromParcel(Parcel source) {
			return new PushVO(source);
		}

		@Override
		public PushVO[] newArray(int size) {
			return new PushVO[size];
		}
	};
}
