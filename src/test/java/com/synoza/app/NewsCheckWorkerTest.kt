/*
 * Runs the periodic "news_check" work against a local HTTPS server that serves whatever JSON each
 * test writes to a ping file, then checks preferences and posted notifications. Before each test
 * the flag is on, POST_NOTIFICATIONS is granted, and MainActivity is launched so the channel and
 * the unique work exist. check() writes or deletes the file, then marks the period delay met so
 * the worker runs once.
 */
package com.synoza.app

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.webkit.WebView
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsCheckWorkerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("bp_app_prefs", Context.MODE_PRIVATE)
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(manager)
    /**
     * JUnit builds an instance per test, so each test starts with no file and a 404 answer.
     */
    private val ping = File("target/latest-news-ping.json").apply { delete() }
    private val portal = NewsPortalServer(ping)

    @Before
    fun launchApp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        prefs.edit().putBoolean("news_notif_enabled", true).apply()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stopPortal() = portal.stop()

    /** Writes the ping (or removes it when null) and lets WorkManager run the periodic check. */
    private fun check(json: String?) {
        if (json == null) ping.delete() else ping.writeText(json)
        // single() fails unless exactly one "news_check" item exists; KEEP stops later launches
        // from adding more.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("news_check").get().single()
        // The test WorkManager runs work on a synchronous executor by default, so the worker has
        // finished when this returns.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
    }

    private fun post(id: Int) = """{"id": $id, "title": "Headline $id", "url": "https://news-portal.example/news/$id"}"""

    @Test
    fun newerPostIsNotifiedAndOpensItsArticle() {
        assertNotNull(manager.getNotificationChannel(NewsCheckWorker.NEWS_CHANNEL_ID))

        check(post(41))
        assertEquals(41, prefs.getInt("last_seen_post_id", 0))
        // The first post seen is only recorded, because there is no earlier id to compare it with.
        assertTrue(notifications.allNotifications.isEmpty())

        check(post(42))
        val notification = notifications.getNotification(10042)
        assertEquals(NewsCheckWorker.NEWS_CHANNEL_ID, notification.channelId)
        assertEquals("Headline 42", notification.extras.getString("android.text"))
        val opened = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        assertEquals("https://news-portal.example/news/42", shadowOf(opened.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun unchangedOrFailedPingKeepsStoredIdAndValidators() {
        check(post(7))
        // toMap copies the values, so the later comparison is against this snapshot rather than
        // the live map.
        val stored = prefs.all.toMap()
        assertNotNull(stored["ping_etag"])
        assertNotNull(stored["ping_last_modified"])

        // The same body gives the same ETag, so the server answers 304; null then gives 404, and
        // neither may change any key.
        check(post(7))
        check(null)
        assertEquals(stored, prefs.all)
    }

    @Test
    fun incompleteOrOlderPostsAreNotNotified() {
        check("""{"title": "No id", "url": "https://news-portal.example/news/1"}""")
        check("""{"id": 3, "title": " ", "url": "https://news-portal.example/news/3"}""")
        check("""{"id": 4, "title": "No url"}""")
        assertFalse(prefs.contains("last_seen_post_id"))

        check(post(9))
        check(post(5))
        assertEquals(9, prefs.getInt("last_seen_post_id", 0))
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun settingOffStoresNothingAndNoPermissionPostsNothing() {
        prefs.edit().putBoolean("news_notif_enabled", false).apply()
        check(post(1))
        assertFalse(prefs.contains("last_seen_post_id"))

        prefs.edit().putBoolean("news_notif_enabled", true).apply()
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Without the permission the id still advances, from 2 to 3, yet nothing is posted.
        check(post(2))
        check(post(3))
        assertEquals(3, prefs.getInt("last_seen_post_id", 0))
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
