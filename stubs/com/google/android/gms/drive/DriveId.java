// Stand-in for the Drive Android API's DriveId: names a picked file (its title and link) and travels in the picker's result Intent.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {
	final String title, link;

	public DriveId(String title, String link) {
		this.title = title;
		this.link = link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(title);
		out.writeString(link);
	}

	public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>() {
		public DriveId createFromParcel(Parcel in) {
			return new DriveId(in.readString(), in.readString());
		}

		public DriveId[] newArray(int size) {
			return new DriveId[size];
		}
	};
}
