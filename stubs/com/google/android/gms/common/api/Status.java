// Stand-in for play-services' com.google.android.gms.common.api.Status (the served one does not fit the tree:
// it is not an adcache.listener.Result and keeps its fields private). Only the members the tree calls.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import adcache.listener.Result;
import adcache.listener.StatusCreator;

public final class Status implements Result, Parcelable {
    /** An internal error (code 8). */
    public static final Status RESULT_INTERNAL_ERROR = new Status(8);

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();

    public final int versionCode;
    public final int statusCode;
    public final String statusMessage;
    public final PendingIntent pendingIntent;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this(1, statusCode, statusMessage, null);
    }

    public Status(int versionCode, int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StatusCreator.write(this, dest, flags);
    }
}
