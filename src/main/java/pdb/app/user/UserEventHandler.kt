/*
 * Dispatches user events to the profile view model, keeping its in-memory collections and moments
 * lists in step with changes. Nothing happens until userInfoState holds a profile with an id.
 * Collection events apply only when that profile belongs to the current user, while moment, error,
 * like and track events apply to any profile. Collection changes mutate model.collections and then
 * publish a new copy through DataState.success. Moment changes mutate model.moments and then run a
 * reducer through updateState. The remaining events refresh the profile, update the user manager,
 * route errors, emit UI effects or forward tracking.
 */
package pdb.app.user

import pdb.app.common.UserContext
import unnamed.ContentBlockedEvent
import unnamed.ContentDeletedEvent
import unnamed.ErrorEvent
import unnamed.ImageSource
import unnamed.LikeVoteEvent
import unnamed.MomentAddedEvent
import unnamed.MomentRemovedEvent
import unnamed.SavedStateEvent
import unnamed.TrackEvent
import unnamed.UserEvent
import unnamed.UserUpdatedEvent

class UserEventHandler(private val model: HomeUserProfileViewModel) : (UserEvent) -> Unit {
    override fun invoke(event: UserEvent) {
        // Events that arrive before the profile is loaded, or for a profile with no id, are
        // dropped.
        val info = model.userInfoState.value.data
        if (info != null) {
            val accountId = info.id() ?: return

            when (event) {
                is SavedStateEvent -> {
                    if (!UserContext.isCurrentUser(accountId)) return

                    when {
                        // PROFILE and SUBCATEGORY sources reload every collection for the account.
                        // A source that matches no branch is ignored.
                        event.source == ImageSource.PROFILE.text -> {
                            model.refreshCollections(accountId)
                        }

                        event.source == ImageSource.SUBCATEGORY.text -> {
                            model.refreshCollections(accountId)
                        }

                        // For POST or ANALYSIS sources the item count is adjusted locally instead
                        // of reloading. A save adds 1 and an unsave subtracts 1, so a collection
                        // holding 5 items becomes 6 or 4.
                        event.source == ImageSource.POST.text || event.source == ImageSource.ANALYSIS.text -> {
                            val index =
                                model.collections.indexOfFirst { col -> col.id() == event.collectionId }
                            // A collection id that is not in the loaded list is ignored.
                            if (index < 0) return

                            // The element is copied, changed and written back, so the change lands
                            // on a new instance rather than on the one already published.
                            val col = model.collections[index].copy()
                            col.increaseItemCount(if (event.saved) 1 else -1)

                            model.collections[index] = col
                            // A new list copy is published, so observers never hold the list that
                            // this handler mutates.
                            model.collectionsState.value =
                                DataState.success(model.collections.toMutableList())
                        }
                    }
                }

                is CollectionAddedEvent -> {
                    if (!UserContext.isCurrentUser(accountId)) return

                    // Appended at the end with no duplicate check.
                    model.collections += event.collection
                    model.collectionsState.value =
                        DataState.success(model.collections.toMutableList())
                }

                is CollectionUpdatedEvent -> {
                    if (!UserContext.isCurrentUser(accountId)) return

                    val index = model.collections.indexOfFirst { col -> col.id == event.collectionId }
                    if (index < 0) return

                    // An unknown id was already ignored above. Only name and description are
                    // replaced, and the other fields keep their values.
                    model.collections[index] = model.collections[index].copy(
                        name = event.name,
                        description = event.description
                    )

                    model.collectionsState.value =
                        DataState.success(model.collections.toMutableList())
                }

                is CollectionRemovedEvent -> {
                    if (!UserContext.isCurrentUser(accountId)) return

                    // Drops every collection with the event's id, and publishes even if nothing
                    // was removed.
                    model.collections.removeAll(CollectionIdPredicate(event))
                    model.collectionsState.value =
                        DataState.success(model.collections.toMutableList())
                }

                is CollectionItemRemovedEvent -> {
                    if (!UserContext.isCurrentUser(accountId)) return

                    val index = model.collections.indexOfFirst { col -> col.id() == event.collectionId }
                    if (index < 0) return

                    val col = model.collections[index].copy()
                    // Each item removal lowers the count by exactly one.
                    col.increaseItemCount(-1)
                    model.collections[index] = col
                    model.collectionsState.value =
                        DataState.success(model.collections.toMutableList())
                }

                is UserUpdatedEvent -> {
                    when (event.userId) {
                        // The user manager is updated only when the event's user is the profile
                        // being shown, and it receives the profile data currently held in
                        // userInfoState.
                        model.userInfoState.value.data?.id ->
                            model.userManager.update(
                                model.userInfoState.value.data ?: return
                            )
                    }
                }

                is ContentDeletedEvent -> {
                    when (event.userId) {
                        // Deleted or blocked content from the shown user triggers a full profile
                        // refresh. Events about other users are ignored.
                        accountId -> model.refreshProfile(accountId)
                    }
                }

                is ContentBlockedEvent -> {
                    when (event.userId) {
                        accountId -> model.refreshProfile(accountId)
                    }
                }

                is MomentAddedEvent -> {
                    // An event without a moment is ignored. New moments go to index 0, so the list
                    // stays newest first.
                    val moment = event.moment ?: return
                    model.moments.add(0, moment)
                    model.updateState(AppendCollectionsSuccessUpdater(model))
                }

                is MomentRemovedEvent -> {
                    // State is rebuilt only when removeIf actually removed at least one moment.
                    if (model.moments.removeIf(MomentPostIdPredicate(event)::invoke))
                        model.updateState(RemoveMomentStateUpdater(model))
                }

                is ErrorEvent -> {
                    model.handleError(event.error)
                }

                is LikeVoteEvent -> {
                    // A like vote goes out as a UI effect and is not stored in UiState.
                    model.emitUiState(UiStateEventUpdater(event))
                }

                is TrackEvent -> {
                    // Tracking is forwarded to the TrackEventModel obtained from the model
                    // provider. The !! throws if no instance is returned.
                    model.modelProvider().get(TrackEventModel::class.java)!!.track(event.value)
                }
            }
        }
    }
}
