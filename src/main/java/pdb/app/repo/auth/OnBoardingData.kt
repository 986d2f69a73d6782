package pdb.app.repo.auth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Whether the signed-in user still has to go through onboarding. */
@Keep
data class OnBoardingData(@SerializedName("needOnboarding") val needOnboarding: Boolean = false)
