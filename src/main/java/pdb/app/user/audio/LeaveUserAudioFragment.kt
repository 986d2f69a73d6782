/*
 * Records, replays and uploads the signed-in user's profile voice message from a bottom sheet. The
 * recorder view starts from the user's current voice, if any, and hands a confirmed recording to
 * save. Save runs upload in the view lifecycle scope: it requests an upload form, posts the file
 * to the form's URL as multipart, then stores the resulting URL on the server. Only after that
 * does it update the local user info and dismiss the sheet.
 */
package pdb.app.user.audio

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.toast.showError
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.base.wigets.post.RecoderView
import pdb.app.common.UserContext
import pdb.app.network.Result
import pdb.app.network.aws.AWSUploadFormDataV2
import pdb.app.network.aws.UploadSignedReqBody
import pdb.app.repo.audios.Audio
import pdb.app.repo.user.AudioBody
import pdb.app.user.R
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.AppLog
import unnamed.DispatcherProvider
import unnamed.RecordInfo
import unnamed.RecordedResult
import unnamed.Recorder
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.isFailed
import kotlin.math.roundToInt

/** The upload form of a voice message. */
interface VoiceUploadApi {
    /**
     * Returns the form fields and URL that the multipart post in upload uses; the body names the
     * file's content type.
     */
    @POST("/api/v2/users/{userId}/voice_endpoints")
    suspend fun requestVoiceUpload(@Path("userId") userId: String, @Body body: UploadSignedReqBody): Result<AWSUploadFormDataV2>
}

/**
 * The profile's voice message: recorded with the audio kit's [RecoderView] (the microphone asked
 * for first), played back, and on confirm uploaded and set on the signed-in user.
 */
class LeaveUserAudioFragment : BaseBottomSheetDialogFragment() {

    private var recorderView: RecoderView? = null

    /**
     * Registered when the fragment is constructed, as activity-result launchers must be; a refusal
     * only shows an error toast.
     */
    private val permission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) AppToast.showError()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_leave_user_audio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recorderView = view.requireViewById<RecoderView>(R.id.recorderView).also { recorderView = it }
        recorderView.recorder = Recorder(requireContext(), viewLifecycleOwner.lifecycle)
        // Returns whether the microphone is already granted; when it is not, this launches the
        // request and answers false, so the recorder view gets true only on a later try after the
        // grant.
        recorderView.recodeAudioPermissionRequest = {
            val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
            if (!granted) permission.launch(Manifest.permission.RECORD_AUDIO)
            granted
        }
        // An existing voice message is passed as its URL and its duration as a float, so it can be
        // replayed; a user with none gets null.
        recorderView.setup(UserContext.current().userInfo().value?.voiceAudio()?.let { RecordInfo(Uri.parse(it.url), it.duration.toFloat()) })
        recorderView.onRecordConfirm = ::save
    }

    private fun save(result: RecordedResult) {
        val user = UserContext.current()
        viewLifecycleOwner.lifecycleScope.launch {
            // Any thrown error is logged and treated like a null result, so network failures and
            // rejected replies share the one error toast.
            val audio = runCatching { upload(user.userId(), result) }.onFailure { AppLog.error(TAG, it) }.getOrNull()
            if (audio == null) {
                AppToast.showError()
                return@launch
            }
            // The user's audios list is replaced by the one new audio, not appended to.
            user.updateUserInfo { it.copy(audios = listOf(audio)) }
            AppToast.show(getString(R.string.settings_voice_saved))
            dismissAllowingStateLoss()
        }
    }

    /** Uploads the recording through the upload form and sets it as the user's voice message. */
    private suspend fun upload(uid: String, result: RecordedResult): Audio? {
        val file = result.uri.toFile()
        val form = TokenStore.retrofit().create(VoiceUploadApi::class.java).requestVoiceUpload(uid, UploadSignedReqBody("audio/mp4"))
        if (form.error.isFailed()) return null
        // Every field from the form is added, keyed as the form gives it, before the file part,
        // which is named file.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            form.data.uploadEndpoint.formData.forEach { (k, v) -> addFormDataPart(k, v) }
            addFormDataPart("file", file.name, file.asRequestBody("audio/mp4".toMediaType()))
        }.build()
        // Runs the blocking OkHttp execute on the IO dispatcher; use closes the response and only
        // its success flag is kept.
        val uploaded = withContext(DispatcherProvider.io()) {
            TokenStore.okHttpClient.newCall(Request.Builder().url(form.data.uploadEndpoint.url).post(body).build()).execute().use { it.isSuccessful }
        }
        if (!uploaded) return null
        // The stored URL joins the form's s3Endpoint and its key field; a missing part becomes an
        // empty string.
        val url = form.data.s3Endpoint.orEmpty() + form.data.uploadEndpoint.formData["key"].orEmpty()
        val stored = TokenStore.retrofit().create(UserApi::class.java)
            .updateVoiceMessage(uid, AudioBody(url, result.duration.roundToInt()), null)
        if (stored.error.isFailed()) return null
        // If the server's reply has no audio, one is built from the uploaded URL and the rounded
        // duration, for example 12.6 seconds gives 13.
        return stored.data.audio ?: Audio(url, result.duration.roundToInt())
    }

    override fun onDestroyView() {
        // Cleared so the fragment keeps no view after its view is destroyed.
        recorderView = null
        super.onDestroyView()
    }

    private companion object {
        const val TAG = "LeaveUserAudio"
    }
}
