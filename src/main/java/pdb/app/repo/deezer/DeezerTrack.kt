package pdb.app.repo.deezer

/** A music track from Deezer: its name, artist, cover and the preview clip at [url]. */
interface DeezerTrack {
    val id: String
    val musicName: String
    val artistName: String
    val cover: String
    val url: String

    /** The music service the track comes from. */
    fun provider(): String = "deezer"
}
