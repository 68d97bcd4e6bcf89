/*
 * Robolectric tests for MainActivity. One checks which URL the WebView loads for a VIEW intent and
 * for a MAIN intent. The other clicks the single menu item twice, then checks the stored flag and
 * the permission request.
 */
package com.synoza.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun startWorkManager() {
        // onCreate enqueues periodic work, so a test WorkManager must exist before any activity is
        // built.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication())
    }

    /**
     * setup() runs onCreate, which performs the load; each call builds a fresh activity.
     */
    private fun shownUrl(intent: Intent): String? {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }

    @Test
    fun opensTheGivenArticleOrElseTheHomePage() {
        val article = "https://news-portal.example/news/42"
        assertEquals(article, shownUrl(Intent(Intent.ACTION_VIEW, Uri.parse(article))))
        assertEquals("https://news-portal.example/", shownUrl(Intent(Intent.ACTION_MAIN)))
    }

    @Test
    fun menuItemTogglesNewsNotificationsAndAsksForThePermission() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = activity.getSharedPreferences("bp_app_prefs", Context.MODE_PRIVATE)

        assertTrue(shadowOf(activity).clickMenuItem(0))
        assertTrue(prefs.getBoolean("news_notif_enabled", false))
        // Holds only when the test runs at TIRAMISU or later and the permission is not yet
        // granted, because the activity asks only then.
        assertEquals(
            listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        )

        shadowOf(activity).clickMenuItem(0)
        // The default is true, so only an explicitly stored false passes.
        assertFalse(prefs.getBoolean("news_notif_enabled", true))
    }
}
