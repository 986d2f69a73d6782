/*
 * Wraps the fragment_inbox_v2 view tree in typed fields, so a fragment can reach its top bar,
 * scroll container, fragment container, notification banner, tabs and pager without doing its own
 * lookups. Callers either inflate the layout, which then delegates to bind, or call bind on a view
 * they have already inflated. bind looks up each required child by ID in a fixed order and builds
 * the binding only when all seven are found; otherwise it throws, naming the first absent ID.
 */
package pdb.app.inbox.databinding;

import pdb.app.inbox.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.DividerTabLayout;
import pdb.app.base.wigets.banner.TwoLineActionBanner;
import pdb.app.inbox.InboxTouchNestedScrollView;

public final class FragmentInboxV2Binding implements ViewBinding {
    public final AppTopBar appTopBar;
    public final InboxTouchNestedScrollView coordinator;
    public final FrameLayout inboxFragmentContainer;
    public final TwoLineActionBanner notifyAction;
    /**
     * root is the RelativeLayout passed to bind itself, while scrollContent is a separate
     * RelativeLayout found inside it.
     */
    public final RelativeLayout root;
    public final RelativeLayout scrollContent;
    public final DividerTabLayout tabLayout;
    public final ViewPager2 tabPager;

    /**
     * The two RelativeLayout parameters are easy to swap: the first becomes root and
     * relativeLayout2 becomes scrollContent.
     */
    public FragmentInboxV2Binding(RelativeLayout relativeLayout, AppTopBar appTopBar, InboxTouchNestedScrollView coordinator, FrameLayout inboxFragmentContainer, TwoLineActionBanner notifyAction, RelativeLayout relativeLayout2, DividerTabLayout tabLayout, ViewPager2 tabPager) {
        this.root = relativeLayout;
        this.appTopBar = appTopBar;
        this.coordinator = coordinator;
        this.inboxFragmentContainer = inboxFragmentContainer;
        this.notifyAction = notifyAction;
        this.scrollContent = relativeLayout2;
        this.tabLayout = tabLayout;
        this.tabPager = tabPager;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static FragmentInboxV2Binding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no layout params from a container, and the caller
        // must add getRoot() to a hierarchy itself.
        return inflate(layoutInflater, null, false);
    }

    public static FragmentInboxV2Binding inflate(@NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean z) {
        // Inflation always passes attachToRoot false and adds the view by hand afterwards, so z
        // true requires a non-null viewGroup, or addView throws a NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.fragment_inbox_v2, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FragmentInboxV2Binding bind(@NonNull View view) {
        // i always holds the ID being checked, so when a lookup returns null, the exception below
        // names exactly that view; the checks stop at the first missing child.
        int i = R.id.appTopBar;
        AppTopBar appTopBar = (AppTopBar) ViewBindings.findChildViewById(view, i);
        if (appTopBar != null) {
            i = R.id.coordinator;
            InboxTouchNestedScrollView coordinator = (InboxTouchNestedScrollView) ViewBindings.findChildViewById(view, i);
            if (coordinator != null) {
                i = R.id.inboxFragmentContainer;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                if (frameLayout != null) {
                    i = R.id.notifyAction;
                    TwoLineActionBanner twoLineActionBanner = (TwoLineActionBanner) ViewBindings.findChildViewById(view, i);
                    if (twoLineActionBanner != null) {
                        i = R.id.scrollContent;
                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                        if (relativeLayout != null) {
                            i = R.id.tabLayout;
                            DividerTabLayout dividerTabLayout = (DividerTabLayout) ViewBindings.findChildViewById(view, i);
                            if (dividerTabLayout != null) {
                                i = R.id.tabPager;
                                ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, i);
                                if (viewPager2 != null) {
                                    // The cast assumes the passed view is the layout's
                                    // RelativeLayout root; any other view type fails here with a
                                    // ClassCastException.
                                    return new FragmentInboxV2Binding((RelativeLayout) view, appTopBar, coordinator, frameLayout, twoLineActionBanner, relativeLayout, dividerTabLayout, viewPager2);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
