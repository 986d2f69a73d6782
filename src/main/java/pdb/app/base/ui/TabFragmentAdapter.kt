package pdb.app.base.ui

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** A pager of one fragment per tab item ([items]); [createFragment] makes the page of a position. */
abstract class TabFragmentAdapter<T>(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var items: List<T> = emptyList()

    fun items(): List<T> = items

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
