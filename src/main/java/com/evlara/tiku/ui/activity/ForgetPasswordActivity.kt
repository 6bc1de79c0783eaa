/*
 * Lets a user request a password reset by email. The submit button sends a non-empty address to
 * UserManager.forgetPassword. It stays disabled until the reply comes back, and the activity
 * closes only after a successful reply has been confirmed.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.manager.UserManager

class ForgetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_passwod)
        findViewById<AppCompatTextView>(R.id.toolTitle).text = "密码重置"
        findViewById<TextView>(R.id.submit).setOnClickListener {
            val email = findViewById<EditText>(R.id.emailEt).text.toString()
            if (email.isEmpty()) {
                toast("邮箱不得为空")
                return@setOnClickListener
            }
            // Disabling the button prevents a duplicate request while one is still pending.
            findViewById<TextView>(R.id.submit).isEnabled = false
            UserManager.forgetPassword(email) { success, message ->
                if (isDestroyed) {
                    return@forgetPassword
                }
                findViewById<TextView>(R.id.submit).isEnabled = true
                // The server message is shown whether or not the request succeeded; only when it
                // succeeded does confirming the dialog close the screen.
                this.alertConfirm(message){
                    if (success) {
                        finish()
                    }
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ForgetPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
