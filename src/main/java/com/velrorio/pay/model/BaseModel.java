/*
 * Pairs a request of type T with a response of type K; subclass constructors assign both.
 */
package com.velrorio.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseModel<T, K> implements Parcelable {
    public T request;
    public K response;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
