/*
 * Checks the download queue for the task. If a file is found, it becomes the view model's photo
 * file; otherwise the task is added to the queue.
 */
package pdb.app.onboarding

import kotlinx.coroutines.CoroutineScope
import unnamed.DownloadQueue.DownloadTask
import unnamed.Downloads

class VideoPrefetchTask(private val task: DownloadTask, private val viewModel: OnboardingViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        Downloads.queue().find(task)?.let { file ->
            viewModel.setPhotoFile(file)
        } ?: run {
            Downloads.queue().enqueue(task)
        }
    }
}
