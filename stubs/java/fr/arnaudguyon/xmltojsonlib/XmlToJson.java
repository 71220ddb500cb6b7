/*
 * Stand-in for the XmlToJson library (fr.arnaudguyon.xmltojsonlib, which no registry here serves): a small
 * working replacement that turns XML text into an org.json JSONObject, the parsing being done by the
 * platform's XML pull parser. Each element becomes a key of its parent holding its text, or, when it has
 * attributes or child elements, an object of them (its text then under "content"); an element that occurs
 * more than once under one parent becomes an array. Prefixed names such as "media:content" stay as written.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public final class XmlToJson {

    private static final String CONTENT = "content";

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    /** The converted document, or null when the text is not well-formed XML. */
    public JSONObject toJson() {
        return json;
    }

    public static final class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                return new XmlToJson(convert(xml));
            } catch (XmlPullParserException | IOException | JSONException e) {
                return new XmlToJson(null);
            }
        }
    }

    private static JSONObject convert(String xml) throws XmlPullParserException, IOException, JSONException {
        XmlPullParser parser = Xml.newPullParser();
        // Names keep their prefixes, as the JSON is read by them ("media:content").
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xml));
        JSONObject root = new JSONObject();
        Deque<JSONObject> elements = new ArrayDeque<>();
        Deque<StringBuilder> texts = new ArrayDeque<>();
        elements.push(root);
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                JSONObject element = new JSONObject();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                elements.push(element);
                texts.push(new StringBuilder());
            } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                texts.peek().append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                JSONObject element = elements.pop();
                String text = texts.pop().toString().trim();
                Object value = element;
                if (element.length() == 0) {
                    value = text;
                } else if (!text.isEmpty()) {
                    element.put(CONTENT, text);
                }
                add(elements.peek(), parser.getName(), value);
            }
        }
        return root;
    }

    /** Puts the value under the name, turning the entry into an array when the name is already there. */
    private static void add(JSONObject parent, String name, Object value) throws JSONException {
        Object existing = parent.opt(name);
        if (existing == null) {
            parent.put(name, value);
        } else if (existing instanceof JSONArray) {
            ((JSONArray) existing).put(value);
        } else {
            parent.put(name, new JSONArray().put(existing).put(value));
        }
    }
}
