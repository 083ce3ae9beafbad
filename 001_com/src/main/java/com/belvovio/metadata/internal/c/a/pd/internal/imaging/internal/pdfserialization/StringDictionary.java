/*
 * A DictionaryObject that either wraps an existing dictionary or is parsed from text. When built
 * from text it keeps that text and serialize returns it, encoded with "Windows-1251". Entries
 * changed later through setValue alter the dictionary but not that serialized output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ObjectParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

import java.util.Iterator;

/**
 * Class StringDictionary.
 */
public class StringDictionary extends DictionaryObject {
    /**
     * fromText chooses the serialize branch. text is assigned only by the text constructor and
     * stays null otherwise.
     */
    private final boolean fromText;
    private String text;

    /**
     * Initializes a new instance of the StringDictionary class.
     *
     * @param dict The dictionary.
     */
    public StringDictionary(Dictionary2<String, Object> dict) {
        super(dict);
        this.fromText = false;
    }

    /**
     * Initializes a new instance of the StringDictionary class.
     *
     * @param text The text.
     */
    public StringDictionary(String text) {
        this.fromText = true;
        this.text = text;

        // The text is encoded with "Windows-1251" and handed to ObjectParser. The top-level parsed
        // object must be a Dictionary2, or the cast throws ClassCastException.
        ByteReader reader = new ByteReader(EncodingFactory.getEncoding("Windows-1251").getBytes(this.text));
        ObjectParser parser = new ObjectParser(reader);

        Dictionary2<String, Object> foo = (Dictionary2<String, Object>) parser.parseObject();

        // Parsed entries are copied into this object's own dictionary through setValue, and each
        // copy calls notifyChanged. The enumerator is disposed in finally only when it implements
        // Disposable.
        Iterator<DictionaryEntry2<String, Object>> enumerator = foo.iterator();
        try {
            while (enumerator.hasNext()) {
                DictionaryEntry2<String, Object> entry = enumerator.next();
                this.setValue(entry.getKey(), entry.getValue());
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Serializes the specified indent.
     *
     * @param indent The indent.
     */
    @Override
    public byte[] serialize(int indent) {

        if (this.fromText) {
            return EncodingFactory.getEncoding("Windows-1251").getBytes(this.text);
        }
        return super.serialize(indent);
    }

}
