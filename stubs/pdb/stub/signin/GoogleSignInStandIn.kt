// Stand-in for Google sign-in (a sign-in service, not rebuilt here): a plain screen that asks
// for the account's email and hands back the token "google:<email>", which the stand-in API
// server (stubs/server) trusts the way the real server trusts Google's token.
package pdb.stub.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class GoogleSignInStandIn : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val email = EditText(this).apply {
            hint = "Google account email"
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val next = Button(this).apply {
            text = "Continue"
            setOnClickListener {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_ID_TOKEN, "google:" + email.text.toString().trim()))
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 96, 48, 48)
            addView(email)
            addView(next)
        })
    }

    companion object {
        const val EXTRA_ID_TOKEN = "idToken"

        fun signInIntent(context: Context): Intent = Intent(context, GoogleSignInStandIn::class.java)

        /** The token in a sign-in result, null when the user backed out. */
        fun idToken(data: Intent?): String? = data?.getStringExtra(EXTRA_ID_TOKEN)
    }
}
