/*
 * Wraps an already inflated planet list view and exposes its pager and two text views as fields.
 * There is no inflate method, so the caller supplies the view to bind, which looks up three
 * children by ID and throws NullPointerException naming the first one not found. The root is kept
 * as a plain View, so bind places no type requirement on it and needs no cast.
 */
package pdb.app.personality.databinding;

import pdb.app.personality.R;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import pdb.app.base.wigets.PBDTextView;

/**
 * A view binding for view_planet_list.xml.
 */
@SuppressWarnings({"NullableProblems"})
public final class ViewPlanetListBinding implements ViewBinding {

    @NonNull
    public final View rootView;

    @NonNull
    public final ViewPager2 planetsPager;

    @NonNull
    public final PBDTextView tvRelation;

    @NonNull
    public final PBDTextView tvTitle;

    public ViewPlanetListBinding(
            @NonNull View rootView, @NonNull ViewPager2 planetsPager,
            @NonNull PBDTextView tvRelation, @NonNull PBDTextView tvTitle
    ) {
        this.rootView = rootView;
        this.planetsPager = planetsPager;
        this.tvRelation = tvRelation;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPlanetListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that a break leaves it on the missing ID; if
            // planetsPager is absent, neither text view is looked up.
            id = R.id.planetsPager;
            ViewPager2 planetsPager = ViewBindings.findChildViewById(rootView, id);
            if (planetsPager == null) {
                break missingId;
            }

            id = R.id.tvRelation;
            PBDTextView tvRelation = ViewBindings.findChildViewById(rootView, id);
            if (tvRelation == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            PBDTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; tvRelation and tvTitle share a type,
            // so their argument order decides which field gets which view.
            return new ViewPlanetListBinding(rootView, planetsPager, tvRelation, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
