/*
 * Drives the story editor: it composes a preview image from a blurred copy of the story, the
 * width-fitted story image and the mask editor's drawing, uploads it with the original, then
 * creates or updates the story through the story API. It can also load a preview profile and
 * submit a track. Every operation launches a coroutine, sets the loading flag, and on success or
 * failure clears it and sets the done flag. All UI state is one immutable UiState in a StateFlow,
 * replaced only through emitUpdate. Stories left in pendingStories are sent for sync when the
 * ViewModel is cleared.
 */
package pdb.app.user.irl.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri

import androidx.lifecycle.launch

import com.bumptech.glide.load.ImageHeaderParser

import java.io.File

import kotlinx.coroutines.withContext

import pdb.app.base.common.Cache
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.toast.showError
import pdb.app.base.ui.BaseViewModel
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLBody
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.Story
import pdb.app.user.irl.editor.widgets.StoryMaskEditorView
import pdb.app.wording.R

import unnamed.AdLoadState
import kotlinx.coroutines.flow.StateFlow
import unnamed.AppLog
import unnamed.DispatcherProvider
import unnamed.EventBus
import unnamed.FitWidthTransform
import unnamed.IRLRepository
import com.bumptech.glide.Glide
import unnamed.ImageSaver
import unnamed.ImageUploader2
import unnamed.LabelSticker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update as updateState
import unnamed.PreviewWriter
import unnamed.ProfileStoryItem
import unnamed.SizeProvider
import unnamed.StoryApi
import unnamed.StoryDetectionResult
import unnamed.StoryModel
import unnamed.StorySource
import unnamed.StoryStates
import unnamed.StoryTransform
import unnamed.StoryUpdatedEvent
import unnamed.SyncStoriesRequest
import unnamed.TokenStore
import unnamed.TrackSubmittedEvent
import unnamed.UploadKind
import unnamed.ValueState
import unnamed.valueState
import unnamed.AppContext
import unnamed.copyWithValue
import unnamed.handleError
import unnamed.handleThrowable
import unnamed.initialState
import unnamed.jsonMapper
import unnamed.logEvent
import unnamed.newSignal
import unnamed.logError
import unnamed.sourceOf
import unnamed.session

class StoryEditorViewModel : BaseViewModel() {

    /**
     * Immutable snapshot of editor state; fields are never mutated, each change builds a new copy
     * whose changed fields are wrapped with copyWithValue.
     */
    data class UiState(
        val isLoading: ValueState<Boolean> = ValueState.valueState(),
        val isDone: ValueState<Boolean> = ValueState.valueState(),
        val previewLoadState: ValueState<AdLoadState> = ValueState.valueState(),
        val previewFeed: ValueState<pdb.app.repo.irl.IRLFeed?> = ValueState.valueState(),
        val nsfwDetected: ValueState<StoryDetectionResult?> = ValueState.valueState(),
        val noFaceDetected: ValueState<StoryDetectionResult?> = ValueState.valueState(),
        val irlContentBlock: ValueState<String?> = ValueState.valueState(),
    )

    /**
     * Public and mutable; nothing in this class adds to it, and onCleared drains it.
     */
    val pendingStories = ArrayList<Story>()
    private val imageUploader = ImageUploader2()

    private val mutableUiState = MutableStateFlow(UiState())
    /**
     * Read-only view of the same flow, so only this class can change state.
     */
    val uiState: StateFlow<UiState> = mutableUiState

    /**
     * Lazy, so the Retrofit service is created on the first API call rather than with the
     * ViewModel.
     */
    private val apiService by lazy { TokenStore.retrofit().create(StoryApi::class.java) }

    /**
     * MutableStateFlow.update applies the lambda through compare-and-set and may rerun it under
     * contention, so update lambdas must be free of side effects.
     */
    private fun emitUpdate(update: UiState.() -> UiState) {
        mutableUiState.updateState { it.update() }
    }

    /**
     * Same success path as createOrUpdateStory, but for a story taken from a detection result:
     * event, toast, loading off, done on.
     */
    fun onUploadSuccess(byPassDetection: StoryDetectionResult) {
        EventBus.post(StoryUpdatedEvent(byPassDetection.story()))
        AppToast.show(R.string.irl_upload_story_success_toast)

        emitUpdate {
            copy(
                isLoading = copyWithValue(isLoading, false),
                isDone = copyWithValue(isDone, true),
            )
        }
    }

