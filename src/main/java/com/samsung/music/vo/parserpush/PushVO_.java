package com.samsung.music.vo.parserpush;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push shown as a dialog (DialogActivity's "pushVO" extra): title, body, image URL, the deep
 * link uri to open and the notice id nid.
 */
public class PushVO_ implements Parcelable {
	private String title;
	private String body;
	private String image;
	private String uri;
	private String nid;

	/**
	 * Reads fields in the order writeToParcel writes them.
	 */
	public PushVO_(Parcel source) {
		title = source.readString();
		body = source.readString();
		image = source.readString();
		uri = source.readString();
		nid = source.readString();
	}

	public String getTitle() {
		return title;
	}
	public String getBody() {
		return body;
	}
	public String getImage() {
		return image;
	}
	public String getUri() {
		return uri;
	}
	public String getNid() {
		return nid;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(image);
		dest.writeString(uri);
		dest.writeString(nid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PushVO_> CREATOR = new Parcelable.Creator<PushVO_>() {
		@Override
		public PushVO_ createFromParcel(Parcel source) {
			return new PushVO_(source);
		}

		@Override
		public PushVO_[] newArray(int size) {
			return new PushVO_[size];
		}
	};
}
