package pdb.app.repo.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The report rules the server offers for one kind of content: a title and sections of rules. */
@Keep
data class ReportRulesData(@SerializedName("rules") val rules: RuleGroups)

/** The picker's [title] and its sections ([items]). */
@Keep
data class RuleGroups(
    @SerializedName("title") val title: String = "",
    @SerializedName("items") val items: List<RuleSection> = emptyList(),
)

/** A section of rules under its [title] (may be empty). */
@Keep
data class RuleSection(
    @SerializedName("title") val title: String = "",
    @SerializedName("rules") val rules: List<Rule> = emptyList(),
)

/** One rule a report can name. */
@Keep
data class Rule(
    @SerializedName("id") val id: String,
    @SerializedName("ruleName") val ruleName: String,
) : Serializable
