// Stand-in for the qcloud video player's VideoInfo (name as the app imports it): a video with its
// streams (names and URLs); parcelable so it can travel in an Intent.
package com.qcloud.player;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

	final String id;
	final String[] streamNames;
	final String[] streamUrls;
	final int i1;
	final int i2;

	public VideoInfo(String id, String[] streamNames, String[] streamUrls, int i1, int i2) {
		this.id = id;
		this.streamNames = streamNames;
		this.streamUrls = streamUrls;
		this.i1 = i1;
		this.i2 = i2;
	}

	/** Throws IllegalArgumentException unless every stream has a name and a non-empty URL. */
	public static void a(VideoInfo info) {
		if (info == null || info.streamNames == null || info.streamUrls == null
				|| info.streamNames.length == 0 || info.streamNames.length != info.streamUrls.length)
			throw new IllegalArgumentException("video has no streams");
		for (String url : info.streamUrls)
			if (url == null || url.isEmpty())
				throw new IllegalArgumentException("stream without URL");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeStringArray(streamNames);
		out.writeStringArray(streamUrls);
		out.writeInt(i1);
		out.writeInt(i2);
	}

	public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
		@Override
		public VideoInfo createFromParcel(Parcel in) {
			return new VideoInfo(in.readString(), in.createStringArray(), in.createStringArray(), in.readInt(),
					in.readInt());
		}

		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
	};
}
