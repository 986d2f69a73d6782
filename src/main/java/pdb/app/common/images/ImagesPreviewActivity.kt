/*
 * Shows a list of image addresses full screen in a ViewPager2, one page each. start turns
 * PreviewImage items into addresses and passes them as intent extras with the first index and the
 * preview id. onCreate reads the extras back and builds the pager and a top counter in code. On
 * each page change it updates the counter and posts the position. The companion counts open
 * instances so that isShowing can tell whether a preview is open.
 */
package pdb.app.common.images

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import pdb.app.repo.common.PreviewImage
import unnamed.EventBus
import unnamed.ImageSource
import unnamed.PreviewEvent

/**
 * Shows images full screen, one a page, from the one tapped; a tap closes it. Each page shown is
 * posted as a [PreviewEvent] of the preview's id, so the list it came from can follow it.
 */
class ImagesPreviewActivity : AppCompatActivity() {
    private lateinit var urls: List<String>
    private var previewId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts this instance as open, and onDestroy takes it off again, so shown is the number
        // of previews that have been created and not yet destroyed.
        shown++
        urls = intent.getStringArrayListExtra(EXTRA_URLS).orEmpty()
        previewId = intent.getStringExtra(EXTRA_PREVIEW_ID)
        val counter = TextView(this).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }
        val pager = ViewPager2(this).apply {
            adapter = Pages()
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The counter is one-based: with three images, the first page reads 1/3.
                    counter.text = "${position + 1}/${urls.size}"
                    // Posted only when a preview id was given; the position is the pager's
                    // zero-based index.
                    previewId?.let { EventBus.post(PreviewEvent(it, position)) }
                }
            })
            // Opens without a page animation at the index that start already clamped to the list.
            setCurrentItem(intent.getIntExtra(EXTRA_INDEX, 0), false)
        }
        setContentView(FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the pager fills the
            // screen and the counter lies over it along the top.
            addView(pager, FrameLayout.LayoutParams(-1, -1))
            addView(counter, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
        })
    }

    private inner class Pages : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = urls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(-1, -1)
                scaleType = ImageView.ScaleType.FIT_CENTER
                // A tap on any page's image closes the whole preview.
                setOnClickListener { finish() }
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Glide loads the page's address into the holder's view when the page is bound; the
            // cast holds because onCreateViewHolder only makes ImageViews.
            Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        shown--
    }

    companion object {
        private var shown = 0

        /** A preview is open. */
        fun isShowing(): Boolean = shown > 0
        private const val EXTRA_URLS = "urls"
        private const val EXTRA_INDEX = "index"
        private const val EXTRA_PREVIEW_ID = "previewId"
        /**
         * Public, unlike the three keys above, so code outside this class can use these names.
         */
        const val EXTRA_SOURCE = "source"
        const val EXTRA_SOURCE_ID = "sourceId"
        const val EXTRA_SOURCE_KEY = "sourceKey"

        /**
         * Opens [images] at [index] from [view]; [previewId] names the preview in its events and
         * [source], [sourceId] and [sourceKey] say what the images belong to.
         */
        fun start(
            context: Context,
            view: View?,
            images: List<PreviewImage>,
            index: Int = 0,
            previewId: String? = null,
            transitionName: String? = null,
            source: ImageSource? = null,
            sourceId: String? = null,
            sourceKey: String? = null,
        ) {
            // Each image gives its original address, else its thumbnail. Images with neither are
            // dropped, and when none are left nothing opens.
            val urls = images.mapNotNull { it.originUrl ?: it.thumbUrl }
            if (urls.isEmpty()) return
            context.startActivity(Intent(context, ImagesPreviewActivity::class.java).apply {
                putStringArrayListExtra(EXTRA_URLS, ArrayList(urls))
                // Clamped to the kept addresses: with three left, 5 becomes 2 and -1 becomes 0.
                putExtra(EXTRA_INDEX, index.coerceIn(0, urls.size - 1))
                putExtra(EXTRA_PREVIEW_ID, previewId)
                // The source is stored by its text, or as null when none is given.
                putExtra(EXTRA_SOURCE, source?.text)
                putExtra(EXTRA_SOURCE_ID, sourceId)
                putExtra(EXTRA_SOURCE_KEY, sourceKey)
                // Starting an activity from a context that is not an Activity needs a new task, so
                // the flag is added only in that case.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
