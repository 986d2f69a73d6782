package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pdb.app.network.bean.Error
import pdb.app.repo.award.Award

/** The kind of content an award is given to. */
typealias Source = ImageSource

/** A page of the award picker. */
data class AwardPage(val awards: List<Award>)

/** The awards that can be given to [sourceId] of kind [source] (all of the list's first page). */
fun AwardApi.getAwards(source: String, sourceId: String): Flow<List<Award>> = flow {
    val result = getAwardList(source, sourceId)
    result.error.throwIfError()
    emit(result.data.result.orEmpty())
}

/** Throws [ApiException] when this is a failure (a non-empty code). */
fun Error.throwIfError() {
    if (code.isNotEmpty()) throw ApiException(this)
}
