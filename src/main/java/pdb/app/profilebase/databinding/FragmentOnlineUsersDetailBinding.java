/*
 * Holds typed references to the views of the online users detail layout: a top bar, a Lottie
 * background with a mask view, a cover image, a user list with a state layout, and three text
 * views. inflate and inflateInto build the tree from R.layout.fragment_online_users_detail and
 * pass its root to bind, which can also take a tree inflated elsewhere. bind looks up ten children
 * in a fixed order and builds the instance only when all are found. Otherwise it throws
 * NullPointerException naming the first missing ID.
 */
package pdb.app.profilebase.databinding;

import pdb.app.profilebase.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.CoordinatorLayoutWithScrollState;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;

/**
 * A view binding for fragment_online_users_detail.xml.
 */
@SuppressWarnings({"NullableProblems"})
public final class FragmentOnlineUsersDetailBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayoutWithScrollState rootLayout;

    // Bound from the ID appTopBar even though the field is named topBar.
    @NonNull
    public final AppTopBar topBar;

    @NonNull
    public final ConstraintLayout barContent;

    @NonNull
    public final LottieAnimationView bgLottie;

    // Typed only as View, so any view class under the bgMask ID satisfies the lookup.
    @NonNull
    public final View bgMask;

    // Bound from the ID ivCover, not from an ID named coverImage.
    @NonNull
    public final AppCompatImageView coverImage;

    @NonNull
    public final RecyclerView rvUsers;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final PBDTextView tvListTitle;

    @NonNull
    public final PBDTextView tvSubtitle;

    @NonNull
    public final PBDTextView tvTitle;

    // Stores the views without checks; bind is the route that ensures each is non-null.
    public FragmentOnlineUsersDetailBinding(
            @NonNull CoordinatorLayoutWithScrollState rootLayout, @NonNull AppTopBar topBar,
            @NonNull ConstraintLayout barContent, @NonNull LottieAnimationView bgLottie,
            @NonNull View bgMask, @NonNull AppCompatImageView coverImage,
            @NonNull RecyclerView rvUsers, @NonNull StateLayout stateLayout,
            @NonNull PBDTextView tvListTitle, @NonNull PBDTextView tvSubtitle,
            @NonNull PBDTextView tvTitle
    ) {
        this.rootLayout = rootLayout;
        this.topBar = topBar;
        this.barContent = barContent;
        this.bgLottie = bgLottie;
        this.bgMask = bgMask;
        this.coverImage = coverImage;
        this.rvUsers = rvUsers;
        this.stateLayout = stateLayout;
        this.tvListTitle = tvListTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public CoordinatorLayoutWithScrollState getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentOnlineUsersDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static FragmentOnlineUsersDetailBinding inflateInto(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the layout root comes back; with attachToParent true, a null
        // parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.fragment_online_users_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentOnlineUsersDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before every lookup so a break leaves it on the missing ID; e.g. if only
            // tvSubtitle is absent, eight lookups succeed and the error names tvSubtitle.
            id = R.id.appTopBar;
            AppTopBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.barContent;
            ConstraintLayout barContent = ViewBindings.findChildViewById(rootView, id);
            if (barContent == null) {
                break missingId;
            }

            id = R.id.bgLottie;
            LottieAnimationView bgLottie = ViewBindings.findChildViewById(rootView, id);
            if (bgLottie == null) {
                break missingId;
            }

            id = R.id.bgMask;
            // Fetched as a plain View, so this lookup fails only when no child carries the ID,
            // never on a class mismatch.
            View bgMask = ViewBindings.findChildViewById(rootView, id);
            if (bgMask == null) {
                break missingId;
            }

            id = R.id.ivCover;
            AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.rvUsers;
            RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
            if (rvUsers == null) {
                break missingId;
            }

            id = R.id.stateLayout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.tvListTitle;
            PBDTextView tvListTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvListTitle == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            PBDTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all ten lookups succeed; the root cast throws ClassCastException
            // if the layout root is another type, and tvListTitle, tvSubtitle and tvTitle share a
            // type, so their order here fixes which field gets which view.
            return new FragmentOnlineUsersDetailBinding(
                    (CoordinatorLayoutWithScrollState) rootView, topBar, barContent, bgLottie, bgMask,
                    coverImage, rvUsers, stateLayout, tvListTitle, tvSubtitle, tvTitle);
        }
        // Turns the numeric ID into its resource name so the message identifies which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
