package unnamed

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import pdb.app.base.ui.BaseFragment

/** The fragment's view model ([BaseFragment.defaultViewModel]). */
val <T : ViewModel> BaseFragment<T>.viewModel: T
    get() = defaultViewModel

/** The fragment's back callback ([BaseFragment.backCallback]), disabled until a screen enables it. */
fun BaseFragment<*>.getBackCallback(): OnBackPressedCallback = backCallback

/** Glide's request manager bound to this fragment's lifecycle. */
fun Fragment.imageLoader(): RequestManager = Glide.with(this)
