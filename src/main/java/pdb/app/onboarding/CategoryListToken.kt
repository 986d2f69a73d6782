/*
 * Gson type token that carries the generic List<OnboardingCategory> type for parsing.
 */
package pdb.app.onboarding

import com.google.gson.reflect.TypeToken
import pdb.app.onboarding.api.OnboardingCategory

class CategoryListToken : TypeToken<List<OnboardingCategory>>()
