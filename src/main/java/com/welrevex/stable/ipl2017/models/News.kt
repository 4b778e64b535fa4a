/*
 * Carries a news document's five strings and its image flag across a Bundle. writeToParcel and the
 * Parcel constructor, reached through CREATOR, must use the same field order.
 */
package com.welrevex.stable.ipl2017.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One news document, passed to the news detail in a Bundle. The content is HTML.
 */
class News(val id: String, val title: String, val content: String, val desc: String, val image: String,
           val isShowImage: Boolean) : Parcelable {

    /**
     * The order here must match writeToParcel exactly, so that content, which holds the HTML, is
     * not swapped with desc.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readInt() == 1)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (text in arrayOf(id, title, content, desc, image)) dest.writeString(text)
        // The flag is written as 1 or 0, and read back as true only for 1.
        dest.writeInt(if (isShowImage) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<News> {
        override fun createFromParcel(parcel: Parcel) = News(parcel)
        override fun newArray(size: Int) = arrayOfNulls<News>(size)
    }
}
