/*
 * Holds typed references to the views of the chat input panel: the text field, the wrapper and
 * bottom frames, the GIF, image, music, prompt, record and send icons, a recorder view and an
 * action label. Unlike the other bindings it has no inflate method, so the caller must already
 * have the panel's views under rootView. The caller then calls bind, which finds each child by id
 * or throws a NullPointerException naming the first missing one.
 */
package pdb.app.chat.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.PBDEditTextView;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.post.RecoderView;
import pdb.app.chat.R;

public final class ViewChatInputPanelBinding implements ViewBinding {
  /**
   * Typed as plain View, so the root is kept without any cast.
   */
  @NonNull
  public final View root;

  @NonNull
  public final FrameLayout bottomPanel;

  @NonNull
  public final PBDEditTextView etChatInput;

  @NonNull
  public final FrameLayout inputWrapper;

  @NonNull
  public final PDBImageView ivGif;

  @NonNull
  public final PDBImageView ivInputSendImage;

  @NonNull
  public final PDBImageView ivInputSendMusic;

  @NonNull
  public final PDBImageView ivPrompt;

  @NonNull
  public final PDBImageView ivRecordAudio;

  @NonNull
  public final PDBImageView ivSend;

  @NonNull
  public final RecoderView recorderView;

  @NonNull
  public final PBDTextView tvAction;

  /**
   * Only assigns fields; nothing here checks the views or how they relate to root.
   */
  public ViewChatInputPanelBinding(@NonNull View root, @NonNull FrameLayout bottomPanel,
      @NonNull PBDEditTextView etChatInput, @NonNull FrameLayout inputWrapper,
      @NonNull PDBImageView ivGif, @NonNull PDBImageView ivInputSendImage,
      @NonNull PDBImageView ivInputSendMusic, @NonNull PDBImageView ivPrompt,
      @NonNull PDBImageView ivRecordAudio, @NonNull PDBImageView ivSend,
      @NonNull RecoderView recorderView, @NonNull PBDTextView tvAction) {
    this.root = root;
    this.bottomPanel = bottomPanel;
    this.etChatInput = etChatInput;
    this.inputWrapper = inputWrapper;
    this.ivGif = ivGif;
    this.ivInputSendImage = ivInputSendImage;
    this.ivInputSendMusic = ivInputSendMusic;
    this.ivPrompt = ivPrompt;
    this.ivRecordAudio = ivRecordAudio;
    this.ivSend = ivSend;
    this.recorderView = recorderView;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * This is the sole factory and it never inflates, so rootView must already contain all eleven
   * children, otherwise the first absent one aborts binding.
   */
  @NonNull
  public static ViewChatInputPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in a fixed order and each sets id first, so when several children are absent the
    // error reports the earliest in this sequence, for example bottomPanel before ivSend.
    missingId: {
      id = R.id.bottomPanel;
      FrameLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.etChatInput;
      PBDEditTextView etChatInput = ViewBindings.findChildViewById(rootView, id);
      if (etChatInput == null) {
        break missingId;
      }

      id = R.id.inputWrapper;
      FrameLayout inputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (inputWrapper == null) {
        break missingId;
      }

      id = R.id.ivGif;
      PDBImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.ivInputSendImage;
      PDBImageView ivInputSendImage = ViewBindings.findChildViewById(rootView, id);
      if (ivInputSendImage == null) {
        break missingId;
      }

      id = R.id.ivInputSendMusic;
      PDBImageView ivInputSendMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivInputSendMusic == null) {
        break missingId;
      }

      id = R.id.ivPrompt;
      PDBImageView ivPrompt = ViewBindings.findChildViewById(rootView, id);
      if (ivPrompt == null) {
        break missingId;
      }

      id = R.id.ivRecordAudio;
      PDBImageView ivRecordAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordAudio == null) {
        break missingId;
      }

      id = R.id.ivSend;
      PDBImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.recorderView;
      // The view type is RecoderView, while both the field and the id spell recorderView.
      RecoderView recorderView = ViewBindings.findChildViewById(rootView, id);
      if (recorderView == null) {
        break missingId;
      }

      id = R.id.tvAction;
      PBDTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      // rootView is passed as is, so any View subclass is accepted as root, unlike the bindings
      // that cast to a layout type.
      return new ViewChatInputPanelBinding(rootView, bottomPanel, etChatInput, inputWrapper, ivGif,
          ivInputSendImage, ivInputSendMusic, ivPrompt, ivRecordAudio, ivSend, recorderView,
          tvAction);
    }
    // Resolving the name needs the view's Resources, so the error text shows the resource name
    // instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
