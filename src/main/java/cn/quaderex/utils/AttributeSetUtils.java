package cn.quaderex.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class AttributeSetUtils {
    private static final String TAG = "AttributeSetUtils";

    /**
     * The attributes of the first element (the root view) of a layout resource, for views that
     * are built in code; null if the layout cannot be read.
     */
    public static AttributeSet getCurrentAttributeSet(Context context, int layoutRes) {
        XmlResourceParser parser = context.getResources().getLayout(layoutRes);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root element
            }
            if (type != XmlPullParser.START_TAG) {
                return null;
            }
            return Xml.asAttributeSet(parser);
        } catch (XmlPullParserException | IOException e) {
            LogUtils.e(TAG, "getCurrentAttributeSet " + e.toString());
            return null;
        }
    }
}
