/*
 * Creates the news notification channel, enqueues the unique 15-minute "news_check" job for
 * NewsCheckWorker, and loads the intent's URL or the portal home page into the WebView. Its one
 * menu item mirrors the "news_notif_enabled" flag, flips it when chosen, and asks for
 * POST_NOTIFICATIONS when switching on.
 */
package com.synoza.app

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Shows the portal, or the article that a news notification opens, and schedules the news check.
 */
class MainActivity : Activity() {

    /**
     * Lazy, because the base context is attached only after the Activity is constructed.
     */
    private val prefs by lazy { getSharedPreferences("bp_app_prefs", MODE_PRIVATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(
                NewsCheckWorker.NEWS_CHANNEL_ID, "ব্রেকিং নিউজ", NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        // KEEP: অ্যাপ আবার খুললে চলমান সময়সূচি নতুন করে শুরু হয় না।
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "news_check", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(NewsCheckWorker::class.java, 15, TimeUnit.MINUTES).build()
        )

        // A notification or VIEW intent carries the article URL as its data; a launcher intent has
        // none, so the home page loads.
        findViewById<WebView>(R.id.webView)!!.loadUrl(intent.dataString ?: "https://news-portal.example/")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add("নিউজ নোটিফিকেশন").setCheckable(true).isChecked =
            prefs.getBoolean("news_notif_enabled", false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Flips the stored flag rather than reading item.isChecked, which the framework does not
        // toggle by itself.
        val enabled = !prefs.getBoolean("news_notif_enabled", false)
        prefs.edit().putBoolean("news_notif_enabled", enabled).apply()
        item.isChecked = enabled
        // The permission is asked for only when switching on and only on TIRAMISU or later; the
        // flag stays on whatever the user answers.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
        return true
    }
}
