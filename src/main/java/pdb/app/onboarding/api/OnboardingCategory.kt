package pdb.app.onboarding.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A category offered in onboarding, with the subcategories (interests) under it. */
@Keep
data class OnboardingCategory(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("subcategories") val subcategories: List<OnboardingSubcategory>? = null,
)

@Keep
data class OnboardingSubcategory(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
)

@Keep
data class OnboardingCategoriesData(@SerializedName("categories") val categories: List<OnboardingCategory>?)

/** The chosen ids of a category or interest step. */
@Keep
data class IdsBody(@SerializedName("ids") val ids: List<String>)

@Keep
data class PlanetBody(@SerializedName("planetID") val planetID: String)
