/*
 * The Parcelable creator for ResultMessage: it rebuilds one from a Parcel with its Parcel
 * constructor and makes arrays of null slots of the size asked.
 */
package com.nd.android.pandareader.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultMessageCreator implements Parcelable.Creator<ResultMessage> {
    @Override
    public ResultMessage createFromParcel(Parcel in) {
        return new ResultMessage(in);
    }

    @Override
    public ResultMessage[] newArray(int size) {
        return new ResultMessage[size];
    }
}
