/*
 * Holds typed references to the views of the category fragment layout, among them a search input,
 * a sort filter, a sub-category pager and a result list. inflate and inflateInto build the tree
 * from R.layout.fragment_category and hand its root to bind, which can also take a tree inflated
 * elsewhere. bind looks up sixteen children by ID in a fixed order and stops at the first one
 * missing, reporting it by name. Otherwise it casts the root to CoordinatorLayoutWithScrollState
 * and builds the instance, so each field of a returned binding is non-null.
 */
package pdb.app.profilebase.databinding;

import pdb.app.profilebase.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.CoordinatorLayoutWithScrollState;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.SearchInput;
import pdb.app.base.wigets.SortFilterView;
import pdb.app.base.wigets.StateLayout;

/**
 * A view binding for fragment_category.xml.
 */
@SuppressWarnings({"NullableProblems"})
public final class FragmentCategoryBinding implements ViewBinding {

    // Same object getRoot returns; it is the root of the inflated tree, not a child found by ID.
    @NonNull
    public final CoordinatorLayoutWithScrollState rootLayout;

    // appTopBar is bound from the ID appTopBar; every other field matches its ID name. scrollContent
    // here is a NestedScrollView, so a layout that uses another view type under that ID fails the
    // cast.
    @NonNull
    public final AppTopBar appTopBar;

    @NonNull
    public final ConstraintLayout barContent;

    @NonNull
    public final LinearLayout layoutDiscussion;

    @NonNull
    public final FrameLayout layoutListTop;

    // listStateLayout and stateLayout are two separate children of the same type, found under
    // different IDs.
    @NonNull
    public final StateLayout listStateLayout;

    @NonNull
    public final RecyclerView rvResults;

    @NonNull
    public final NestedScrollView scrollContent;

    @NonNull
    public final SearchInput searchInput;

    @NonNull
    public final SortFilterView sortFilterView;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final ViewPager2 subCategoryPager;

    // Five PBDTextView fields follow; since they share a type, only their position in the
    // constructor call ties each to its ID.
    @NonNull
    public final PBDTextView tvCatName;

    @NonNull
    public final PBDTextView tvDiscussions;

    @NonNull
    public final PBDTextView tvDiscussionsCount;

    @NonNull
    public final PBDTextView tvProfile;

    @NonNull
    public final PBDTextView tvTopList;

    // Assigns the arguments as given without checks; bind is the route that ensures none of them
    // is null.
    public FragmentCategoryBinding(
            @NonNull CoordinatorLayoutWithScrollState rootLayout, @NonNull AppTopBar topBar,
            @NonNull ConstraintLayout barContent, @NonNull LinearLayout layoutDiscussion,
            @NonNull FrameLayout layoutListTop, @NonNull StateLayout listStateLayout,
            @NonNull RecyclerView rvResults, @NonNull NestedScrollView scrollContent,
            @NonNull SearchInput searchInput, @NonNull SortFilterView sortFilterView,
            @NonNull StateLayout stateLayout, @NonNull ViewPager2 subCategoryPager,
            @NonNull PBDTextView tvCatName, @NonNull PBDTextView tvDiscussions,
            @NonNull PBDTextView tvDiscussionsCount, @NonNull PBDTextView tvProfile,
            @NonNull PBDTextView tvTopList
    ) {
        this.rootLayout = rootLayout;
        this.appTopBar = topBar;
        this.barContent = barContent;
        this.layoutDiscussion = layoutDiscussion;
        this.layoutListTop = layoutListTop;
        this.listStateLayout = listStateLayout;
        this.rvResults = rvResults;
        this.scrollContent = scrollContent;
        this.searchInput = searchInput;
        this.sortFilterView = sortFilterView;
        this.stateLayout = stateLayout;
        this.subCategoryPager = subCategoryPager;
        this.tvCatName = tvCatName;
        this.tvDiscussions = tvDiscussions;
        this.tvDiscussionsCount = tvDiscussionsCount;
        this.tvProfile = tvProfile;
        this.tvTopList = tvTopList;
    }

