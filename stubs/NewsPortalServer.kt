// Stand-in for the news portal's server, which can't be had on this machine. It serves
// /latest-news-ping.json over HTTPS on 127.0.0.1:443 as news-portal.example (see stubs/hosts)
// from a file that its caller writes, with the key that the build makes (pom.xml).
package com.synoza.app

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import javax.net.ssl.SSLContext

class NewsPortalServer(private val ping: File) {

    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)

    init {
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
        server.createContext("/latest-news-ping.json") { exchange ->
            if (!ping.exists()) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                val body = ping.readBytes()
                val etag = "\"" + body.contentHashCode().toString(16) + "\""
                val lastModified = DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(Instant.ofEpochMilli(ping.lastModified()).atZone(ZoneOffset.UTC))
                exchange.responseHeaders.add("ETag", etag)
                exchange.responseHeaders.add("Last-Modified", lastModified)
                // If-None-Match, where sent, decides alone, as HTTP has it.
                val noneMatch = exchange.requestHeaders.getFirst("If-None-Match")
                if (noneMatch?.equals(etag) ?: (exchange.requestHeaders.getFirst("If-Modified-Since") == lastModified)) {
                    exchange.sendResponseHeaders(304, -1)
                } else {
                    exchange.sendResponseHeaders(200, body.size.toLong())
                    exchange.responseBody.write(body)
                }
            }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
