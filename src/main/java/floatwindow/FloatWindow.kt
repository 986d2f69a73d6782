/*
 * Keeps overlay views keyed by a type string inside one container and moves that container onto
 * the decor view of the resumed activity. Building the container registers the instance for
 * activity lifecycle callbacks. Resume records the activity and calls refreshContainer, which
 * attaches, detaches or re-evaluates visibility. Destroy drops the reference and detaches. Views
 * implementing ActivityHideable are shown or hidden per activity. The container is padded by the
 * status and navigation bar heights, which bound where a BaseFloatView can be dragged.
 */
package floatwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.collection.ArrayMap
import androidx.core.view.children
import unnamed.ActivityHideable
import unnamed.ActivityProvider
import unnamed.SystemBars as BarInsets
import unnamed.AppContext as AppContextProvider
import unnamed.Callback1
import unnamed.DimenUtils
import unnamed.ViewUtils

@Suppress("MemberVisibilityCanBePrivate", "unused")
class FloatWindow(private val application: Application) :
    Application.ActivityLifecycleCallbacks {

    private val views: ArrayMap<String, View> = ArrayMap()
    /**
     * The last resumed activity; it is cleared only when that same activity is destroyed.
     */
    private var currentActivity: Activity? = null
    /**
     * The large translationZ draws the container above its sibling views in the decor view.
     */
    private val container = FrameLayout(application).apply {
        translationZ = DimenUtils.dpF(1000)
    }.also {
        // Registration happens inside the property initializer, so constructing the instance is
        // enough to receive callbacks; the bar paddings are measured only once here.
        application.registerActivityLifecycleCallbacks(this)
        val top = BarInsets.statusBarHeight()
        val bottom = BarInsets.navigationBarHeight()
        it.setPadding(it.paddingLeft, top, it.paddingRight, bottom)
    }

    companion object {
        val instance by lazy {
            FloatWindow(AppContextProvider.get().applicationContext as Application)
        }
    }

    /**
     * 获取指定类型的悬浮层，不存在时通过 creator 创建并加入容器
     */
    fun getOrCreateView(type: String, creator: Callback1<Application, View>): View {
        // The creator runs only when no view is stored for the type; a repeated type returns the
        // stored view unchanged.
        var view = views[type]
        if (view == null) {
            view = creator.invoke(application)
            if (view.parent != container) {
                // Removes the new view from any other parent, because addView requires a view
                // without one.
                ViewUtils.detach(view)
            }
            views[type] = view
            val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END
            }
            container.addView(view, lp)

            // 设置新view初始显隐
            if (currentActivity == null) {
                // Falls back to ActivityProvider when no resume has been seen yet.
                currentActivity = ActivityProvider.currentActivity()
            }
            val activity = currentActivity
            if (activity != null) {
                if (view is ActivityHideable) {
                    val shouldHide = view.shouldHide(activity)
                    if (shouldHide) {
                        view.visibility = View.GONE
                        // This early return skips refreshContainer, so adding a hidden view does
                        // not by itself attach the container.
                        return view
                    }
                }
                view.visibility = View.VISIBLE
            }
            refreshContainer()
        }

        return view
    }


    /**
     * Handles three cases: an empty container is detached; a container not on the current
     * activity's decor view is moved there; an already placed container only has child visibility
     * refreshed on resume.
     */
    fun refreshContainer(isRemoved: Boolean = false, isResumed: Boolean = false) {
        val childCount = container.childCount
        val containerParent = container.parent
        val currentActivity = currentActivity
        val decorView = currentActivity?.window?.decorView

        if (childCount <= 0) {
            if (containerParent != null) {
                ViewUtils.detach(container)
            }
        } else if (containerParent == null || containerParent != decorView) {
            ViewUtils.detach(container)
            // With isRemoved true the container stays detached here, so a removal never reattaches
            // it to a different activity.
            if (!isRemoved && currentActivity != null) {
                // 刷新子view显隐
                container.children.forEach {
                    if (it is ActivityHideable) {
                        val shouldHide = it.shouldHide(currentActivity)
                        it.visibility = if (shouldHide) View.GONE else View.VISIBLE
                    }
                }
                val decorViewGroup = currentActivity.window.decorView as? FrameLayout
                // A decor view that is not a FrameLayout leaves the container detached; -1 fills
                // the decor view in both directions.
                decorViewGroup?.addView(container, FrameLayout.LayoutParams(-1, -1))
                container.bringToFront()
            }
        } else if (isResumed && currentActivity != null) {
            // 刷新子view显隐
            container.children.forEach {
                if (it is ActivityHideable) {
                    val shouldHide = it.shouldHide(currentActivity)
                    it.visibility = if (shouldHide) View.GONE else View.VISIBLE
                }
            }
        }
    }

    /**
     * 移除指定类型的 悬浮层
     */
    fun removeViewByType(type: String) {
        val view = views.remove(type)
        if (view != null) {
            container.removeView(view)
            // Passes isRemoved so the refresh can only detach, never reattach.
            refreshContainer(isRemoved = true)
        }
    }

    /**
     * 获取指定类型的 悬浮层
     */
    fun getViewByType(type: String): View? {
        return views[type]
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        refreshContainer(isResumed = true)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (activity == currentActivity) currentActivity = null
        // Detaches only from the destroyed activity's own decor view, so destroying a background
        // activity leaves the container on the resumed one.
        if (container.parent != null && container.parent == activity.window?.decorView) {
            ViewUtils.detach(container)
        }
    }
}
