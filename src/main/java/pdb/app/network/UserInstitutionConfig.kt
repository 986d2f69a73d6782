/*
 * Wraps the nullable list of education levels inside the user configs.
 */
package pdb.app.network

import androidx.annotation.Keep

@Keep
data class UserInstitutionConfig(
    val educationLevels: List<EducationLevel>?,
)
