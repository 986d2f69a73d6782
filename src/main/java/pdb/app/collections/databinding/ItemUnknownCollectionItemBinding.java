/*
 * Holds a typed reference to tvUpdate, the single text view of the unknown-item row layout, plus
 * its LinearLayout root. inflate builds the layout and passes it to bind, which finds tvUpdate
 * below the root by id.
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

/** Typed references to item_unknown_collection_item, a saved item this version cannot show. Through bind, every field is filled, or bind throws. */
public final class ItemUnknownCollectionItemBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout, so the layout's root must be one.
     */
    public final LinearLayout root;
    public final TextView tvUpdate;

    private ItemUnknownCollectionItemBinding(LinearLayout root, TextView tvUpdate) {
        this.root = root;
        this.tvUpdate = tvUpdate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemUnknownCollectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching waits until after inflation, and happens only when attachToParent is true.
        View root = inflater.inflate(R.layout.item_unknown_collection_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUnknownCollectionItemBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.tvUpdate;
        TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
        // A layout without tvUpdate fails here with a NullPointerException naming the id, rather
        // than later when the row is filled.
        if (tvUpdate == null) throw missing(rootView, id);
        return new ItemUnknownCollectionItemBinding((LinearLayout) rootView, tvUpdate);
    }

    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
