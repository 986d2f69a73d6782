package androidx.viewpager2.adapter

import androidx.fragment.app.Fragment

/**
 * A [FragmentStateAdapter] whose pages may carry their own ids ([getItemId] overridden, e.g. a
 * tab's id): a page id is kept while one of the current positions has it.
 */
abstract class PDBFragmentStateAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun containsItem(itemId: Long): Boolean =
        (0 until itemCount).any { getItemId(it) == itemId }
}
