/*
 * Runs a real DownloadManager on a request whose URL answers 404, with a retry policy that records
 * each attempt number, and waits for the first callback. It then checks that exactly one onError
 * came, with no progress or completion. It also checks that getTimeout was asked for attempts 0 to
 * 2 and that no file was left behind.
 */
package com.solletor.songvideo.romanticvideostatus;

import static com.solletor.songvideo.romanticvideostatus.Support.api;
import static com.solletor.songvideo.romanticvideostatus.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadCallback;
import unnamed.DownloadManager;
import unnamed.DownloadRequest;
import unnamed.RetryPolicy;

/**
 * A failing download is tried as often as its retry policy allows, then reported once.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void failureIsRetriedByThePolicyThenReported() throws Exception {
        // Called first with its result unused, so whatever api() sets up is in place before the
        // download.
        api();
        final List<Integer> attempts = new ArrayList<>();
        final List<String> outcomes = new ArrayList<>();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4");
        DownloadRequest request = new DownloadRequest(Uri.parse("http://videostatus.example/media/missing.mp4"))
                .setDestinationURI(Uri.fromFile(target))
                .setRetryPolicy(new RetryPolicy() {
                    @Override
                    public int getTimeout(int attempt) {
                        attempts.add(attempt);
                        return 5000;
                    }

                    @Override
                    public int getMaxRetries() {
                        // Two retries, so DownloadManager makes three tries.
                        return 2;
                    }
                })
                .setStatusListener(new DownloadCallback() {
                    @Override
                    public void onError(int id, int errorCode, String errorMessage) {
                        outcomes.add("error " + errorCode);
                    }

                    @Override
                    public void onProgress(int id, long passedBytes, long totalBytes, int progress) {
                        outcomes.add("progress");
                    }

                    @Override
                    public void onComplete(int id) {
                        outcomes.add("complete");
                    }
                });
        // Two workers, so this single request starts at once.
        new DownloadManager(2).add(request);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !outcomes.isEmpty();
            }
        });
        // Extra time for any further callback to arrive before asserting there was only one.
        Thread.sleep(200);
        assertEquals("[error 404]", outcomes.toString());
        assertEquals("[0, 1, 2]", attempts.toString());
        // A non-2xx try never opens the file, and the manager deletes it after the last failure
        // anyway.
        assertFalse(target.exists());
    }
}
