/*
 * Binds the views of the fragment_home_user_profile layout to typed final fields, so callers reach
 * each child without repeated lookups. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or pass an already inflated root straight to bind.
 * bind resolves 46 child IDs in a fixed order and builds the binding only when every one is found.
 * The first absent ID stops the search and is reported by resource name in a NullPointerException.
 * The root must be a FrameLayout, because bind casts the view it receives to that type.
 */
package pdb.app.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.ui.header.WaterDropHeader;
import pdb.app.base.wigets.BadgeView;
import pdb.app.base.wigets.DividerTabLayout;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.base.wigets.TouchNestedScrollView;
import pdb.app.base.wigets.UserFollowStateView;
import pdb.app.base.wigets.post.UserAudioView;
import pdb.app.blur.view.BackdropVisualEffectImageView;
import pdb.app.blur.view.BackdropVisualEffectView;
import pdb.app.common.billing.UsernameView;
import pdb.app.user.R;
import pdb.app.user.UserProfileStatView;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot. Every field is
 * final and set once in the constructor, so the binding keeps the views found at bind time and
 * never looks them up again.
 */
public final class FragmentHomeUserProfileBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is held as a FrameLayout because bind casts the view it
   * receives to that type, and getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout barContent;

  /**
   * Declared as a plain View, so bind accepts a view of any class under this ID; the same holds
   * for bioSpace, mask and topSpace.
   */
  @NonNull
  public final View bgStatusBar;

  @NonNull
  public final BackdropVisualEffectView bioBlur;

  @NonNull
  public final View bioSpace;

  @NonNull
  public final BackdropVisualEffectView blurBack;

  @NonNull
  public final BackdropVisualEffectView blurMore;

  @NonNull
  public final BackdropVisualEffectView blurPreview;

  @NonNull
  public final BackdropVisualEffectView blurSetting;

  @NonNull
  public final BackdropVisualEffectView blurShare;

  /**
   * Barrier is a ConstraintLayout helper, yet bind still requires a view under this ID, exactly as
   * for the visible children.
   */
  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final BadgeView coinBadge;

  @NonNull
  public final BackdropVisualEffectView followBlur;

  @NonNull
  public final UserFollowStateView followView;

  @NonNull
  public final ConstraintLayout hiAndFollow;

  @NonNull
  public final PDBImageView ivBack;

  @NonNull
  public final PDBImageView ivBioQuote;

  /**
   * Unlike the other iv fields, this one is typed BackdropVisualEffectImageView, so bind requires
   * the view under this ID to be that class or a subclass of it.
   */
  @NonNull
  public final BackdropVisualEffectImageView ivCoins;

  @NonNull
  public final PDBImageView ivCover;

  @NonNull
  public final PDBImageView ivHeaderBg;

  @NonNull
  public final PDBImageView ivMore;

  /**
   * Typed as a framework ImageButton rather than PDBImageView, so the layout must declare an
   * ImageButton or a subclass under this ID.
   */
  @NonNull
  public final ImageButton ivNewPost;

  @NonNull
  public final PDBImageView ivPreviewing;

  @NonNull
  public final PDBImageView ivSetting;

  @NonNull
  public final PDBImageView ivShare;

  @NonNull
  public final WaterDropHeader loadHeader;

  @NonNull
  public final TouchNestedScrollView mainContent;

  @NonNull
  public final View mask;

  @NonNull
  public final StateLayout pagerStateLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCharacters;

  @NonNull
  public final LinearLayout scrollerLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final DividerTabLayout tabLayout;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final View topSpace;

  @NonNull
  public final PBDTextView tvBio;

  @NonNull
  public final PBDTextView tvDayLabels;

  @NonNull
  public final PBDTextView tvEditProfile;

  @NonNull
  public final PBDTextView tvHi;

  @NonNull
  public final PBDTextView tvLabels;

  @NonNull
  public final UsernameView tvName;

  @NonNull
  public final PBDTextView tvOnline;

  @NonNull
  public final BackdropVisualEffectView userAudioBlur;

  @NonNull
  public final UserAudioView userAudioView;

  @NonNull
  public final UserProfileStatView userStats;

  @NonNull
  public final ViewPager2 userTabPager;

  public FragmentHomeUserProfileBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout barContent, @NonNull View bgStatusBar,
      @NonNull BackdropVisualEffectView bioBlur, @NonNull View bioSpace,
      @NonNull BackdropVisualEffectView blurBack, @NonNull BackdropVisualEffectView blurMore,
      @NonNull BackdropVisualEffectView blurPreview, @NonNull BackdropVisualEffectView blurSetting,
      @NonNull BackdropVisualEffectView blurShare, @NonNull Barrier bottomBarrier,
      @NonNull BadgeView coinBadge, @NonNull BackdropVisualEffectView followBlur,
      @NonNull UserFollowStateView followView, @NonNull ConstraintLayout hiAndFollow,
      @NonNull PDBImageView ivBack, @NonNull PDBImageView ivBioQuote,
      @NonNull BackdropVisualEffectImageView ivCoins, @NonNull PDBImageView ivCover,
      @NonNull PDBImageView ivHeaderBg, @NonNull PDBImageView ivMore,
      @NonNull ImageButton ivNewPost, @NonNull PDBImageView ivPreviewing,
      @NonNull PDBImageView ivSetting, @NonNull PDBImageView ivShare,
      @NonNull WaterDropHeader loadHeader, @NonNull TouchNestedScrollView mainContent,
      @NonNull View mask, @NonNull StateLayout pagerStateLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvCharacters,
      @NonNull LinearLayout scrollerLayout, @NonNull StateLayout stateLayout,
      @NonNull DividerTabLayout tabLayout, @NonNull ConstraintLayout topBar,
      @NonNull View topSpace, @NonNull PBDTextView tvBio, @NonNull PBDTextView tvDayLabels,
      @NonNull PBDTextView tvEditProfile, @NonNull PBDTextView tvHi,
      @NonNull PBDTextView tvLabels, @NonNull UsernameView tvName, @NonNull PBDTextView tvOnline,
      @NonNull BackdropVisualEffectView userAudioBlur, @NonNull UserAudioView userAudioView,
      @NonNull UserProfileStatView userStats, @NonNull ViewPager2 userTabPager) {
    this.rootView = rootView;
    this.barContent = barContent;
    this.bgStatusBar = bgStatusBar;
    this.bioBlur = bioBlur;
    this.bioSpace = bioSpace;
    this.blurBack = blurBack;
    this.blurMore = blurMore;
    this.blurPreview = blurPreview;
    this.blurSetting = blurSetting;
    this.blurShare = blurShare;
    this.bottomBarrier = bottomBarrier;
    this.coinBadge = coinBadge;
    this.followBlur = followBlur;
    this.followView = followView;
    this.hiAndFollow = hiAndFollow;
    this.ivBack = ivBack;
    this.ivBioQuote = ivBioQuote;
    this.ivCoins = ivCoins;
    this.ivCover = ivCover;
    this.ivHeaderBg = ivHeaderBg;
    this.ivMore = ivMore;
    this.ivNewPost = ivNewPost;
    this.ivPreviewing = ivPreviewing;
    this.ivSetting = ivSetting;
    this.ivShare = ivShare;
    this.loadHeader = loadHeader;
    this.mainContent = mainContent;
    this.mask = mask;
    this.pagerStateLayout = pagerStateLayout;
    this.refreshLayout = refreshLayout;
    this.rvCharacters = rvCharacters;
    this.scrollerLayout = scrollerLayout;
    this.stateLayout = stateLayout;
    this.tabLayout = tabLayout;
    this.topBar = topBar;
    this.topSpace = topSpace;
    this.tvBio = tvBio;
    this.tvDayLabels = tvDayLabels;
    this.tvEditProfile = tvEditProfile;
    this.tvHi = tvHi;
    this.tvLabels = tvLabels;
    this.tvName = tvName;
    this.tvOnline = tvOnline;
    this.userAudioBlur = userAudioBlur;
    this.userAudioView = userAudioView;
    this.userStats = userStats;
    this.userTabPager = userTabPager;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to FrameLayout so callers need no cast; it
   * returns the same object bind received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes get no parent to
   * build layout params from; the caller decides where to add the root.
   */
  @NonNull
  public static FragmentHomeUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to LayoutInflater.inflate while always using false for attachment lets the
   * root's layout params be generated from parent without adding it. Inflating with attachment
   * would return parent rather than the layout root, and bind needs the root, so the add is done
   * explicitly below.
   */
  @NonNull
  public static FragmentHomeUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_user_profile, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on an already inflated hierarchy as well as a fresh one. Each lookup goes through
   * ViewBindings.findChildViewById, which searches the descendants of rootView.
   */
  @NonNull
  public static FragmentHomeUserProfileBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up. Because it is assigned before each lookup, it still
    // names the failing ID when control breaks out of the block.
    int id;
    // Labeled block used as a single failure exit: each null check breaks to the error path after
    // the block, and only the final return leaves it on success. The label shares its name with
    // the String local below, which Java allows because labels and variables live in separate
    // namespaces.
    missingId: {
      id = R.id.barContent;
      // findChildViewById is generic, so the cast to ConstraintLayout happens at this assignment.
      // A view of another class under this ID throws ClassCastException instead of reaching the
      // missing-view error.
      ConstraintLayout barContent = ViewBindings.findChildViewById(rootView, id);
      if (barContent == null) {
        break missingId;
      }

      id = R.id.bgStatusBar;
      // A plain View lookup like this one can only fail by returning null, since every view
      // satisfies the View type.
      View bgStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (bgStatusBar == null) {
        break missingId;
      }

      id = R.id.bioBlur;
      BackdropVisualEffectView bioBlur = ViewBindings.findChildViewById(rootView, id);
      if (bioBlur == null) {
        break missingId;
      }

      id = R.id.bioSpace;
      View bioSpace = ViewBindings.findChildViewById(rootView, id);
      if (bioSpace == null) {
        break missingId;
      }

      id = R.id.blurBack;
      BackdropVisualEffectView blurBack = ViewBindings.findChildViewById(rootView, id);
      if (blurBack == null) {
        break missingId;
      }

      id = R.id.blurMore;
      BackdropVisualEffectView blurMore = ViewBindings.findChildViewById(rootView, id);
      if (blurMore == null) {
        break missingId;
      }

      id = R.id.blurPreview;
      BackdropVisualEffectView blurPreview = ViewBindings.findChildViewById(rootView, id);
      if (blurPreview == null) {
        break missingId;
      }

      id = R.id.blurSetting;
      BackdropVisualEffectView blurSetting = ViewBindings.findChildViewById(rootView, id);
      if (blurSetting == null) {
        break missingId;
      }

      id = R.id.blurShare;
      BackdropVisualEffectView blurShare = ViewBindings.findChildViewById(rootView, id);
      if (blurShare == null) {
        break missingId;
      }

      id = R.id.bottomBarrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.coinBadge;
      BadgeView coinBadge = ViewBindings.findChildViewById(rootView, id);
      if (coinBadge == null) {
        break missingId;
      }

      id = R.id.followBlur;
      BackdropVisualEffectView followBlur = ViewBindings.findChildViewById(rootView, id);
      if (followBlur == null) {
        break missingId;
      }

      id = R.id.followView;
      UserFollowStateView followView = ViewBindings.findChildViewById(rootView, id);
      if (followView == null) {
        break missingId;
      }

      id = R.id.hiAndFollow;
      ConstraintLayout hiAndFollow = ViewBindings.findChildViewById(rootView, id);
      if (hiAndFollow == null) {
        break missingId;
      }

      id = R.id.ivBack;
      PDBImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBioQuote;
      PDBImageView ivBioQuote = ViewBindings.findChildViewById(rootView, id);
      if (ivBioQuote == null) {
        break missingId;
      }

      id = R.id.ivCoins;
      BackdropVisualEffectImageView ivCoins = ViewBindings.findChildViewById(rootView, id);
      if (ivCoins == null) {
        break missingId;
      }

      id = R.id.ivCover;
      PDBImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivHeaderBg;
      PDBImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivMore;
      PDBImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivNewPost;
      ImageButton ivNewPost = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPost == null) {
        break missingId;
      }

      id = R.id.ivPreviewing;
      PDBImageView ivPreviewing = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewing == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      PDBImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ivShare;
      PDBImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.loadHeader;
      WaterDropHeader loadHeader = ViewBindings.findChildViewById(rootView, id);
      if (loadHeader == null) {
        break missingId;
      }

      id = R.id.mainContent;
      TouchNestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.pagerStateLayout;
      StateLayout pagerStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (pagerStateLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvCharacters;
      RecyclerView rvCharacters = ViewBindings.findChildViewById(rootView, id);
      if (rvCharacters == null) {
        break missingId;
      }

      id = R.id.scrollerLayout;
      LinearLayout scrollerLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollerLayout == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      DividerTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topSpace;
      View topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tvBio;
      PBDTextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tvDayLabels;
      PBDTextView tvDayLabels = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLabels == null) {
        break missingId;
      }

      id = R.id.tvEditProfile;
      PBDTextView tvEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvEditProfile == null) {
        break missingId;
      }

      id = R.id.tvHi;
      PBDTextView tvHi = ViewBindings.findChildViewById(rootView, id);
      if (tvHi == null) {
        break missingId;
      }

      id = R.id.tvLabels;
      PBDTextView tvLabels = ViewBindings.findChildViewById(rootView, id);
      if (tvLabels == null) {
        break missingId;
      }

      id = R.id.tvName;
      UsernameView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      PBDTextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.userAudioBlur;
      BackdropVisualEffectView userAudioBlur = ViewBindings.findChildViewById(rootView, id);
      if (userAudioBlur == null) {
        break missingId;
      }

      id = R.id.userAudioView;
      UserAudioView userAudioView = ViewBindings.findChildViewById(rootView, id);
      if (userAudioView == null) {
        break missingId;
      }

      id = R.id.userStats;
      UserProfileStatView userStats = ViewBindings.findChildViewById(rootView, id);
      if (userStats == null) {
        break missingId;
      }

      id = R.id.userTabPager;
      // Last lookup. Lookups run in field order, so when several views are absent, the error names
      // only the earliest one in this sequence.
      ViewPager2 userTabPager = ViewBindings.findChildViewById(rootView, id);
      if (userTabPager == null) {
        break missingId;
      }

      // Reached only when all 46 lookups found a view. The cast of rootView still throws
      // ClassCastException if the root is not a FrameLayout, even though every child was found.
      return new FragmentHomeUserProfileBinding((FrameLayout) rootView, barContent, bgStatusBar,
          bioBlur, bioSpace, blurBack, blurMore, blurPreview, blurSetting, blurShare,
          bottomBarrier, coinBadge, followBlur, followView, hiAndFollow, ivBack, ivBioQuote,
          ivCoins, ivCover, ivHeaderBg, ivMore, ivNewPost, ivPreviewing, ivSetting, ivShare,
          loadHeader, mainContent, mask, pagerStateLayout, refreshLayout, rvCharacters,
          scrollerLayout, stateLayout, tabLayout, topBar, topSpace, tvBio, tvDayLabels,
          tvEditProfile, tvHi, tvLabels, tvName, tvOnline, userAudioBlur, userAudioView, userStats,
          userTabPager);
    }
    // Turns the numeric ID into its package:type/entry resource name. For example, a missing
    // bioBlur is reported with a name ending in :id/bioBlur.
    String missingId = rootView.getResources().getResourceName(id);
    // The constructor is never reached on this path, so no partially filled binding exists when
    // the exception is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
