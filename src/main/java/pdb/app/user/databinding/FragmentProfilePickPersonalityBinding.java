/*
 * Holds typed references to the views of the fragment_profile_pick_personality layout, whose root
 * is a LinearLayout, so callers can reach each view without looking it up themselves. Callers get
 * an instance either through inflate, which inflates the layout and hands its root to bind, or by
 * calling bind on a view tree they already have. bind looks up sixteen child ids in a fixed order
 * and passes them, with the root, to the constructor. The first id it cannot find stops the
 * lookups and becomes an exception naming that id. Every field is final and set once, so an
 * instance keeps the views found at bind time even if the tree changes later.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.FlowLabelsView;
import pdb.app.base.wigets.OptionPickerListView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.Switcher;
import pdb.app.user.R;

public final class FragmentProfilePickPersonalityBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind gets it by casting the view it was
   * given, not by an id lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final View bgMBTI;

  @NonNull
  public final View bgRegion;

  @NonNull
  public final PBDTextView mbtiTypingHint;

  @NonNull
  public final Switcher pdbPageTypingSwitcher;

  @NonNull
  public final OptionPickerListView regionState;

  @NonNull
  public final Switcher regionSwitcher;

  @NonNull
  public final OptionPickerListView rvOptions;

  @NonNull
  public final OptionPickerListView rvPronounOptions;

  @NonNull
  public final ActionCell showAgeAction;

  @NonNull
  public final PBDTextView tvAgeHint;

  @NonNull
  public final PBDTextView tvApplyPDBPAgeTyping;

  @NonNull
  public final PBDTextView tvRegionHint;

  @NonNull
  public final PBDTextView tvRegionValue;

  @NonNull
  public final PBDTextView tvShowMyRegion;

  @NonNull
  public final FlowLabelsView typingLabels;

  /**
   * Stores the given views without checking them. Only bind guarantees that each argument was
   * found in the tree; a direct caller must supply non-null views itself.
   */
  public FragmentProfilePickPersonalityBinding(@NonNull LinearLayout rootView,
      @NonNull AppTopBar appTopBar, @NonNull View bgMBTI, @NonNull View bgRegion,
      @NonNull PBDTextView mbtiTypingHint, @NonNull Switcher pdbPageTypingSwitcher,
      @NonNull OptionPickerListView regionState, @NonNull Switcher regionSwitcher,
      @NonNull OptionPickerListView rvOptions, @NonNull OptionPickerListView rvPronounOptions,
      @NonNull ActionCell showAgeAction, @NonNull PBDTextView tvAgeHint,
      @NonNull PBDTextView tvApplyPDBPAgeTyping, @NonNull PBDTextView tvRegionHint,
      @NonNull PBDTextView tvRegionValue, @NonNull PBDTextView tvShowMyRegion,
      @NonNull FlowLabelsView typingLabels) {
    this.rootView = rootView;
    this.appTopBar = appTopBar;
    this.bgMBTI = bgMBTI;
    this.bgRegion = bgRegion;
    this.mbtiTypingHint = mbtiTypingHint;
    this.pdbPageTypingSwitcher = pdbPageTypingSwitcher;
    this.regionState = regionState;
    this.regionSwitcher = regionSwitcher;
    this.rvOptions = rvOptions;
    this.rvPronounOptions = rvPronounOptions;
    this.showAgeAction = showAgeAction;
    this.tvAgeHint = tvAgeHint;
    this.tvApplyPDBPAgeTyping = tvApplyPDBPAgeTyping;
    this.tvRegionHint = tvRegionHint;
    this.tvRegionValue = tvRegionValue;
    this.tvShowMyRegion = tvShowMyRegion;
    this.typingLabels = typingLabels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout params from the XML are
   * not resolved against any container.
   */
  @NonNull
  public static FragmentProfilePickPersonalityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfilePickPersonalityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the inflater build layout params for the root
    // from parent without attaching it. Attachment happens below, through addView, only when
    // asked.
    View root = inflater.inflate(R.layout.fragment_profile_pick_personality, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfilePickPersonalityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, so
    // only the first missing view is reported. For example, if bgRegion is absent, appTopBar and
    // bgMBTI have been found, bgRegion is not, and the fourteen later ids are never looked up.
    missingId: {
      id = R.id.appTopBar;
      // findChildViewById searches the views under rootView, and the variable's type fixes the
      // expected class. A view with this id but a different class therefore fails with a
      // ClassCastException rather than returning null.
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.bgMBTI;
      View bgMBTI = ViewBindings.findChildViewById(rootView, id);
      if (bgMBTI == null) {
        break missingId;
      }

      id = R.id.bgRegion;
      View bgRegion = ViewBindings.findChildViewById(rootView, id);
      if (bgRegion == null) {
        break missingId;
      }

      id = R.id.mbtiTypingHint;
      PBDTextView mbtiTypingHint = ViewBindings.findChildViewById(rootView, id);
      if (mbtiTypingHint == null) {
        break missingId;
      }

      id = R.id.pdbPageTypingSwitcher;
      Switcher pdbPageTypingSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (pdbPageTypingSwitcher == null) {
        break missingId;
      }

      id = R.id.regionState;
      OptionPickerListView regionState = ViewBindings.findChildViewById(rootView, id);
      if (regionState == null) {
        break missingId;
      }

      id = R.id.regionSwitcher;
      Switcher regionSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (regionSwitcher == null) {
        break missingId;
      }

      id = R.id.rvOptions;
      OptionPickerListView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.rvPronounOptions;
      OptionPickerListView rvPronounOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvPronounOptions == null) {
        break missingId;
      }

      id = R.id.showAgeAction;
      ActionCell showAgeAction = ViewBindings.findChildViewById(rootView, id);
      if (showAgeAction == null) {
        break missingId;
      }

      id = R.id.tvAgeHint;
      PBDTextView tvAgeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeHint == null) {
        break missingId;
      }

      id = R.id.tvApplyPDBPAgeTyping;
      PBDTextView tvApplyPDBPAgeTyping = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyPDBPAgeTyping == null) {
        break missingId;
      }

      id = R.id.tvRegionHint;
      PBDTextView tvRegionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionHint == null) {
        break missingId;
      }

      id = R.id.tvRegionValue;
      PBDTextView tvRegionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRegionValue == null) {
        break missingId;
      }

      id = R.id.tvShowMyRegion;
      PBDTextView tvShowMyRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvShowMyRegion == null) {
        break missingId;
      }

      id = R.id.typingLabels;
      FlowLabelsView typingLabels = ViewBindings.findChildViewById(rootView, id);
      if (typingLabels == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. The cast to LinearLayout is checked last,
      // so a root of another type throws a ClassCastException even after every child was found.
      return new FragmentProfilePickPersonalityBinding((LinearLayout) rootView, appTopBar, bgMBTI,
          bgRegion, mbtiTypingHint, pdbPageTypingSwitcher, regionState, regionSwitcher, rvOptions,
          rvPronounOptions, showAgeAction, tvAgeHint, tvApplyPDBPAgeTyping, tvRegionHint,
          tvRegionValue, tvShowMyRegion, typingLabels);
    }
    // Reached only through a break, so id is the one that failed. getResourceName turns it into a
    // readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
