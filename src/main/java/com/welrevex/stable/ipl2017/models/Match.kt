/*
 * Carries a match's nine fields across a Bundle. writeToParcel writes the seven strings in a fixed
 * order, then the two flags as ints. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.welrevex.stable.ipl2017.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One cricket or football match, passed to the match screen in a Bundle.
 */
class Match(val id: String, val team1: String, val team2: String, val team1Image: String, val team2Image: String,
            val date: String, val series: String, val isCompleted: Boolean, val isShowImage: Boolean) : Parcelable {

    /**
     * Reads must follow writeToParcel field for field. If either side is reordered, values land in
     * the wrong fields with no error; for example, team1's text would become id.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readInt() == 1, parcel.readInt() == 1)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (text in arrayOf(id, team1, team2, team1Image, team2Image, date, series)) dest.writeString(text)
        // Booleans travel as 1 or 0; on reading, any int other than 1 becomes false.
        dest.writeInt(if (isCompleted) 1 else 0)
        dest.writeInt(if (isShowImage) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Match> {
        override fun createFromParcel(parcel: Parcel) = Match(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Match>(size)
    }
}