    // Returns the narrower root type so callers can use CoordinatorLayoutWithScrollState features
    // without a cast.
    @Override
    @NonNull
    public CoordinatorLayoutWithScrollState getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means no container supplies layout params for the root.
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static FragmentCategoryBinding inflateInto(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach is always false so inflate returns the layout root; a given parent only shapes
        // its layout params here.
        View root = inflater.inflate(R.layout.fragment_category, parent, false);
        // With attachToParent true, parent must be non-null or addView throws
        // NullPointerException; the root is added before the lookups, so if bind then throws, it
        // stays attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCategoryBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block to the throw, leaving id on the ID that was
        // missing.
        missingId: {
            // Order is fixed: if both appTopBar and searchInput were absent, only appTopBar would
            // be reported, because the first break skips every later lookup.
            id = R.id.appTopBar;
            // findChildViewById searches only the children of rootView; a view of the wrong class
            // under an ID raises ClassCastException at the assignment, not the missing-view error.
            AppTopBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.barContent;
            ConstraintLayout barContent = ViewBindings.findChildViewById(rootView, id);
            if (barContent == null) {
                break missingId;
            }

            id = R.id.layoutDiscussion;
            LinearLayout layoutDiscussion = ViewBindings.findChildViewById(rootView, id);
            if (layoutDiscussion == null) {
                break missingId;
            }

            id = R.id.layoutListTop;
            FrameLayout layoutListTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutListTop == null) {
                break missingId;
            }

            id = R.id.listStateLayout;
            StateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (listStateLayout == null) {
                break missingId;
            }

            id = R.id.rvResults;
            RecyclerView rvResults = ViewBindings.findChildViewById(rootView, id);
            if (rvResults == null) {
                break missingId;
            }

            id = R.id.scrollContent;
            NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.searchInput;
            SearchInput searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.sortFilterView;
            SortFilterView sortFilterView = ViewBindings.findChildViewById(rootView, id);
            if (sortFilterView == null) {
                break missingId;
            }

            id = R.id.stateLayout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.subCategoryPager;
            ViewPager2 subCategoryPager = ViewBindings.findChildViewById(rootView, id);
            if (subCategoryPager == null) {
                break missingId;
            }

            id = R.id.tvCatName;
            PBDTextView tvCatName = ViewBindings.findChildViewById(rootView, id);
            if (tvCatName == null) {
                break missingId;
            }

            id = R.id.tvDiscussions;
            PBDTextView tvDiscussions = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscussions == null) {
                break missingId;
            }

            id = R.id.tvDiscussionsCount;
            PBDTextView tvDiscussionsCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDiscussionsCount == null) {
                break missingId;
            }

            id = R.id.tvProfile;
            PBDTextView tvProfile = ViewBindings.findChildViewById(rootView, id);
            if (tvProfile == null) {
                break missingId;
            }

            id = R.id.tvTopList;
            PBDTextView tvTopList = ViewBindings.findChildViewById(rootView, id);
            if (tvTopList == null) {
                break missingId;
            }

            // Reached only once all sixteen lookups found a view; a root that is not a
            // CoordinatorLayoutWithScrollState fails this cast with ClassCastException.
            return new FragmentCategoryBinding((CoordinatorLayoutWithScrollState) rootView,
                    topBar, barContent, layoutDiscussion, layoutListTop, listStateLayout, rvResults,
                    scrollContent, searchInput, sortFilterView, stateLayout, subCategoryPager,
                    tvCatName, tvDiscussions, tvDiscussionsCount, tvProfile, tvTopList);
        }
        // getResourceName turns the int ID into its package:type/name form so the message names
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as NullPointerException, so a layout that drops any of these IDs
        // fails at bind time rather than later on use.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
