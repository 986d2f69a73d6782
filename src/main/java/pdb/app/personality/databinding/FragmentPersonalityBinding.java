/*
 * Holds direct references to the views of the personality fragment layout, so callers need no
 * repeated lookups. An instance is created through inflate or inflateInto, which build the view
 * tree from R.layout.fragment_personality and pass its root to bind, or through bind alone for a
 * tree inflated elsewhere. bind looks up seventeen child views by ID in a fixed order and calls
 * the constructor only once all are found, so every field of a returned instance is non-null. The
 * root itself must be a CoordinatorLayoutWithScrollState, and getRoot returns that stored root
 * without another lookup.
 */
package pdb.app.personality.databinding;

import pdb.app.personality.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdb.app.base.ui.PDBImageView;
import pdb.app.base.wigets.AppTopBar;
import pdb.app.base.wigets.CoordinatorLayoutWithScrollState;
import pdb.app.base.wigets.PBDTextView;
import pdb.app.base.wigets.StateLayout;
import pdb.app.base.wigets.filter.MultiFiltersView;
import pdb.app.personality.PlanetBgView;

/**
 * A view binding for fragment_personality.xml.
 */
@SuppressWarnings({"NullableProblems"})
public final class FragmentPersonalityBinding implements ViewBinding {

    // The root of the inflated tree, typed by the cast in bind; it is the same object getRoot
    // returns, not a child found by ID.
    @NonNull
    public final CoordinatorLayoutWithScrollState rootLayout;

    // Bound from the child with ID appTopBar; the constructor receives it as topBar.
    @NonNull
    public final AppTopBar appTopBar;

    @NonNull
    public final ConstraintLayout barContent;

    @NonNull
    public final ImageView bgBarBlur;

    @NonNull
    public final MultiFiltersView categoryFilters;

    // The two next-planet images come from IDs ivNextPlanetOne and ivNextPlanetTwo, though the
    // matching constructor parameters drop the iv prefix.
    @NonNull
    public final PDBImageView ivNextPlanetOne;

    @NonNull
    public final PDBImageView ivNextPlanetTwo;

    @NonNull
    public final PDBImageView ivStartBg;

    // listStateLayout and stateLayout are distinct children under distinct IDs but share the
    // StateLayout type, so swapping them in the constructor call would still compile.
    @NonNull
    public final StateLayout listStateLayout;

    @NonNull
    public final PlanetBgView planetBgView;

    // rvBanner and rvResults are both RecyclerView, so only their position in the constructor call
    // decides which field holds which list.
    @NonNull
    public final RecyclerView rvBanner;

    @NonNull
    public final RecyclerView rvResults;

    @NonNull
    public final LinearLayout scrollContent;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final PBDTextView tvBubbling;

    @NonNull
    public final PBDTextView tvFilter;

    @NonNull
    public final PBDTextView tvPlanet;

    @NonNull
    public final PBDTextView tvType;

    // Stores the given views without checks; bind is the path that ensures none is null, so code
    // that calls this directly must keep that rule itself.
    public FragmentPersonalityBinding(
            @NonNull CoordinatorLayoutWithScrollState rootLayout, @NonNull AppTopBar topBar,
            @NonNull ConstraintLayout barContent, @NonNull ImageView bgBarBlur,
            @NonNull MultiFiltersView categoryFilters, @NonNull PDBImageView nextPlanetOne,
            @NonNull PDBImageView nextPlanetTwo, @NonNull PDBImageView startBg,
            @NonNull StateLayout listStateLayout, @NonNull PlanetBgView planetBgView,
            @NonNull RecyclerView rvBanner, @NonNull RecyclerView rvResults,
            @NonNull LinearLayout scrollContent, @NonNull StateLayout stateLayout,
            @NonNull PBDTextView tvBubbling, @NonNull PBDTextView tvFilter,
            @NonNull PBDTextView tvPlanet, @NonNull PBDTextView tvType
    ) {
        this.rootLayout = rootLayout;
        this.appTopBar = topBar;
        this.barContent = barContent;
        this.bgBarBlur = bgBarBlur;
        this.categoryFilters = categoryFilters;
        this.ivNextPlanetOne = nextPlanetOne;
        this.ivNextPlanetTwo = nextPlanetTwo;
        this.ivStartBg = startBg;
        this.listStateLayout = listStateLayout;
        this.planetBgView = planetBgView;
        this.rvBanner = rvBanner;
        this.rvResults = rvResults;
        this.scrollContent = scrollContent;
        this.stateLayout = stateLayout;
        this.tvBubbling = tvBubbling;
        this.tvFilter = tvFilter;
        this.tvPlanet = tvPlanet;
        this.tvType = tvType;
    }

