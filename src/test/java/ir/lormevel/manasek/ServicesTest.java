/*
 * Robolectric tests of three IntentServices: the update check, the ads check and the open counter.
 * serve and serveCutOff start an HttpServer on loopback and set http.proxyHost and http.proxyPort,
 * which HttpURLConnection honours for http URLs, so every web call the services make lands there.
 * stop clears those properties and the server after each test, and tests also call it mid-way to
 * swap or remove the server. Results are read from posted notifications, started activities and
 * default shared preferences.
 */
package ir.lormevel.manasek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import tablighat.TablighatServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The server in use. stop() checks it for null, since the developers test never starts one.
     */
    HttpServer server;

    /** Starts the web service stand-in on loopback and points the code's URLs at it. */
    void serve(String... data) throws IOException {
        server = new TablighatServer(data).start(0);
        // The proxy setting applies to every http URL, so the services' own URLs need no change.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** A server that cuts each reply off, except the answer 9 to a request whose action is goodAction. */
    void serveCutOff(String goodAction) throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 uses the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String xml = "<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body><R><Result>9</Result></R></v:Body></v:Envelope>";
            // Content-Length matches the cut reply, so HTTP reads it cleanly and only the XML
            // parse fails. contains() is used because the transport sends the action wrapped in
            // quotes.
            byte[] reply = (exchange.getRequestHeaders().getFirst("SOAPAction").contains(goodAction) ? xml : xml.substring(0, 60)).getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stop() {
        // Clearing the properties keeps a later test from being routed to a port that no longer
        // listens.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    static List<Notification> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newVersionPostsNotificationWithLinkAndSound() throws IOException {
        AtomicInteger sounds = new AtomicInteger();
        // Each media source the shadow prepares bumps the counter, so the final assert checks that
        // exactly one sound was loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        serve("version.0=4", "link.0=http://updates.example/manasek 4.apk");
        UpdateService service = Robolectric.setupIntentService(UpdateService.class);
        // isOnline looks at the shadowed connectivity manager, which has an active network by
        // default.
        assertTrue(UpdateService.isOnline(service));
        service.onHandleIntent(new Intent());

        assertEquals(1, notifications().size());
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The space in the served link reaches the notification's view intent encoded as %20.
        assertEquals("http://updates.example/manasek%204.apk", open.getDataString());
        assertEquals(1, sounds.get());
    }

    @Test
    public void noNewerVersionOrNoServerPostsNothing() throws IOException {
        UpdateService service = Robolectric.setupIntentService(UpdateService.class);
        // Version 3 triggers no notification. The second server runs the service again with
        // different data.
        serve("version.0=3", "link.0=http://updates.example/old.apk");
        service.onHandleIntent(new Intent());
        stop();
        serve("version.1=9");
        service.onHandleIntent(new Intent());
        int port = server.getAddress().getPort();
        stop();
        // The proxy is pointed at the port of a server that was just stopped, so the third call
        // meets a refused connection. The service must swallow this and post nothing.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        service.onHandleIntent(new Intent());
        assertTrue(notifications().isEmpty());

        // With no active network, both services' isOnline helpers report false.
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(UpdateService.isOnline(service));
        assertFalse(AdsService.isOnline(service));
    }

    @Test
    public void newAdNumberOpensAdsOnce() throws Exception {
        serve("ads=5");
        AdsService service = Robolectric.setupIntentService(AdsService.class);
        // Every 50 ms this thread calls notifyAll on the service. Any wait() onHandleIntent makes
        // on the service's own monitor is woken instead of blocking the test thread. The interrupt
        // ends the loop.
        Thread waker = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (service) {
                    service.notifyAll();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        waker.start();
        service.onHandleIntent(new Intent());
        waker.interrupt();
        Application app = RuntimeEnvironment.getApplication();
        // The served ad number 5 is saved under "ads". Ads is started with FLAG_ACTIVITY_NEW_TASK,
        // which starting an activity from a service context needs.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("ads", 0));
        Intent ads = shadowOf(app).getNextStartedActivity();
        assertEquals(Ads.class.getName(), ads.getComponent().getClassName());
        assertTrue((ads.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Robolectric.buildActivity(Ads.class, ads).setup();

        // The same number a second time opens nothing. An empty server opens nothing either and
        // leaves the stored number untouched.
        service.onHandleIntent(new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
        stop();
        serve();
        service.onHandleIntent(new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("ads", 0));
    }

    @Test
    public void cutOffRepliesPostAndOpenNothing() throws IOException {
        // No action matches "none", so both services get cut replies. In the second round only
        // CheckForNewVersion gets the full answer, 9, while every other call is cut.
        serveCutOff("none");
        Robolectric.setupIntentService(AdsService.class).onHandleIntent(new Intent());
        Robolectric.setupIntentService(UpdateService.class).onHandleIntent(new Intent());
        stop();
        serveCutOff("CheckForNewVersion");
        Robolectric.setupIntentService(UpdateService.class).onHandleIntent(new Intent());
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void developersCountsEachIntent() {
        Developers developers = Robolectric.setupIntentService(Developers.class);
        // Each intent adds one to "opened", which starts from 0 in a fresh test.
        developers.onHandleIntent(new Intent());
        developers.onHandleIntent(new Intent());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(developers).getInt("opened", 0));
    }
}
