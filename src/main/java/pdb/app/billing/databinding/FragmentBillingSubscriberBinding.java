/*
 * Looks up and keeps the views of the premium sheet layout so callers reach them as fields instead
 * of by id. inflate reads the layout and passes the root to bind. bind checks that each required
 * view exists before building the binding, and a missing view ends in an exception that names its
 * id. Callers keep the instance and reach the root through getRoot.
 */
package pdb.app.billing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import pdb.app.base.wigets.StateLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.billing.R;
import pdb.app.billing.widgets.LoadingButton;
import pdb.app.billing.widgets.PagerIndicatorView;
import pdb.app.billing.widgets.PowerUsersView;

/**
 * Holds direct references to the views of fragment_billing_subscriber, the premium sheet: the benefit pager and its indicator, premium members, the plans, Continue, terms and privacy, close and the load state.
 */
public final class FragmentBillingSubscriberBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the inflated root to FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final PagerIndicatorView pagerIndicator;

  @NonNull
  public final RecyclerView rvPlans;

  @NonNull
  public final StateLayout stateView;

  @NonNull
  public final LoadingButton tvContinue;

  @NonNull
  public final PBDTextView tvFreeTrial;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final PowerUsersView usersView;

  @NonNull
  public final ViewPager2 vpWings;

  /**
   * Stores the views as given; inflate and bind are the routes that check them first.
   */
  public FragmentBillingSubscriberBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose, @NonNull PagerIndicatorView pagerIndicator, @NonNull RecyclerView rvPlans, @NonNull StateLayout stateView, @NonNull LoadingButton tvContinue, @NonNull PBDTextView tvFreeTrial, @NonNull TextView tvPrivacy, @NonNull TextView tvTerms, @NonNull PowerUsersView usersView, @NonNull ViewPager2 vpWings) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.pagerIndicator = pagerIndicator;
    this.rvPlans = rvPlans;
    this.stateView = stateView;
    this.tvContinue = tvContinue;
    this.tvFreeTrial = tvFreeTrial;
    this.tvPrivacy = tvPrivacy;
    this.tvTerms = tvTerms;
    this.usersView = usersView;
    this.vpWings = vpWings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from one.
   */
  @NonNull
  public static FragmentBillingSubscriberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBillingSubscriberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets it create layout params suited to that
    // parent, and attaching follows separately. parent must not be null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_billing_subscriber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views one at a time in a fixed order, and the first absent view stops the search.
   */
  @NonNull
  public static FragmentBillingSubscriberBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so it still holds the failing id after the break.
    int id;
    // Breaking out of this block skips the return and falls through to the exception below.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }
      id = R.id.pagerIndicator;
      PagerIndicatorView pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }
      id = R.id.rvPlans;
      RecyclerView rvPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvPlans == null) {
        break missingId;
      }
      id = R.id.stateView;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }
      id = R.id.tvContinue;
      LoadingButton tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }
      id = R.id.tvFreeTrial;
      PBDTextView tvFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrial == null) {
        break missingId;
      }
      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }
      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }
      id = R.id.usersView;
      PowerUsersView usersView = ViewBindings.findChildViewById(rootView, id);
      if (usersView == null) {
        break missingId;
      }
      id = R.id.vpWings;
      ViewPager2 vpWings = ViewBindings.findChildViewById(rootView, id);
      if (vpWings == null) {
        break missingId;
      }
      // Reached only when all ten views were found. The root itself must be a FrameLayout, or the
      // cast fails.
      return new FragmentBillingSubscriberBinding((FrameLayout) rootView, ivClose, pagerIndicator, rvPlans, stateView, tvContinue, tvFreeTrial, tvPrivacy, tvTerms, usersView, vpWings);
    }
    // The message carries the resource name rather than the number, so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