    /**
     * Runs the whole pipeline: optional original upload, preview composition and upload, then a
     * create call when the story has no usable id, otherwise an update call.
     */
    fun createOrUpdateStory(
        context: Context,
        story: ProfileStoryItem,
        bitmap: Bitmap?,
        maskEditorView: StoryMaskEditorView,
        fromOnBoarding: Boolean
    ) {
        // Loading is set before the coroutine starts, so the UI reacts before any suspension.
        emitUpdate {
            copy(
                isLoading = copyWithValue(isLoading, true)
            )
        }
        launch {
            // One target size drives both Glide loads and the preview bitmap, so the layers line
            // up pixel for pixel.
            val size = SizeProvider.targetSize()
            AppLog.info("createOrUpdateStory size = $size")
            try {
                // Only label stickers are kept; other sticker types are dropped from the
                // serialised payload.
                val stickers = maskEditorView.stickers.filterIsInstance<LabelSticker>().map { it.labelMeta() }
                val uri = story.uri
                // An empty story counts as no source, which later selects create rather than
                // update.
                val source = story.story?.let {
                    if (it.isEmpty()) null else it.id
                }
                var uploadFile: File? = null
                // The original is copied to a timestamped upload cache file only when a uri
                // exists; without one originUrl stays null.
                if (null != uri) {
                    uploadFile = Cache.file(Cache.Type.UPLOAD, "origin_${System.currentTimeMillis()}")
                    ImageSaver.save(context, uri, uploadFile!!)
                }
                val originUrl = if (uploadFile != null) imageUploader.uploadImage(
                    Uri.fromFile(uploadFile),
                    ImageHeaderParser.ImageType.JPEG,
                    UploadKind.IRLOrigin
                ) else null
                // A screenshot whose corners all match its centre pixel is most likely blank.
                runCatching {
                    // For a 1080x1920 bitmap the pixels at (0,0), (1079,1919), (0,1919) and
                    // (1079,0) are compared with (540,960). A match is only logged and the upload
                    // continues; a null bitmap yields null and is ignored.
                    bitmap?.let {
                        val centralPixel = it.getPixel(it.width / 2, it.height / 2)
                        it.getPixel(0, 0) == centralPixel
                                && it.getPixel(it.width - 1, it.height - 1) == centralPixel
                                && it.getPixel(0, it.height - 1) == centralPixel
                                && it.getPixel(it.width - 1, 0) == centralPixel
                    }
                }.onSuccess {
                    // The result is a nullable Boolean, so it is compared with true explicitly.
                    if (true == it) {
                        AppLog.error(IllegalStateException("Invalid screenShotBitmap"))
                    }
                }
                // Background layer: the story loaded at exactly the target size with a blur of
                // radius 10, fetched synchronously off the main thread.
                val blurredBitmap = withContext(DispatcherProvider.io()) {
                    Glide.with(context).asBitmap()
                        .load(StoryModel.of(story))
                        .sourceOf(StorySource.Story)
                        .override(size.width, size.height)
                        .transform(StoryTransform(blurRadius = 10, darken = false, keepAlpha = true))
                        .submit(size.width, size.height)
                        .get()
                }
                // The preview canvas starts blank at the target size; later draws stack on top of
                // each other.
                val previewBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                val previewCanvas = Canvas(previewBitmap)
                // The blurred layer is drawn first across the full canvas so it fills any area the
                // fitted story does not cover.
                previewCanvas.drawBitmap(
                    blurredBitmap, Rect(0, 0, size.width, size.height),
                    RectF(0f, 0f, size.width.toFloat(), size.height.toFloat()), null
                )
                // The foreground is scaled to the target width by FitWidthTransform.
                val storyBitmap = withContext(DispatcherProvider.io()) {
                    Glide.with(context).asBitmap()
                        .load(StoryModel.of(story))
                        .sourceOf(StorySource.Story)
                        .transform(FitWidthTransform(size.width))
                        .submit(size.width, size.height)
                        .get()
                }
                // A null source rect draws the whole bitmap, stretched into the full canvas
                // rectangle.
                previewCanvas.drawBitmap(
                    storyBitmap,
                    null,
                    RectF(0f, 0f, size.width.toFloat(), size.height.toFloat()),
                    null
                )
                // The mask is drawn last so it sits above both image layers; reordering these
                // draws would hide it.
                maskEditorView.drawMask(previewCanvas)

                val previewFile =
                    Cache.file(Cache.Type.UPLOAD, "${System.currentTimeMillis()}.jpeg")
                // Writing the JPEG and uploading it both run on the IO dispatcher, and previewUrl
                // is ready before the API call.
                val previewUrl = withContext(DispatcherProvider.io()) {
                    PreviewWriter.write(previewBitmap, previewFile)
                    imageUploader.uploadImage(
                        Uri.fromFile(previewFile), ImageHeaderParser.ImageType.JPEG, UploadKind.IRLPreview
                    )
                }
                val storyResult = withContext(DispatcherProvider.io()) {
                    // Same source test as the event logging below; only the create body carries
                    // fromOnBoarding.
                    val result = if (source.isNullOrEmpty()) {
                        apiService.createStory(
                            IRLBody(
                                imagePreviewUrl = previewUrl,
                                imageOriginUrl = originUrl,
                                stickers = jsonMapper().serialize(stickers),
                                fromOnBoarding = fromOnBoarding
                            )
                        )
                    } else {
                        apiService.updateStory(
                            source, IRLBody(
                                imagePreviewUrl = previewUrl,
                                imageOriginUrl = originUrl,
                                stickers = jsonMapper().serialize(stickers)
                            )
                        )
                    }
                    // These two error codes are reported here instead of by the default error toast.
                    var showErrorToast = true
                    // The code is read before handleError so the two special cases can turn off
                    // its default toast.
                    val code = result.error.code
                    // This code raises a new irlContentBlock signal instead of showing a toast.
                    if (code == "E40642") {
                        emitUpdate {
                            copy(
                                irlContentBlock = copyWithValue(irlContentBlock, newSignal())
                            )
                        }
                        showErrorToast = false
                    } else if (code == "E40641") {
                        // The server message is shown when present, otherwise a generic error
                        // string.
                        AppToast.showError(
                            result.error.message ?: AppContext.get().getString(R.string.common_error_state)
                        )
                        showErrorToast = false
                    }
                    // The default handling still runs for every result; only its toast is
                    // suppressed for the two codes above.
                    result.error.handleError(showErrorToast)
                    result
                }
                val data = storyResult.data
                // When a clear face is expected, isDone is not set and no event is posted; the UI
                // receives the result through noFaceDetected.
                if (data.clearFaceExpected == true) {
                    emitUpdate {
                        copy(
                            isLoading = copyWithValue(isLoading, false),
                            noFaceDetected = copyWithValue(noFaceDetected, StoryDetectionResult(data))
                        )
                    }
                } else {
                    // The updated story is broadcast before the toast and state change.
                    EventBus.post(StoryUpdatedEvent(data))
                    // Onboarding picks a different success message and also routes home.
                    val message = if (fromOnBoarding) {
                        logEvent("completeStoryCreated")
                        Router.toHome(200)
                        R.string.irl_create_success_onboarding
                    } else R.string.irl_updated_success_toast
                    AppToast.show(message)
                    emitUpdate {
                        copy(
                            isLoading = copyWithValue(isLoading, false),
                            isDone = copyWithValue(isDone, true),
                        )
                    }
                    // Create versus edit is logged with the same empty-source test used to choose
                    // the API call.
                    if (source.isNullOrEmpty()) {
                        logEvent("createIRL")
                    } else {
                        logEvent("editIRL")
                    }
                    // The story is saved to the local repository last, after the UI already shows
                    // success.
                    UserContext.session().getService<IRLRepository>().saveStory(data)
                }
            } catch (t: Throwable) {
                // Any exception from any step above ends loading and leaves isDone false.
                AppLog.logError(TAG, t)
                t.handleThrowable()
                emitUpdate {
                    copy(
                        isLoading = copyWithValue(isLoading, false),
                        isDone = copyWithValue(isDone, false),
                    )
                }
            }
        }
    }

