/*
 * Gives typed references to the views of the fragment_app_setting layout: a top bar, two inner
 * linear layouts, text views for the moderation label, logout and version, and a long run of
 * ActionCell rows. Both inflate overloads build the view tree and pass its root to bind, which
 * finds each required view by ID in a fixed order. The first ID not found ends the lookup with a
 * NullPointerException naming it. When all are found, one binding holds them together with the
 * root, and every field is final and set once in the constructor.
 */
package pdb.app.user.databinding;

import pdb.app.user.R;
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
import pdb.app.base.wigets.PBDTextView;

public final class FragmentAppSettingBinding implements ViewBinding {
  /**
   * The inflated root itself, also returned by getRoot. bind gets it by casting the passed view
   * rather than by an ID lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout layoutModeration;

  @NonNull
  public final PBDTextView moderationLabel;

  @NonNull
  public final ActionCell settingAIReplies;

  @NonNull
  public final ActionCell settingAppearance;

  @NonNull
  public final ActionCell settingBlockedUsers;

  /**
   * Field and ID both keep this spelling. bind looks up settingCaptiainTools, so a layout using
   * any other spelling makes bind fail.
   */
  @NonNull
  public final ActionCell settingCaptiainTools;

  @NonNull
  public final ActionCell settingChatTranslate;

  @NonNull
  public final ActionCell settingCommunityReports;

  @NonNull
  public final ActionCell settingCreatePdbAppVideo;

  @NonNull
  public final ActionCell settingEditProfile;

  @NonNull
  public final ActionCell settingFaq;

  @NonNull
  public final ActionCell settingFeedback;

  @NonNull
  public final ActionCell settingHelpHowTo;

  @NonNull
  public final ActionCell settingLanguage;

  @NonNull
  public final ActionCell settingManageAccount;

  @NonNull
  public final ActionCell settingManagePrivacyGDPR;

  @NonNull
  public final ActionCell settingManageSubscriber;

  @NonNull
  public final ActionCell settingNotification;

  @NonNull
  public final ActionCell settingPDBPage;

  @NonNull
  public final ActionCell settingPolicy;

  @NonNull
  public final ActionCell settingRatePDB;

  @NonNull
  public final ActionCell settingRulesGuidelines;

  @NonNull
  public final ActionCell settingSharePDB;

  @NonNull
  public final ActionCell settingTermsService;

  @NonNull
  public final PBDTextView tvLogout;

  @NonNull
  public final PBDTextView tvVersion;

  public FragmentAppSettingBinding(@NonNull LinearLayout root, @NonNull AppTopBar appTopBar,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout layoutModeration,
      @NonNull PBDTextView moderationLabel, @NonNull ActionCell settingAIReplies,
      @NonNull ActionCell settingAppearance, @NonNull ActionCell settingBlockedUsers,
      @NonNull ActionCell settingCaptiainTools, @NonNull ActionCell settingChatTranslate,
      @NonNull ActionCell settingCommunityReports, @NonNull ActionCell settingCreatePdbAppVideo,
      @NonNull ActionCell settingEditProfile, @NonNull ActionCell settingFaq,
      @NonNull ActionCell settingFeedback, @NonNull ActionCell settingHelpHowTo,
      @NonNull ActionCell settingLanguage, @NonNull ActionCell settingManageAccount,
      @NonNull ActionCell settingManagePrivacyGDPR, @NonNull ActionCell settingManageSubscriber,
      @NonNull ActionCell settingNotification, @NonNull ActionCell settingPDBPage,
      @NonNull ActionCell settingPolicy, @NonNull ActionCell settingRatePDB,
      @NonNull ActionCell settingRulesGuidelines, @NonNull ActionCell settingSharePDB,
      @NonNull ActionCell settingTermsService, @NonNull PBDTextView tvLogout,
      @NonNull PBDTextView tvVersion) {
    this.root = root;
    this.appTopBar = appTopBar;
    this.contentLayout = contentLayout;
    this.layoutModeration = layoutModeration;
    this.moderationLabel = moderationLabel;
    this.settingAIReplies = settingAIReplies;
    this.settingAppearance = settingAppearance;
    this.settingBlockedUsers = settingBlockedUsers;
    this.settingCaptiainTools = settingCaptiainTools;
    this.settingChatTranslate = settingChatTranslate;
    this.settingCommunityReports = settingCommunityReports;
    this.settingCreatePdbAppVideo = settingCreatePdbAppVideo;
    this.settingEditProfile = settingEditProfile;
    this.settingFaq = settingFaq;
    this.settingFeedback = settingFeedback;
    this.settingHelpHowTo = settingHelpHowTo;
    this.settingLanguage = settingLanguage;
    this.settingManageAccount = settingManageAccount;
    this.settingManagePrivacyGDPR = settingManagePrivacyGDPR;
    this.settingManageSubscriber = settingManageSubscriber;
    this.settingNotification = settingNotification;
    this.settingPDBPage = settingPDBPage;
    this.settingPolicy = settingPolicy;
    this.settingRatePDB = settingRatePDB;
    this.settingRulesGuidelines = settingRulesGuidelines;
    this.settingSharePDB = settingSharePDB;
    this.settingTermsService = settingTermsService;
    this.tvLogout = tvLogout;
    this.tvVersion = tvVersion;
  }

