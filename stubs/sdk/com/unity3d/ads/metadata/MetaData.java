// Stand-in for the Unity Ads SDK's MetaData: keeps the values set and logs them on commit.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MetaData {
    private final Map<String, Object> values = new TreeMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.i("UnityAds", "metadata " + values);
    }
}
