/*
 * Looks up and keeps the two views of a plan row, the plan and its discount label, under their
 * FrameLayout root. inflate reads the layout and hands it to bind, which fails with the missing
 * view's id name if either view is absent.
 */
package pdb.app.billing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import pdb.app.billing.R;
import pdb.app.billing.widgets.BillingPlanView;

/**
 * Holds direct references to the views of item_billing_plans, a plan of the premium sheet and its discount label.
 */
public final class ItemBillingPlansBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BillingPlanView planView;

  @NonNull
  public final TextView tvOff;

  public ItemBillingPlansBinding(@NonNull FrameLayout rootView, @NonNull BillingPlanView planView, @NonNull TextView tvOff) {
    this.rootView = rootView;
    this.planView = planView;
    this.tvOff = tvOff;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBillingPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBillingPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. parent must be non-null if attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_billing_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBillingPlansBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this labelled block with id naming it, which skips the return.
    missingId: {
      id = R.id.planView;
      BillingPlanView planView = ViewBindings.findChildViewById(rootView, id);
      if (planView == null) {
        break missingId;
      }
      id = R.id.tvOff;
      TextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }
      // The root is cast to FrameLayout, so the layout's root must be one.
      return new ItemBillingPlansBinding((FrameLayout) rootView, planView, tvOff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