  /**
   * Returns the root field, which bind fills from the very view it was given, so this is the top
   * view of the inflated layout to hand to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attach, so the caller must add getRoot() to a container itself
   * if it is to be shown.
   */
  @NonNull
  public static FragmentAppSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with attach false gives the root layout params suited to parent
    // without adding it. The addView below does the attaching, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_app_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a layout missing any required ID fails
    // here even after the view was already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAppSettingBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that, after a break, it still holds the ID whose lookup
    // just failed.
    int id;
    // Lookups run in the order below and stop at the first miss. If, say, both setting_faq and
    // tvVersion were absent, the exception would name only setting_faq.
    missingId: {
      id = R.id.appTopBar;
      // findChildViewById infers its return type from the variable, so a view with this ID but of
      // another class throws ClassCastException here rather than giving null.
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Both inner LinearLayouts are required like every other view here. Hiding one in the layout
      // still lets it be found, but removing it makes bind throw.
      id = R.id.layoutModeration;
      LinearLayout layoutModeration = ViewBindings.findChildViewById(rootView, id);
      if (layoutModeration == null) {
        break missingId;
      }

      id = R.id.moderationLabel;
      PBDTextView moderationLabel = ViewBindings.findChildViewById(rootView, id);
      if (moderationLabel == null) {
        break missingId;
      }

      id = R.id.settingAIReplies;
      ActionCell settingAIReplies = ViewBindings.findChildViewById(rootView, id);
      if (settingAIReplies == null) {
        break missingId;
      }

      // The ID is snake_case while the field is camelCase. IDs in this list mix both styles, so
      // each reference must match the layout's spelling exactly.
      id = R.id.setting_appearance;
      ActionCell settingAppearance = ViewBindings.findChildViewById(rootView, id);
      if (settingAppearance == null) {
        break missingId;
      }

      id = R.id.settingBlockedUsers;
      ActionCell settingBlockedUsers = ViewBindings.findChildViewById(rootView, id);
      if (settingBlockedUsers == null) {
        break missingId;
      }

      id = R.id.settingCaptiainTools;
      ActionCell settingCaptiainTools = ViewBindings.findChildViewById(rootView, id);
      if (settingCaptiainTools == null) {
        break missingId;
      }

      id = R.id.settingChatTranslate;
      ActionCell settingChatTranslate = ViewBindings.findChildViewById(rootView, id);
      if (settingChatTranslate == null) {
        break missingId;
      }

      id = R.id.settingCommunityReports;
      ActionCell settingCommunityReports = ViewBindings.findChildViewById(rootView, id);
      if (settingCommunityReports == null) {
        break missingId;
      }

      id = R.id.settingCreatePdbAppVideo;
      ActionCell settingCreatePdbAppVideo = ViewBindings.findChildViewById(rootView, id);
      if (settingCreatePdbAppVideo == null) {
        break missingId;
      }

      id = R.id.setting_edit_profile;
      ActionCell settingEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (settingEditProfile == null) {
        break missingId;
      }

      id = R.id.setting_faq;
      ActionCell settingFaq = ViewBindings.findChildViewById(rootView, id);
      if (settingFaq == null) {
        break missingId;
      }

      id = R.id.setting_feedback;
      ActionCell settingFeedback = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedback == null) {
        break missingId;
      }

