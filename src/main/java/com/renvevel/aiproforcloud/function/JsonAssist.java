package com.renvevel.aiproforcloud.function;

import com.google.gson.Gson;

public class JsonAssist {
	
	/**
	 * Turns a request object into its JSON text through Gson, as GsonDeal does.
	 */
	public static String toJSON(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}
}
