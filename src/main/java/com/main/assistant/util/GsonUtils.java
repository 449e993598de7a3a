/*
 * Wraps one shared Gson instance for converting objects to and from JSON text. Gson instances are
 * thread-safe, so the single static field can serve all callers.
 */
package com.main.assistant.util;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson gson = new Gson();

    /**
     * constructor.
     */
    private GsonUtils() {
    }

    /**
     * model to json.
     *
     * @param obj
     *            the object
     * @return the json string
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            // A null object is serialized as JsonNull, which produces the text "null".
            return gson.toJson(JsonNull.INSTANCE);
        } else {
            return gson.toJson(obj);
        }
    }

    /**
     * json to model.
     *
     * @param json
     *            the json string
     * @param classOfT
     *            the model class
     * @return the model object
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Malformed text throws a JsonParseException subtype; fromJsonOrNull returns null instead.
        return gson.fromJson(json, classOfT);
    }

    /**
     * json to model, or null when the text is not JSON of that model.
     *
     * @param json
     *            the json string
     * @param classOfT
     *            the model class
     * @return the model object, or null
     */
    public static <T> T fromJsonOrNull(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * json to model of the given type.
     *
     * @param json
     *            the json
     * @param type
     *            the model type
     * @return the model object
     */
    public static Object fromJsonWithType(String json, Type type) {
        // Meant for generic targets such as a list of models, where a Class cannot carry the
        // element type; the caller casts the returned Object.
        return gson.fromJson(json, type);
    }
}
