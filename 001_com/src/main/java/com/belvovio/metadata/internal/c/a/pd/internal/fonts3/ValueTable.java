package com.belvovio.metadata.internal.c.a.pd.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fontencoding.CidFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontencoding.FontEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterParams;
import com.belvovio.metadata.internal.c.a.pd.internal.handles.StreamHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.factories.StreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.Iterator;

/**
 * Represents a mapping of character codes to glyph indexes or vice versa.
 */
public class ValueTable {
    private FontDescriptorRef owner;

    /**
     * Highest key written so far; every key from 0 up to it exists in values, so serialize can
     * emit a dense run of maxIndex + 1 entries.
     */
    private int maxIndex = 0;
    private Dictionary2<Integer, Integer> values = new Dictionary2<Integer, Integer>();
    /**
     * When set, lookups return their input unchanged, writes are ignored, and no table stream is
     * ever created or read.
     */
    private boolean passThrough = false;
    private StreamSource stream;
    /**
     * While true, store() does nothing, so a run of setValue calls rewrites the stream once at the
     * end instead of once per call.
     */
    private boolean batching = false;

    /**
     * Initializes an instance of the {@link ValueTable} applied to the specified font.
     *
     * @param appliedTo A font the table is applied to
     */
    public ValueTable(FontDescriptorRef appliedTo) {
        owner = appliedTo;
    }

    /**
     * Initializes an instance of the {@link ValueTable} deserializing the character mapping from a stream.
     *
     * @param stream    A stream to read the table from
     * @param appliedTo A font the table is applied to
     */
    public ValueTable(StreamSource stream, FontDescriptorRef appliedTo) {
        owner = appliedTo;
        this.stream = stream;
        // Runs with batching on, so loading N entries does not rewrite the stream N times.
        deserialize(this.stream);
    }

    /**
     * Initializes an instance of the {@link ValueTable} in pass-through mode.
     *
     * @param streamKey A stream key of the font the table is applied to
     * @param appliedTo A font the table is applied to
     */
    public ValueTable(String streamKey, FontDescriptorRef appliedTo) {
        owner = appliedTo;
        passThrough = true;
    }

    /**
     * Returns a character code or a glyph index by the specified glyph index or character code.
     *
     * @param index Glyph index or character code
     * @return Character code or glyph index
     */
    public int valueAt(int index) {
        if (passThrough) {
            return index;
        }

        if (values.containsKey(index)) {
            return values.get_Item(index);
        } else {
            // An absent key and a key mapped to zero both give 0, so callers cannot tell them
            // apart.
            return 0;
        }
    }

