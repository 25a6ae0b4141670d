/*
 * Tests HttpThread and HttpCommon against a JDK HttpServer on an ephemeral loopback port. Each
 * request runs an HttpThread on the common ForkJoinPool and waits for its result. The client
 * allows only one pooled connection, so a response that HttpThread leaves open would stall the
 * next request. The conversion tests cover UTF-8 decoding by default, an explicit ISO-8859-1
 * charset, a declared entity charset and null input.
 */
package com.drarivel.http;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.concurrent.ForkJoinPool;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.*;

import com.sun.net.httpserver.HttpServer;

public class HttpTest {
    /**
     * The same five-character text is six bytes in UTF-8, where é takes two, and five bytes in
     * ISO-8859-1, so decoding with the wrong charset gives a different string.
     */
    private static final byte[] UTF8 = "héllo".getBytes(UTF_8);
    private static final byte[] LATIN1 = "héllo".getBytes(ISO_8859_1);

    // One connection and a short wait for it: a response left open makes the next call time out.
    private final CloseableHttpClient httpClient = HttpClients.custom().setMaxConnTotal(1)
            .setDefaultRequestConfig(RequestConfig.custom().setConnectionRequestTimeout(1000).build()).build();
    private static HttpServer server;

    // GET /N answers status N with UTF8 and no declared charset; 204 has no body.
    @BeforeClass
    public static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            // A length of -1 makes HttpServer send no body, as a 204 needs; other statuses send
            // exactly the six UTF8 bytes.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : UTF8.length);
            if(status != 204){
                exchange.getResponseBody().write(UTF8);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void close() throws Exception {
        // JUnit 4 creates a new test instance for each test, so each test gets a fresh client and
        // closes it here.
        httpClient.close();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private String get(final int status) throws Exception {
        final HttpGet get = new HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/" + status);
        return ForkJoinPool.commonPool().submit(new HttpThread(httpClient, get)).get();
    }

    @Test
    public void threadReturnsBodyOf2xx() throws Exception {
        assertEquals("héllo", get(200));
        assertEquals("", get(204));
    }

    @Test
    public void threadReturnsNullForNon2xxAndClosesResponse() throws Exception {
        assertNull(get(404));
        // This passes only if the 404 connection went back to the single-slot pool; otherwise the
        // 1000 ms request timeout fails it.
        assertEquals("héllo", get(200));
    }

    @Test
    public void entityToText() throws Exception {
        assertEquals("héllo", HttpCommon.getResponseString(new ByteArrayEntity(UTF8)));
        assertEquals("héllo", HttpCommon.getResponseString(new ByteArrayEntity(LATIN1), ISO_8859_1));
        // The entity's declared charset wins over the given one.
        assertEquals("héllo", HttpCommon.getResponseString(new StringEntity("héllo", ContentType.create("text/plain", ISO_8859_1)), UTF_8));
        assertEquals("", HttpCommon.getResponseString((HttpEntity) null));
    }

    @Test
    public void bytesToText() {
        assertEquals("héllo", HttpCommon.getResponseString(UTF8));
        assertEquals("héllo", HttpCommon.getResponseString(LATIN1, ISO_8859_1));
    }

    @Test
    public void entityToBytes() throws Exception {
        assertArrayEquals(UTF8, HttpCommon.getResponseByteArray(new ByteArrayEntity(UTF8)));
        // A null entity yields an empty array, not null.
        assertArrayEquals(new byte[0], HttpCommon.getResponseByteArray(null));
    }
}
