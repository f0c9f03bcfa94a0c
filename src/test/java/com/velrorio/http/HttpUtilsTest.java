/*
 * Drives HttpUtils.request and multipartRequest through a JDK HttpServer on loopback, and records
 * whatever the listener hears in a Recorder. The server runs on its own thread and keeps the last
 * request's headers and body in volatile fields. Every path gets the same JSON reply with a fresh
 * numbered cookie, and only paths ending in /ok get status 200. Tests wait by pumping the
 * Robolectric main looper, because replies reach the listener through it.
 */
package com.velrorio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.HttpUtils;
import com.velrorio.http.util.IOUtils;
import com.velrorio.http.util.IRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/** HttpUtils.request through the real transport against a JDK HttpServer. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private HttpServer server;
    /**
     * Counts the replies sent; each reply's cookie carries the new count, so SID=n is set by the
     * n-th reply.
     */
    private final AtomicInteger cookies = new AtomicInteger();
    private volatile Headers lastHeaders;
    private volatile String lastBody;
    /**
     * The same map goes to every initData call, so a test can add a token to it and have later
     * requests send it.
     */
    private final Map<String, String> header = new HashMap<>();
    private Activity activity;
    /**
     * A test swaps in a fresh Recorder before a second request, so fields left over from the first
     * cannot end awaitReply early.
     */
    private Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; tests read it back with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            // The request body is stored before the reply goes out, so it is already set by the
            // time the listener runs.
            lastBody = new String(IOUtils.input2byte(exchange.getRequestBody()), "UTF-8");
            byte[] reply = "{\"returnCode\":\"MHC00000\",\"returnMsg\":\"done\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Set-Cookie", "SID=" + cookies.incrementAndGet() + "; Path=/");
            // The status depends only on the path: /mhc/ok gets 200 and /mhc/fail gets 500, both
            // with the same JSON body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/ok") ? 200 : 500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Robolectric activity's application and the shared header map are given to initData
        // before any request is made.
        LKL_ApplicationController.initData(activity.getApplication(), header);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postsJsonAndDeliversServiceNameOnMainThread() throws Exception {
        send("http://127.0.0.1:" + server.getAddress().getPort() + "/mhc/ok", "t1");
        // The listener receives the service name as its tag, not the "t1" passed to request.
        assertEquals("QryMercInfo", recorder.service);
        assertTrue(recorder.onMainThread);
        assertEquals("M1", new JSONObject(lastBody).getString("mercId"));
        assertTrue(lastHeaders.getFirst("Content-Type").startsWith("application/json"));
        // Apart from the listener, the reply's returnCode and returnMsg also end up in the static
        // LKL_ApplicationController.responseCommon.
        assertEquals("MHC00000", LKL_ApplicationController.responseCommon.getReturnCode());
        assertEquals("done", LKL_ApplicationController.responseCommon.getMessage());
    }

    @Test
    public void sendsBackReplyCookieAndHeaderToken() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/mhc/ok";
        send(url, "t1");
        // cookies.get() is the number in the cookie set by the first reply, which the second
        // request must send back.
        String cookie = "SID=" + cookies.get();
        header.put("token", "tk1");
        // initData again keeps the instance that the token went into
        LKL_ApplicationController.initData(activity.getApplication(), header);
        recorder = new Recorder();
        send(url, "t1");
        // startsWith is used because the Cookie header that is sent may hold more than this one
        // pair.
        assertTrue(lastHeaders.getFirst("Cookie").startsWith(cookie));
        assertEquals("tk1", lastHeaders.getFirst("token"));
    }

    @Test
    public void non2xxAndRefusedConnectionReachOnErrorResponse() throws Exception {
        send("http://127.0.0.1:" + server.getAddress().getPort() + "/mhc/fail", "t1");
        assertEquals("QryMercInfo", recorder.service);
        // A 500 reply goes to onErrorResponse even though its body is the same JSON as a success.
        assertTrue(recorder.error != null);

        // Binding a socket and closing it again leaves a loopback port with nothing listening, so
        // the connection is refused.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        recorder = new Recorder();
        send("http://127.0.0.1:" + closed.getLocalPort() + "/mhc/ok", "t1");
        // The refusal reaches the listener as an HttpError whose cause is the ConnectException.
        assertTrue(recorder.error.getCause() instanceof ConnectException);
        // The toast is shown through the main looper, so the looper is idled before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelPendingRequestsDropsTheReply() throws Exception {
        Map<String, String> params = new HashMap<>();
        // The request is sent under tag "gone" and not waited on, so its reply is still queued
        // when that tag is cancelled.
        HttpUtils.request(activity, "QryMercInfo", recorder, params,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/mhc/ok", "gone");
        // wait until the reply is queued on the main looper, then cancel before it runs
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // The loop waits up to 10 s and ends as soon as the main looper has a task queued.
            Thread.sleep(10);
        }
        // Cancelling between the reply being queued and the looper running it must drop the reply.
        LKL_ApplicationController.cancelPendingRequests("gone");
        shadowOf(Looper.getMainLooper()).idle();
        // The server did receive the request; only delivery to the listener was stopped.
        assertTrue(lastBody != null);
        // No callback ran, so service is still null.
        assertNull(recorder.service);
    }

    @Test
    public void multipartRequestUploadsParamAndFileAndDeliversJson() throws Exception {
        // A real temporary file with known text, so the uploaded part can be compared with it byte
        // for byte.
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "id-card image bytes".getBytes("UTF-8"));
        Map<String, String> params = new HashMap<>();
        params.put("userNo", "U1");
        HttpUtils.multipartRequest(activity, "UploadIdCard", recorder, file, params,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/mhc/ok", "t1");
        awaitReply();
        assertEquals("UploadIdCard", recorder.service);
        assertTrue(recorder.onMainThread);
        assertEquals("MHC00000", recorder.response.getString("returnCode"));
        // each part: headers, a blank line, then the content up to the next boundary
        String boundary = lastBody.substring(0, lastBody.indexOf("\r\n"));
        // The boundary is used as part of a regex here, and the trailing .* allows more parameters
        // after it.
        assertTrue(lastHeaders.getFirst("Content-Type").matches("multipart/form-data; boundary=" + boundary.substring(2) + ".*"));
        Map<String, String> parts = new HashMap<>();
        // Splitting on the quoted boundary gives the parts. The empty text before the first
        // boundary and the closing "--" after the last both lack name=" or a blank line, so they
        // are skipped.
        for (String part : lastBody.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            if (part.contains("name=\"") && start > 0) {
                // The field name is taken from name="..." in the part headers. The content runs
                // from after the blank line to just before the CRLF that comes ahead of the next
                // boundary, which is why 2 is taken off the length.
                parts.put(part.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1"),
                        part.substring(start + 4, part.length() - 2));
            }
        }
        assertEquals("U1", parts.get("userNo"));
        // The file part is named "file" and carries exactly the text written to the temporary
        // file.
        assertEquals("id-card image bytes", parts.get("file"));

        // a file that cannot be read fails the upload, and nothing is sent
        recorder = new Recorder();
        // lastBody is cleared, so a null afterwards shows that the server got no request.
        lastBody = null;
        // This path does not exist, so the file cannot be read.
        HttpUtils.multipartRequest(activity, "UploadIdCard", recorder, new File(file.getPath() + ".gone"), params,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/mhc/ok", "t1");
        awaitReply();
        assertTrue(recorder.error != null);
        assertNull(lastBody);
    }

    /**
     * Posts mercId M1 as service QryMercInfo and waits until either callback has run.
     */
    private void send(String url, String tag) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("mercId", "M1");
        HttpUtils.request(activity, "QryMercInfo", recorder, params, url, tag);
        awaitReply();
    }

    /** Runs the main looper until the recorder hears back (10 s at most). */
    private void awaitReply() throws InterruptedException {
        // Up to 1000 rounds of 10 ms. The loop stops once either callback has set service; if none
        // ever does, the asserts that follow fail.
        for (int i = 0; i < 1000 && recorder.service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Keeps only the last callback's values. A non-null service tells awaitReply that something
     * was delivered.
     */
    private static class Recorder implements IRequestListener {
        String service;
        JSONObject response;
        HttpError error;
        boolean onMainThread;

        @Override
        public void onResponse(String tag, JSONObject response, String msg) {
            service = tag;
            this.response = response;
            // Only the success callback records whether it ran on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onErrorResponse(String tag, HttpError error, String msg) {
            service = tag;
            this.error = error;
        }
    }
}
