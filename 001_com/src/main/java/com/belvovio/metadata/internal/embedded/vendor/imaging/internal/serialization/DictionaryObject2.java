/*
 * Holds a string-keyed dictionary that is either passed in ready-made or parsed from text, and
 * remembers the text when one is given. The string constructor encodes the text as Windows-1251,
 * parses it into a dictionary and copies each entry into the base object through setValue. toBytes
 * then returns the stored text re-encoded instead of rebuilding it from the entries, so values
 * changed later do not show up in the output of a text-built object.
 */
package com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.shaded.vendor.cd.internal.charsets.EncodingFactory;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.cd.internal.paragraph.DictionaryParser;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TokenReader;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.vendor.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class DictionaryObject2 extends DictionaryObject {
    private boolean fromString;
    private String source;

    /**
     * With fromString false, toBytes uses the base class rendering and honours the indent.
     */
    public DictionaryObject2(Dictionary<String, Object> dictionary) {
        super(dictionary);
        fromString = false;
    }

    public DictionaryObject2(String source) {
        fromString = true;
        this.source = source;
        // The token reader takes bytes, so the source text is first encoded with the same
        // Windows-1251 code page that toBytes uses to write it back.
        TokenReader tokenReader = new TokenReader(EncodingFactory.getEncoding("Windows-1251")
                .getBytes(this.source));
        DictionaryParser parser = new DictionaryParser(tokenReader);
        Dictionary<String, Object> dictionary = (Dictionary<String, Object>) parser.parse();
        Iterator<KeyValuePair<String, Object>> iterator = dictionary.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> item = iterator.next();
                setValue(item.getKey(), item.getValue());
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when setValue throws
            // part way through the entries.
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public byte[] toBytes(int indent) {
        // For text-built objects the indent is ignored and the output is byte for byte the stored
        // source.
        if (fromString) {
            return EncodingFactory.getEncoding("Windows-1251").getBytes(source);
        }
        return super.toBytes(indent);
    }
}
