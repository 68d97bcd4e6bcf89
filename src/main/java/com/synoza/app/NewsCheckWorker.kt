/*
 * Runs as a WorkManager background job that polls a JSON endpoint describing the latest news post
 * and shows a notification when a newer post appears. doWork reads the opt-in flag, cached
 * validators and highest seen id from the "bp_app_prefs" SharedPreferences, makes a conditional
 * GET, and parses id, title and url. It then saves the new state and passes a newer post to
 * postNewsNotification, which builds a tap intent into MainActivity and posts it on
 * NEWS_CHANNEL_ID. Every outcome, errors included, returns Result.success(), so WorkManager never
 * sees a failure or retry request from this job.
 */
package com.synoza.app

import android.Manifest
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class NewsCheckWorker(
    appContext: Context,
    params: WorkerParameters
) : Worker(appContext, params) {

    override fun doWork(): Result {
        val prefs = applicationContext.getSharedPreferences(
            "bp_app_prefs", Context.MODE_PRIVATE
        )
        // Preference এ ডিফল্ট false — মানে ব্যবহারকারী নিজে Setting-এ গিয়ে
        // চালু না করা পর্যন্ত নোটিফিকেশন চালু হবে না।
        if (!prefs.getBoolean("news_notif_enabled", false)) return Result.success()

        val etag = prefs.getString("ping_etag", null)
        val lastModified = prefs.getString("ping_last_modified", null)
        var connection: HttpURLConnection? = null
        return try {
            connection = URL("https://news-portal.example/latest-news-ping.json").openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Both timeouts are in milliseconds, so a stalled server ends the attempt after at
            // most 6 seconds per phase.
            connection.connectTimeout = 6000
            connection.readTimeout = 6000
            connection.setRequestProperty("Accept", "application/json")

            // Conditional GET (ETag / Last-Modified) — সার্ভার যদি পরিবর্তন না দেখায় তাহলে 304 আসে
            if (!etag.isNullOrBlank()) connection.setRequestProperty("If-None-Match", etag)
            if (!lastModified.isNullOrBlank()) connection.setRequestProperty("If-Modified-Since", lastModified)

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) return Result.success()
            // Any status other than 304 or 200 ends here without touching stored state, so old
            // validators stay in place.
            if (responseCode != HttpURLConnection.HTTP_OK) return Result.success()

            val nextEtag = connection.getHeaderField("ETag")
            val nextLastModified = connection.getHeaderField("Last-Modified")
            // use closes the reader even if readText throws.
            val body = connection.inputStream.bufferedReader().use { it.readText() }

            val json = JSONObject(body)
            // optInt falls back to 0 when "id" is missing or not a number, and the check below
            // rejects any id of 0 or less.
            val postId = json.optInt("id", 0)
            val title = json.optString("title", "").trim()
            val articleUrl = json.optString("url", "").trim()
            if (postId <= 0 || title.isEmpty() || articleUrl.isEmpty()) return Result.success()

            // A stored value of 0 means no post has been recorded yet, which the check below
            // treats as the first run.
            val lastSeen = prefs.getInt("last_seen_post_id", 0)

            // ETag / Last-Modified কেবল বৈধ JSON পাওয়ার পরেই সংরক্ষণ করি।
            val editor = prefs.edit()
            // The highest id seen is stored before the notify decision; an older post served again
            // never lowers it, so each fetched post can notify at most once.
            editor.putInt("last_seen_post_id", maxOf(postId, lastSeen))
            if (!nextEtag.isNullOrBlank()) editor.putString("ping_etag", nextEtag)
            if (!nextLastModified.isNullOrBlank()) editor.putString("ping_last_modified", nextLastModified)
            editor.apply()

            // প্রথম চালানোর সময় (lastSeen == 0) শুধু বেসলাইন সেট করি — আগের নিউজের বন্যা এড়াতে।
            if (lastSeen > 0 && postId > lastSeen) {
                postNewsNotification(postId, title, articleUrl)
            }
            Result.success()
        } catch (e: Exception) {
            // Network, HTTP and JSON errors all land here. If they happen before apply(), the
            // preferences stay unchanged.
            Result.success()
        } finally {
            // finally also runs on the early returns above, so the connection is released on every
            // path.
            connection?.disconnect()
        }
    }

    private fun postNewsNotification(postId: Int, headline: String, articleUrl: String) {
        // Android 13+ এ POST_NOTIFICATIONS অনুমতি না থাকলে নোটিফিকেশন স্কিপ করি।
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                applicationContext, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
            if (!granted) return
        }
        val openIntent = Intent(applicationContext, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(articleUrl)
            // NEW_TASK lets the activity start from outside an existing task. CLEAR_TOP closes
            // activities above an existing MainActivity in that task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // The request code comes from the URL's hash, so PendingIntents for different articles are
        // normally kept apart. FLAG_UPDATE_CURRENT refreshes a matching one that already exists.
        val pending = PendingIntent.getActivity(
            applicationContext, articleUrl.hashCode(), openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // On Android 8 and later, the notification appears only if a channel with this id already
        // exists.
        val notification = NotificationCompat.Builder(applicationContext, NEWS_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_newspaper)
            .setContentTitle("দৈনিক সংবাদ")
            .setSubText("নতুন সংবাদ")
            .setColor(0xFFD91B22.toInt())
            .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
            .setContentText(headline)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(headline)
            )
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()

        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Offsetting the post id gives each post its own notification id, for example post 125
        // becomes 10125.
        nm.notify(postId + 10000, notification)
    }

    companion object {
        const val NEWS_CHANNEL_ID = "bp_breaking_news"
    }
}
