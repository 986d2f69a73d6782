/*
 * Carries one app update offer (version, notes, link, force and internal flags, minutes between
 * showings) and packs it into a Parcel so it can travel in a fragment's argument Bundle.
 */
package pdb.app.common.update

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AndroidAppUpdate(
    val versionCode: Int,
    val changeLog: String,
    val title: String?,
    val targetUrl: String?,
    val isForce: Boolean,
    val isInternal: Boolean,
    val displayGapMin: Long
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AndroidAppUpdate> {
        override fun createFromParcel(parcel: Parcel): AndroidAppUpdate {
            // Reads fields in exactly the order writeToParcel writes them; booleans travel as ints
            // where nonzero means true, and a null changeLog would throw on the !! here.
            return AndroidAppUpdate(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AndroidAppUpdate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(versionCode)
        out.writeString(changeLog)
        out.writeString(title)
        out.writeString(targetUrl)
        out.writeInt((if (isForce) 1 else 0))
        out.writeInt((if (isInternal) 1 else 0))
        out.writeLong(displayGapMin)
    }
}
