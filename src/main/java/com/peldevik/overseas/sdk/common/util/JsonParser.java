/*
 * Parses reply text into JsonEntity instances, logging failures and returning null in their place.
 */
package com.peldevik.overseas.sdk.common.util;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;

/**
 * Turns reply text into entities. Every method returns null for empty or malformed text.
 */
public class JsonParser {

	/**
	 * Parses the whole reply object into a new entity of the given class.
	 */
	public static <T extends JsonEntity> T parse(Class<T> cls, String text) {
		if (StringUtil.isEmpty(text)) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor; without one the call fails into the
			// catch and returns null.
			T entity = cls.newInstance();
			entity.parseJson(new JSONObject(text));
			return entity;
		} catch (Exception e) {
			Logger.log("JsonParser.parse - ", e.toString());
			return null;
		}
	}

	/**
	 * Same result as parse, typed as Object.
	 */
	public static Object parseObject(Class<? extends JsonEntity> cls, String text) {
		return parse(cls, text);
	}

	/**
	 * Parses the object that stands under the entity's own key in the reply.
	 */
	public static Object parseData(Class<? extends JsonEntity> cls, String text) {
		if (StringUtil.isEmpty(text)) {
			return null;
		}
		try {
			JsonEntity entity = cls.newInstance();
			// For ApiResponse this reads the object under "GameLoginResp"; when that key is
			// missing or is not an object, the result is null.
			JSONObject data = new JSONObject(text).optJSONObject(entity.getKey());
			if (data == null) {
				return null;
			}
			entity.parseJson(data);
			return entity;
		} catch (Exception e) {
			Logger.log("JsonParser.parseData - ", e.toString());
			return null;
		}
	}

	/**
	 * Parses a JSON array text into an array of entities of the given class.
	 */
	public static Object parseArray(Class<? extends JsonEntity> cls, String text) {
		if (StringUtil.isEmpty(text)) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(text);
			// The result is a real array of cls, so callers can cast it to that array type.
			Object result = Array.newInstance(cls, array.length());
			for (int i = 0; i < array.length(); i++) {
				JsonEntity entity = cls.newInstance();
				// An element that is not an object passes null, leaving that entity at its field
				// defaults.
				entity.parseJson(array.optJSONObject(i));
				Array.set(result, i, entity);
			}
			return result;
		} catch (Exception e) {
			Logger.log("JsonParser.parseArray - ", e.toString());
			return null;
		}
	}
}
