/*
 * Describes a music track and exposes it through the DeezerTrack interface by mapping its own
 * fields onto that interface's properties. It can pass through a Parcel, so writeToParcel and
 * CreatorImpl must keep the same six-string order. A companion LiveData holds one mute flag shared
 * by every track, starting false.
 */
package pdb.app.repo.irl

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pdb.app.repo.deezer.DeezerTrack

@Keep
data class IRLTrack(
  val albumCover: String,
  override val artistName: String,
  val previewURL: String,
  val provider: String,
  val title: String,
  val trackID: String
) : Parcelable, DeezerTrack {
  
  override val cover: String
    get() = albumCover
  override val id: String
    get() = trackID
  override val musicName: String
    get() = title
  override val url: String
    get() = previewURL
  
  /**
   * Delegates to the interface's default implementation, not to the provider field.
   */
  override fun provider(): String = super.provider()
  
  override fun describeContents(): Int {
    return 0
  }
  
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(albumCover)
    out.writeString(artistName)
    out.writeString(previewURL)
    out.writeString(provider)
    out.writeString(title)
    out.writeString(trackID)
  }
  
  class CreatorImpl : Parcelable.Creator<IRLTrack> {
    /**
     * Reads the fields in write order; each !! throws if a string comes back null.
     */
    override fun createFromParcel(parcel: Parcel): IRLTrack = IRLTrack(
      albumCover = parcel.readString()!!,
      artistName = parcel.readString()!!,
      previewURL = parcel.readString()!!,
      provider = parcel.readString()!!,
      title = parcel.readString()!!,
      trackID = parcel.readString()!!
    )
    
    override fun newArray(size: Int): Array<IRLTrack?> {
      return arrayOfNulls(size)
    }
  }
  
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<IRLTrack> = CreatorImpl()
    private val isVolumeMuted: LiveData<Boolean> = MutableLiveData(false)
    
    val volumeMuted get() = isVolumeMuted
    
    /**
     * The cast succeeds because the backing value is created as MutableLiveData; setting value
     * must happen on the main thread.
     */
    fun setVolumeMuted(mute: Boolean) {
      (volumeMuted as MutableLiveData<Boolean>).value = mute
    }
  }
}
