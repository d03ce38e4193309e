package com.renvevel.aiproforcloud.function;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class GsonDeal {
	
	/**
	 * A new Gson is made on every call; the result is typed as classOfT.
	 */
	public static <T> T jsonObjectFromString(String str, Class<T> classOfT) {
		Gson gson = new Gson();
		return gson.fromJson(str, classOfT);
	}
	
	public static String jsonStringFromObject(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);	
	}

	public static String jsonStringFroamJsonElement(JsonElement jsonElement) {
		Gson gson = new Gson();
		return gson.toJson(jsonElement);	
	}
	
	/**
	 * Same as jsonStringFromObject.
	 */
	public static String toJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);	
	}
	
}
