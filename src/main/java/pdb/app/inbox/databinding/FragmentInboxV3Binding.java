/*
 * Wraps the fragment_inbox_v3 view tree in typed fields for its fragment container, notification
 * banner, tab layout and pager, with no top bar or scroll views. inflate builds the tree and hands
 * it to bind, which looks up the four children by ID in order and throws on the first one missing.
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

import pdb.app.base.wigets.DividerTabLayout;
import pdb.app.base.wigets.banner.TwoLineActionBanner;

public final class FragmentInboxV3Binding implements ViewBinding {
    public final FrameLayout inboxFragmentContainer;
    public final TwoLineActionBanner notifyAction;
    public final RelativeLayout root;
    public final DividerTabLayout tabLayout;
    public final ViewPager2 tabPager;

    /**
     * root is the RelativeLayout given to bind; the other four arguments are its children, in the
     * order bind finds them.
     */
    public FragmentInboxV3Binding(RelativeLayout relativeLayout, FrameLayout inboxFragmentContainer, TwoLineActionBanner notifyAction, DividerTabLayout tabLayout, ViewPager2 tabPager) {
        this.root = relativeLayout;
        this.inboxFragmentContainer = inboxFragmentContainer;
        this.notifyAction = notifyAction;
        this.tabLayout = tabLayout;
        this.tabPager = tabPager;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.root;
    }

    @NonNull
    public static FragmentInboxV3Binding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentInboxV3Binding inflate(@NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean z) {
        // The view is never attached during inflation, so passing z true with a null viewGroup
        // throws from addView.
        View inflate = layoutInflater.inflate(R.layout.fragment_inbox_v3, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static FragmentInboxV3Binding bind(@NonNull View view) {
        // Each step first stores the ID in i, so the message built below reports the resource name
        // of the child that was not found.
        int i = R.id.inboxFragmentContainer;
        FrameLayout inboxFragmentContainer = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (inboxFragmentContainer != null) {
            i = R.id.notifyAction;
            TwoLineActionBanner notifyAction = (TwoLineActionBanner) ViewBindings.findChildViewById(view, i);
            if (notifyAction != null) {
                i = R.id.tabLayout;
                DividerTabLayout tabLayout = (DividerTabLayout) ViewBindings.findChildViewById(view, i);
                if (tabLayout != null) {
                    i = R.id.tabPager;
                    ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, i);
                    if (viewPager2 != null) {
                        // Casting view to RelativeLayout requires bind to receive the layout root
                        // itself.
                        return new FragmentInboxV3Binding((RelativeLayout) view, inboxFragmentContainer, notifyAction, tabLayout, viewPager2);
                    }
                }
            }
        }
        // getResourceName turns the failing ID into its resource name, so the NullPointerException
        // signals a layout that lacks a required view rather than a null argument.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
