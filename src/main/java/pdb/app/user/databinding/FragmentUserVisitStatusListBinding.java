/*
 * Holds typed references to the visit list page's top bar, background mask, list and visit text,
 * under a FrameLayout root. inflate creates the layout and passes it to bind. bind looks the four
 * views up in order and builds the binding only if all four exist; otherwise it throws, naming the
 * first missing one.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;

/**
 * Bindings for fragment_user_visit_status_list.
 */
public final class FragmentUserVisitStatusListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  /**
   * Typed as a plain View, so any view kind with this id satisfies the lookup.
   */
  @NonNull
  public final View bgVisitMask;

  @NonNull
  public final RecyclerView rvVisitList;

  @NonNull
  public final PBDTextView tvVisit;

  /**
   * Takes the views without checking them. bind is the path that does the checks.
   */
  public FragmentUserVisitStatusListBinding(@NonNull FrameLayout rootView,
      @NonNull AppTopBar appTopBar, @NonNull View bgVisitMask, @NonNull RecyclerView rvVisitList,
      @NonNull PBDTextView tvVisit) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.bgVisitMask = bgVisitMask;
    this.rvVisitList = rvVisitList;
    this.tvVisit = tvVisit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserVisitStatusListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserVisitStatusListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent can provide layout params, then added only when asked.
    View root = inflater.inflate(R.layout.fragment_user_visit_status_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserVisitStatusListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id holding that view's id. If tvVisit is missing, the first
    // three lookups succeed and the error names tvVisit.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.bgVisitMask;
      View bgVisitMask = ViewBindings.findChildViewById(rootView, id);
      if (bgVisitMask == null) {
        break missingId;
      }

      id = R.id.rvVisitList;
      RecyclerView rvVisitList = ViewBindings.findChildViewById(rootView, id);
      if (rvVisitList == null) {
        break missingId;
      }

      id = R.id.tvVisit;
      PBDTextView tvVisit = ViewBindings.findChildViewById(rootView, id);
      if (tvVisit == null) {
        break missingId;
      }

      // Reached only when all four views exist. The cast requires a FrameLayout root.
      return new FragmentUserVisitStatusListBinding((FrameLayout) rootView, appTopBar, bgVisitMask,
          rvVisitList, tvVisit);
    }
    // Reports the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
