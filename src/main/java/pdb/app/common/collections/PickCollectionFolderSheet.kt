/*
 * Lets the user put one item into one of a user's collection folders. show packs a
 * PickCollectionArgs into the arguments, and onCreateView reads it back. onCreateView returns an
 * empty padded column at once and fills it with one row per folder when
 * CollectionFolderApi.folders answers. Tapping a row posts the item's source type and id to that
 * folder. A reply with an empty error code closes the sheet.
 */
package pdb.app.common.collections

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.wigets.PBDTextView
import pdb.app.network.Result
import pdb.app.network.bean.NoDataResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.DimenUtils
import unnamed.TokenStore

/** What to put into a collection folder: the [userId]'s folders, the item's [source] type and id. */
@Parcelize
data class PickCollectionArgs(val userId: String, val source: String, val sourceId: String) : Parcelable

/**
 * Keep stops code shrinking from renaming these fields, and the JSON names in SerializedName must
 * still match them; count is 0 when the reply has none.
 */
@Keep
data class CollectionFolder(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("count") val count: Int = 0,
)

/**
 * The body of add: the item's type and id, under the JSON names source and sourceID.
 */
@Keep
data class CollectionItemBody(@SerializedName("source") val source: String, @SerializedName("sourceID") val sourceID: String)

interface CollectionFolderApi {
    /**
     * Both paths start from the given user's id; folders comes wrapped in Result, whose data field
     * holds the list.
     */
    @GET("api/v2/users/{id}/collections/folders")
    suspend fun folders(@Path("id") userId: String): Result<List<CollectionFolder>>

    @POST("api/v2/users/{id}/collections/folders/{folder}/items")
    suspend fun add(@Path("id") userId: String, @Path("folder") folderId: String, @Body body: CollectionItemBody): NoDataResult
}

/** Lists the user's collection folders; tapping one puts the item into it and closes the sheet. */
class PickCollectionFolderSheet : BottomSheetDialogFragment() {
    private val api by lazy { TokenStore.retrofit().create(CollectionFolderApi::class.java) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments().getParcelable<PickCollectionArgs>("args")!!
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val pad = DimenUtils.dp(24, context)
            setPadding(pad, pad, pad, pad)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed request and a reply without data both end as an empty list, so the sheet
            // then stays blank and no error is shown.
            val folders = runCatching { api.folders(args.userId).data }.getOrNull().orEmpty()
            folders.forEach { f ->
                list.addView(PBDTextView(context).apply {
                    text = f.name
                    textSize = 16f
                    setPadding(0, DimenUtils.dp(12, context), 0, DimenUtils.dp(12, context))
                    setOnClickListener {
                        viewLifecycleOwner.lifecycleScope.launch {
                            // A failure other than cancellation shows the generic error toast; a
                            // cancellation, as when the view is destroyed mid-request, passes
                            // silently. A reply with a non-empty error code shows that error and
                            // leaves the sheet open for another pick.
                            val r = runCatching { api.add(args.userId, f.id, CollectionItemBody(args.source, args.sourceId)) }
                                .onFailure { e -> if (e !is CancellationException) AppToast.showError() }
                                .getOrNull()
                            if (r != null && r.error.code.isEmpty()) dismissAllowingStateLoss() else r?.error?.show()
                        }
                    }
                })
            }
        }
        // Returned while still empty; the coroutine above adds the rows to this same view once the
        // folders arrive.
        return list
    }

    companion object {
        const val TAG = "PickCollectionFolderSheet"

        fun show(fm: FragmentManager, args: PickCollectionArgs) {
            PickCollectionFolderSheet().apply { arguments = bundleOf("args" to args) }.show(fm, TAG)
        }
    }
}
