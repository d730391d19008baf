package hk.com.lanberel.xml.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * A trade server answer. The root element names the model class of this package; each child
 * element sets the public field of that name (String, int, a nested model, or a List of either).
 * status "0" is success, "1" a refusal with message, "2" an ended session.
 */
public class XMLApiResponseMessage {
    public String status;
    public String message;
    public String __lastUpdated;

    public String getLastUpdated() {
        return __lastUpdated;
    }

    public boolean isSuccess() {
        return "0".equals(status);
    }

    public static XMLApiResponseMessage parse(String xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        p.nextTag();
        return (XMLApiResponseMessage) read(p, Class.forName(XMLApiResponseMessage.class.getPackage().getName() + "." + p.getName()));
    }

    @SuppressWarnings("unchecked")
    private static Object read(XmlPullParser p, Class<?> type) throws Exception {
        Object o = type.getConstructor().newInstance();
        while (p.nextTag() == XmlPullParser.START_TAG) {
            Field f = type.getField(p.getName());
            Class<?> t = f.getType();
            boolean list = List.class.isAssignableFrom(t);
            if (list) {
                t = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            }
            Object v = t == String.class ? p.nextText() : t == int.class ? Integer.valueOf(p.nextText().trim()) : read(p, t);
            if (list) {
                ((List<Object>) f.get(o)).add(v);
            } else {
                f.set(o, v);
            }
        }
        return o;
    }
}
