package pdb.app.repo.user

import androidx.annotation.Keep
import unnamed.yd5

@Keep
data class UserRegionData(
                          @yd5("region")
                          val region: UserRegion)
