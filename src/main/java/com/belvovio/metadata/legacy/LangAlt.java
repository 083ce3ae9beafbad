package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmlStrings;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.util.Iterator;

/**
 * Contains alternative language strings for respective properties.
 */
@Deprecated
public final class LangAlt extends XmpValueBase implements IXmlValue {
    /**
     * Holds one string per language key.
     */
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, String> values =
            new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, String>();

    private void set_Item(String key, String value) {
        this.values.set_Item(key, value);
    }

    /**
     * Create a new instance of {@code LangAlt} class with value for the "x-default" language.
     *
     * @param defaultValue The value for the "x-default" language.
     */
    @SuppressWarnings("unused")
    public LangAlt(String defaultValue) {
        this();
        addLanguage("x-default", defaultValue);
    }

    /**
     * Initializes a new instance of the {@link LangAlt} class.
     */
    public LangAlt() {
    }

    /**
     * Gets the string in the specified language.
     *
     * @param language Language specifying that you want to return the value.
     * @return String in the specified language.
     */
    public final String get_Item(String language) {
        // The one-element array acts as the out-parameter for tryGetValue. An unknown language
        // leaves it null, so null is returned.
        String[] value = new String[]{null};
        this.values.tryGetValue(language, value);
        return value[0];
    }

    /**
     * Adds a language and the string corresponding to that language to an instance of the LangAlt object.
     *
     * @param language Language to add.
     * @param value    String that corresponds to the specified language.
     */
    @SuppressWarnings("unused")
    public final void addLanguage(String language, String value) {
        // A null language is rejected. The value is not checked here and goes through kj.Zz before
        // it is stored.
        if (language == null) {
            throw new ArgumentNullException("language");
        }
        this.set_Item(language, XmlStrings.toSecureString(value));
    }

    @Override
    public String toString() {
        return getXmlValue();
    }

    @Override
    public final String getXmlValue() {
        // Builds "<rdf:Alt>", then one "<rdf:li xml:lang=...>" element per language in key
        // iteration order, then "</rdf:Alt>".
        com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder value = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder("<");
        value.append("rdf:Alt");
        value.append(">");
        Iterator tempVar = values.cFN().cFV();
        try {
            while (tempVar.hasNext()) {
                String key = (String) tempVar.next();
                value.append(getKeyValueAsXml(key));
            }
        } finally {
            // The key iterator is disposed when it supports disposal, even if building the XML
            // throws.
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(tempVar,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) tempVar).dispose();
            }
        }
        value.appendFormat("</{0}>", "rdf:Alt");
        return value.toString();
    }

    private String getKeyValueAsXml(String key) {
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.format("<{0} {1}=\"{2}\">{3}</{0}>",
                "rdf:li",
                "xml:lang",
                key,
                XmlStrings.toSecureString(get_Item(key)));
    }
}
