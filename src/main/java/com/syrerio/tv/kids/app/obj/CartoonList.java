/*
 * Parcelable with no state: writeToParcel writes nothing and describeContents reports no special
 * contents.
 */
package com.syrerio.tv.kids.app.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class CartoonList implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
