/*
 * Sends requests through HttpClient with a ResponseHandler that records each callback as a string,
 * then compares the whole sequence, which checks both the order of callbacks and which ones were
 * skipped. One test hits a path the content API answers with 404 and also checks that
 * StringRequester gives its listener nothing; the other targets a stopped server. waitForFinish
 * polls until onFinish sets the flag.
 */
package com.solletor.songvideo.romanticvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentapi.ContentApiServer;
import unnamed.Group;
import unnamed.HttpClient;
import unnamed.ResponseHandler;
import unnamed.StringRequester;
import unnamed.StringResponseListener;

/**
 * HttpClient's failure paths, and that the requesters keep failures from their listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * It is volatile because onFinish may run on a different thread from the polling loop in
     * waitForFinish.
     */
    private volatile boolean finished;

    private ResponseHandler recorder() {
        return new ResponseHandler() {
            @Override
            public void onStart(int statusCode) {
                // Records the status and whether the call ran on the main looper.
                calls.add("start " + statusCode + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onSuccess(int statusCode, Group[] headers, byte[] responseBody) {
                calls.add("success " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Group[] headers, byte[] responseBody, Throwable error) {
                // Records "no headers" for a null array, and otherwise whether the array has any
                // entries.
                calls.add("failure " + statusCode + " " + (headers == null ? "no headers" : headers.length > 0));
            }

            @Override
            public void onFinish() {
                calls.add("finish");
                finished = true;
            }
        };
    }

    private void waitForFinish() throws Exception {
        // Gives up after ten seconds without throwing, so a timeout shows up as a mismatch in the
        // calls assertion. Idling on each pass runs callbacks posted to the main looper.
        long until = System.currentTimeMillis() + 10000;
        while (!finished && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void notFoundIsAFailureAndReachesNoListener() throws Exception {
        Support.api();
        final String[] heard = new String[1];
        StringRequester.getInstance().fetchString("http://api.example/api/api.php?req=nosuch", new StringResponseListener() {
            @Override
            public void onResponse(int statusCode, Group[] headers, String response) {
                heard[0] = response;
            }
        });
        new HttpClient().get("http://api.example/api/api.php?req=nosuch", recorder());
        waitForFinish();
        // One more idle, so that a StringRequester callback posted to the main looper would have
        // run before heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Start and failure both carry 404, start runs on the main looper, and the failure gets a
        // non-empty header array.
        assertEquals("[start 404 true, failure 404 true, finish]", calls.toString());
        assertNull(heard[0]);
    }

    @Test
    public void serverDownIsAFailureWithNoResponse() throws Exception {
        ContentApiServer down = new ContentApiServer(new File("stubs/server/data"), 0);
        // Stopping the server leaves its port with nothing listening, so the connection itself
        // fails.
        down.stop();
        new HttpClient().get("http://127.0.0.1:" + down.getPort() + "/api/api.php?req=cactegory", recorder());
        waitForFinish();
        // No onStart is recorded, the status is 0 and the headers are null.
        assertEquals("[failure 0 no headers, finish]", calls.toString());
        assertTrue(finished);
    }
}
