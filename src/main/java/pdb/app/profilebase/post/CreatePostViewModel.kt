package pdb.app.profilebase.post

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.common.UserViewModel
import pdb.app.profilebase.analysis.LoadResult
import pdb.app.repo.post.ContentFunction
import pdb.app.repo.post.PostImage
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.EventBus
import unnamed.KeyboardUtils
import unnamed.TitleContentUpdate
import unnamed.TokenStore
import unnamed.hasError
import unnamed.launch
import unnamed.showError

/**
 * The post being made or edited, shared by its screen and the board picker: the board (picked
 * with [selectBoard]), the images added, and the result of sending it ([createPostResult]: the
 * stored [pdb.app.repo.post.PostData] on success).
 */
class CreatePostViewModel : UserViewModel() {
    private val api by lazy { TokenStore.retrofit().create(PostApi::class.java) }

    private val mutableBoard = MutableStateFlow<BasicCoverNameInfo?>(null)
    val boardState: StateFlow<BasicCoverNameInfo?> = mutableBoard

    /** The images picked so far (new files) and those the edited post already had. */
    val pickedImages = MutableStateFlow<List<Uri>>(emptyList())
    val keptImages = MutableStateFlow<List<PostImage>>(emptyList())

    private val mutableResult = MutableStateFlow(LoadResult<Any?>(AdLoadState.NONE))
    val createPostResult: StateFlow<LoadResult<Any?>> = mutableResult

    /** The board a post goes to; a board without a name is the "none picked yet" placeholder. */
    fun selectBoard(info: BasicCoverNameInfo?, activity: Activity?) {
        mutableBoard.value = info
        KeyboardUtils.hideKeyboard(activity)
    }

    fun addImage(uri: Uri) {
        pickedImages.value = pickedImages.value + uri
    }

    /**
     * Sends the post ([postId] set: the edit of that post). A missing board, title or text is
     * refused with a notice; picked images are sent first.
     */
    fun submit(context: Context, postId: String?, title: String, content: String, functions: List<ContentFunction>?) {
        val board = boardState.value
        if (board == null || board.id.isEmpty() || (board.name.isEmpty() && postId == null)) {
            AppToast.show(WordingR.string.post_create_selecte_a_board)
            return
        }
        if (title.isBlank() || content.isBlank()) {
            AppToast.show(WordingR.string.post_title_content_required)
            return
        }
        if (mutableResult.value.status == AdLoadState.LOADING) return
        mutableResult.value = LoadResult(AdLoadState.LOADING)
        launch {
            try {
                val images = keptImages.value + pickedImages.value.map { upload(context, it) }
                val body = PostBody(title.trim(), content.trim(), images, functions)
                val r = if (postId == null) api.createPost(board.id, body) else api.updatePost(board.id, postId, body)
                if (r.error.hasError()) {
                    r.error.showError()
                    mutableResult.value = LoadResult(AdLoadState.ERROR)
                    return@launch
                }
                if (postId != null) {
                    EventBus.post(TitleContentUpdate(board.id, postId, body.title, body.content, images, null, functions))
                }
                mutableResult.value = LoadResult(AdLoadState.SUCCESS, r.data)
            } catch (t: Throwable) {
                AppLog.error(TAG, t)
                showError(t)
                mutableResult.value = LoadResult(AdLoadState.ERROR)
            }
        }
    }

    /** Sends the image file [uri] and returns it as the server stored it. */
    private suspend fun upload(context: Context, uri: Uri): PostImage {
        val bytes = withContext(Dispatchers.IO) {
            requireNotNull(context.contentResolver.openInputStream(uri)).use { it.readBytes() }
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val r = api.uploadImage(PostImageBody(Base64.encodeToString(bytes, Base64.NO_WRAP), bounds.outWidth, bounds.outHeight))
        check(!r.error.hasError()) { r.error.message.orEmpty() }
        return r.data
    }
}
