package pdb.app.billing

import kotlinx.parcelize.Parcelize

/** The premium benefit a sent chat request's "upgrade" leads to: requests that stand out to the receiver. */
@Parcelize
class Premium100VisibleRequest : PremiumID("visibleRequests")
