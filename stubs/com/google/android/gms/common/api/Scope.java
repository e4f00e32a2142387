// Stand-in for play-services' com.google.android.gms.common.api.Scope (an OAuth scope; the served one keeps its
// fields private). Only the members the tree calls; equal by URI, as it is kept in sets.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import adcache.listener.ScopeCreator;

public final class Scope implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<Scope> CREATOR = new ScopeCreator();

    public final int versionCode;
    public final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.versionCode = versionCode;
        this.scopeUri = scopeUri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && String.valueOf(scopeUri).equals(String.valueOf(((Scope) o).scopeUri));
    }

    @Override
    public int hashCode() {
        return String.valueOf(scopeUri).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ScopeCreator.write(this, dest);
    }
}
