// Stand-in for the music picker (Deezer's search service is not served): a dialog that takes a
// track's title and artist typed by the user and hands them on as the picked track (no preview).
package pdb.app.fundation.music

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import pdb.app.repo.deezer.IMusic
import unnamed.ActivityProvider

object DeezerMusicPicker {
    /** A track typed by the user. */
    data class TypedTrack(
        override val id: String,
        override val musicName: String,
        override val artistName: String?,
    ) : IMusic {
        override val url: String? get() = null
        override val cover: String? get() = null
        override fun provider(): String = "standin"
    }

    fun show(fm: FragmentManager, selected: IMusic?, sendMode: Boolean, onPicked: (IMusic) -> Unit) {
        val context = ActivityProvider.currentActivity() ?: return
        val title = EditText(context).apply { hint = context.getString(pdb.app.wording.R.string.chat_music_title_hint); setText(selected?.musicName) }
        val artist = EditText(context).apply { hint = context.getString(pdb.app.wording.R.string.chat_music_artist_hint); setText(selected?.artistName) }
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(artist)
        }
        AlertDialog.Builder(context)
            .setTitle(pdb.app.wording.R.string.chat_music_picker_title)
            .setView(form)
            .setPositiveButton(pdb.app.wording.R.string.common_send) { _, _ ->
                val name = title.text.toString().trim()
                if (name.isNotEmpty()) onPicked(TypedTrack(java.util.UUID.randomUUID().toString(), name, artist.text.toString().trim().ifEmpty { null }))
            }
            .setNegativeButton(pdb.app.wording.R.string.common_cancel, null)
            .show()
    }
}
