/*
 * Holds string keys and values in insertion order and passes between screens as a Parcelable.
 * Every put stores String.valueOf of its value, and the typed getters parse that text back,
 * falling back to the caller's default. toQueryString and toJson turn the same entries into
 * request bodies, and prepare trims the keys.
 */
package lib.base.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Map of text values handed between screens, sent as request parameters and read from responses.
 */
public class DataMap implements Parcelable {
    private LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public DataMap() {
    }

    /**
     * Reads the pair count, then that many key and value strings, in the order writeToParcel wrote
     * them.
     */
    protected DataMap(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            values.put(in.readString(), in.readString());
        }
    }

    public String getString(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }

    /** The value as a whole number; def when it is missing or not one. */
    public int getInt(String key, int def) {
        try {
            // A missing key passes null to parseInt, which throws NumberFormatException, so def is
            // returned; text such as "12a" also returns def.
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        String value = values.get(key);
        // Any text that is present and is not "true" (in any case) gives false rather than def:
        // "yes" gives false.
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public void put(String key, Object value) {
        // For example, putInt("page", 3) stores "3".
        values.put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    /**
     * Trims the keys, so a key put with stray spaces is sent under its plain name.
     */
    public void prepare() {
        LinkedHashMap<String, String> trimmed = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Keys that trim to the same text collapse into one: with " id" put before "id", the
            // later value wins.
            trimmed.put(entry.getKey().trim(), entry.getValue());
        }
        values = trimmed;
    }

    public JSONObject toJson() {
        // Every value becomes a JSON string, so a stored 3 is written as "3".
        return new JSONObject(values);
    }

    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Form encoding turns a space into "+" and "&" into "%26", so a key q with value
                // "a b" gives "q=a+b".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return values.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<DataMap> CREATOR = new Creator<DataMap>() {
        @Override
        public DataMap createFromParcel(Parcel in) {
            return new DataMap(in);
        }

        @Override
        public DataMap[] newArray(int size) {
            return new DataMap[size];
        }
    };
}
