/*
 * Exposes a PlanetsData flow as a List<Planet> flow: each collect runs the upstream flow and maps
 * every emission through PlanetsMapCollector.
 */
package pdb.app.onboarding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.personality.api.Planet
import pdb.app.personality.api.PlanetsData

class PlanetsMappedFlow(
    private val flow: Flow<PlanetsData>,
) : Flow<List<Planet>> {

    override suspend fun collect(collector: FlowCollector<List<Planet>>) {
        flow.collect(PlanetsMapCollector(collector))
    }
}
