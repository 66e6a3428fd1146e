/*
 * Configures one shared Gson instance and wraps it for parsing and serialising. initGson registers
 * adapters that write LPRoomType, UserType and CourseType as their integer type codes and Date as
 * whole seconds. It stores the built Gson in the static field and passes it to the base library's
 * JsonUtils. initGson has to run before any other method here, since they all use that field and
 * it starts out null.
 */
package com.ixtavan.live.utils;

import android.util.Log;

import com.ixtavan.live.AppConstants.CourseType;
import com.ixtavan.live.AppConstants.UserType;
import com.baijiayun.livecore.context.LPConstants.LPRoomType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonUtils {

	private static final String TAG = JsonUtils.class.getSimpleName();
	/**
	 * Reads an integer from the element and returns the first constant whose getType equals it, or
	 * null when none matches; on output it writes a constant as its type code.
	 */
	private static class LPClassTypeDeserializer implements JsonDeserializer<LPRoomType>,
			JsonSerializer<LPRoomType> {
		@Override
		public LPRoomType deserialize(JsonElement element, Type typeOfT,
									  JsonDeserializationContext context) throws JsonParseException {
			LPRoomType[] types = LPRoomType.values();
			for (LPRoomType value : types) {
				if (element.getAsInt() == value.getType()) {
					return value;
				}
			}
			return null;
		}

		@Override
		public JsonElement serialize(LPRoomType src, Type typeOfSrc,
									 JsonSerializationContext context) {
			return new JsonPrimitive(src.getType());
		}
	}

	/**
	 * Uses the same code-based mapping as room types, applied to UserType.
	 */
	private static class LPUserTypeDeserializer implements JsonDeserializer<UserType>,
			JsonSerializer<UserType> {
		@Override
		public UserType deserialize(JsonElement element, Type typeOfT,
									JsonDeserializationContext context) throws JsonParseException {
			UserType[] types = UserType.values();
			for (UserType value : types) {
				if (element.getAsInt() == value.getType()) {
					return value;
				}
			}
			return null;
		}

		@Override
		public JsonElement serialize(UserType src, Type typeOfSrc,
									 JsonSerializationContext context) {
			return new JsonPrimitive(src.getType());
		}
	}

	/**
	 * Uses the same code-based mapping, applied to CourseType; an unknown code gives null rather
	 * than an error.
	 */
	private static class CourseTypeSerializer implements JsonSerializer<CourseType>,
			JsonDeserializer<CourseType> {

		@Override
		public JsonElement serialize(CourseType src, Type typeOfSrc,
									 JsonSerializationContext context) {
			return new JsonPrimitive(src.getType());
		}

		@Override
		public CourseType deserialize(JsonElement element, Type typeOfT,
									 JsonDeserializationContext context) throws JsonParseException {

			CourseType[] courseTypes = CourseType.values();
			for (CourseType type : courseTypes) {
				if (element.getAsInt() == type.getType()) {
					return type;
				}
			}

			return null;
		}
	}

	/**
	 * Converts between seconds and Date's milliseconds: 1500 becomes 1,500,000 ms, and on output
	 * 1,999 ms becomes 1, because the division drops the remainder.
	 */
	private static class LPDateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date>{

		@Override
		public Date deserialize(JsonElement element, Type typeOfT,
								JsonDeserializationContext context) throws JsonParseException {
			return new Date(element.getAsLong() * 1000);
		}

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
									 JsonSerializationContext context) {
			return new JsonPrimitive(src.getTime()/1000);
		}

	}

	public static Gson gson;

	public static void initGson(GsonBuilder gsonBuilder) {
		gsonBuilder.registerTypeAdapter(LPRoomType.class,
				new LPClassTypeDeserializer());

		gsonBuilder.registerTypeAdapter(UserType.class,
				new LPUserTypeDeserializer());

		gsonBuilder.registerTypeAdapter(Date.class,
				new LPDateDeserializer());
		gsonBuilder.registerTypeAdapter(CourseType.class,
				new CourseTypeSerializer());
		gson = gsonBuilder.create();
		com.baijiahulian.android.base.utils.JsonUtils.initGson(gson);
	}

	/**
	 * 解析
	 */
	public static <T> T parseString(String jsonstr, Class<T> clazz) {
		// A null string or class gives null rather than an exception. Malformed JSON is logged
		// together with the offending text and then rethrown to the caller.
		if (jsonstr == null || clazz == null) {
			return null;
		}
		try {
			return gson.fromJson(jsonstr, clazz);
		} catch (JsonSyntaxException e) {
			Log.e(TAG,"catch exception when format json str:"+jsonstr);
			throw e;
		}
	}

	/**
	 * 转化为jsonStr
	 */
	public static String toString(Object object) {
		String data = "";
		// A null object yields an empty string, not the JSON literal null.
		if (object == null) {
			return data;
		} else {
			data = gson.toJson(object);
			return data;
		}
	}

	public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> clazz){
		return gson.fromJson(jsonObject, clazz);
	}

	public static final JsonParser jsonParser = new JsonParser();

	public static JsonObject toJsonObject(Object object){
		// Round-trips through text with this class's Gson, so the registered adapters apply.
		// getAsJsonObject throws if the object serialises to something other than a JSON object,
		// such as a bare number or an array.
		JsonElement jsonElement = jsonParser.parse(toString(object));
		return jsonElement.getAsJsonObject();
	}

}