    /**
     * Publishes LOADING, then either the resolved load state plus the profile feed, or ERROR.
     */
    fun loadPreview(previewUserId: String) {
        launch {
            emitUpdate {
                copy(
                    previewLoadState = copyWithValue(previewLoadState, AdLoadState.LOADING)
                )
            }
            try {
                val result = apiService.fetchPreview(previewUserId)
                result.error.handleError()
                // A null story list becomes empty before it is passed to StoryStates.resolve with
                // SUCCESS.
                val stories = result.data.profile.irls ?: emptyList()
                emitUpdate {
                    copy(
                        previewLoadState = copyWithValue(
                            previewLoadState,
                            StoryStates.resolve(stories, AdLoadState.SUCCESS)
                        ),
                        previewFeed = copyWithValue(
                            previewFeed,
                            result.data.profile
                        )
                    )
                }
            } catch (t: Throwable) {
                t.handleThrowable()
                emitUpdate {
                    copy(
                        previewLoadState = copyWithValue(previewLoadState, AdLoadState.ERROR),
                    )
                }
            }
        }
    }

    /**
     * Submits the track for the current user, then saves it locally and broadcasts it.
     */
    fun uploadTrack(track: IRLTrack) {
        launch {
            emitUpdate {
                copy(
                    isLoading = copyWithValue(isLoading, true)
                )
            }
            try {
                val result = withContext(DispatcherProvider.io()) {
                    apiService.submitTrack(UserContext.currentUserId(), track)
                }
                result.error.handleError()
                // The track is stored locally only after handleError returns for the submit
                // result.
                UserContext.session().getService<IRLRepository>().saveTrack(track)
                emitUpdate {
                    copy(
                        isLoading = copyWithValue(isLoading, false),
                        isDone = copyWithValue(isDone, true),
                    )
                }
                // The event is posted after the state update, so listeners see a finished
                // submission.
                EventBus.post(TrackSubmittedEvent(track))
            } catch (t: Throwable) {
                t.handleThrowable()
                emitUpdate {
                    copy(
                        isLoading = copyWithValue(isLoading, false),
                        isDone = copyWithValue(isDone, false),
                    )
                }
            }
        }
    }

    override fun onCleared() {
        // A snapshot is taken and the list cleared first, so the sync request receives a copy
        // independent of later changes.
        val list = pendingStories.toList()
        pendingStories.clear()
        if (list.isNotEmpty()) {
            // A failing send is swallowed so super.onCleared still runs.
            runCatching {
                UserContext.session().syncService().send(SyncStoriesRequest(list))
            }
        }
        super.onCleared()
    }
}