      id = R.id.setting_help_how_to;
      ActionCell settingHelpHowTo = ViewBindings.findChildViewById(rootView, id);
      if (settingHelpHowTo == null) {
        break missingId;
      }

      id = R.id.settingLanguage;
      ActionCell settingLanguage = ViewBindings.findChildViewById(rootView, id);
      if (settingLanguage == null) {
        break missingId;
      }

      id = R.id.setting_manage_account;
      ActionCell settingManageAccount = ViewBindings.findChildViewById(rootView, id);
      if (settingManageAccount == null) {
        break missingId;
      }

      id = R.id.settingManagePrivacyGDPR;
      ActionCell settingManagePrivacyGDPR = ViewBindings.findChildViewById(rootView, id);
      if (settingManagePrivacyGDPR == null) {
        break missingId;
      }

      id = R.id.settingManageSubscriber;
      ActionCell settingManageSubscriber = ViewBindings.findChildViewById(rootView, id);
      if (settingManageSubscriber == null) {
        break missingId;
      }

      id = R.id.settingNotification;
      ActionCell settingNotification = ViewBindings.findChildViewById(rootView, id);
      if (settingNotification == null) {
        break missingId;
      }

      id = R.id.settingPDBPage;
      ActionCell settingPDBPage = ViewBindings.findChildViewById(rootView, id);
      if (settingPDBPage == null) {
        break missingId;
      }

      id = R.id.settingPolicy;
      ActionCell settingPolicy = ViewBindings.findChildViewById(rootView, id);
      if (settingPolicy == null) {
        break missingId;
      }

      id = R.id.settingRatePDB;
      ActionCell settingRatePDB = ViewBindings.findChildViewById(rootView, id);
      if (settingRatePDB == null) {
        break missingId;
      }

      id = R.id.setting_rules_guidelines;
      ActionCell settingRulesGuidelines = ViewBindings.findChildViewById(rootView, id);
      if (settingRulesGuidelines == null) {
        break missingId;
      }

      id = R.id.settingSharePDB;
      ActionCell settingSharePDB = ViewBindings.findChildViewById(rootView, id);
      if (settingSharePDB == null) {
        break missingId;
      }

      id = R.id.setting_terms_service;
      ActionCell settingTermsService = ViewBindings.findChildViewById(rootView, id);
      if (settingTermsService == null) {
        break missingId;
      }

      // The logout and version text views are looked up last, so they are reported missing only
      // when every row above was found.
      id = R.id.tvLogout;
      PBDTextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      PBDTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order exactly. Most are ActionCell, so two swapped
      // rows would compile and bind the wrong views. The cast needs rootView to be a LinearLayout.
      return new FragmentAppSettingBinding((LinearLayout) rootView, appTopBar, contentLayout,
          layoutModeration, moderationLabel, settingAIReplies, settingAppearance,
          settingBlockedUsers, settingCaptiainTools, settingChatTranslate, settingCommunityReports,
          settingCreatePdbAppVideo, settingEditProfile, settingFaq, settingFeedback,
          settingHelpHowTo, settingLanguage, settingManageAccount, settingManagePrivacyGDPR,
          settingManageSubscriber, settingNotification, settingPDBPage, settingPolicy,
          settingRatePDB, settingRulesGuidelines, settingSharePDB, settingTermsService, tvLogout,
          tvVersion);
    }
    // getResourceName yields the full package:type/entry name of the ID that stopped the lookup,
    // so the message identifies the exact view to restore in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so a caller catching only other exception
    // types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
