package pdb.app.user.setting.profession

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.common.UserContext
import pdb.app.repo.user.WorkBody
import pdb.app.user.R
import pdb.app.user.setting.UserProfileSettingViewModel

/** Edits the profession (job and company); a job is needed, and a stored one closes the screen. */
class ProfessionFragment : Fragment(R.layout.fragment_user_profession) {

    private val viewModel by activityViewModels<UserProfileSettingViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val job = view.requireViewById<EditText>(R.id.jobAction)
        val company = view.requireViewById<EditText>(R.id.companyAction)
        UserContext.current().userInfo().value?.works?.let {
            job.setText(it.job)
            company.setText(it.company)
        }
        view.requireViewById<View>(R.id.btnProfileEditSave).setOnClickListener {
            val body = WorkBody(job.text.toString().trim(), company.text.toString().trim())
            if (body.job.isEmpty()) {
                AppToast.showError(getString(R.string.settings_job_empty))
                return@setOnClickListener
            }
            viewModel.updateProfession(body) { stored -> if (stored && isAdded) parentFragmentManager.popBackStack() }
        }
    }
}
