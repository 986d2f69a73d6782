/*
 * Drives an award-picking screen. loadAwards streams awards from the API into one observable
 * state, splitting them into pages and keeping a selection, and selectAward changes that
 * selection. sendAward posts the chosen award, moves loadState through LOADING to SUCCESS or NONE,
 * and broadcasts an event. Every update goes through reduceState, which replaces the whole state
 * value.
 */
package pdb.app.fundation.award

import unnamed.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart
import pdb.app.base.ui.BaseViewModel
import pdb.app.common.UserContext
import pdb.app.repo.award.Award
import pdb.app.repo.award.SendAwardBody
import unnamed.AdLoadState
import unnamed.AwardApi
import unnamed.AwardPage
import unnamed.AwardedEvent
import unnamed.AwardsConsumeState
import unnamed.EventHub
import unnamed.getAwards
import unnamed.Source
import unnamed.TokenStore
import unnamed.loadStateOf
import unnamed.throwIfError

class AwardConsumeViewModel : BaseViewModel() {
  private val awardAPI: AwardApi by lazy { TokenStore.instance.retrofit().create(AwardApi::class.java) }

  private val awardsState = MutableStateFlow(
    AwardsConsumeState(
      awardsPager = emptyList(),
      loadState = AdLoadState.LOADING
    )
  )

  /**
   * Read-only view of awardsState, so callers see every reduceState update but cannot write to it.
   */
  val uiState: StateFlow<AwardsConsumeState> = awardsState

  fun loadAwards(source: Source, sourceId: String, name: String?) {
    launch {
      awardAPI.getAwards(source.text, sourceId)
        .onStart {
          reduceState {
            it.copy(
              loadState = AdLoadState.LOADING,
            )
          }
        }
        .catch {
          // Any upstream failure sets ERROR and leaves the previously loaded pages and selection
          // as they were.
          reduceState {
            it.copy(
              loadState = AdLoadState.ERROR,
            )
          }
        }
        .collectLatest { awards ->
          reduceState {
            // The current selection survives a reload, and the first award is chosen only when
            // nothing is selected yet; for example, 20 awards give pages of 8, 8 and 4.
            it.copy(
              // Awards are shown in pages of 8
              awardsPager = awards.chunked(8).map { AwardPage(it) },
              loadState = loadStateOf(awards),
              selectedAward = it.selectedAward ?: awards.firstOrNull(),
              name = name,
              awardUserId = sourceId.takeIf {
                // awardUserId is kept only when the source is a user other than the current one;
                // otherwise it is null.
                source == Source.USER && !UserContext.isCurrentUser(sourceId)
              }
            )
          }
        }
    }
  }

  fun selectAward(award: Award) {
    reduceState {
      it.copy(selectedAward = award)
    }
  }

  fun sendAward(award: Award, source: Source, sourceId: String) {
    launch {
      runCatching {
        reduceState {
          it.copy(loadState = AdLoadState.LOADING)
        }
        awardAPI.applyAward(
          SendAwardBody(
            awardId = award.id,
            source = source.text,
            sourceId = sourceId
          )
        ).error.throwIfError()
        reduceState {
          it.copy(
            loadState = AdLoadState.SUCCESS,
            sendAwardDone = award
          )
        }
        // The event is posted only after applyAward returns without error, carrying a copy of the
        // award with types set to 1.
        EventHub.post(AwardedEvent(award.copy(types = 1), source, sourceId))
      }.onFailure {
        // Any failure, including one raised by throwIfError, resets loadState to NONE rather than
        // ERROR and leaves sendAwardDone unchanged.
        reduceState {
          it.copy(loadState = AdLoadState.NONE)
        }
      }
    }
  }

  private fun reduceState(block: (AwardsConsumeState) -> AwardsConsumeState) {
    // Each update starts from the current value, so fields the block does not change keep their
    // previous values.
    awardsState.value = block(awardsState.value)
  }
}
