/*
 * Exercises the analytics facade end to end against local replacement servers: events and logs are
 * queued, flushed over HTTP and checked by what arrives at each endpoint through receivedAt.
 * Before each test the ReportManager and CrashInfoCollector singletons are cleared by reflection,
 * so no state carries over. After each test the default uncaught exception handler and the retry
 * limit are put back. Other tests cover persistence of the device id and settings, the crash
 * handler, and the network and URL helpers.
 */
package com.drararia.analytics;

import static com.drararia.support.TestSupport.receivedAt;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.drararia.analytics.crash.CrashInfoCollector;
import com.drararia.analytics.crash.NetworkUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.*;

import servers.ReplacementServers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured before any test runs initialize, so tearDown can restore it after the crash handler
     * replaces it.
     */
    private Thread.UncaughtExceptionHandler handler;

    /**
     * Writes a static field by reflection, private or not; used to clear singletons and to mimic a
     * fresh process.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        setStatic(ReportManager.class, "instance", null);
        setStatic(CrashInfoCollector.class, "instance", null);
        ReplacementServers.start();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        ReplacementServers.stop();
        // maxRetryCount is a public static; it is set back to 5 because one test lowers it to 0
        // and the change would otherwise carry into later tests.
        SdkSettings.maxRetryCount = 5;
    }

    @Test
    public void eventsAreQueuedAndFlushedToTheirUrlsWithTheDeviceId() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("sku", 42);
        AnalyticsFacade.trackPageView(context, "HomePage");
        AnalyticsFacade.trackEvent(context, "buy", params);
        AnalyticsFacade.trackEventWithDuration(context, "watch", params, 30);
        AnalyticsFacade.trackActivityStart(context);
        AnalyticsFacade.trackActivityEnd(context);
        AnalyticsFacade.flushEvents(context);
        // Page views and the activity start and end go to deviceActivity; the activity record is
        // named after the context's class and carries a duration.
        Map<String, String> pages = receivedAt("deviceActivity", "HomePage");
        assertTrue(pages.get("events").contains("\"activityName\":\"" + context.getClass().getSimpleName() + "\",\"duration\""));
        // Custom events, with or without duration, arrive in one events parameter as JSON, and the
        // device id sent equals what getDeviceId returns.
        Map<String, String> custom = receivedAt("customEvents", "\"eventId\":\"buy\",\"eventParams\":{\"sku\":42}");
        assertTrue(custom.get("events").contains("\"eventId\":\"watch\",\"eventParams\":{\"sku\":42},\"eventDuration\":30"));
        assertEquals(AnalyticsFacade.getDeviceId(context), custom.get("deviceId"));
    }

    @Test
    public void logsReachTheErrorLogUrl() throws Exception {
        AnalyticsFacade.logMessage(context, "hello log");
        AnalyticsFacade.logError(context, "bad thing");
        // Messages and errors share the errorMsgLogs endpoint, under the message and error
        // parameters.
        assertEquals("hello log", receivedAt("errorMsgLogs", "hello log").get("message"));
        assertEquals("bad thing", receivedAt("errorMsgLogs", "bad thing").get("error"));
    }

    @Test
    public void aFailedSendIsKeptForTheNextFlushUpToTheRetryLimit() throws Exception {
        // With the servers down the first flush fails; the 500 ms sleep gives that attempt time to
        // fail before they return, and the next flush still delivers the kept event.
        ReplacementServers.stop();
        AnalyticsFacade.trackEvent(context, "kept-offline");
        AnalyticsFacade.flushEvents(context);
        Thread.sleep(500);
        ReplacementServers.start();
        AnalyticsFacade.flushEvents(context);
        receivedAt("customEvents", "kept-offline");

        ReplacementServers.stop();
        // With a retry limit of 0 a failed event is dropped rather than kept, so the later flush
        // carries only after-drop.
        SdkSettings.maxRetryCount = 0;
        AnalyticsFacade.trackEvent(context, "dropped-offline");
        AnalyticsFacade.flushEvents(context);
        Thread.sleep(500);
        ReplacementServers.start();
        AnalyticsFacade.trackEvent(context, "after-drop");
        AnalyticsFacade.flushEvents(context);
        assertFalse(receivedAt("customEvents", "after-drop").toString().contains("dropped-offline"));
    }

    @Test
    public void deviceIdAndSettingsSurviveARestart() throws Exception {
        String id = AnalyticsFacade.getDeviceId(context);
        assertEquals(id, AnalyticsFacade.getDeviceId(context));
        // Clearing the ReportManager singleton stands in for a restart; the same id comes back, so
        // it is persisted, not only held in memory.
        setStatic(ReportManager.class, "instance", null);
        assertEquals(id, AnalyticsFacade.getDeviceId(context));

        AnalyticsFacade.setDebug(context, true);
        SdkSettings.setCatchException(context, false);
        // The in-memory flags are overwritten with the opposite values and initialized is cleared
        // so loadSettings reads again; the asserts show setDebug and setCatchException persisted
        // their values.
        setStatic(SdkSettings.class, "debugEnabled", false);
        setStatic(SdkSettings.class, "catchExceptionEnabled", true);
        SdkSettings.initialized = false;
        SdkSettings.loadSettings(context);
        assertTrue(SdkSettings.isDebug());
        assertFalse(SdkSettings.isCatchException());
        AnalyticsFacade.setDebug(context, false);
    }

    @Test
    public void initializeInstallsTheCrashHandlerWhichReportsAnUncaughtException() throws Exception {
        // With crash catching off, initialize leaves the default handler as it was; the collector
        // singleton is cleared before initializing again with true.
        AnalyticsFacade.initialize(context, false);
        assertEquals(handler, Thread.getDefaultUncaughtExceptionHandler());
        setStatic(CrashInfoCollector.class, "instance", null);
        AnalyticsFacade.initialize(context, true);
        Thread crashing = new Thread(() -> {
            // interrupted, the handler's wait ends at once instead of exiting the test's JVM
            Thread.currentThread().interrupt();
            throw new IllegalStateException("crash-in-thread");
        });
        crashing.start();
        crashing.join();
        // The report that the installed handler posts to errorMsgLogs holds the exception text
        // followed by a newline.
        assertTrue(receivedAt("errorMsgLogs", "crash-in-thread").get("exception")
                .contains("Exception: crash-in-thread\n"));
    }

    @Test
    public void networkAndUrlRules() {
        assertTrue(NetworkUtils.isNetworkConnected(context));
        // With no active network info, the connectivity check answers false and the type name is
        // empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(context));
        assertEquals("", NetworkUtils.getNetworkTypeName(context));

        // The file name is the last path segment with the query ignored, even when the query holds
        // a slash; a string without a slash gives an empty name.
        assertEquals("b.png", NetworkUtils.getUrlFileName("http://h/a/b.png?x=/1"));
        assertEquals("", NetworkUtils.getUrlFileName("nopath"));
        assertEquals(".png", NetworkUtils.getUrlExtension("http://h/a/b.png?v=2.1"));
        assertEquals("", NetworkUtils.getUrlExtension("http://h/a/b.png"));
        assertNull(NetworkUtils.getUrlExtension(null));
    }

    @Test
    public void crashReportParts() {
        CrashInfoCollector collector = CrashInfoCollector.getInstance(context);
        // Package info is a tagged JSON object with version name and code, both as strings.
        assertEquals("[active Package]{\"versionName\":\"1.0\",\"versionCode\":\"1\"}", collector.collectPackageInfo(context));
        String trace = CrashInfoCollector.formatStackTrace(context,
                new RuntimeException("outer", new IllegalArgumentException("inner"))).toString();
        assertTrue(trace.startsWith("class: com.drararia.analytics.AnalyticsTest; method: crashReportParts; line: "));
        assertTrue(trace.contains(";  Exception: java.lang.IllegalArgumentException: inner\n"));
        assertFalse(trace.contains("outer"));
    }
}
