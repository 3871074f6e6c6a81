package lib.common.base.util;

import java.util.ArrayList;
import java.util.Iterator;

import lib.base.core.data.DataMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns response JSON into DataMaps; every value is kept as text, a nested array or object as its
 * JSON text so that it can be parsed again.
 */
public class JsonParser {

    public static ArrayList<DataMap> parseAppUpcoming(String json) throws JSONException {
        return parseAppList(new JSONArray(json));
    }

    public static ArrayList<DataMap> parseAppList(JSONArray array) throws JSONException {
        ArrayList<DataMap> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toDataMap(array.getJSONObject(i)));
        }
        return list;
    }

    public static DataMap parseApp(String json) throws JSONException {
        return toDataMap(new JSONObject(json));
    }

    private static DataMap toDataMap(JSONObject object) {
        DataMap map = new DataMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.putString(key, object.optString(key));
        }
        return map;
    }
}
