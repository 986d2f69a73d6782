package pdb.app.billing

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The premium benefit that led to the premium sheet ([BillingSubscriberFragment.show]); its [id]
 * picks the benefit page the sheet opens on (the id of an item of the user configs' premium list).
 */
sealed class PremiumID(val id: String) : Parcelable

@Parcelize
class PremiumNoAD : PremiumID("noAds")

@Parcelize
class PremiumVisitor : PremiumID("visitors")

@Parcelize
class PremiumUnlimitedExtends : PremiumID("unlimitedExtends")

@Parcelize
class PremiumHideOnline : PremiumID("hideOnline")

@Parcelize
class PremiumBubbles : PremiumID("bubbles")

@Parcelize
class PremiumPowerPDBServer : PremiumID("powerSearch")
