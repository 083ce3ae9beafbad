/*
 * Represents a PDF object built either from an existing dictionary or from raw dictionary text.
 * Raw text is parsed into entries with DictionaryHelper, but serializing such an object writes the
 * stored text back unchanged instead of rebuilding it from the entries.
 */
package com.belvovio.metadata.internal.pdf.serialization;

import com.belvovio.metadata.internal.core.shared.imaging.internal.charsets.EncodingHelper;
import com.belvovio.metadata.internal.core.shared.imaging.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.shared.imaging.internal.textstyle.ByteReader;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.DictionaryHelper;
import com.belvovio.metadata.internal.core.shared.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.shared.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.shared.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class PdfRawObject extends PdfObject {
    /**
     * True only for objects built from text; toBytes uses it to choose the stored text over the
     * entries.
     */
    private final boolean fromText;
    private String text;

    public PdfRawObject(ItemMap<String, Object> dict) {
        super(dict);
        this.fromText = false;
    }

    public PdfRawObject(String s) {
        this.fromText = true;
        this.text = s;
        // Windows-1251 is used here and in toBytes, so the text goes through the same byte mapping
        // both ways.
        ByteReader r = new ByteReader(EncodingHelper.getEncoding("Windows-1251").getBytes(this.text));
        Iterator<KeyValuePair<String, Object>> it = ((ItemMap) new DictionaryHelper(r).parse()).entryIterator();
        try {
            while (it.hasNext()) {
                KeyValuePair<String, Object> entry = it.next();
                addEntry(entry.getKey(), entry.getValue());
            }
        } finally {
            if (ObjectConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    public byte[] toBytes(int level) {
        // The level and the parsed entries are ignored here; the output is exactly the original
        // text's bytes.
        if (this.fromText) {
            return EncodingHelper.getEncoding("Windows-1251").getBytes(this.text);
        }
        return super.toBytes(level);
    }
}
