/*
 * Interaction source that discards every interaction: its flow is empty and both emit methods
 * ignore their input, so observers never see presses.
 */
package pdb.app.compose

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class NoRippleInteractionSource : MutableInteractionSource {
    override val interactions: Flow<Interaction> = flowOf()

    override suspend fun emit(interaction: Interaction) {}
    override fun tryEmit(interaction: Interaction) = true
}
