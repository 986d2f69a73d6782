/*
 * Adapts a List<Planet> collector so it accepts PlanetsData by forwarding each value's results.
 */
package pdb.app.onboarding

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.personality.api.Planet
import pdb.app.personality.api.PlanetsData

class PlanetsMapCollector(
    private val collector: FlowCollector<List<Planet>>,
) : FlowCollector<PlanetsData> {
    override suspend fun emit(value: PlanetsData) {
        // Null results are emitted as an empty list.
        collector.emit(value.results.orEmpty())
    }
}
