/*
 * Binds the row layout item_unknown_message to typed fields. inflate builds the view tree and
 * passes it to bind, which finds both text views under the root and wraps all three views in one
 * holder. A missing view fails at once with an exception naming its id.
 */
package pdb.app.inbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.inbox.R;

/** Typed references to item_unknown_message, a row this version cannot show, with its update button. */
public final class ItemUnknownMessageBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView tvUnknown;
    public final TextView tvUpdate;

    private ItemUnknownMessageBinding(LinearLayout root, TextView tvUnknown, TextView tvUpdate) {
        this.root = root;
        this.tvUnknown = tvUnknown;
        this.tvUpdate = tvUpdate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemUnknownMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching picks up the parent's layout params. The
        // attach is done by hand below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_unknown_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUnknownMessageBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so the exception below names the first view that
        // was missing.
        int id = R.id.tvUnknown;
        TextView tvUnknown = ViewBindings.findChildViewById(rootView, id);
        if (tvUnknown != null) {
            id = R.id.tvUpdate;
            TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdate != null) {
                return new ItemUnknownMessageBinding((LinearLayout) rootView, tvUnknown, tvUpdate);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
