package unnamed

/** A screen that may ask for the in-app rating ([pdb.app.common.rate.InAppRateSheet]) when it closes. */
interface ShowInAppRateEvent
