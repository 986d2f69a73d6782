/*
 * Holds typed references to the two text views of the removed-item row layout and to its
 * LinearLayout root. inflate builds that layout and hands the root to bind, which looks both views
 * up by id and throws at the first one missing.
 */
package pdb.app.collections.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.TextView;
import pdb.app.collections.R;

/** Typed references to item_collection_item_removed, a saved item whose target was deleted. Through bind, every field is filled, or bind throws. */
public final class ItemCollectionItemRemovedBinding implements ViewBinding {
    /**
     * bind casts the row's root to LinearLayout; a root of any other type fails with a
     * ClassCastException.
     */
    public final LinearLayout root;
    public final TextView tvRemovedHint;
    public final TextView tvResourceRemoved;

    private ItemCollectionItemRemovedBinding(LinearLayout root, TextView tvRemovedHint, TextView tvResourceRemoved) {
        this.root = root;
        this.tvRemovedHint = tvRemovedHint;
        this.tvResourceRemoved = tvResourceRemoved;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemCollectionItemRemovedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent for its layout parameters but attached only below, and only
        // when asked. A null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.item_collection_item_removed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCollectionItemRemovedBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.tvRemovedHint;
        TextView tvRemovedHint = ViewBindings.findChildViewById(rootView, id);
        if (tvRemovedHint == null) throw missing(rootView, id);
        id = R.id.tvResourceRemoved;
        TextView tvResourceRemoved = ViewBindings.findChildViewById(rootView, id);
        if (tvResourceRemoved == null) throw missing(rootView, id);
        return new ItemCollectionItemRemovedBinding((LinearLayout) rootView, tvRemovedHint, tvResourceRemoved);
    }

    /**
     * Returns the exception for bind to throw; its message ends with the missing view's resource
     * name.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
