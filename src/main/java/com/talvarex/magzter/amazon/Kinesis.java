/*
 * Holds one KinesisRecorder that keeps its records in the app's private "kinesis" directory.
 * putMagazine and putArticle each pass a fixed key list to save, with their arguments in the same
 * order. save builds the JSON record, stores it on the calling thread and then starts a background
 * submission.
 */
package com.talvarex.magzter.amazon;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading analytics: each record is a JSON object of the call's fields, saved by the recorder
 * and then submitted off the main thread.
 */
public class Kinesis {

    private static final String ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
    private static final String SECRET_KEY = "YOUR_AWS_SECRET_KEY";
    private static final String MAGAZINE_STREAM = "magazine_views";
    private static final String ARTICLE_STREAM = "article_views";

    private final KinesisRecorder recorder;

    public Kinesis(Context context) {
        recorder = new KinesisRecorder(context.getDir("kinesis", Context.MODE_PRIVATE), Regions.US_EAST_1,
                new StaticCredentialsProvider(new BasicAWSCredentials(ACCESS_KEY, SECRET_KEY)));
    }

    public void putMagazine(String magId, String uid, String device, String os, String dateTime, String country,
                            String gender, String age) {
        // Keys and values pair up by position, so this array must follow the parameter order.
        save(MAGAZINE_STREAM, new String[]{"mid", "uid", "device", "os", "datetime", "country", "gender", "age"},
                magId, uid, device, os, dateTime, country, gender, age);
    }

    public void putArticle(String articleId, String uid, String feedId, String duration, String device, String os,
                           String dateTime, String country, String gender, String age, String isNewsstand) {
        save(ARTICLE_STREAM, new String[]{"article_id", "uid", "feed_id", "duration", "device", "os", "datetime",
                "country", "gender", "age", "is_newsstand"},
                articleId, uid, feedId, duration, device, os, dateTime, country, gender, age, isNewsstand);
    }

    private void save(String stream, String[] keys, String... values) {
        JSONObject record = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                // values must have at least as many entries as keys. org.json's put removes a key
                // whose value is null, so a null argument leaves its field out of the record.
                record.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // saveRecord runs on the calling thread; only the submission is moved off it.
        recorder.saveRecord(record.toString(), stream);
        // Each save submits every record the recorder holds, not just this one. A failed
        // submission is printed and swallowed.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    recorder.submitAllRecords();
                } catch (AmazonClientException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
