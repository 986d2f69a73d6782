/*
 * Wraps the history divider layout, whose root is a single TextView, so there are no child views
 * to look up and the binding exposes only that root.
 */
package pdb.app.inbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import pdb.app.inbox.R;

/** Typed reference to item_inbox_history_divider, the "earlier" line between new and read notifications. */
public final class ItemInboxHistoryDividerBinding implements ViewBinding {
    public final TextView root;

    private ItemInboxHistoryDividerBinding(TextView root) {
        this.root = root;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static ItemInboxHistoryDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added afterwards, so the same rule holds: attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_inbox_history_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInboxHistoryDividerBinding bind(@NonNull View rootView) {
        // bind only casts the root, so a root of another type fails with ClassCastException rather
        // than a missing-view exception.
        return new ItemInboxHistoryDividerBinding((TextView) rootView);
    }
}
