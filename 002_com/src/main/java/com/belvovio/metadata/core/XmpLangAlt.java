package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.e;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents the Alternative Languages Array.
 */
public final class XmpLangAlt extends XmpArray {
    /**
     * Maps each language to its text. It is built once in the constructor from the raw array and
     * is never rebuilt, so it is the source for lookup and for getXmpRepresentation.
     */
    private e<String, String> languageValues;

    /**
     * Initializes a new instance of the {@link XmpLangAlt} class with the specified default value.
     */
    public XmpLangAlt(String defaultValue) {
        // Wraps the single value as the "x-default" entry.
        this(new XmpText[]{new XmpText(defaultValue, "x-default")});
    }

    /**
     * Initializes a new instance of the {@link XmpLangAlt} class with the specified dictionary of languages and values.
     */
    public XmpLangAlt(Hashtable<String, String> dictionary) {
        // The order of the items follows the Hashtable's enumeration order, which is not insertion
        // order.
        this(toTextArray(dictionary));
    }

    /**
     * All public constructors end here. Building the base Alternative array before indexing it
     * lets initLanguageValues read the items back through getRawValue.
     */
    private XmpLangAlt(XmpText[] array) {
        super(XmpArrayType.Alternative, array);
        initLanguageValues();
    }

    /**
     * Represents the text value with the language specified.
     *
     * @param language The language code.
     */
    public final String get_Item(String language) {
        // Goes straight to the dictionary; the result for an unknown language depends on
        // Dictionary.get_Item.
        return languageValues.get_Item(language);
    }

    /**
     * Gets array of available languages.
     */
    public final String[] getLanguages() {
        // The languages come back in the dictionary's key order.
        return DictionaryHelper.keysArray(languageValues);
    }

    /**
     * Indicates whether the value of a specific language exists.
     */
    public final boolean contains(String language) {
        return languageValues.containsKey(language);
    }

    /**
     * Returns the XMP Packet representation.
     */
    @Override
    public String getXmpRepresentation() {
        // Produces an rdf:Alt element with one rdf:li per language.
        y builder = new y("<");
        builder.rw("rdf:Alt");
        builder.rw(">");
        // Write the alternating items in a specific format
        if (languageValues.getKeys().size() > 0) {
            Iterator<String> keyIterator = languageValues.getKeys().createIterator();
            try {
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    builder.rw(getKeyValueAsXml(key));
                }
            } finally {
                // The iterator is disposed in the finally block, so it is released even if
                // building an item throws.
                if (keyIterator instanceof R) {
                    ((R) keyIterator).dispose();
                }
            }
        } else {
            // With no languages, a single empty "x-default" item is written, so the element never
            // comes out empty.
            builder.g("<{0} {1}=\"{2}\"/>", "rdf:li", "xml:lang", "x-default");
        }
        builder.g("</{0}>", "rdf:Alt");
        return builder.toString();
    }

    private static XmpText[] toTextArray(Hashtable<String, String> hashtable) {
        // A null table is rejected and reported under the parameter name "dictionary".
        Throw.ifNull(hashtable, "dictionary");
        // The array is sized from the table beforehand, so every slot is filled exactly once.
        XmpText[] texts = new XmpText[hashtable.size()];
        int index = 0;
        Enumeration keys = hashtable.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // The Hashtable key becomes the language and its value the text.
            texts[index] = new XmpText(hashtable.get(key), key);
            index++;
        }
        return texts;
    }

    /**
     * Returns item as XML presentation.
     *
     * @param lang An RFC 3066 language specification.
     */
    private String getKeyValueAsXml(String lang) {
        // Only the value is XML-escaped; the language is inserted as it is.
        return au.format("<{0} {1}=\"{2}\">{3}</{0}>", "rdf:li", "xml:lang", lang, XmlEscaper.escape(languageValues.get_Item(lang)));
    }

    // Converts the specified array of text properties into a dictionary of languages and values.
    private void initLanguageValues() {
        languageValues = new b<>();
        // If the raw value is not an XmpText array, the cast yields null and the map stays empty.
        XmpText[] texts = c.castedAs(getRawValue(), XmpText[].class);
        if (texts != null) {
            for (XmpText text : texts) {
                // Throws ArgumentException on a repeated language, so each language maps to
                // exactly one text.
                if (languageValues.containsKey(text.getLang())) {
                    throw new f_2("Duplicated languages are not allowed");
                }
                languageValues.addItem(text.getLang(), text.getValue());
            }
        }
    }
}
