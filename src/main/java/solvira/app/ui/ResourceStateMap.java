/*
 * Parses an XML resource of state tags into an ordered list of display names, a name-to-int map
 * and a value-string-to-name map. Each name is passed through TranslationStore before it is
 * stored. A filter of "*" keeps every start tag; any other filter keeps a tag when the tag's name
 * occurs inside the filter string. Any failure while parsing is rethrown as
 * Resources.NotFoundException with the original exception as its cause.
 */
package solvira.app.ui;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import solvira.account.TranslationStore;

public class ResourceStateMap {
    private String[] names = null;
    private Bundle intValues = new Bundle();
    private Bundle stringKeys = new Bundle();

    public ResourceStateMap(Resources res, String xmlAttrFilter, int statesId) {
        final String namespace = "http://schemas.android.com/apk/res/android";
        ArrayList<String> nameList = new ArrayList<>();

        // The parser is closed however the parse ends.
        try (XmlResourceParser xml = res.getXml(statesId)) {
            // Steps past the start of the document so the loop begins at the first real event.
            xml.next();

            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG)
                    if (xmlAttrFilter.equals("*") ||
                            xmlAttrFilter.contains(xml.getName())) {
                        String key = TranslationStore.translate(xml.getAttributeValue(namespace, "name"));
                        nameList.add(key);
                        // A missing or non-integer value attribute is stored as -9999. A repeated
                        // name overwrites the earlier value here, but it still appears twice in
                        // names.
                        intValues.putInt(key, xml.getAttributeIntValue(namespace, "value", -9999));
                        stringKeys.putString(xml.getAttributeValue(namespace, "value"), key);
                    }
                eventType = xml.next();
            }
            names = new String[nameList.size()];
            for (int i = 0; i < nameList.size(); i++)
                names[i] = nameList.get(i);
            nameList.clear();
        } catch (Exception exc) {
            Resources.NotFoundException nfe = new Resources.NotFoundException();
            nfe.initCause(exc);
            throw nfe;
        }
    }

    /**
     * An index at or beyond the end returns null instead of throwing.
     */
    public Integer getValueAt(int idx) {
        if (idx < names.length)
            return getIntValue(names[idx]);
        return null;
    }

    public Integer getIntValue(String key) {
        Integer val = null;
        try {
            if (intValues.containsKey(key))
                val = intValues.getInt(key);
        } catch (Exception ignored) {
        }
        return val;
    }

    public String[] getNames() {
        return names;
    }

    public String getStringValue(String key) {
        String val = null;
        try {
            if (stringKeys.containsKey(key))
                val = stringKeys.getString(key);
        } catch (Exception ignored) {
        }
        return val;
    }

    /**
     * Takes a value string, not a name: the value is first mapped to its name, then that name's
     * position is returned. An unknown value or name gives 0.
     */
    public int indexOfName(String name) {
        name = getStringValue(name);
        if (name == null)
            return 0;

        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name))
                return i;
        }

        return 0;
    }
}
