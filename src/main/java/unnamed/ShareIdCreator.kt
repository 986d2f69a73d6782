package unnamed

/** The web links that the share sheet hands out; the router opens them as app paths. */
object ShareIdCreator {
    private const val HOST = "https://personality-database.com"

    /** The link of the analysis [analysisId] of profile [profileId] ("/comment/{id}", which the router opens as "/comment/detail"). */
    fun analysisShareId(analysisId: String, profileId: String): String =
        "$HOST/comment/$analysisId?profileID=$profileId"
}
