package pdb.app.base.ui

/** Where the paging of a list stands: a page loading, more to load, the end reached, or failed. */
enum class LoadMoreState { LOADING, IDLE, NO_MORE, ERROR }