    // Returns the stored root typed more narrowly than the View the ViewBinding interface
    // declares, so callers need no cast.
    @Override
    @NonNull
    public CoordinatorLayoutWithScrollState getRoot() {
        return rootLayout;
    }

    // Passes no parent, so no container supplies layout params for the root; use inflateInto to
    // give one.
    @NonNull
    public static FragmentPersonalityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static FragmentPersonalityBinding inflateInto(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so inflate returns the layout root itself rather than
        // parent, while a non-null parent still lets the inflater build matching layout params for
        // it.
        View root = inflater.inflate(R.layout.fragment_personality, parent, false);
        // Attaching here keeps root as the value handed to bind; when attachToParent is true,
        // parent must not be null or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPersonalityBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: any failed lookup breaks out to the throw below while id still holds the
        // ID that was not found.
        missingId: {
            // id is assigned before each lookup so a break leaves it on the first missing view in
            // this order; e.g. if appTopBar exists but barContent does not, the error names
            // barContent and no later ID is checked.
            id = R.id.appTopBar;
            // findChildViewById searches the children of rootView, not rootView itself; its
            // generic result is cast to the declared type at this assignment, so a view of another
            // class under this ID throws ClassCastException instead of reaching the missing-view
            // error.
            AppTopBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.barContent;
            ConstraintLayout barContent = ViewBindings.findChildViewById(rootView, id);
            if (barContent == null) {
                break missingId;
            }

            id = R.id.bgBarBlur;
            ImageView bgBarBlur = ViewBindings.findChildViewById(rootView, id);
            if (bgBarBlur == null) {
                break missingId;
            }

            id = R.id.categoryFilters;
            MultiFiltersView categoryFilters = ViewBindings.findChildViewById(rootView, id);
            if (categoryFilters == null) {
                break missingId;
            }

            id = R.id.ivNextPlanetOne;
            PDBImageView nextPlanetOne = ViewBindings.findChildViewById(rootView, id);
            if (nextPlanetOne == null) {
                break missingId;
            }

            id = R.id.ivNextPlanetTwo;
            PDBImageView nextPlanetTwo = ViewBindings.findChildViewById(rootView, id);
            if (nextPlanetTwo == null) {
                break missingId;
            }

            id = R.id.ivStartBg;
            PDBImageView startBg = ViewBindings.findChildViewById(rootView, id);
            if (startBg == null) {
                break missingId;
            }

            id = R.id.listStateLayout;
            StateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (listStateLayout == null) {
                break missingId;
            }

            id = R.id.planetBgView;
            PlanetBgView planetBgView = ViewBindings.findChildViewById(rootView, id);
            if (planetBgView == null) {
                break missingId;
            }

            id = R.id.rvBanner;
            RecyclerView rvBanner = ViewBindings.findChildViewById(rootView, id);
            if (rvBanner == null) {
                break missingId;
            }

            id = R.id.rvResults;
            RecyclerView rvResults = ViewBindings.findChildViewById(rootView, id);
            if (rvResults == null) {
                break missingId;
            }

            id = R.id.scrollContent;
            LinearLayout scrollContent = ViewBindings.findChildViewById(rootView, id);
            if (scrollContent == null) {
                break missingId;
            }

            id = R.id.stateLayout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.tvBubbling;
            PBDTextView tvBubbling = ViewBindings.findChildViewById(rootView, id);
            if (tvBubbling == null) {
                break missingId;
            }

            id = R.id.tvFilter;
            PBDTextView tvFilter = ViewBindings.findChildViewById(rootView, id);
            if (tvFilter == null) {
                break missingId;
            }

            id = R.id.tvPlanet;
            PBDTextView tvPlanet = ViewBindings.findChildViewById(rootView, id);
            if (tvPlanet == null) {
                break missingId;
            }

            id = R.id.tvType;
            PBDTextView tvType = ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups succeeded; the root cast throws
            // ClassCastException if the layout root is another type, and several parameters share
            // a type, so argument order must match the constructor.
            return new FragmentPersonalityBinding((CoordinatorLayoutWithScrollState) rootView, topBar,
                    barContent, bgBarBlur, categoryFilters, nextPlanetOne, nextPlanetTwo, startBg,
                    listStateLayout, planetBgView, rvBanner, rvResults, scrollContent, stateLayout,
                    tvBubbling, tvFilter, tvPlanet, tvType);
        }
        // Converts the numeric ID into its package:type/name resource name so the message names
        // the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view surfaces as NullPointerException, so the layout file and this
        // class must stay in step.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
