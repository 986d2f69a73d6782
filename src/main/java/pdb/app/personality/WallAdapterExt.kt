package pdb.app.personality

import pdb.app.base.ui.BaseAdapter
import unnamed.AdapterPaging
import unnamed.I18nAdapter

/** Grid mode shows profile cards with compact ads; the list shows wall rows with inline ads. */
fun PersonalityProfileWallAdapter.setGridMode(isGrid: Boolean) = setAdsInline(!isGrid)

fun I18nAdapter.setI18nEnabled(enabled: Boolean) {
    isI18nEnabled = enabled
}

/** Tries the page that failed to load again. */
fun BaseAdapter<*>.retryLoadMore() {
    AdapterPaging.of(this)?.load(false)
}
