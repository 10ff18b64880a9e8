// Stand-in for the Samsung billing library's UserInfo (com.sec.android.app.billing.helper.UserInfo),
// which no file of the tree holds and no Maven registry serves: the user part of a billing request,
// parcelled like the helper package's other request parts.
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
	public String userID;

	public String userName;

	public String userEmail;

	public String authAppID;

	public String accessToken;

	public String storeUserID;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.userID);
		dest.writeString(this.userName);
		dest.writeString(this.userEmail);
		dest.writeString(this.authAppID);
		dest.writeString(this.accessToken);
		dest.writeString(this.storeUserID);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public UserInfo createFromParcel(Parcel source) {
			UserInfo info = new UserInfo();
			info.userID = source.readString();
			info.userName = source.readString();
			info.userEmail = source.readString();
			info.authAppID = source.readString();
			info.accessToken = source.readString();
			info.storeUserID = source.readString();
			return info;
		}

		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};
}
