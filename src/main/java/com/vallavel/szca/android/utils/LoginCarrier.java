/*
 * Holds an intent action and optional extras so that a navigation can be stored, sent through a
 * Parcel, for example inside an Intent, and replayed later by invoke. The Parcel holds the action
 * first and then the extras, and the Parcel constructor reads them back in that order.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginCarrier implements Parcelable {
	public String action;
	public Bundle extras;
	public LoginCarrier(String action, Bundle extras) {
		this.action = action;
		this.extras = extras;
	}
	/**
	 * Builds an implicit intent from the action alone and adds the extras only when present.
	 * SINGLE_TOP plus CLEAR_TOP reuse an existing instance of the target activity in the task and
	 * remove the activities above it.
	 */
	public void invoke(Context context) {
		Intent intent = new Intent(action);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	// Parcelable
	public LoginCarrier(Parcel source) {
		action = source.readString();
		extras = source.readParcelable(Bundle.class.getClassLoader());
	}
	/**
	 * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<LoginCarrier> CREATOR = new Parcelable.Creator<LoginCarrier>() {
		public LoginCarrier createFromParcel(Parcel source) {
			return new LoginCarrier(source);
		}
		public LoginCarrier[] newArray(int size) {
			return new LoginCarrier[size];
		}
	};
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
		dest.writeParcelable(extras, flags);
	}
}
