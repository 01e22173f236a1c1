/*
 * Robolectric tests for the splash screen's fetch of ad settings, served by a JDK HttpServer on a
 * free local port. A process-wide URL stream handler redirects every https URL to that server over
 * plain http. Each test sets answer, starts the splash and waits until the server has replied. It
 * then pumps the main looper so that the callback posted from the network thread reaches the
 * splash, and finally reads gpe_SplashScreen's static ad fields. Those fields are reset before
 * each test so that no value can come from an earlier one.
 */
package com.cydevia.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The splash's ad settings, fetched through the networking replacement from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The field is static because the handler in the static block reads it; startServer updates it
     * for each test's new server.
     */
    static int port;

    static {
        // The splash's https backend is answered by the local server below.
        try {
            // The factory can be set only once per JVM, and a second call throws an Error.
            // Returning null for every protocol other than https keeps the default handlers for
            // them.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws java.io.IOException {
                    return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier load of this class
        }
    }

    HttpServer server;
    String answer;
    /**
     * The latch is counted down after the server has written a reply, so a test can wait for the
     * request to arrive.
     */
    final CountDownLatch served = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gardenphoto/ads_data.php", exchange -> {
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // A null answer gives status 500. A body length of -1 tells HttpServer that no body
            // follows.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            served.countDown();
        });
        server.start();
        port = server.getAddress().getPort();
        gpe_SplashScreen.admobAd = gpe_SplashScreen.fbAd = 0;
        gpe_SplashScreen.admobFullId = gpe_SplashScreen.fbBannerId = "";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void startSplashAndWait() throws Exception {
        Robolectric.buildActivity(gpe_SplashScreen.class).setup();
        // The wait result is ignored here; keepsDefaultsWhenTheRequestFails checks the latch
        // itself.
        served.await(10, TimeUnit.SECONDS);
        // After the server replies, the client still reads the body on its own thread and posts
        // the result. Idling the main looper every 20 ms for 2 s lets that posted callback run.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fillsAdSettingsFromTheBackend() throws Exception {
        answer = "{\"success\":true,\"data\":{\"fb_ad\":1,\"native1\":\"n1\",\"fbbanner\":\"fb-b\",\"native_banner1\":\"nb\","
                + "\"fbfull\":\"fb-f\",\"admob_ad\":1,\"admob_bnr1\":\"a-b\",\"admob_native1\":\"a-n\",\"admob_full\":\"a-f\"}}";
        startSplashAndWait();
        assertEquals(1, gpe_SplashScreen.fbAd);
        assertEquals(1, gpe_SplashScreen.admobAd);
        assertEquals("fb-b", gpe_SplashScreen.fbBannerId);
        assertEquals("a-f", gpe_SplashScreen.admobFullId);
        assertEquals("n1", gpe_SplashScreen.nativeAdId);
    }

    @Test
    public void keepsDefaultsWhenTheRequestFails() throws Exception {
        answer = null;
        startSplashAndWait();
        // A count of 0 proves the request reached the server, so the unchanged defaults come from
        // the error path and not from a request that was never sent.
        assertEquals(0, served.getCount());
        assertEquals(0, gpe_SplashScreen.admobAd);
        assertEquals("", gpe_SplashScreen.admobFullId);
    }
}
