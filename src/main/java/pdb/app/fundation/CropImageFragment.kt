/*
 * Shows the image at the input Uri as a full-screen preview. On Done, it decodes the image again
 * on the IO dispatcher, centre-crops it with cropTo and writes a JPEG to the output path. The
 * arguments bundle built by args carries the input, output, ratio, type and circle flag, and the
 * properties below read it on every access, so arguments must be set before the view is created.
 * The cropped bitmap passes through the overridable onCropped before it reaches the callback,
 * which is held only in memory and set by newInstance.
 */
package pdb.app.fundation

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.base.R
import unnamed.AppLog
import unnamed.DispatcherProvider
import unnamed.dp
import unnamed.navigateBack

/**
 * Shows a picked image and, on "Done", crops it to the aspect ratio (width / height) around its
 * centre, writes it as JPEG to the output file and hands a [CropResult] to the callback; then
 * leaves (stays after a success when the "closeOnSaved" argument is false). "Cancel" leaves without
 * a result.
 */
open class CropImageFragment : Fragment() {

    /**
     * outputUri and output both return uri unchanged; a failed crop carries width and height 0
     * with isFailed true.
     */
    class CropResult(val type: Int, val uri: Uri, val width: Int, val height: Int, val isFailed: Boolean = false) {
        val outputUri: Uri get() = uri
        val output: Uri get() = uri
    }

    private var callback: ((CropResult) -> Unit)? = null

    protected val inputUri: Uri get() = requireArguments().getParcelable(KEY_INPUT)!!
    protected val outputUri: Uri get() = requireArguments().getParcelable(KEY_OUTPUT)!!
    protected val type: Int get() = requireArguments().getInt(KEY_TYPE)
    /**
     * Set on the first Done tap and not cleared in this class, so later taps return at once, even
     * after a crop that keeps the fragment open.
     */
    private var busy = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context).apply {
            setBackgroundColor(android.graphics.Color.BLACK)
            // A clickable root consumes touches, so taps do not reach views under this fragment.
            isClickable = true
        }
        root.addView(ImageView(context).apply {
            id = R.id.ivCropImage
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Decoded for the preview only; if the resolver gives no stream, the image is left
            // empty.
            setImageBitmap(context.contentResolver.openInputStream(inputUri)?.use { BitmapFactory.decodeStream(it) })
        }, FrameLayout.LayoutParams(-1, -1))
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        // Width 0 with weight 1 splits the bar into two equal halves, with Cancel on the left.
        bar.addView(action(pdb.app.wording.R.string.common_cancel, R.id.tvCropCancel) { navigateBack() }, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(action(pdb.app.wording.R.string.common_done, R.id.tvCropDone) { crop() }, LinearLayout.LayoutParams(0, -2, 1f))
        root.addView(bar, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        return root
    }

    private fun action(text: Int, viewId: Int, onClick: () -> Unit) = TextView(requireContext()).apply {
        id = viewId
        setText(text)
        setTextColor(android.graphics.Color.WHITE)
        gravity = Gravity.CENTER
        setPadding(0, 16.dp, 0, 16.dp)
        setOnClickListener { onClick() }
    }

    private fun crop() {
        if (busy) return
        busy = true
        // A missing ratio gives a square crop.
        val ratio = requireArguments().getFloat(KEY_RATIO, 1f)
        val appContext = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = runCatching {
                withContext(DispatcherProvider.io()) {
                    // error() turns an undecodable stream into an exception; the output Uri must
                    // have a non-null path, so it has to point at a file.
                    cropTo(appContext.contentResolver.openInputStream(inputUri).use { BitmapFactory.decodeStream(it) }
                        ?: error("not an image: $inputUri"), ratio, File(outputUri.path!!))
                }
            }.onFailure { AppLog.error(TAG, it) }.getOrNull()
            val result = if (bitmap != null) onCropped(bitmap) else CropResult(type, outputUri, 0, 0, true)
            // Only successes reach the callback; a failure just leaves the screen.
            if (!result.isFailed) callback?.invoke(result)
            if (result.isFailed || requireArguments().getBoolean(KEY_CLOSE, true)) navigateBack()
        }
    }

    /** What is done with the cropped image before the result goes out; here nothing. */
    protected open suspend fun onCropped(bitmap: Bitmap): CropResult =
        CropResult(type, outputUri, bitmap.width, bitmap.height)

    companion object {
        private const val TAG = "CropImage"
        const val KEY_INPUT = "inputUri"
        const val KEY_OUTPUT = "outputUri"
        const val KEY_RATIO = "aspectRatio"
        const val KEY_TYPE = "type"
        const val KEY_CIRCLE = "circle"
        const val KEY_CLOSE = "closeOnSaved"

        /** Centre crop of [src] to [ratio] (width / height), written to [out] as JPEG. */
        fun cropTo(src: Bitmap, ratio: Float, out: File): Bitmap {
            // Example: a 4000x3000 source at ratio 1 gives h 4000, which is too tall, so h becomes
            // 3000 and w 3000, and the crop starts at x 500, y 0. At ratio 16/9 on 1000x1000, h is
            // 562 and y is 219.
            var w = src.width
            var h = (w / ratio).toInt()
            if (h > src.height) {
                h = src.height
                w = (h * ratio).toInt()
            }
            val cropped = Bitmap.createBitmap(src, (src.width - w) / 2, (src.height - h) / 2, w, h)
            // Missing parent folders are created before writing at JPEG quality 90; the cropped
            // bitmap is returned so onCropped can read its size.
            out.parentFile?.mkdirs()
            out.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return cropped
        }

        // Same as newInstance with the circle flag false.
        fun create(
            input: Uri,
            output: Uri,
            aspectRatio: Float,
            type: Int,
            callback: (CropResult) -> Unit,
        ): CropImageFragment = newInstance(input, output, aspectRatio, type, callback)

        fun newInstance(
            input: Uri,
            output: Uri,
            aspectRatio: Float,
            type: Int,
            callback: (CropResult) -> Unit,
            circle: Boolean = false,
        ): CropImageFragment = CropImageFragment().also {
            it.arguments = args(input, output, aspectRatio, type, circle)
            it.callback = callback
        }

        // The keys match the constants above; the callback is not part of the bundle.
        fun args(input: Uri, output: Uri, aspectRatio: Float, type: Int, circle: Boolean) = bundleOf(
            KEY_INPUT to input, KEY_OUTPUT to output, KEY_RATIO to aspectRatio, KEY_TYPE to type, KEY_CIRCLE to circle,
        )
    }
}
