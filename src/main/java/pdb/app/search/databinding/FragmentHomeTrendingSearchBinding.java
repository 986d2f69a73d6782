/*
 * Ties the views of the fragment_home_trending_search layout to typed fields. Either inflate
 * method builds the view tree and hands its root to bind. bind finds each required child by ID,
 * stops at the first one that is missing and throws a NullPointerException naming that ID;
 * otherwise it passes all the views to the constructor. The constructor stores them and also looks
 * up dropdownView by itself. getRoot returns the top ConstraintLayout.
 */
package pdb.app.search.databinding;

import pdb.app.search.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import pdb.app.base.wigets.MaskImageView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.SearchInput;
import pdb.app.base.wigets.StateLayout;
import pdb.app.compose.widgets.TranslationSwitcher;
import pdb.app.personality.PlanetListView;
import pdb.app.personality.widgets.FootersView;
import pdb.app.personality.widgets.LearningView;
import pdb.app.personality.widgets.MakeFriendsView;
import pdb.app.personality.widgets.QuizzessView;
import pdb.app.profilebase.widgets.TodayPersonalityView;

/**
 * A view binding for the layout resource {@code fragment_home_trending_search.xml}.
 * <p>
 * The {@link ViewBinding#getRoot()} method returns the root view of the inflated layout. Inflate a
 * view binding by calling one of its static {@code inflate} methods.
 */
public final class FragmentHomeTrendingSearchBinding implements ViewBinding {
  /**
   * Top of the layout. bind casts the inflated root to ConstraintLayout, so a layout whose root is
   * another type fails there with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaskImageView bgBlur;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final FootersView footersView;

  /**
   * Filled from R.id.leanringView, not from an ID spelled like this field.
   */
  @NonNull
  public final LearningView learningView;

  @NonNull
  public final MakeFriendsView makeFriendsView;

  @NonNull
  public final PlanetListView planetsView;

  @NonNull
  public final StateLayout profileStateLayout;

  @NonNull
  public final QuizzessView quizzesView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCategory;

  @NonNull
  public final SearchInput searchInput;

  @NonNull
  public final TodayPersonalityView todayPersonalityView;

  @NonNull
  public final View topAlign;

  @NonNull
  public final TranslationSwitcher translationSwitcher;

  @NonNull
  public final LinearLayout trendingProfiles;

  /**
   * This field is neither a constructor parameter nor checked by bind. The constructor fills it
   * with its own findViewById call on the root, so an absent view raises no exception here.
   */
  @NonNull
  public final unnamed.DropdownView dropdownView;

  @NonNull
  public final PBDTextView tvTitle;

  /**
   * Stores the views exactly as passed, without checking them. bind calls this only after every
   * required lookup has found its view.
   */
  public FragmentHomeTrendingSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaskImageView bgBlur, @NonNull RelativeLayout contentContainer,
      @NonNull FootersView footersView, @NonNull LearningView learningView,
      @NonNull MakeFriendsView makeFriendsView, @NonNull PlanetListView planetsView,
      @NonNull StateLayout profileStateLayout, @NonNull QuizzessView quizzesView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvCategory,
      @NonNull SearchInput searchInput, @NonNull TodayPersonalityView todayPersonalityView,
      @NonNull View topAlign, @NonNull TranslationSwitcher translationSwitcher,
      @NonNull LinearLayout trendingProfiles, @NonNull PBDTextView tvTitle) {
    this.rootView = rootView;
    this.bgBlur = bgBlur;
    this.contentContainer = contentContainer;
    this.footersView = footersView;
    this.learningView = learningView;
    this.makeFriendsView = makeFriendsView;
    this.planetsView = planetsView;
    this.profileStateLayout = profileStateLayout;
    this.quizzesView = quizzesView;
    this.refreshLayout = refreshLayout;
    this.rvCategory = rvCategory;
    this.searchInput = searchInput;
    this.todayPersonalityView = todayPersonalityView;
    this.topAlign = topAlign;
    this.translationSwitcher = translationSwitcher;
    this.trendingProfiles = trendingProfiles;
    this.tvTitle = tvTitle;
    // Runs after the other assignments and reads the rootView parameter. View.findViewById
    // searches the root and all its descendants, and returns null when no view has that ID.
    this.dropdownView = rootView.findViewById(R.id.dropdownView);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach. The root's XML layout parameters are not
   * turned into LayoutParams until the caller adds the view to a container.
   */
  @NonNull
  public static FragmentHomeTrendingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTrendingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater. The parent, if any, only supplies LayoutParams for the
    // root. Attaching is done below, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_home_trending_search, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTrendingSearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return, with id still
    // holding the ID that was not found. For example, if both footersView and tvTitle are absent,
    // footersView is checked first, so it is the one reported.
    missingId: {
      id = R.id.bgBlur;
      // findChildViewById is generic, so the result is cast to MaskImageView on assignment. A view
      // of another type under this ID throws a ClassCastException rather than taking the
      // missing-ID path.
      MaskImageView bgBlur = ViewBindings.findChildViewById(rootView, id);
      if (bgBlur == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.footersView;
      FootersView footersView = ViewBindings.findChildViewById(rootView, id);
      if (footersView == null) {
        break missingId;
      }

      id = R.id.leanringView;
      LearningView learningView = ViewBindings.findChildViewById(rootView, id);
      if (learningView == null) {
        break missingId;
      }

      id = R.id.makeFriendsView;
      MakeFriendsView makeFriendsView = ViewBindings.findChildViewById(rootView, id);
      if (makeFriendsView == null) {
        break missingId;
      }

      id = R.id.planetsView;
      PlanetListView planetsView = ViewBindings.findChildViewById(rootView, id);
      if (planetsView == null) {
        break missingId;
      }

      id = R.id.profileStateLayout;
      StateLayout profileStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileStateLayout == null) {
        break missingId;
      }

      id = R.id.quizzesView;
      QuizzessView quizzesView = ViewBindings.findChildViewById(rootView, id);
      if (quizzesView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvCategory;
      RecyclerView rvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvCategory == null) {
        break missingId;
      }

      id = R.id.searchInput;
      SearchInput searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.todayPersonalityView;
      TodayPersonalityView todayPersonalityView = ViewBindings.findChildViewById(rootView, id);
      if (todayPersonalityView == null) {
        break missingId;
      }

      id = R.id.topAlign;
      // Typed as plain View, so any kind of view with this ID passes the check.
      View topAlign = ViewBindings.findChildViewById(rootView, id);
      if (topAlign == null) {
        break missingId;
      }

      id = R.id.translationSwitcher;
      TranslationSwitcher translationSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (translationSwitcher == null) {
        break missingId;
      }

      id = R.id.trendingProfiles;
      LinearLayout trendingProfiles = ViewBindings.findChildViewById(rootView, id);
      if (trendingProfiles == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. dropdownView is not among
      // the arguments because the constructor finds it itself.
      return new FragmentHomeTrendingSearchBinding((ConstraintLayout) rootView, bgBlur,
          contentContainer, footersView, learningView, makeFriendsView, planetsView,
          profileStateLayout, quizzesView, refreshLayout, rvCategory, searchInput,
          todayPersonalityView, topAlign, translationSwitcher, trendingProfiles, tvTitle);
    }
    // Turns the numeric ID into its full resource name, in the package:type/entry form, so the
    // message names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
