/*
 * Builds a flattened view of the properties of every package in a packet wrapper. The constructor
 * walks the wrapper's packages once. For each package it records the namespace URI with its
 * prefix, and it turns each property into an XmpNodeView keyed by its XMP key. Nothing else in
 * this class reloads the two maps, so all later calls only read what the constructor built.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ay;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.util.Iterator;

@Deprecated
@SuppressWarnings("unused")
public final class XmpProperties {

    /**
     * Maps each XMP key to its view. When several packages supply the same key, the first package
     * wins.
     */
    private final b<String, XmpNodeView> properties;
    /**
     * Maps a namespace URI to a prefix. Only the first prefix seen for a URI is kept.
     */
    private final b<String, String> namespaces;
    private final XmpPacketWrapper packetWrapper;

    XmpProperties(XmpPacketWrapper packetWrapper) {
        if (packetWrapper == null) {
            throw new ArgumentNullException("packetWrapper");
        }
        properties = new b<>();
        namespaces = new b<>();
        this.packetWrapper = packetWrapper;
        // This must run after packetWrapper is assigned, because loading reads the wrapper's
        // packages.
        loadProperties();
    }

    public final int getCount() {
        return properties.size();
    }

    public final String[] getKeys() {
        IList keys = new ItemList<>();
        Iterator iterator = properties.cFP();
        try {
            while (iterator.hasNext()) {
                keys.add(((KeyValuePair) iterator.next()).getKey());
            }
        } finally {
            if (c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return (String[]) keys.toArrayOf(new String[0]);
    }

    public final String[] getNamespaces() {
        IList keys = new ItemList<>();
        Iterator iterator = namespaces.cFP();
        try {
            while (iterator.hasNext()) {
                keys.add(((KeyValuePair) iterator.next()).getKey());
            }
        } finally {
            if (c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return (String[]) keys.toArrayOf(new String[0]);
    }

    /**
     * A key that is absent gives null rather than an exception. Only a null or empty key is
     * rejected.
     */
    public final XmpNodeView get_Item(String xmpKey) {
        iK.checkNotEmpty(xmpKey, "xmpKey", "Xmp key could be null or empty");
        if (!properties.containsKey(xmpKey)) return null;
        return properties.get_Item(xmpKey);
    }

    public final boolean containsKey(String xmpKey) {
        if (StringHelper.isNullOrEmpty(xmpKey)) {
            throw new ArgumentNullException("xmpKey");
        }

        return properties.containsKey(xmpKey);
    }

    public final boolean containsNamespace(String namespaceUri) {
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException("namespaceUri");
        }

        return namespaces.containsKey(namespaceUri);
    }

    /**
     * Returns the field itself, not a copy, so changes through it alter what getCount, getKeys and
     * get_Item report.
     */
    final b<String, XmpNodeView> getProperties() {
        return properties;
    }

    private void loadProperties() {
        for (XmpPackage xp : packetWrapper.getPackages()) {
            if (!namespaces.containsKey(xp.getNamespaceUri())) {
                namespaces.addItem(xp.getNamespaceUri(), xp.getPrefix());
            }

            Iterator iterator = xp.getPropertiesInternal().cFP();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair prop = (KeyValuePair) iterator.next();
                    ay type = xp.getNodeType((String) prop.getKey());
                    Object value = xp.readByXmpKey((String) prop.getKey()).getRawValue();
                    String namespaceUri = xp.getNamespaceUri();
                    // A null raw value stays null. A string array is joined with commas, so
                    // {"a","b"} becomes "a,b". Any other value uses toString.
                    String strValue = null;
                    if (value != null) {
                        final String[] strings = c.as(value, String[].class);
                        if (strings != null) {
                            strValue = StringHelper.join(",", strings);
                        } else {
                            strValue = value.toString();
                        }

                    }
                    // Starts at 3 and keeps it for string raw values or unmatched node types.
                    // Otherwise XmpArray gives 0, LangAlt gives 1, and XmpComplexType or
                    // XmpTypeBase give 2.
                    int xpType = 3;
                    if (!c.is(value, String.class)) {
                        // For a complex value, its XMP representation and its own namespace URI
                        // replace the string and the package namespace set above.
                        if (type == c.C(XmpComplexType.class)) {
                            xpType = 2;
                            XmpComplexType complexValue = c.as(value, XmpComplexType.class);
                            if (complexValue != null) {
                                strValue = complexValue.getXmpRepresentation();
                                namespaceUri = complexValue.getNamespaceUri();
                            }
                        } else if (type == c.C(XmpTypeBase.class)) {
                            xpType = 2;
                        } else if (type == c.C(XmpArray.class)) {
                            xpType = 0;
                        } else if (type == c.C(LangAlt.class)) {
                            xpType = 1;
                        }
                    }

                    XmpNodeView info = new XmpNodeView((String) prop.getKey(), xpType, strValue, namespaceUri);
                    // The view is built before this check, but a duplicate key is dropped so the
                    // earlier package's entry stays.
                    if (properties.containsKey((String) prop.getKey())) {
                        continue;
                    }
                    properties.addItem((String) prop.getKey(), info);
                }
            } finally {
                if (c.is(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }
    }
}
