package com.jalvelin.app

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * The rules of play, as the layout's text gives them.
 */
class HowToPlay : AppCompatActivity() {
    /**
     * Nothing is fetched here; only back is wired up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_kse_khle_game)
        findViewById<ImageView>(R.id.userbackbut).setOnClickListener { onBackPressed() }
    }
}
