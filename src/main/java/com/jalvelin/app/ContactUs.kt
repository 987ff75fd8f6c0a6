/*
 * Shows the admin's phone number, WhatsApp number and Telegram link from the session. Each is a
 * tappable text that hands a URI to whatever app handles that action.
 */
package com.jalvelin.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalvelin.app.session.MySession

/**
 * The admin's phone, WhatsApp and Telegram, as Home saved them from the settings; each opens its
 * app.
 */
class ContactUs : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_contact_us)
        val session = MySession(applicationContext)
        findViewById<ImageView>(R.id.userbackbut).setOnClickListener { onBackPressed() }

        // The phone number opens the dialer with a tel: URI, so no call starts until the user
        // places it there. The WhatsApp number is appended to the WhatsApp send link.
        contact(R.id.contact_callno1, session.getAdminMobileNumber(), Intent.ACTION_DIAL, "tel:" + session.getAdminMobileNumber())
        contact(R.id.contact_whatappno, session.getAdminWhatapps(), Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=" + session.getAdminWhatapps())
        // The Telegram label shows the link itself, and the same text is the URI, so it must be a
        // full URL for ACTION_VIEW to open it.
        contact(R.id.contact_emailid, session.getAdminTelegramLink(), Intent.ACTION_VIEW, session.getAdminTelegramLink())
    }

    private fun contact(id: Int, label: String, action: String, uri: String) {
        val view = findViewById<TextView>(id)
        view.text = label
        view.setOnClickListener { startActivity(Intent(action, Uri.parse(uri))) }
    }
}
