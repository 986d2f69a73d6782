package pdb.app.repo.deezer

/** A music track that can be shared in chat. */
interface IMusic {
    val id: String
    val musicName: String
    val artistName: String?
    val url: String?
    val cover: String?

    fun provider(): String
}
