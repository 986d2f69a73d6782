/*
 * Typed references to the recording panel's views: cancel and confirm images, a progress bar, the
 * recording view, and three texts for a count, its unit and a state. bind looks up each of the
 * seven children by id in field order. It builds the binding only when all are found, and
 * otherwise throws NullPointerException naming the first missing id.
 */
package pdb.app.base.databinding;

import pdb.app.base.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.post.RecordingView;

/**
 * A view binding for view_recoding.xml, a merge layout that RecoderView inflates into itself.
 */
@SuppressWarnings({"NullableProblems"})
public final class ViewRecodingBinding implements ViewBinding {

    // The layout is a merge, so the root is the view it was inflated into and there is no inflate
    // method. Callers bind a view tree that is already inflated.
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final ImageView ivConfirm;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final RecordingView recordingView;

    @NonNull
    public final PBDTextView tvCount;

    @NonNull
    public final PBDTextView tvCountUnit;

    @NonNull
    public final PBDTextView tvState;

    // @NonNull is only an annotation, and the constructor stores its arguments as given. A caller
    // that builds the binding directly gets none of bind's lookups or checks.
    public ViewRecodingBinding(
            @NonNull View rootView, @NonNull ImageView ivCancel, @NonNull ImageView ivConfirm,
            @NonNull ProgressBar loadingView, @NonNull RecordingView recordingView,
            @NonNull PBDTextView tvCount, @NonNull PBDTextView tvCountUnit,
            @NonNull PBDTextView tvState
    ) {
        this.rootView = rootView;
        this.ivCancel = ivCancel;
        this.ivConfirm = ivConfirm;
        this.loadingView = loadingView;
        this.recordingView = recordingView;
        this.tvCount = tvCount;
        this.tvCountUnit = tvCountUnit;
        this.tvState = tvState;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    // Throws NullPointerException naming the first missing ID. IDs are checked in field order,
    // and id holds the current one when the block is left.
    @NonNull
    public static ViewRecodingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivCancel;
            // findChildViewById searches descendants only and skips rootView itself. Because the
            // merged children sit directly inside the host view, they are found here.
            ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
            if (ivCancel == null) {
                break missingId;
            }

            id = R.id.ivConfirm;
            ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivConfirm == null) {
                break missingId;
            }

            id = R.id.loadingView;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.recordingView;
            RecordingView recordingView = ViewBindings.findChildViewById(rootView, id);
            if (recordingView == null) {
                break missingId;
            }

            id = R.id.tvCount;
            PBDTextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tvCountUnit;
            PBDTextView tvCountUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvCountUnit == null) {
                break missingId;
            }

            id = R.id.tvState;
            PBDTextView tvState = ViewBindings.findChildViewById(rootView, id);
            if (tvState == null) {
                break missingId;
            }

            // rootView is passed without a cast, so any host view type that received the merged
            // children can be bound.
            return new ViewRecodingBinding(rootView, ivCancel, ivConfirm, loadingView,
                    recordingView, tvCount, tvCountUnit, tvState);
        }
        // getResourceName gives the package:type/entry form of the id whose lookup failed, so the
        // message names the layout entry rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
