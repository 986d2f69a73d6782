/*
 * Holds typed references to the avatar, mute icon, message, name and unread views of a chat row,
 * obtained through inflate or through bind on a view that is already inflated. bind checks the
 * views one at a time in a nested chain and stops at the first missing one, whose id goes into the
 * exception.
 */
package pdb.app.inbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.inbox.R;

/**
 * Typed references to the views of item_inbox_channel, a row of the chats list. Through bind,
 * every field is filled, or bind throws.
 */
public final class ItemInboxChannelBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView ivAvatar;
    public final ImageView ivMute;
    public final TextView tvMessage;
    public final TextView tvName;
    public final TextView tvUnread;

    /**
     * Private, so a binding exists only after bind has found all five views.
     */
    private ItemInboxChannelBinding(LinearLayout root, ImageView ivAvatar, ImageView ivMute, TextView tvMessage, TextView tvName, TextView tvUnread) {
        this.root = root;
        this.ivAvatar = ivAvatar;
        this.ivMute = ivMute;
        this.tvMessage = tvMessage;
        this.tvName = tvName;
        this.tvUnread = tvUnread;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemInboxChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; addView runs only when attachToParent is true,
        // which needs a non-null parent.
        View view = inflater.inflate(R.layout.item_inbox_channel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemInboxChannelBinding bind(@NonNull View view) {
        // id is updated before each lookup, so on failure it names the view that was not found: if
        // tvMessage is missing, the exception names tvMessage even though ivAvatar and ivMute were
        // found.
        int id = R.id.ivAvatar;
        ImageView ivAvatar = ViewBindings.findChildViewById(view, id);
        if (ivAvatar != null) {
            id = R.id.ivMute;
            ImageView ivMute = ViewBindings.findChildViewById(view, id);
            if (ivMute != null) {
                id = R.id.tvMessage;
                TextView tvMessage = ViewBindings.findChildViewById(view, id);
                if (tvMessage != null) {
                    id = R.id.tvName;
                    TextView tvName = ViewBindings.findChildViewById(view, id);
                    if (tvName != null) {
                        id = R.id.tvUnread;
                        TextView tvUnread = ViewBindings.findChildViewById(view, id);
                        if (tvUnread != null) {
                            // The root itself must be a LinearLayout; the cast throws otherwise.
                            return new ItemInboxChannelBinding((LinearLayout) view, ivAvatar, ivMute, tvMessage, tvName, tvUnread);
                        }
                    }
                }
            }
        }
        // Reached from any failed check; getResourceName turns the id into a readable name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
