// Stand-in for aws-android-sdk-kinesis's KinesisRecorder (no served package), an analytics stand-in:
// records are kept in memory, saved then submitted; nothing goes over the network.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KinesisRecorder {

    /** Each record as {streamName, data}: SAVED until submitAllRecords moves them to SUBMITTED. */
    public static final List<String[]> SAVED = new ArrayList<String[]>();
    public static final List<String[]> SUBMITTED = new ArrayList<String[]>();

    /**
     * Ignores its arguments; records stay in memory, not the directory.
     */
    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider provider) {
    }

    public void saveRecord(String data, String streamName) {
        synchronized (KinesisRecorder.class) {
            SAVED.add(new String[]{streamName, data});
        }
    }

    public void submitAllRecords() {
        synchronized (KinesisRecorder.class) {
            SUBMITTED.addAll(SAVED);
            SAVED.clear();
        }
    }
}
