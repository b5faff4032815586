/*
 * Wraps the JSON parameter string of a plugin call and offers typed getters. Getters without a
 * default throw when the key is missing or holds an incompatible value, while the default variants
 * return the default only when the key is absent. Nested arrays and objects are turned into Java
 * lists and maps recursively.
 */
package com.telveto.pm;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginOption {
	private JSONObject _options=new JSONObject();

	public PluginOption(String rawParams){
		try {
			// An unparsable string is logged and leaves the empty object, so every getter then
			// finds no keys.
			_options = new JSONObject(rawParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recurses into nested values, so [1,[2,{"a":3}]] becomes [1, [2, {a=3}]].
	 */
	private List<Object> toList(JSONArray array) throws Exception {
		final List<Object> list = new ArrayList<>();
		for(int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if (value instanceof JSONArray) {
				value = toList((JSONArray)value);
			} else if (value instanceof JSONObject) {
				value = toMap((JSONObject)value);
			}
			list.add(value);
		}
		return list;
	}

	private Map<String, Object> toMap(JSONObject object) throws Exception {
		final Map<String, Object> map = new HashMap<>();
		final Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);
			if (value instanceof JSONArray) {
				value = toList((JSONArray)value);
			} else if (value instanceof JSONObject) {
				value = toMap((JSONObject)value);
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * getString turns non-string values into text, so {"n":5} gives "5", and nested values become
	 * their JSON text.
	 */
	private Map<String, String> toMapString(JSONObject object) throws Exception {
		final Map<String, String> map = new HashMap<>();
		final Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			String value = object.getString(key);
			map.put(key, value);
		}
		return map;
	}

	public List<String> getArrayString(String key) throws Exception {
		final JSONArray jsonArray = _options.getJSONArray(key);
		final List<Object> values = toList(jsonArray);
		final List<String> result = new ArrayList<>();
		// Each element becomes text through toString, so [1,"a"] gives ["1","a"], and a nested
		// list becomes text such as "[2, 3]".
		for (Object value : values){
			if (value != null) {
				result.add(value.toString());
			}
		}
		return result;
	}
	public List<String> getArrayString(String key, List<String> defaultValue) throws Exception {
		if(_options.has(key)) return getArrayString(key);
		else return defaultValue;
	}
	public boolean getBoolean(String key) throws Exception {
		return _options.getBoolean(key);
	}

	/**
	 * A key that is present but holds an incompatible value still throws instead of returning the
	 * default.
	 */
	public boolean getBoolean(String key, boolean defaultValue) throws Exception {
		if(_options.has(key)) return _options.getBoolean(key);
		else return defaultValue;
	}

	public Bundle getBundle(String key) throws Exception {
		final Bundle bundle = new Bundle();
		final JSONObject bObject = _options.getJSONObject(key);
		final Iterator<String> keys = bObject.keys();
		while(keys.hasNext()){
			final String k = keys.next();
			final Object value = bObject.get(k);
			// Only string, int, double and float values are copied; booleans, longs, nested
			// objects and arrays are dropped without error.
			if(value instanceof String) bundle.putString(k, (String)value);
			else if(value instanceof Integer) bundle.putInt(k,(Integer) value);
			else if(value instanceof Double) bundle.putDouble(k, (Double)value);
			else if(value instanceof Float) bundle.putFloat(k, (Float)value);
		}
		return bundle;
	}

	public Double getDouble(String key) throws Exception {
		return _options.getDouble(key);
	}

	public Double getDouble(String key, Double defaultValue) throws Exception {
		if (_options.has(key)) return _options.getDouble(key);
		else return defaultValue;
	}

	public Integer getInteger(String key) throws Exception {
		return _options.getInt(key);
	}

	/**
	 * As with the other defaults, the fallback covers only an absent key.
	 */
	public Integer getInteger(String key, Integer defaultValue) throws Exception {
		if(_options.has(key)) return _options.getInt(key);
		else return defaultValue;
	}

	public Map<String, Object> getObject() throws Exception {
		return toMap(_options);
	}

	public Map<String, Object> getObject(String key) throws Exception {
		return toMap(_options.getJSONObject(key));
	}

	public Map<String, String> getObjectString() throws Exception {
		return toMapString(_options);
	}

	public Map<String, String> getObjectString(String key) throws Exception {
		return toMapString(_options.getJSONObject(key));
	}

	public String getString(String key) throws Exception {
		return _options.getString(key);
	}

	public String getString(String key, String defaultValue) throws Exception {
		if(_options.has(key)) return _options.getString(key);
		else return defaultValue;
	}

	/**
	 * Lets callers test for presence before calling a getter that would throw.
	 */
	public boolean has(String key){
		return _options.has(key);
	}


	@Override
	public String toString() {
		// Returns the parsed object as JSON text, which is {} after a parse failure.
		return _options.toString();
	}
}
