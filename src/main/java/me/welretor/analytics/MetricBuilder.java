package me.welretor.analytics;

import android.util.Log;

/**
 * An analytics metric. Analytics, a service not rebuilt here, is stood in for by the log.
 */
public class MetricBuilder {
    private final String mText;

    private MetricBuilder(String text) {
        mText = text;
    }

    public static MetricBuilder create(String type, String name) {
        return new MetricBuilder(type + ":" + name);
    }

    public void track() {
        Log.i("Metric", mText);
    }
}
