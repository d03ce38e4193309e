package com.renvevel.aiproforcloud.function;

import com.google.gson.Gson;

public class GsonUtil {
	
	/**
	 * Turns an object (a request body, a list of ids) into its JSON text through Gson, as GsonDeal
	 * does.
	 */
	public static String toJson(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}
}
