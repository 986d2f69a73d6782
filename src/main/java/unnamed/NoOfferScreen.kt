package unnamed

/** A screen over which the premium offer is never shown (sign-in, onboarding, purchase flows). */
interface NoOfferScreen
