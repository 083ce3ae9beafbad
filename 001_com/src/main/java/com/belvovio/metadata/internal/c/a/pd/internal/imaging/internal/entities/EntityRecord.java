/*
 * Keeps an entity's text both as a list of string parameters and as one newline-joined header
 * string, and rebuilds both from raw bytes or from a map of shape elements. The bytes are decoded
 * either as code-page text or by SabReader, depending on the compressed flag. The decoded shape
 * elements supply wrapped lines, which are turned into string parameters through addLine. getLines
 * and getText parse lazily, calling parseLines whenever the header reports that it is not cached.
 * parse returns the shape elements themselves, taken from the bytes if present and otherwise from
 * the header text.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordItem;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.SabReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.ShapeElement;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SortedDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public abstract class EntityRecord extends CadEntity {
    /**
     * Holds the concatenation of every added line, each followed by a newline, and is created with
     * parameter type 1.
     */
    private final StringParameter header;
    public ObjectList<RecordItem> entries = new ObjectList<RecordItem>();
    public ObjectList<RecordItem> extraEntries = new ObjectList<RecordItem>();
    private ObjectList<StringParameter> lines;
    /**
     * Chooses the path in decodeData: true decodes the bytes as text with the default code page
     * and parses that text, while false reads them with SabReader.
     */
    private boolean compressed;
    private byte[] data;

    public EntityRecord() {
        this.header = new StringParameter(1);
        this.lines = new ObjectList<StringParameter>();
    }

    public final ObjectList<StringParameter> getLines() {
        if (!this.header.isCached()) {
            this.parseLines();
        }
        return this.lines;
    }

    public final void setLines(ObjectList<StringParameter> value) {
        this.lines = value;
    }

    public final String getText() {
        if (!this.header.isCached()) {
            this.parseLines();
        }
        return this.header.getValue();
    }

    public final boolean isCompressed() {
        return this.compressed;
    }

    public final void setCompressed(boolean value) {
        this.compressed = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Appends to both the list and the header text, so the header grows with each call: adding "B"
     * to a header of "A\n" gives "A\nB\n".
     */
    public final void addLine(StringParameter line) {
        this.lines.addItem(line);
        this.header.setValue(StringHelper.concatAll(new String[]{this.header.getValue(), StringHelper.concatAll(new String[]{line.getValue(), "\n"})}));
    }

    /**
     * Prefers the byte data over the header text. Returns null when neither is available, or when
     * decoding throws a RuntimeException, which is swallowed here.
     */
    public final Dictionary2<ShapeElement> parse() {
        Dictionary2<ShapeElement> zResult = null;
        try {
            if (this.data != null) {
                zResult = this.decodeData();
            } else if (this.header.isCached()) {
                zResult = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.EntityParser.parseEntities(this.header.getValue());
            }
        } catch (RuntimeException ignored) {
        }
        return zResult;
    }

    private Dictionary2<ShapeElement> decodeData() {
        return this.compressed ?
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.EntityParser.parseEntities(CodePageEncoding.getDefault().getString(this.data)) :
                SabReader.readEntities(this.data);
    }

    /**
     * Does nothing without byte data. Otherwise it decodes the bytes and copies the elements into
     * a SortedDictionary under their integer keys. It gathers each element's wrapped lines in the
     * order the values are yielded, then decodes each line with EntityParser.decodeText and adds
     * it through addLine.
     */
    public final void parseLines() {
        if (this.data != null) {
            SortedDictionary<Integer, ShapeElement> wrappers = new SortedDictionary<Integer, ShapeElement>();
            for (Dictionary2.Entry<ShapeElement> entry : decodeData()) {
                wrappers.addItem(entry.getKey(), entry.getValue());
            }
            ObjectList<String> addressLines = new ObjectList<String>();
            {
                Iterator<ShapeElement> value_enumerator = wrappers.getValues().iterator();
                try {
                    while (value_enumerator.hasNext()) {
                        addressLines.addRange(value_enumerator.next().getWrappedLines());
                    }
                } finally {
                    // Disposes the iterator only if it implements Disposable, and this runs even
                    // when gathering lines throws.
                    if (ValueConverter.isEnumeratorOf(value_enumerator, Disposable.class)) {
                        Disposable.class.cast(value_enumerator).dispose();
                    }
                }
            }

            {
                Iterator<String> line_enumerator = addressLines.iterator();
                try {
                    String line = null;
                    while (line_enumerator.hasNext()) {
                        line = line_enumerator.next();
                        // Lines shorter than 255 characters get parameter type 1 and longer ones
                        // get type 3: a 10-character line gives 1, a 300-character line gives 3.
                        int code = (line.length() < 255) ? 1 : 3;
                        StringParameter param = new StringParameter(code);
                        param.setValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.EntityParser.decodeText(line));
                        this.addLine(param);
                    }
                } finally {
                    if (ValueConverter.isEnumeratorOf(line_enumerator, Disposable.class)) {
                        Disposable.class.cast(line_enumerator).dispose();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the lines from a map supplied by the caller instead of from the byte data; unlike
     * parseLines, every line gets parameter type 1 whatever its length.
     */
    public final void setFromMap(IDictionary<Integer, ShapeElement> map) {
        // Cleared first because addLine appends to both the list and the header; without this, a
        // second call would keep the old lines and text.
        this.lines.clear();
        this.header.setValue("");
        // Elements are read from a SortedDictionary built from the map, and their wrapped lines
        // are gathered in the order its values are yielded.
        SortedDictionary<Integer, ShapeElement> wrappers = new SortedDictionary<Integer, ShapeElement>(map);
        ObjectList<String> addressLines = new ObjectList<String>();
        {
            Iterator<ShapeElement> value_enumerator = wrappers.getValues().iterator();
            try {
                while (value_enumerator.hasNext()) {
                    addressLines.addRange(value_enumerator.next().getWrappedLines());
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(value_enumerator, Disposable.class)) {
                    Disposable.class.cast(value_enumerator).dispose();
                }
            }
        }

        {
            Iterator<String> line_enumerator = addressLines.iterator();
            try {
                String line = null;
                while (line_enumerator.hasNext()) {
                    line = line_enumerator.next();
                    StringParameter param = new StringParameter(1);
                    param.setValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sab.EntityParser.decodeText(line));
                    this.addLine(param);
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(line_enumerator, Disposable.class)) {
                    Disposable.class.cast(line_enumerator).dispose();
                }
            }
        }
    }

    /**
     * Goes through getLines, so lines are parsed first if the header is not cached. Each line is
     * written as a tagged string whose tag is its parameter type formatted as an integer, with
     * every whitespace character removed from the value: "a b\tc" is written as "abc".
     */
    public final void writeLines(DwgObjectWriter writer, DataStream stream) {
        Iterator<StringParameter> line_enumerator = this.getLines().iterator();
        try {
            StringParameter line = null;
            while (line_enumerator.hasNext()) {
                line = line_enumerator.next();
                ObjectList<Character> charList = new ObjectList<Character>();
                for (char c : line.getValue().toCharArray())
                    charList.add(c);

                ObjectList<Character> nonWhitespace = charList.findAll(new Predicate<Character>() {
                    @Override
                    public boolean test(Character character) {
                        return !CharUtils.isWhitespace(character);
                    }
                });
                writer.writeTaggedString(stream, IntFormatter.format(line.getParameterType()), StringHelper.toStringValue(nonWhitespace.toArray(new Character[0])));
            }
        } finally {
            if (ValueConverter.isEnumeratorOf(line_enumerator, Disposable.class)) {
                Disposable.class.cast(line_enumerator).dispose();
            }
        }
    }
}
