/*
 * Holds typed references to the views of an inflated layout: the root and eighteen children found
 * by id, all of them required. Instances come only from bind, which both inflate overloads end in.
 * The first child that cannot be found stops binding with an exception, so a binding never holds a
 * null field.
 */
package pdb.app.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.wigets.ActionCell;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.billing.widgets.LoadingButton;
import pdb.app.chat.R;

/**
 * Binds fragment_new_group. The fields are named by letter in the order of their ids: b LeaveAction,
 * c ReportLeaveAction, d appTopBar, e avatarAction, f languageAction, g layoutMembers, h modAction,
 * i muteAction, j nameAction, k publicPrivateAction, l relatedAction, m rvMembers, n scrollView,
 * o shareAction, p stateLayout, q tvCreate, r tvMemberViewAll, s vAdminSpace.
 */
public final class FragmentNewGroupBinding implements ViewBinding {
  /**
   * a is the root passed to bind, cast to LinearLayout; unlike the other fields, it is not looked
   * up by id.
   */
  @NonNull
  public final LinearLayout a;
  @NonNull
  public final PBDTextView b;
  @NonNull
  public final PBDTextView c;
  @NonNull
  public final AppTopBar d;
  @NonNull
  public final ActionCell e;
  @NonNull
  public final ActionCell f;
  @NonNull
  public final LinearLayout g;
  @NonNull
  public final ActionCell h;
  @NonNull
  public final ActionCell i;
  @NonNull
  public final ActionCell j;
  @NonNull
  public final ActionCell k;
  @NonNull
  public final ActionCell l;
  @NonNull
  public final RecyclerView m;
  @NonNull
  public final NestedScrollView n;
  @NonNull
  public final PBDTextView o;
  @NonNull
  public final StateLayout p;
  @NonNull
  public final LoadingButton q;
  @NonNull
  public final PBDTextView r;
  /**
   * s is bound as a plain View, so a view of any type carrying that id satisfies the lookup.
   */
  @NonNull
  public final View s;

  /**
   * Private, so a binding exists only once every lookup in bind has succeeded.
   */
  private FragmentNewGroupBinding(@NonNull LinearLayout a, @NonNull PBDTextView b,
      @NonNull PBDTextView c, @NonNull AppTopBar d, @NonNull ActionCell e, @NonNull ActionCell f,
      @NonNull LinearLayout g, @NonNull ActionCell h, @NonNull ActionCell i, @NonNull ActionCell j,
      @NonNull ActionCell k, @NonNull ActionCell l, @NonNull RecyclerView m,
      @NonNull NestedScrollView n, @NonNull PBDTextView o, @NonNull StateLayout p,
      @NonNull LoadingButton q, @NonNull PBDTextView r, @NonNull View s) {
    // The constructor only stores references; it sets no listeners, adapters or state on the
    // views.
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
    this.m = m;
    this.n = n;
    this.o = o;
    this.p = p;
    this.q = q;
    this.r = r;
    this.s = s;
  }

  /**
   * Returns a, the inflated root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return a;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentNewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out by addView below rather than by inflate, so bind always gets
    // the layout's root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_new_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only lookup and casting happen here. Layout managers, adapters and listeners for these views
   * are left to the code that uses the binding.
   */
  @NonNull
  public static FragmentNewGroupBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so after a break id names the missing view. The
    // lookups run in field order, from b to s.
    missingId: {
      id = R.id.LeaveAction;
      // findChildViewById searches the root's descendants and not the root itself, so the root's
      // own id never satisfies a lookup.
      PBDTextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) break missingId;
      id = R.id.ReportLeaveAction;
      PBDTextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) break missingId;
      id = R.id.appTopBar;
      AppTopBar d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) break missingId;
      id = R.id.avatarAction;
      ActionCell e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) break missingId;
      id = R.id.languageAction;
      ActionCell f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) break missingId;
      id = R.id.layoutMembers;
      LinearLayout g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) break missingId;
      id = R.id.modAction;
      ActionCell h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) break missingId;
      id = R.id.muteAction;
      ActionCell i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) break missingId;
      id = R.id.nameAction;
      ActionCell j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) break missingId;
      id = R.id.publicPrivateAction;
      ActionCell k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) break missingId;
      id = R.id.relatedAction;
      ActionCell l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) break missingId;
      id = R.id.rvMembers;
      RecyclerView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) break missingId;
      id = R.id.scrollView;
      NestedScrollView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) break missingId;
      id = R.id.shareAction;
      PBDTextView o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) break missingId;
      id = R.id.stateLayout;
      StateLayout p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) break missingId;
      id = R.id.tvCreate;
      LoadingButton q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) break missingId;
      id = R.id.tvMemberViewAll;
      PBDTextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) break missingId;
      id = R.id.vAdminSpace;
      View s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) break missingId;
      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentNewGroupBinding((LinearLayout) rootView, b, c, d, e, f, g, h, i, j, k, l,
          m, n, o, p, q, r, s);
    }
    // getResourceName turns the stored id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always surfaces as a NullPointerException, the same as in the other bindings.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
