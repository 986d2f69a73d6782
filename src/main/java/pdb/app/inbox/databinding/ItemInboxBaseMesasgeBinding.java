/*
 * Holds typed references to every view of a notification row, obtained either through inflate,
 * which inflates the layout and hands its root to bind, or through bind on a view inflated
 * elsewhere. bind finds each child by id: the divider is checked first, the rest are all looked up
 * and then checked together, and the first missing one in declaration order is named in the
 * exception. The divider is exposed through the nested Divider class, which holds the included
 * layout's root view.
 */
package pdb.app.inbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.inbox.R;
import unnamed.ReadMoreTextView;

/**
 * Typed references to the views of item_inbox_base_mesasge, a notification row. Through bind,
 * every field is filled, or bind throws.
 */
public final class ItemInboxBaseMesasgeBinding implements ViewBinding {
    /** The row's divider line, as an included layout's binding holds it. */
    public static final class Divider {
        /**
         * Only the included layout's root is exposed, not any views inside it.
         */
        public final View root;

        Divider(View root) {
            this.root = root;
        }
    }

    public final ConstraintLayout root;
    public final Divider divider;
    public final FrameLayout extendContainer;
    public final ImageView ivIcon;
    public final ImageView ivMainCover;
    public final ImageView ivMore;
    public final ImageView ivSecondCover;
    public final ReadMoreTextView tvContent;
    public final TextView tvReadMore;
    public final TextView tvTime;
    public final PBDTextView tvTitle;
    public final TextView tvUserSubtitle;
    public final PBDTextView tvUserTitle;

    /**
     * Private, so an instance comes only from bind after every view has been found.
     */
    private ItemInboxBaseMesasgeBinding(ConstraintLayout root, View divider, FrameLayout extendContainer, ImageView ivIcon, ImageView ivMainCover, ImageView ivMore, ImageView ivSecondCover, ReadMoreTextView tvContent, TextView tvReadMore, TextView tvTime, PBDTextView tvTitle, TextView tvUserSubtitle, PBDTextView tvUserTitle) {
        this.root = root;
        // The raw divider view is wrapped here so that callers reach it as divider.root.
        this.divider = new Divider(divider);
        this.extendContainer = extendContainer;
        this.ivIcon = ivIcon;
        this.ivMainCover = ivMainCover;
        this.ivMore = ivMore;
        this.ivSecondCover = ivSecondCover;
        this.tvContent = tvContent;
        this.tvReadMore = tvReadMore;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
        this.tvUserSubtitle = tvUserSubtitle;
        this.tvUserTitle = tvUserTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemInboxBaseMesasgeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the root gets the parent's layout params; it is
        // added afterwards only when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_inbox_base_mesasge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInboxBaseMesasgeBinding bind(@NonNull View rootView) {
        // id always holds the id being checked, so the exception can name that view if the lookup
        // fails.
        int id = R.id.divider;
        View divider = ViewBindings.findChildViewById(rootView, id);
        // A missing divider skips everything below and throws with id still set to the divider.
        if (divider != null) {
            id = R.id.extendContainer;
            FrameLayout extendContainer = ViewBindings.findChildViewById(rootView, id);
            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            id = R.id.ivMainCover;
            ImageView ivMainCover = ViewBindings.findChildViewById(rootView, id);
            id = R.id.ivMore;
            ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
            id = R.id.ivSecondCover;
            ImageView ivSecondCover = ViewBindings.findChildViewById(rootView, id);
            id = R.id.tvContent;
            ReadMoreTextView tvContent = ViewBindings.findChildViewById(rootView, id);
            id = R.id.tvReadMore;
            TextView tvReadMore = ViewBindings.findChildViewById(rootView, id);
            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            id = R.id.tvTitle;
            PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            id = R.id.tvUserSubtitle;
            TextView tvUserSubtitle = ViewBindings.findChildViewById(rootView, id);
            id = R.id.tvUserTitle;
            PBDTextView tvUserTitle = ViewBindings.findChildViewById(rootView, id);
            // All eleven remaining views must be present together.
            if (extendContainer != null && ivIcon != null && ivMainCover != null && ivMore != null && ivSecondCover != null
                    && tvContent != null && tvReadMore != null && tvTime != null && tvTitle != null && tvUserSubtitle != null && tvUserTitle != null) {
                // The root itself must be a ConstraintLayout; the cast throws otherwise.
                return new ItemInboxBaseMesasgeBinding((ConstraintLayout) rootView, divider, extendContainer, ivIcon, ivMainCover, ivMore, ivSecondCover, tvContent, tvReadMore, tvTime, tvTitle, tvUserSubtitle, tvUserTitle);
            }
            // Picks the first missing view in the chain's order: if ivIcon and tvTime are both
            // absent while extendContainer is present, the exception names ivIcon; tvUserTitle is
            // the final branch because it is the only view left once all the others were found.
            id = extendContainer == null ? R.id.extendContainer : ivIcon == null ? R.id.ivIcon
                    : ivMainCover == null ? R.id.ivMainCover : ivMore == null ? R.id.ivMore
                    : ivSecondCover == null ? R.id.ivSecondCover : tvContent == null ? R.id.tvContent
                    : tvReadMore == null ? R.id.tvReadMore : tvTime == null ? R.id.tvTime
                    : tvTitle == null ? R.id.tvTitle : tvUserSubtitle == null ? R.id.tvUserSubtitle : R.id.tvUserTitle;
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
