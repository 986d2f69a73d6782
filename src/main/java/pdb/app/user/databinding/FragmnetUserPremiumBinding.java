/*
 * Holds typed references to the premium tab's background, list, the two unlock texts, the Lottie
 * animation, the other-plans text and a constraint Group, under a ConstraintLayout root. inflate
 * creates the layout and passes it to bind. bind checks all seven views in order and builds the
 * binding or throws, naming the first one missing. The constructor is private, so bind and inflate
 * are the only ways to get an instance.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import pdb.app.base.wigets.PBDTextView;

/**
 * Bindings for fragmnet_user_premium: the user page's premium tab.
 */
public final class FragmnetUserPremiumBinding implements ViewBinding {
  /**
   * Private, unlike the other views, so callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any view kind with this id is accepted.
   */
  @NonNull
  public final View bgPremium;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvUnlock;

  @NonNull
  public final TextView tvUnlocked;

  @NonNull
  public final LottieAnimationView premiumLottie;

  @NonNull
  public final PBDTextView tvOtherPlans;

  /**
   * A ConstraintLayout helper that applies its visibility to the views it references.
   */
  @NonNull
  public final Group unlockGroup;

  private FragmnetUserPremiumBinding(@NonNull ConstraintLayout rootView, @NonNull View bgPremium,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvUnlock, @NonNull TextView tvUnlocked,
      @NonNull LottieAnimationView premiumLottie, @NonNull PBDTextView tvOtherPlans,
      @NonNull Group unlockGroup) {
    this.rootView = rootView;
    this.bgPremium = bgPremium;
    this.recyclerView = recyclerView;
    this.tvUnlock = tvUnlock;
    this.tvUnlocked = tvUnlocked;
    this.premiumLottie = premiumLottie;
    this.tvOtherPlans = tvOtherPlans;
    this.unlockGroup = unlockGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is only this three-argument inflate, so callers must always say whether to attach.
   */
  @NonNull
  public static FragmnetUserPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent supplies layout params. The root is then added by
    // hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragmnet_user_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmnetUserPremiumBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of the block with id still on that view. If tvOtherPlans is
    // missing, the five views before it are found and the error names tvOtherPlans.
    missingId: {
      id = R.id.bgPremium;
      View bgPremium = ViewBindings.findChildViewById(rootView, id);
      if (bgPremium == null) break missingId;
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      id = R.id.tvUnlock;
      TextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) break missingId;
      id = R.id.tvUnlocked;
      TextView tvUnlocked = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlocked == null) break missingId;
      id = R.id.premiumLottie;
      LottieAnimationView premiumLottie = ViewBindings.findChildViewById(rootView, id);
      if (premiumLottie == null) break missingId;
      id = R.id.tvOtherPlans;
      PBDTextView tvOtherPlans = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherPlans == null) break missingId;
      id = R.id.unlockGroup;
      Group unlockGroup = ViewBindings.findChildViewById(rootView, id);
      if (unlockGroup == null) break missingId;
      // Reached only when all seven views exist. The cast requires the layout's root to be a
      // ConstraintLayout.
      return new FragmnetUserPremiumBinding((ConstraintLayout) rootView, bgPremium, recyclerView,
          tvUnlock, tvUnlocked, premiumLottie, tvOtherPlans, unlockGroup);
    }
    // Resolves the missing view's id to its resource name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
