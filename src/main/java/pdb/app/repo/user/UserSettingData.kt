package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as yd5

/**
 * Wrapper around one Settings value, which is declared non-null.
 */
@Keep
data class UserSettingData(
                           @yd5("settings")
                           val settings: Settings)
