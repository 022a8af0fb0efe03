/*
 * Contract through which JsonParser builds any reply or request part.
 */
package com.peldevik.overseas.sdk.common.session;

import org.json.JSONObject;

/**
 * A part of a request or reply body: it writes itself as JSON, reads itself from a reply and
 * names the key it stands under.
 */
public interface JsonEntity {

	JSONObject toJson();

	void parseJson(JSONObject json);

	String getKey();
}
