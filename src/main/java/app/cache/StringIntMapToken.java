/*
 * Gson type token that captures HashMap<String, Integer> for deserialising generic maps.
 */
package app.cache;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class StringIntMapToken extends TypeToken<HashMap<String, Integer>> {
}
