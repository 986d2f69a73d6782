/*
 * Gives typed access to the views of one profile-wall row, so callers avoid repeated lookups. The
 * layout is inflated in inflate and handed to bind. bind finds each child by id and builds the
 * binding, or throws an exception that names the first id it could not find. The root is not
 * looked up; it is cast to LinearLayout.
 */
package pdb.app.personality.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.personality.R;

/**
 * Holds direct references to the views of item_personality_profile, one row of the personality
 * page's profile wall: cover, name, description and the voted types.
 */
public final class ItemPersonalityProfileBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final PDBImageView ivCover;

  @NonNull
  public final PBDTextView tvTitle;

  @NonNull
  public final PBDTextView tvDesc;

  @NonNull
  public final LinearLayout layoutType;

  @NonNull
  public final PBDTextView tvMbti;

  @NonNull
  public final PBDTextView tvXwx;

  /**
   * Takes views that have already been found. bind is the path that checks each one exists before
   * calling this.
   */
  public ItemPersonalityProfileBinding(@NonNull LinearLayout root, @NonNull PDBImageView ivCover,
      @NonNull PBDTextView tvTitle, @NonNull PBDTextView tvDesc, @NonNull LinearLayout layoutType,
      @NonNull PBDTextView tvMbti, @NonNull PBDTextView tvXwx) {
    this.root = root;
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
    this.tvDesc = tvDesc;
    this.layoutType = layoutType;
    this.tvMbti = tvMbti;
    this.tvXwx = tvXwx;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPersonalityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent without attaching it, so the parent's layout params
    // apply. It is added on the next step only when attachToParent asks for it, which lets a
    // RecyclerView adapter pass false and let the list attach the row.
    View view = inflater.inflate(R.layout.item_personality_profile, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, even though it is marked nullable;
      // with a null parent this call throws NullPointerException.
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static ItemPersonalityProfileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip the return and fall to the throw, with id
    // still holding the id that failed. For example, if tvDesc is absent, id is R.id.tvDesc and
    // the message names it.
    missingId: {
      id = R.id.ivCover;
      PDBImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvDesc;
      PBDTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }
      id = R.id.layoutType;
      LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
      if (layoutType == null) {
        break missingId;
      }
      id = R.id.tvMbti;
      PBDTextView tvMbti = ViewBindings.findChildViewById(rootView, id);
      if (tvMbti == null) {
        break missingId;
      }
      id = R.id.tvXwx;
      PBDTextView tvXwx = ViewBindings.findChildViewById(rootView, id);
      if (tvXwx == null) {
        break missingId;
      }
      // The layout's root must be a LinearLayout; any other root type throws ClassCastException
      // here.
      return new ItemPersonalityProfileBinding((LinearLayout) rootView, ivCover, tvTitle, tvDesc,
          layoutType, tvMbti, tvXwx);
    }
    // getResourceName turns the int id into its readable package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
