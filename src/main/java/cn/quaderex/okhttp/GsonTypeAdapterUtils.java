/*
 * Each public constant is a Gson TypeAdapter that reads one value from a JsonReader and returns a
 * boxed value or null instead of failing on a type mismatch. The numeric adapters share one path:
 * readNumberText turns the current token into trimmed text or null, then Integer.valueOf,
 * Long.valueOf or parseDouble converts it, with parseDouble as the fallback that gives null on
 * unreadable text. BOOLEAN and STRING read tokens themselves. Every adapter consumes the whole
 * current value, so the reader stays aligned for the next field.
 */
package cn.quaderex.okhttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lenient adapters for the boxed types and String, shared by cn.quaderex.okhttp.EntityUtils and
 * cn.quaderex.json.EntityUtils. Numbers and booleans also accept their text form; an empty or
 * unreadable text gives null. A JSON null String reads as "", and an object or array where a
 * String is expected reads as its JSON text.
 */
public final class GsonTypeAdapterUtils {

    public static final TypeAdapter<Boolean> BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    return in.nextBoolean();
                case NUMBER:
                    // Any nonzero number is true: 2 and -0.5 give true, 0 and 0.0 give false.
                    return in.nextDouble() != 0;
                case STRING:
                    String text = in.nextString().trim();
                    if (text.length() == 0) {
                        return null;
                    }
                    // Only true in any letter case or exactly 1 count as true; yes, 2 or false
                    // give false, not null.
                    return "true".equalsIgnoreCase(text) || "1".equals(text);
                default:
                    // Skipping consumes the whole object or array, keeping the reader on the next
                    // field.
                    in.skipValue();
                    return null;
            }
        }
    };

    public static final TypeAdapter<Integer> INTERGER = new TypeAdapter<Integer>() {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            if (text == null) {
                return null;
            }
            try {
                // A plain integer parses here; text like 3.7 or 1e3 fails and goes to the double
                // path.
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                Double value = parseDouble(text);
                // intValue truncates toward zero and clamps: 3.7 gives 3, -3.7 gives -3, and
                // 3000000000 gives 2147483647; unreadable text gives null.
                return value == null ? null : value.intValue();
            }
        }
    };

    public static final TypeAdapter<Long> LONG = new TypeAdapter<Long>() {
        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            out.value(value);
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            String text = readNumberText(in);
            if (text == null) {
                return null;
            }
            try {
                // Same steps as INTERGER with long: 12.9 gives 12, and true arrives as 1 from
                // readNumberText.
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                Double value = parseDouble(text);
                return value == null ? null : value.longValue();
            }
        }
    };

    public static final TypeAdapter<Double> DOUBLE = new TypeAdapter<Double>() {
        @Override
        public void write(JsonWriter out, Double value) throws IOException {
            out.value(value);
        }

        @Override
        public Double read(JsonReader in) throws IOException {
            return parseDouble(readNumberText(in));
        }
    };

    public static final TypeAdapter<Float> FLOAT = new TypeAdapter<Float>() {
        @Override
        public void write(JsonWriter out, Float value) throws IOException {
            out.value(value);
        }

        @Override
        public Float read(JsonReader in) throws IOException {
            // Narrowed from double, so a value read as 0.1 keeps only float precision.
            Double value = parseDouble(readNumberText(in));
            return value == null ? null : value.floatValue();
        }
    };

    public static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return "";
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                case BEGIN_OBJECT:
                case BEGIN_ARRAY:
                    // Parses the whole nested value so the reader moves past it; toString then
                    // gives compact JSON, such as {"a":1}.
                    JsonElement element = new JsonParser().parse(in);
                    return element.toString();
                default:
                    // STRING and NUMBER (a number keeps its text as written)
                    return in.nextString();
            }
        }
    };

    /**
     * The trimmed text of a number, string or boolean value; null for a JSON null, an empty
     * string, an object or an array (which is skipped).
     */
    private static String readNumberText(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case NULL:
                in.nextNull();
                return null;
            case BOOLEAN:
                // Booleans become 1 or 0, so INTERGER and LONG give 1 or 0 and DOUBLE gives 1.0 or
                // 0.0.
                return in.nextBoolean() ? "1" : "0";
            case NUMBER:
            case STRING:
                String text = in.nextString().trim();
                // Trimming first means a string of spaces counts as empty and gives null, while "
                // 12 " gives 12.
                return text.length() == 0 ? null : text;
            default:
                in.skipValue();
                return null;
        }
    }

    private static Double parseDouble(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            // Unreadable text such as abc gives null rather than an exception, but NaN and
            // Infinity parse, so INTERGER turns NaN into 0.
            return null;
        }
    }

    private GsonTypeAdapterUtils() {
        //no instance
    }
}
