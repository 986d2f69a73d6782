/*
 * Holds typed references to the views of the fragment_chat layout: a top bar, input panel and
 * input container, list container, refresh layout, message RecyclerView, state layout and unread
 * scroll view. inflate builds the layout detached, optionally adds it to a parent, then passes it
 * to bind. bind finds every required child by id and either returns a binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.StateLayout;
import pdb.app.chat.R;
import pdb.app.chat.widgets.ChatInputPanel;
import pdb.app.chat.widgets.UnreadScrollView;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppTopBar appTopBar;

  @NonNull
  public final ChatInputPanel chatInputPanel;

  @NonNull
  public final LinearLayout chatListContainer;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final UnreadScrollView unreadScrollView;

  /**
   * Stores the given views without checking them; only bind verifies that each one was found.
   */
  public FragmentChatBinding(@NonNull ConstraintLayout root, @NonNull AppTopBar appTopBar,
      @NonNull ChatInputPanel chatInputPanel, @NonNull LinearLayout chatListContainer,
      @NonNull LinearLayout inputContainer, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvMessages, @NonNull StateLayout stateLayout,
      @NonNull UnreadScrollView unreadScrollView) {
    this.root = root;
    this.appTopBar = appTopBar;
    this.chatInputPanel = chatInputPanel;
    this.chatListContainer = chatListContainer;
    this.inputContainer = inputContainer;
    this.refreshLayout = refreshLayout;
    this.rvMessages = rvMessages;
    this.stateLayout = stateLayout;
    this.unreadScrollView = unreadScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params generated from a parent during
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply the root's layout params. Attachment is left to
    // addView below, so the inflated root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    // Requesting attachment with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before the lookup, so breaking out of this block leaves id holding
    // the first missing view, which the code after the block reports; lookups stop at that first
    // miss.
    missingId: {
      id = R.id.appTopBar;
      AppTopBar appTopBar = ViewBindings.findChildViewById(rootView, id);
      if (appTopBar == null) {
        break missingId;
      }

      id = R.id.chatInputPanel;
      ChatInputPanel chatInputPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatInputPanel == null) {
        break missingId;
      }

      id = R.id.chatListContainer;
      LinearLayout chatListContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatListContainer == null) {
        break missingId;
      }

      id = R.id.inputContainer;
      LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.unreadScrollView;
      UnreadScrollView unreadScrollView = ViewBindings.findChildViewById(rootView, id);
      if (unreadScrollView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of another type throws
      // ClassCastException after all children were found.
      return new FragmentChatBinding((ConstraintLayout) rootView, appTopBar, chatInputPanel,
          chatListContainer, inputContainer, refreshLayout, rvMessages, stateLayout,
          unreadScrollView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
