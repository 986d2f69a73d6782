package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as yd5

@Keep
data class UserRegionData(
                          @yd5("region")
                          val region: UserRegion)
