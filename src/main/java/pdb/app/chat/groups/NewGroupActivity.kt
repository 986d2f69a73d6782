package pdb.app.chat.groups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.setFragment

/**
 * Hosts [ManageGroupInfoFragment]: a new group (recommended groups' create button), or the group
 * of the extra "id".
 */
class NewGroupActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            setFragment(ManageGroupInfoFragment.newInstance(intent.getStringExtra("id")), tag = "ManageGroupInfoFragment")
        }
    }

    companion object {
        fun start(context: Context, groupId: String? = null) {
            context.startActivity(Intent(context, NewGroupActivity::class.java).putExtra("id", groupId))
        }
    }
}
