/*
 * Starts prefetching a video link. It builds a download task with the link passed in both places,
 * records the task as pending, and runs the lookup or enqueue on the IO dispatcher.
 */
package pdb.app.onboarding

import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider
import unnamed.DownloadQueue.DownloadTask

class LaunchPrefetchLambda(val viewModel: OnboardingViewModel) : suspend (String) -> Unit {
    override suspend fun invoke(link: String) {
        val task = DownloadTask(link, link)
        viewModel.setPendingFileKey(task)
        withContext(DispatcherProvider.io(), VideoPrefetchTask(task, viewModel))
    }
}
