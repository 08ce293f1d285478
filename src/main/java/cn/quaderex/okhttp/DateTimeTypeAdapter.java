package cn.quaderex.okhttp;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date as the server writes it: "yyyy-MM-dd HH:mm:ss" text (a date alone, "yyyy-MM-dd", is also
 * read), or a number of milliseconds since the epoch. Null and empty text read as null. Dates are
 * written as "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimeTypeAdapter extends TypeAdapter<Date> {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(value));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return new Date(in.nextLong());
        }
        String text = in.nextString().trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(DATE, Locale.CHINA).parse(text);
            } catch (ParseException e2) {
                throw new JsonSyntaxException(text, e2);
            }
        }
    }
}
