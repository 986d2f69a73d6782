/*
 * Binds the profile detail layout, whose root is a CoordinatorLayoutBmp, to thirty-five typed
 * fields. They cover the top bar, cover and name area, vote sections, related lists, peek tab and
 * pager, state layout and counters. Three of them, cognitive, mbti and sourceReport, are included
 * layouts wrapped in their own binding objects instead of being stored as views. inflate loads
 * R.layout.fragment_profile_detail and passes the root to bind. bind resolves every id in a fixed
 * order and either returns a complete binding or throws a NullPointerException naming the first id
 * it could not find.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.LabelsView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.compose.widgets.SlideAnimTextView;
import pdb.app.fundation.ai.AIFriendsView;
import pdb.app.profilebase.databinding.ViewSoureReportBinding;
import pdb.app.user.profile.AddCloseImageButton;
import pdb.app.user.profile.CoordinatorLayoutBmp;
import pdb.app.user.profile.ProfileCreateChooseView;
import pdb.app.user.profile.ProfilePeekTabLayout;
import pdb.app.user.profile.ProfileScrollerView;
import pdb.app.user.R;

public final class FragmentProfileDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayoutBmp rootView;

  /**
   * Found under R.id.ivAdd. Many field names here differ from their ids, so search bind for the id
   * before editing the layout.
   */
  @NonNull
  public final AddCloseImageButton addButton;

  @NonNull
  public final AIFriendsView aiFriendView;

  /**
   * Binding of the include with id sourceReport, not a view; its views are reached through this
   * object.
   */
  @NonNull
  public final ViewSoureReportBinding additionalBinding;

  /**
   * Found under R.id.tvActiingCount.
   */
  @NonNull
  public final PBDTextView actingCountText;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final ProfileScrollerView baseContent;

  @NonNull
  public final ConstraintLayout baseMainContainer;

  @NonNull
  public final ProfileCreateChooseView chooseView;

  /**
   * Binding of the include with id cognitive, created by MergeProfileAllVoteBinding.bind during
   * the lookup.
   */
  @NonNull
  public final MergeProfileAllVoteBinding cognitiveBinding;

  @NonNull
  public final View dragIndicator;

  /**
   * Typed as SlideAnimTextView rather than PBDTextView, so the layout must declare that class
   * under tvFavoriteCount.
   */
  @NonNull
  public final SlideAnimTextView favoriteCountText;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final ImageView mainCover;

  /**
   * Found under R.id.labelVotes.
   */
  @NonNull
  public final LabelsView voteLabels;

  @NonNull
  public final LinearLayout mainTopLayout;

  /**
   * Binding of the include with id mbti; the divider next to it is a separate view, mbtiDivider.
   */
  @NonNull
  public final MergeProfileMbtiVoteBinding mbti;

  @NonNull
  public final View mbtiDivider;

  @NonNull
  public final PBDTextView interestedText;

  @NonNull
  public final PBDTextView nameText;

  /**
   * Space views such as peek and safeSpace are required like every other field; removing one from
   * the layout makes bind throw.
   */
  @NonNull
  public final Space peek;

  @NonNull
  public final FrameLayout peekContainer;

  @NonNull
  public final ProfilePeekTabLayout peekTab;

  @NonNull
  public final PBDTextView profileContentText;

  @NonNull
  public final ViewPager2 profileViewPager;

  @NonNull
  public final LinearLayout relatedActingLayout;

  @NonNull
  public final LinearLayout relatedInterestedLayout;

  @NonNull
  public final LinearLayout relatedWorksLayout;

  /**
   * The three related lists and worksList are all RecyclerView fields, so their constructor
   * positions must stay aligned with bind's lookup order.
   */
  @NonNull
  public final RecyclerView relatedWorksList;

  @NonNull
  public final RecyclerView relatedActingList;

  @NonNull
  public final RecyclerView relatedInterestedList;

  @NonNull
  public final Space safeSpace;

  @NonNull
  public final LinearLayout saveLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final PBDTextView worksCountText;

  @NonNull
  public final RecyclerView worksList;

  /**
   * Parameters follow bind's lookup order, not field order. With five LinearLayout, four
   * RecyclerView and five PBDTextView parameters, a swapped pair still compiles but wires the
   * wrong view to a field.
   */
  public FragmentProfileDetailBinding(@NonNull CoordinatorLayoutBmp rootView,
      @NonNull AIFriendsView aiFriendView, @NonNull AppTopBar appTopBar,
      @NonNull ProfileScrollerView baseContent, @NonNull ConstraintLayout baseMainContainer,
      @NonNull ProfileCreateChooseView chooseView,
      @NonNull MergeProfileAllVoteBinding cognitiveBinding,
      @NonNull AddCloseImageButton addButton, @NonNull ImageView favoriteIcon,
      @NonNull ImageView mainCover, @NonNull LabelsView voteLabels,
      @NonNull LinearLayout mainTopLayout, @NonNull MergeProfileMbtiVoteBinding mbti,
      @NonNull View mbtiDivider, @NonNull Space peek, @NonNull FrameLayout peekContainer,
      @NonNull ProfilePeekTabLayout peekTab, @NonNull ViewPager2 profileViewPager,
      @NonNull LinearLayout relatedActingLayout, @NonNull LinearLayout relatedInterestedLayout,
      @NonNull LinearLayout relatedWorksLayout, @NonNull RecyclerView relatedActingList,
      @NonNull RecyclerView relatedInterestedList, @NonNull RecyclerView relatedWorksList,
      @NonNull RecyclerView worksList, @NonNull Space safeSpace,
      @NonNull LinearLayout saveLayout, @NonNull ViewSoureReportBinding additionalBinding,
      @NonNull StateLayout stateLayout, @NonNull PBDTextView actingCountText,
      @NonNull SlideAnimTextView favoriteCountText, @NonNull PBDTextView interestedText,
      @NonNull PBDTextView nameText, @NonNull PBDTextView profileContentText,
      @NonNull PBDTextView worksCountText, @NonNull View dragIndicator) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.aiFriendView = aiFriendView;
    this.additionalBinding = additionalBinding;
    this.actingCountText = actingCountText;
    this.appTopBar = appTopBar;
    this.baseContent = baseContent;
    this.baseMainContainer = baseMainContainer;
    this.chooseView = chooseView;
    this.cognitiveBinding = cognitiveBinding;
    this.dragIndicator = dragIndicator;
    this.favoriteCountText = favoriteCountText;
    this.favoriteIcon = favoriteIcon;
    this.mainCover = mainCover;
    this.voteLabels = voteLabels;
    this.mainTopLayout = mainTopLayout;
    this.mbti = mbti;
    this.mbtiDivider = mbtiDivider;
    this.interestedText = interestedText;
    this.nameText = nameText;
    this.peek = peek;
    this.peekContainer = peekContainer;
    this.peekTab = peekTab;
    this.profileContentText = profileContentText;
    this.profileViewPager = profileViewPager;
    this.relatedActingLayout = relatedActingLayout;
    this.relatedInterestedLayout = relatedInterestedLayout;
    this.relatedWorksLayout = relatedWorksLayout;
    this.relatedWorksList = relatedWorksList;
    this.relatedActingList = relatedActingList;
    this.relatedInterestedList = relatedInterestedList;
    this.safeSpace = safeSpace;
    this.saveLayout = saveLayout;
    this.stateLayout = stateLayout;
    this.worksCountText = worksCountText;
    this.worksList = worksList;
  }

  @Override
  @NonNull
  public CoordinatorLayoutBmp getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only supplies layout params, and addView
    // attaches afterwards. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileDetailBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup breaks out with id still set to the id that was missing,
    // and success returns from inside. The code after the block therefore runs only on failure.
    missingId: {
      id = R.id.aiFriendView;
      AIFriendsView aiFriendView = ViewBindings.findChildViewById(rootView, id);
      if (aiFriendView == null) {
        break missingId;
      }

      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.baseContent;
      ProfileScrollerView baseContent = ViewBindings.findChildViewById(rootView, id);
      if (baseContent == null) {
        break missingId;
      }

      id = R.id.baseMainContainer;
      ConstraintLayout baseMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseMainContainer == null) {
        break missingId;
      }

      id = R.id.chooseView;
      ProfileCreateChooseView chooseView = ViewBindings.findChildViewById(rootView, id);
      if (chooseView == null) {
        break missingId;
      }

      id = R.id.cognitive;
      // The include is found as a plain View by its include id and wrapped right away, before
      // later lookups. A missing cognitive id ends the search at this step.
      View cognitive = ViewBindings.findChildViewById(rootView, id);
      if (cognitive == null) {
        break missingId;
      }
      MergeProfileAllVoteBinding binding_cognitive = MergeProfileAllVoteBinding.bind(cognitive);

      // From here the field names differ from the ids; for example ivMainCover becomes mainCover
      // and rvRelatedActings becomes relatedActingList.
      id = R.id.ivAdd;
      AddCloseImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.ivFavorite;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.ivMainCover;
      ImageView mainCover = ViewBindings.findChildViewById(rootView, id);
      if (mainCover == null) {
        break missingId;
      }

      id = R.id.labelVotes;
      LabelsView voteLabels = ViewBindings.findChildViewById(rootView, id);
      if (voteLabels == null) {
        break missingId;
      }

      id = R.id.layoutMainTop;
      LinearLayout mainTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTopLayout == null) {
        break missingId;
      }

      id = R.id.mbti;
      View mbti = ViewBindings.findChildViewById(rootView, id);
      if (mbti == null) {
        break missingId;
      }
      MergeProfileMbtiVoteBinding binding_mbti = MergeProfileMbtiVoteBinding.bind(mbti);

      id = R.id.mbtiDivider;
      View mbtiDivider = ViewBindings.findChildViewById(rootView, id);
      if (mbtiDivider == null) {
        break missingId;
      }

      id = R.id.peek;
      Space peek = ViewBindings.findChildViewById(rootView, id);
      if (peek == null) {
        break missingId;
      }

      id = R.id.peekContainer;
      FrameLayout peekContainer = ViewBindings.findChildViewById(rootView, id);
      if (peekContainer == null) {
        break missingId;
      }

      // The peek tab is looked up before the pager, and both are passed to the constructor in that
      // order.
      id = R.id.peekTab;
      ProfilePeekTabLayout peekTab = ViewBindings.findChildViewById(rootView, id);
      if (peekTab == null) {
        break missingId;
      }

      id = R.id.profileViewPager;
      ViewPager2 profileViewPager = ViewBindings.findChildViewById(rootView, id);
      if (profileViewPager == null) {
        break missingId;
      }

      id = R.id.relatedActingLayout;
      LinearLayout relatedActingLayout = ViewBindings.findChildViewById(rootView, id);
      if (relatedActingLayout == null) {
        break missingId;
      }

      id = R.id.relatedInterestedLayout;
      LinearLayout relatedInterestedLayout = ViewBindings.findChildViewById(rootView, id);
      if (relatedInterestedLayout == null) {
        break missingId;
      }

      id = R.id.relatedWorksLayout;
      LinearLayout relatedWorksLayout = ViewBindings.findChildViewById(rootView, id);
      if (relatedWorksLayout == null) {
        break missingId;
      }

      id = R.id.rvRelatedActings;
      RecyclerView relatedActingList = ViewBindings.findChildViewById(rootView, id);
      if (relatedActingList == null) {
        break missingId;
      }

      id = R.id.rvRelatedInterested;
      RecyclerView relatedInterestedList = ViewBindings.findChildViewById(rootView, id);
      if (relatedInterestedList == null) {
        break missingId;
      }

      id = R.id.rvRelatedWorks;
      RecyclerView relatedWorksList = ViewBindings.findChildViewById(rootView, id);
      if (relatedWorksList == null) {
        break missingId;
      }

      id = R.id.rvWorks;
      RecyclerView worksList = ViewBindings.findChildViewById(rootView, id);
      if (worksList == null) {
        break missingId;
      }

      id = R.id.safeSpace;
      Space safeSpace = ViewBindings.findChildViewById(rootView, id);
      if (safeSpace == null) {
        break missingId;
      }

      id = R.id.saveLayout;
      LinearLayout saveLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveLayout == null) {
        break missingId;
      }

      // The sourceReport include becomes the additionalBinding field.
      id = R.id.sourceReport;
      View additional = ViewBindings.findChildViewById(rootView, id);
      if (additional == null) {
        break missingId;
      }
      // Wrapped before stateLayout is looked up, so this runs even if a later id then turns out to
      // be missing.
      ViewSoureReportBinding binding_additional = ViewSoureReportBinding.bind(additional);

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tvActiingCount;
      PBDTextView actingCountText = ViewBindings.findChildViewById(rootView, id);
      if (actingCountText == null) {
        break missingId;
      }

      id = R.id.tvFavoriteCount;
      // The result is cast to SlideAnimTextView on assignment, so a view of another class under
      // this id fails with ClassCastException rather than coming back null.
      SlideAnimTextView favoriteCountText = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCountText == null) {
        break missingId;
      }

      id = R.id.tvInterested;
      PBDTextView interestedText = ViewBindings.findChildViewById(rootView, id);
      if (interestedText == null) {
        break missingId;
      }

      id = R.id.tvName;
      PBDTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvProfileContent;
      PBDTextView profileContentText = ViewBindings.findChildViewById(rootView, id);
      if (profileContentText == null) {
        break missingId;
      }

      id = R.id.tvWorksCount;
      PBDTextView worksCountText = ViewBindings.findChildViewById(rootView, id);
      if (worksCountText == null) {
        break missingId;
      }

      id = R.id.viewDragIndicator;
      View dragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      // Reached only when all thirty-five lookups returned non-null. The root cast requires
      // CoordinatorLayoutBmp, so a layout root of another class fails here after every child was
      // found.
      return new FragmentProfileDetailBinding((CoordinatorLayoutBmp) rootView, aiFriendView,
          appTopBar, baseContent, baseMainContainer, chooseView, binding_cognitive, addButton,
          favoriteIcon, mainCover, voteLabels, mainTopLayout, binding_mbti, mbtiDivider, peek,
          peekContainer, peekTab, profileViewPager, relatedActingLayout, relatedInterestedLayout,
          relatedWorksLayout, relatedActingList, relatedInterestedList, relatedWorksList,
          worksList, safeSpace, saveLayout, binding_additional, stateLayout, actingCountText,
          favoriteCountText, interestedText, nameText, profileContentText, worksCountText,
          dragIndicator);
    }
    // Example: if the layout lacks viewDragIndicator, every earlier lookup passes, id holds
    // R.id.viewDragIndicator and the exception names it. A missing aiFriendView would stop the
    // search at the first step instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
