package pdb.app.user.setting.education

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.common.UserContext
import pdb.app.user.R
import pdb.app.user.setting.UserProfileSettingViewModel

/** Edits the school; a name is needed, and a stored one closes the screen. */
class EducationFragment : Fragment(R.layout.fragment_user_education) {

    private val viewModel by activityViewModels<UserProfileSettingViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val school = view.requireViewById<EditText>(R.id.institutionAction)
        UserContext.current().userInfo().value?.institution?.name?.let { school.setText(it) }
        view.requireViewById<View>(R.id.btnProfileEditSave).setOnClickListener {
            val name = school.text.toString().trim()
            if (name.isEmpty()) {
                AppToast.showError(getString(R.string.settings_school_empty))
                return@setOnClickListener
            }
            viewModel.updateEducation(name) { stored -> if (stored && isAdded) parentFragmentManager.popBackStack() }
        }
    }
}
