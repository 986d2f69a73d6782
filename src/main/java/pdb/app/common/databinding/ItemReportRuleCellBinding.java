/*
 * Binds one rule row's layout to typed fields: inflate builds item_report_rule_cell, and bind
 * finds its single text view by id and returns it with the FrameLayout root.
 */
package pdb.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.common.R;

/**
 * Holds direct references to the views of item_report_rule_cell, one row of ReportRulesAdapter:
 * the rule's name.
 */
public final class ItemReportRuleCellBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView ruleName;

  public ItemReportRuleCellBinding(@NonNull FrameLayout rootView, @NonNull TextView ruleName) {
    this.rootView = rootView;
    this.ruleName = ruleName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportRuleCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportRuleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout parameters; with attachToParent
    // true the root is added here, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_report_rule_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Views are looked up in field order; the first one missing is named in the exception. */
  @NonNull
  public static ItemReportRuleCellBinding bind(@NonNull View rootView) {
    int id;
    // With one view there is one check; a miss leaves id on ruleName, and the exception names that
    // resource.
    missingId: {
      id = R.id.ruleName;
      TextView ruleName = ViewBindings.findChildViewById(rootView, id);
      if (ruleName == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a FrameLayout.
      return new ItemReportRuleCellBinding((FrameLayout) rootView, ruleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
