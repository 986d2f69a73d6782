/*
 * Holds typed references to the root and the nineteen views under it in the collection detail
 * layout, looked up once so callers need no id lookups later. inflate builds the layout and passes
 * it to bind. bind looks each view up by id in a fixed order and hands them all to the private
 * constructor. A view absent from the layout stops bind at that id.
 */
package pdb.app.collections.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.SortFilterView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.collections.R;

/** Typed references to the views of fragment_collection_detail, a collection page. Through bind, every field is filled, or bind throws. */
public final class FragmentCollectionDetailBinding implements ViewBinding {
    /**
     * The layout's root. bind casts the given view to FrameLayout, so binding a view of any other
     * type fails with a ClassCastException.
     */
    public final FrameLayout root;
    public final AppTopBar appTopBar;
    public final LinearLayout barContent;
    public final NestedScrollView contentScroller;
    public final ImageView ivCover;
    public final ImageView ivLike;
    /**
     * listStateLayout and stateLayout are two separate StateLayout views, bound from two different
     * ids.
     */
    public final StateLayout listStateLayout;
    public final RecyclerView rvCollectionItems;
    public final FrameLayout sortFilterLayout;
    public final SortFilterView sortFilterView;
    public final StateLayout stateLayout;
    public final TextView tvDesc;
    public final TextView tvFolderName;
    public final TextView tvItem;
    public final TextView tvItemCount;
    public final TextView tvLike;
    public final TextView tvLikeCount;
    public final TextView tvLikes;
    public final TextView tvUpdateTime;
    public final TextView tvUsername;

    /**
     * Private, so bind is the only way to build one; it passes the views in the same order as the
     * fields.
     */
    private FragmentCollectionDetailBinding(FrameLayout root, AppTopBar appTopBar, LinearLayout barContent, NestedScrollView contentScroller, ImageView ivCover, ImageView ivLike, StateLayout listStateLayout, RecyclerView rvCollectionItems, FrameLayout sortFilterLayout, SortFilterView sortFilterView, StateLayout stateLayout, TextView tvDesc, TextView tvFolderName, TextView tvItem, TextView tvItemCount, TextView tvLike, TextView tvLikeCount, TextView tvLikes, TextView tvUpdateTime, TextView tvUsername) {
        this.root = root;
        this.appTopBar = appTopBar;
        this.barContent = barContent;
        this.contentScroller = contentScroller;
        this.ivCover = ivCover;
        this.ivLike = ivLike;
        this.listStateLayout = listStateLayout;
        this.rvCollectionItems = rvCollectionItems;
        this.sortFilterLayout = sortFilterLayout;
        this.sortFilterView = sortFilterView;
        this.stateLayout = stateLayout;
        this.tvDesc = tvDesc;
        this.tvFolderName = tvFolderName;
        this.tvItem = tvItem;
        this.tvItemCount = tvItemCount;
        this.tvLike = tvLike;
        this.tvLikeCount = tvLikeCount;
        this.tvLikes = tvLikes;
        this.tvUpdateTime = tvUpdateTime;
        this.tvUsername = tvUsername;
    }

    /**
     * The same view held in root, typed as FrameLayout for callers.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentCollectionDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets it supply layout parameters for the root, while false keeps
        // inflate from attaching it. Attaching, if asked for, happens just below.
        View root = inflater.inflate(R.layout.fragment_collection_detail, parent, false);
        if (attachToParent) {
            // With attachToParent true, the parent must be non-null or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCollectionDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so a failed lookup can name it in the exception.
        int id;
        id = R.id.appTopBar;
        // findChildViewById searches the views below rootView, not rootView itself, and gives null
        // when no view has the id.
        AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
        // Lookups run in a fixed order and stop at the first missing view; the views after it are
        // not checked.
        if (appTopBar == null) throw missing(rootView, id);
        id = R.id.barContent;
        LinearLayout barContent = ViewBindings.findChildViewById(rootView, id);
        if (barContent == null) throw missing(rootView, id);
        id = R.id.contentScroller;
        NestedScrollView contentScroller = ViewBindings.findChildViewById(rootView, id);
        if (contentScroller == null) throw missing(rootView, id);
        id = R.id.ivCover;
        ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
        if (ivCover == null) throw missing(rootView, id);
        id = R.id.ivLike;
        ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
        if (ivLike == null) throw missing(rootView, id);
        id = R.id.listStateLayout;
        StateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
        if (listStateLayout == null) throw missing(rootView, id);
        id = R.id.rvCollectionItems;
        RecyclerView rvCollectionItems = ViewBindings.findChildViewById(rootView, id);
        if (rvCollectionItems == null) throw missing(rootView, id);
        id = R.id.sortFilterLayout;
        FrameLayout sortFilterLayout = ViewBindings.findChildViewById(rootView, id);
        if (sortFilterLayout == null) throw missing(rootView, id);
        id = R.id.sortFilterView;
        SortFilterView sortFilterView = ViewBindings.findChildViewById(rootView, id);
        if (sortFilterView == null) throw missing(rootView, id);
        id = R.id.stateLayout;
        StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
        if (stateLayout == null) throw missing(rootView, id);
        id = R.id.tvDesc;
        TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
        if (tvDesc == null) throw missing(rootView, id);
        id = R.id.tvFolderName;
        TextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
        if (tvFolderName == null) throw missing(rootView, id);
        id = R.id.tvItem;
        TextView tvItem = ViewBindings.findChildViewById(rootView, id);
        if (tvItem == null) throw missing(rootView, id);
        id = R.id.tvItemCount;
        TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
        if (tvItemCount == null) throw missing(rootView, id);
        id = R.id.tvLike;
        TextView tvLike = ViewBindings.findChildViewById(rootView, id);
        if (tvLike == null) throw missing(rootView, id);
        id = R.id.tvLikeCount;
        TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
        if (tvLikeCount == null) throw missing(rootView, id);
        id = R.id.tvLikes;
        TextView tvLikes = ViewBindings.findChildViewById(rootView, id);
        if (tvLikes == null) throw missing(rootView, id);
        id = R.id.tvUpdateTime;
        TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
        if (tvUpdateTime == null) throw missing(rootView, id);
        id = R.id.tvUsername;
        TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
        if (tvUsername == null) throw missing(rootView, id);
        // Arguments follow the constructor's order. Swapping two of the same type, such as two
        // TextViews, would bind fields to the wrong views without any error.
        return new FragmentCollectionDetailBinding((FrameLayout) rootView, appTopBar, barContent, contentScroller, ivCover, ivLike, listStateLayout, rvCollectionItems, sortFilterLayout, sortFilterView, stateLayout, tvDesc, tvFolderName, tvItem, tvItemCount, tvLike, tvLikeCount, tvLikes, tvUpdateTime, tvUsername);
    }

    /**
     * Returns the exception instead of throwing it, so each call site can use throw and the branch
     * ends there. The message carries the resource name, in the form package:id/entry, ending in
     * id/tvDesc for tvDesc.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