    /**
     * Indicates the mapping state relative to the specified text stream.
     *
     * @param stream A text stream the mapping state relative to
     * @return True if the state is consistent with the specified text stream; otherwise false.
     */
    public boolean isReady(EngineStreamRef stream) {
        if (passThrough) {
            return true;
        }

        FontEncoder font = owner.getEncoder();
        if (font instanceof CidFont) {
            for (int charCode : ((CidFont) font).toCharCodes(stream)) {
                // A code mapped to 0 counts as unmapped, the same as a missing key.
                if (!values.containsKey(charCode) ||
                        values.get_Item(charCode) == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean allReady(Iterable<Integer> charCodes) {
        if (passThrough) {
            return true;
        }

        if (ValueConverter.isInstanceOf(owner.getEncoder(), CidFont.class)) {
            for (int charCode : charCodes) {
                // Unlike isReady, char code 0 passes when present even if it maps to 0.
                if (!values.containsKey(charCode) ||
                        charCode != 0 &&
                                values.get_Item(charCode) == 0) {
                    return false;
                }
            }
            return true;
        }
        // A non-CID encoder needs no mapping, so it gives true, as isReady and isSatisfied do.
        return true;
    }

    public boolean isSatisfied(int charCode) {
        if (passThrough) {
            return true;
        }

        if (ValueConverter.isInstanceOf(owner.getEncoder(), CidFont.class) &&
                (!values.containsKey(charCode) || values.get_Item(charCode) == 0)) {
            return false;
        }
        return true;
    }

    /**
     * Restocks the character mapping from the text stream passed in.
     *
     * @param stream A text stream which glyph mapping is taken from
     */
    public void refresh(EngineStreamRef stream) {
        if (passThrough) {
            return;
        }

        try {
            // Collects all pairs first; the finally clears the flag before store() so the stream
            // is written exactly once.
            batching = true;

            FontEncoder font = owner.getEncoder();
            if (font instanceof CidFont) {
                int[] charCodes = ((CidFont) font).toCharCodes(stream);
                GlyphId[] glyphs = font.toGlyphs(stream);
                for (int i = 0; i < charCodes.length; i++) {
                    // Entries past the end of the glyph array, or glyphs that are not GlyphId2,
                    // leave their codes unchanged.
                    if (i < glyphs.length && glyphs[i] instanceof GlyphId2) {
                        setValue(charCodes[i], (int) (((GlyphId2) glyphs[i]).getValue()));
                    }
                }
            }
        } finally {
            batching = false;
        }

        store();
    }

    /**
     * Loads the character mapping from the text stream passed in without resetting the previously loaded one.
     *
     * @param stream A text stream which glyph mapping is taken from
     */
    public void load(EngineStreamRef stream) {
        if (passThrough) {
            return;
        }

        FontEncoder font = owner.getEncoder();
        // Not batched, so each mapped code triggers its own store().
        if (ValueConverter.isInstanceOf(font, CidFont.class)) {
            int[] charCodes = ((CidFont) font).toCharCodes(stream);
            GlyphId[] glyphs = font.toGlyphs(stream);
            for (int i = 0; i < charCodes.length; i++) {
                if (i < glyphs.length &&
                        ValueConverter.isInstanceOf(glyphs[i], GlyphId2.class)) {
                    setValue(charCodes[i], (int) (((GlyphId2) glyphs[i]).getValue()));
                }
            }
        }
    }

    public void setFromValue(int charCode, GlyphId mapping) {
        if (passThrough) {
            return;
        }

        if (ValueConverter.isInstanceOf(owner.getEncoder(), CidFont.class) &&
                ValueConverter.isInstanceOf(mapping, GlyphId2.class)) {
            setValue(charCode, (int) (((GlyphId2) mapping).getValue()));
        }
    }

    public void setValue(int index, int value) {
        if (index > maxIndex) {
            // Fills the gap with zeros so keys stay contiguous; e.g. maxIndex 2 and index 5 add
            // keys 3 and 4 as 0, then set 5.
            for (int i = maxIndex + 1; i <= index; i++) {
                if (!values.containsKey(i)) {
                    values.addItem(i, 0);
                }
            }
            maxIndex = index;
        }
        values.set_Item(index, value);
        // Skipped while batching; otherwise the whole table is reserialized on every call.
        store();
    }

    public StreamSource getStream() {
        // Writes any pending state so the returned stream matches the in-memory table.
        store();
        return stream;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    public FontDescriptorRef getOwner() {
        return owner;
    }

    /**
     * Locates a glyph index by a character code or locates a character code by a glyph index.
     *
     * @param value Character code or glyph index
     * @return Glyph index or character code
     */
    public long findKey(int value) {
        if (passThrough) {
            // In pass-through mode the value is its own key.
            return ValueConverter.toUnsignedLong(value, 9);
        } else {
            // Linear scan; if several keys share the value, the first in iteration order wins. No
            // match gives 0, the same as a match on key 0.
            Iterator iterator = values.getKeys().iterator();
            while (iterator.hasNext()) {
                int k = ValueConverter.castTo(iterator.next(), int.class).intValue();
                if (values.get_Item(k) == value) {
                    return ValueConverter.toUnsignedLong(k, 9);
                }
            }
        }
        return 0;
    }

    public void flush() {
        store();
    }

    public void beginBatch() {
        batching = true;
    }

    public void endBatch() {
        batching = false;
    }

    private void store() {
        if (!batching) {
            byte[] data = serialize();
            if (stream == null) {
                // The first store creates the stream from the raw bytes; later stores encode with
                // filter 0 and overwrite it.
                stream = createStream(data);
            } else {
                byte[] filteredData = FilterFactory.getFilter(0).encode(data);
                StreamHandle handle = stream.open();
                try {
                    handle.write(FilterParams.create(0), stream, new MemoryStream2(filteredData));
                } finally {
                    handle.dispose();
                }
            }
        }
    }

    private byte[] serialize() {
        // Each value is written as two bytes, high byte first.

        byte[] bytes;
        MemoryStream2 memory = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(memory);
            try {
                // Goes through valueAt, so in pass-through mode this would write each index as its
                // own value.
                for (int i = 0; i <= maxIndex; i++) {
                    int value = valueAt(i);
                    // Only the low 16 bits survive; e.g. 0x12345 is written as 0x23 0x45.
                    byte high = (byte) (value >> 8);
                    byte low = (byte) (value & 0xFF);
                    writer.write(high);
                    writer.write(low);
                }
                // The array is read after close, the same way the reader side reads it back.
                memory.close();
                bytes = memory.toArray();
            } finally {
                if (writer != null) writer.dispose();
            }
        } finally {
            if (memory != null) memory.dispose();
        }
        return bytes;
    }

    private StreamSource createStream(byte[] data) {
        stream = StreamFactory.create(this.owner, 0, data);
        StreamFactory.initialize(owner, owner.getTable().getSize(), 0, stream);
        return stream;
    }

    private void deserialize(StreamSource stream) {
        batching = true;
        StreamHandle handle;
        try {
            int index = 0;
            handle = stream.open();
            try {
                Stream table = handle.getStream();
                BinaryReader reader = new BinaryReader(table);
                try {
                    // An odd trailing byte becomes the high byte with low 0; e.g. a last byte 0x07
                    // alone gives the value 0x0700.
                    while (table.getPosition() < table.getLength()) {
                        byte high = 0;
                        byte low = 0;
                        if (table.getPosition() < table.getLength()) {
                            high = reader.readByte();
                        }
                        if (table.getPosition() < table.getLength()) {
                            low = reader.readByte();
                        }
                        // Setting index 0 upward rebuilds maxIndex and the dense key range.
                        setValue(index++, ((high & 0xFF) << 8) + (low & 0xFF));
                    }
                } finally {
                    if (reader != null) reader.dispose();
                }
            } finally {
                if (handle != null) {
                    handle.dispose();
                    handle = null;
                }
            }
        } finally {
            batching = false;
        }
    }
}
