/*
 * Displays the notice board layout and wires its back button to the default back navigation; the
 * layout supplies all content, and nothing is loaded here.
 */
package com.jalvelin.app

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class NoticeBoardActivity : AppCompatActivity() {
    lateinit var contectmsg : TextView
    lateinit var userbackbut: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_board)

        userbackbut = findViewById(R.id.userbackbut)
        userbackbut.setOnClickListener {
            onBackPressed()
        }
    }
}
