/*
 * Builds a byte-keyed RGB palette and, if a stream is given, replaces it with the palette and
 * color table read from that stream. Both constructors first build the default palette. It has 249
 * fixed colors at keys 1 to 249 and a six-step gray ramp at keys 250 to 255. The ramp is chosen by
 * treating the int argument as an RGB value and looking it up among six replacement ramps. With a
 * stream, a MetafileRecord is built from it and the default palette, and its palette and color
 * table then take the place of the defaults; a RuntimeException in that step restores the defaults
 * and clears the reader. The lookup tables are static and are built once, during class
 * initialization, before any constructor can run.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadheader2;

import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.vendor.ported.graphics.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.vendor.ported.graphics.internal.numbers.Conversions;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.vendor.ported.graphics.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.vendor.ported.graphics.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.vendor.ported.graphics.system.io.Stream;

import java.util.Iterator;

public class PaletteLoader {
    /**
     * Shared fixed colors for keys 1 to 249; key 0 is never set. None of these three static tables
     * reads another while being built, so their textual order doesn't matter, and buildPalette
     * only reads them after class initialization has finished.
     */
    private static Dictionary<Byte, byte[]> standardPalette = createStandardPalette();
    /**
     * Replacement gray ramps keyed by the int ARGB value Color2 reports for white, black and four
     * mid grays; selectGrayPalette looks a key up here and falls back to grayPalette on a miss.
     */
    private static Dictionary<Integer, Dictionary<Byte, byte[]>> grayscalePalettes = createGrayscalePalettes();
    /**
     * Fallback ramp, used when the lookup key matches none of the grayscalePalettes entries.
     */
    private static Dictionary<Byte, byte[]> grayPalette = createGrayPalette();
    /**
     * Package-visible shared array; because Java arrays are mutable, a write to any element
     * changes it for every user in the package.
     */
    static byte[] blackColor = {0, 0, 0};

    /**
     * The default from buildPalette, or the record's palette after a successful load; getPalette
     * hands out this dictionary itself, so changes made through it are seen by this loader.
     */
    private Dictionary<Byte, byte[]> palette;

    public final Dictionary<Byte, byte[]> getPalette() {
        return palette;
    }

    private void setPalette(Dictionary<Byte, byte[]> value) {
        palette = value;
    }

    /**
     * Three-byte black {0, 0, 0} after initialize; replaced by the record's colorTable after a
     * successful load.
     */
    private byte[] colorTable;

    public final byte[] getColorTable() {
        return colorTable;
    }

    private void setColorTable(byte[] value) {
        colorTable = value;
    }

    private short transparentIndex;

    public final short getTransparentIndex() {
        return transparentIndex;
    }

    public final void setTransparentIndex(short value) {
        transparentIndex = value;
    }

    /**
     * Null when no stream was given or when reading it threw; otherwise the record whose palette
     * and colorTable were adopted.
     */
    private MetafileRecord reader;

    public final MetafileRecord getReader() {
        return reader;
    }

    private void setReader(MetafileRecord value) {
        reader = value;
    }


    /**
     * Builds only the default palette; colorDepth picks the gray ramp placed at keys 250 to 255,
     * as worked through in selectGrayPalette.
     */
    public PaletteLoader(int colorDepth) {
        initialize(colorDepth);
    }

    /**
     * Delegates to the one-argument constructor first, so that a default palette exists before
     * load hands it to MetafileRecord.
     */
    public PaletteLoader(int colorDepth, Stream stream) {
        this(colorDepth);
        load(colorDepth, stream);
    }

    /**
     * A null stream leaves the defaults and a null reader in place. Only RuntimeException is
     * caught; Errors and other Throwables propagate to the caller with the defaults already set.
     */
    private void load(int colorDepth, Stream stream) {
        try {
            if (stream != null) {
                // The record receives the default palette built by the constructor, and it must
                // exist before the two fields below are read from it.
                setReader(new MetafileRecord(stream, getPalette()));
                // Both fields are replaced from the record, so afterwards this loader holds
                // whatever the record holds rather than a copy built from the static tables.
                setPalette(getReader().palette);
                setColorTable(getReader().colorTable);
            }
        } catch (RuntimeException e) {
            // Fall back to the default palette when the stream cannot be read
            initialize(colorDepth);
            // Clearing the reader after reinitializing makes a failed load look the same as a null
            // stream: default palette, black color table and no record.
            setReader((MetafileRecord) null);
        }
    }

    /**
     * Builds the default palette for colorDepth and stores the color table that buildPalette
     * writes into the holder; the constructor calls it, and load calls it again as the fallback
     * after a failure.
     */
    private void initialize(int colorDepth) {
        // One-slot array acting as an out parameter, since buildPalette returns the palette and
        // can pass the table back only through this slot.
        byte[][] colorTable = new byte[][]{null};
        setPalette(buildPalette(colorDepth, colorTable));
        setColorTable(colorTable[0]);
    }

    /**
     * Copies every standard entry and then the selected six-entry gray ramp into a new dictionary,
     * so adding or removing keys in the result never touches the static tables; the byte arrays
     * are passed to addItem as they are, without cloning here. table must have at least one slot.
     */
    private static Dictionary<Byte, byte[]> buildPalette(int colorDepth, byte[][] table) {
        // The color table is reset to black whatever colorDepth is.
        table[0] = new byte[]{0, 0, 0};
        Dictionary<Byte, byte[]> palette = new Dictionary<Byte, byte[]>();
        Iterator iterator = standardPalette.iterator();
        try {
            while (iterator.hasNext()) {
                // The iterator is raw, so each element is cast back to KeyValuePair; the cast is
                // unchecked and relies on the dictionary yielding KeyValuePair items.
                KeyValuePair<Byte, byte[]> item = (KeyValuePair<Byte, byte[]>) iterator.next();
                palette.addItem(item.getKey(), item.getValue());
            }
        } finally {
            // Iterators that implement Disposable are released even when copying throws part way
            // through.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Gray entries are placed at indices 250 and above
        Iterator grayIterator = selectGrayPalette(colorDepth).iterator();
        try {
            while (grayIterator.hasNext()) {
                KeyValuePair<Byte, byte[]> item = (KeyValuePair<Byte, byte[]>) grayIterator.next();
                // Gray keys 0 to 5 become 250 to 255, and the byte cast wraps them to -6 through
                // -1. These cannot collide with the standard keys, whose byte values are 1 to 127
                // and -128 to -7; for example, (byte) 249 is -7. Key 0 stays empty, so the palette
                // holds 255 entries.
                palette.addItem((byte) (item.getKey() + 250), item.getValue());
            }
        } finally {
            if (TypeConverter.isInstanceOf(grayIterator, Disposable.class)) {
                ((Disposable) grayIterator).dispose();
            }
        }
        // Holds 249 standard plus 6 gray entries.
        return palette;
    }

    /**
     * Fills keys 1 to 249 with RGB triples. Cast values above 127 are stored as negative bytes, so
     * a reader must mask with 0xFF to get 255 back from (byte) 255. Keys 1 to 9 are single colors,
     * and from key 10 the table runs in blocks of ten that share one hue.
     */
    private static Dictionary<Byte, byte[]> createStandardPalette() {
        Dictionary<Byte, byte[]> palette = new Dictionary<Byte, byte[]>();
        palette.set_Item((byte) 1, new byte[]{(byte) 255, 0, 0});
        palette.set_Item((byte) 2, new byte[]{(byte) 255, (byte) 255, 0});
        palette.set_Item((byte) 3, new byte[]{0, (byte) 255, 0});
        palette.set_Item((byte) 4, new byte[]{0, (byte) 255, (byte) 255});
        palette.set_Item((byte) 5, new byte[]{0, 0, (byte) 255});
        palette.set_Item((byte) 6, new byte[]{(byte) 255, 0, (byte) 255});

        palette.set_Item((byte) 7, new byte[]{(byte) 255, (byte) 255, (byte) 255});
        palette.set_Item((byte) 8, new byte[]{(byte) 128, (byte) 128, (byte) 128});
        palette.set_Item((byte) 9, new byte[]{(byte) 192, (byte) 192, (byte) 192});
        // Each block of ten puts the full-strength hue at its even start key (10 is 255, 0, 0) and
        // a lighter tint at the next odd key (11 is 255, 127, 127). The following even keys repeat
        // the hue at 204, 153, 127 and 76 (keys 12, 14, 16 and 18), each with its own tint after
        // it.
        palette.set_Item((byte) 10, new byte[]{(byte) 255, 0, 0});

        palette.set_Item((byte) 11, new byte[]{(byte) 255, 127, 127});
        palette.set_Item((byte) 12, new byte[]{(byte) 204, 0, 0});
        palette.set_Item((byte) 13, new byte[]{(byte) 204, 102, 102});
        palette.set_Item((byte) 14, new byte[]{(byte) 153, 0, 0});

        palette.set_Item((byte) 15, new byte[]{(byte) 153, 76, 76});
        palette.set_Item((byte) 16, new byte[]{127, 0, 0});
        palette.set_Item((byte) 17, new byte[]{127, 63, 63});
        palette.set_Item((byte) 18, new byte[]{76, 0, 0});

        palette.set_Item((byte) 19, new byte[]{76, 38, 38});
        // The next block shifts the hue: key 20 adds green 63 to full red, and the same shading
        // follows, so keys 20 to 29 mirror the layout of 10 to 19.
        palette.set_Item((byte) 20, new byte[]{(byte) 255, 63, 0});
        palette.set_Item((byte) 21, new byte[]{(byte) 255, (byte) 159, 127});
        palette.set_Item((byte) 22, new byte[]{(byte) 204, 51, 0});

        palette.set_Item((byte) 23, new byte[]{(byte) 204, 127, 102});
        palette.set_Item((byte) 24, new byte[]{(byte) 153, 38, 0});
        palette.set_Item((byte) 25, new byte[]{(byte) 153, 95, 76});
        palette.set_Item((byte) 26, new byte[]{127, 31, 0});

        palette.set_Item((byte) 27, new byte[]{127, 79, 63});
        palette.set_Item((byte) 28, new byte[]{76, 19, 0});
        palette.set_Item((byte) 29, new byte[]{76, 47, 38});
        palette.set_Item((byte) 30, new byte[]{(byte) 255, 127, 0});

        palette.set_Item((byte) 31, new byte[]{(byte) 255, (byte) 191, 127});
        palette.set_Item((byte) 32, new byte[]{(byte) 204, 102, 0});
        palette.set_Item((byte) 33, new byte[]{(byte) 204, (byte) 153, 102});
        palette.set_Item((byte) 34, new byte[]{(byte) 153, 76, 0});

        palette.set_Item((byte) 35, new byte[]{(byte) 153, 114, 76});
        palette.set_Item((byte) 36, new byte[]{127, 63, 0});
        palette.set_Item((byte) 37, new byte[]{127, 95, 63});
        palette.set_Item((byte) 38, new byte[]{76, 38, 0});

        palette.set_Item((byte) 39, new byte[]{76, 57, 38});
        palette.set_Item((byte) 40, new byte[]{(byte) 255, (byte) 191, 0});
        palette.set_Item((byte) 41, new byte[]{(byte) 255, (byte) 223, 127});
        palette.set_Item((byte) 42, new byte[]{(byte) 204, (byte) 153, 0});

        palette.set_Item((byte) 43, new byte[]{(byte) 204, (byte) 178, 102});
        palette.set_Item((byte) 44, new byte[]{(byte) 153, 114, 0});
        palette.set_Item((byte) 45, new byte[]{(byte) 153, (byte) 133, 76});
        palette.set_Item((byte) 46, new byte[]{127, 95, 0});

        palette.set_Item((byte) 47, new byte[]{127, 111, 63});
        palette.set_Item((byte) 48, new byte[]{76, 57, 0});
        palette.set_Item((byte) 49, new byte[]{76, 66, 38});
        palette.set_Item((byte) 50, new byte[]{(byte) 255, (byte) 255, 0});

        palette.set_Item((byte) 51, new byte[]{(byte) 255, (byte) 255, 127});
        palette.set_Item((byte) 52, new byte[]{(byte) 204, (byte) 204, 0});
        palette.set_Item((byte) 53, new byte[]{(byte) 204, (byte) 204, 102});
        palette.set_Item((byte) 54, new byte[]{(byte) 153, (byte) 153, 0});

        palette.set_Item((byte) 55, new byte[]{(byte) 153, (byte) 153, 76});
        palette.set_Item((byte) 56, new byte[]{127, (byte) 127, 0});
        palette.set_Item((byte) 57, new byte[]{127, (byte) 127, 63});
        palette.set_Item((byte) 58, new byte[]{76, 76, 0});

        palette.set_Item((byte) 59, new byte[]{76, 76, 38});
        palette.set_Item((byte) 60, new byte[]{(byte) 191, (byte) 255, 0});
        palette.set_Item((byte) 61, new byte[]{(byte) 223, (byte) 255, 127});
        palette.set_Item((byte) 62, new byte[]{(byte) 153, (byte) 204, 0});

        palette.set_Item((byte) 63, new byte[]{(byte) 178, (byte) 204, 102});
        palette.set_Item((byte) 64, new byte[]{114, (byte) 153, 0});
        palette.set_Item((byte) 65, new byte[]{(byte) 133, (byte) 153, 76});
        palette.set_Item((byte) 66, new byte[]{95, 127, 0});

        palette.set_Item((byte) 67, new byte[]{111, 127, 63});
        palette.set_Item((byte) 68, new byte[]{57, 76, 0});
        palette.set_Item((byte) 69, new byte[]{66, 76, 38});
        palette.set_Item((byte) 70, new byte[]{127, (byte) 255, 0});

        palette.set_Item((byte) 71, new byte[]{(byte) 191, (byte) 255, 127});
        palette.set_Item((byte) 72, new byte[]{102, (byte) 204, 0});
        palette.set_Item((byte) 73, new byte[]{(byte) 153, (byte) 204, 102});
        palette.set_Item((byte) 74, new byte[]{76, (byte) 153, 0});

        palette.set_Item((byte) 75, new byte[]{114, (byte) 153, 76});
        palette.set_Item((byte) 76, new byte[]{63, 127, 0});
        palette.set_Item((byte) 77, new byte[]{95, 127, 63});
        palette.set_Item((byte) 78, new byte[]{38, 76, 0});

        palette.set_Item((byte) 79, new byte[]{57, 76, 38});
        palette.set_Item((byte) 80, new byte[]{63, (byte) 255, 0});
        palette.set_Item((byte) 81, new byte[]{(byte) 159, (byte) 255, 127});
        palette.set_Item((byte) 82, new byte[]{51, (byte) 204, 0});

        palette.set_Item((byte) 83, new byte[]{127, (byte) 204, 102});
        palette.set_Item((byte) 84, new byte[]{38, (byte) 153, 0});
        palette.set_Item((byte) 85, new byte[]{95, (byte) 153, 76});
        palette.set_Item((byte) 86, new byte[]{31, 127, 0});

        palette.set_Item((byte) 87, new byte[]{79, 127, 63});
        palette.set_Item((byte) 88, new byte[]{19, 76, 0});
        palette.set_Item((byte) 89, new byte[]{47, 76, 38});
        palette.set_Item((byte) 90, new byte[]{0, (byte) 255, 0});

        palette.set_Item((byte) 91, new byte[]{127, (byte) 255, 127});
        palette.set_Item((byte) 92, new byte[]{0, (byte) 204, 0});
        palette.set_Item((byte) 93, new byte[]{102, (byte) 204, 102});
        palette.set_Item((byte) 94, new byte[]{0, (byte) 153, 0});

        palette.set_Item((byte) 95, new byte[]{76, (byte) 153, 76});
        palette.set_Item((byte) 96, new byte[]{0, 127, 0});
        palette.set_Item((byte) 97, new byte[]{63, 127, 63});
        palette.set_Item((byte) 98, new byte[]{0, 76, 0});

        palette.set_Item((byte) 99, new byte[]{38, 76, 38});
        palette.set_Item((byte) 100, new byte[]{0, (byte) 255, 63});
        palette.set_Item((byte) 101, new byte[]{127, (byte) 255, (byte) 159});
        palette.set_Item((byte) 102, new byte[]{0, (byte) 204, 51});

        palette.set_Item((byte) 103, new byte[]{102, (byte) 204, 127});
        palette.set_Item((byte) 104, new byte[]{0, (byte) 153, 38});
        palette.set_Item((byte) 105, new byte[]{76, (byte) 153, 95});
        palette.set_Item((byte) 106, new byte[]{0, 127, 31});

        palette.set_Item((byte) 107, new byte[]{63, 127, 79});
        palette.set_Item((byte) 108, new byte[]{0, 76, 19});
        palette.set_Item((byte) 109, new byte[]{38, 76, 47});
        palette.set_Item((byte) 110, new byte[]{0, (byte) 255, 127});

        palette.set_Item((byte) 111, new byte[]{127, (byte) 255, (byte) 191});
        palette.set_Item((byte) 112, new byte[]{0, (byte) 204, 102});
        palette.set_Item((byte) 113, new byte[]{102, (byte) 204, (byte) 153});
        palette.set_Item((byte) 114, new byte[]{0, (byte) 153, 76});

        palette.set_Item((byte) 115, new byte[]{76, (byte) 153, 114});
        palette.set_Item((byte) 116, new byte[]{0, 127, 63});
        palette.set_Item((byte) 117, new byte[]{63, 127, 95});
        palette.set_Item((byte) 118, new byte[]{0, 76, 38});

        palette.set_Item((byte) 119, new byte[]{38, 76, 57});
        palette.set_Item((byte) 120, new byte[]{0, (byte) 255, (byte) 191});
        palette.set_Item((byte) 121, new byte[]{127, (byte) 255, (byte) 223});
        palette.set_Item((byte) 122, new byte[]{0, (byte) 204, (byte) 153});

        palette.set_Item((byte) 123, new byte[]{102, (byte) 204, (byte) 178});
        palette.set_Item((byte) 124, new byte[]{0, (byte) 153, 114});
        palette.set_Item((byte) 125, new byte[]{76, (byte) 153, (byte) 133});
        palette.set_Item((byte) 126, new byte[]{0, 127, 95});

        palette.set_Item((byte) 127, new byte[]{63, 127, 111});
        // From key 128 on the byte keys are negative ((byte) 128 is -128), so code that reads this
        // dictionary must look these up with the same byte cast, not with the int index.
        palette.set_Item((byte) 128, new byte[]{0, 76, 57});
        palette.set_Item((byte) 129, new byte[]{38, 76, 66});
        palette.set_Item((byte) 130, new byte[]{0, (byte) 255, (byte) 255});

        palette.set_Item((byte) 131, new byte[]{127, (byte) 255, (byte) 255});
        palette.set_Item((byte) 132, new byte[]{0, (byte) 204, (byte) 204});
        palette.set_Item((byte) 133, new byte[]{102, (byte) 204, (byte) 204});
        palette.set_Item((byte) 134, new byte[]{0, (byte) 153, (byte) 153});
        palette.set_Item((byte) 135, new byte[]{76, (byte) 153, (byte) 153});
        palette.set_Item((byte) 136, new byte[]{0, 127, 127});
        palette.set_Item((byte) 137, new byte[]{63, 127, 127});
        palette.set_Item((byte) 138, new byte[]{0, 76, 76});

        palette.set_Item((byte) 139, new byte[]{38, 76, 76});
        palette.set_Item((byte) 140, new byte[]{0, (byte) 191, (byte) 255});
        palette.set_Item((byte) 141, new byte[]{127, (byte) 223, (byte) 255});
        palette.set_Item((byte) 142, new byte[]{0, (byte) 153, (byte) 204});
        palette.set_Item((byte) 143, new byte[]{102, (byte) 178, (byte) 204});
        palette.set_Item((byte) 144, new byte[]{0, 114, (byte) 153});
        palette.set_Item((byte) 145, new byte[]{76, (byte) 133, (byte) 153});
        palette.set_Item((byte) 146, new byte[]{0, 95, 127});
        palette.set_Item((byte) 147, new byte[]{63, 111, 127});
        palette.set_Item((byte) 148, new byte[]{0, 57, 76});
        palette.set_Item((byte) 149, new byte[]{38, 66, 76});
        palette.set_Item((byte) 150, new byte[]{0, 127, (byte) 255});
        palette.set_Item((byte) 151, new byte[]{127, (byte) 191, (byte) 255});
        palette.set_Item((byte) 152, new byte[]{0, 102, (byte) 204});

        palette.set_Item((byte) 153, new byte[]{102, (byte) 153, (byte) 204});
        palette.set_Item((byte) 154, new byte[]{0, 76, (byte) 153});
        palette.set_Item((byte) 155, new byte[]{76, 114, (byte) 153});
        palette.set_Item((byte) 156, new byte[]{0, 63, 127});
        palette.set_Item((byte) 157, new byte[]{63, 95, 127});
        palette.set_Item((byte) 158, new byte[]{0, 38, 76});
        palette.set_Item((byte) 159, new byte[]{38, 57, 76});
        palette.set_Item((byte) 160, new byte[]{0, 63, (byte) 255});

        palette.set_Item((byte) 161, new byte[]{127, (byte) 159, (byte) 255});
        palette.set_Item((byte) 162, new byte[]{0, 51, (byte) 204});
        palette.set_Item((byte) 163, new byte[]{102, 127, (byte) 204});
        palette.set_Item((byte) 164, new byte[]{0, 38, (byte) 153});
        palette.set_Item((byte) 165, new byte[]{76, 95, (byte) 153});
        palette.set_Item((byte) 166, new byte[]{0, 31, 127});
        palette.set_Item((byte) 167, new byte[]{63, 79, 127});
        palette.set_Item((byte) 168, new byte[]{0, 19, 76});
        palette.set_Item((byte) 169, new byte[]{38, 47, 76});
        palette.set_Item((byte) 170, new byte[]{0, 0, (byte) 255});
        palette.set_Item((byte) 171, new byte[]{127, (byte) 127, (byte) 255});
        palette.set_Item((byte) 172, new byte[]{0, 0, (byte) 204});
        palette.set_Item((byte) 173, new byte[]{102, 102, (byte) 204});
        palette.set_Item((byte) 174, new byte[]{0, 0, (byte) 153});
        palette.set_Item((byte) 175, new byte[]{76, 76, (byte) 153});
        palette.set_Item((byte) 176, new byte[]{0, 0, 127});
        palette.set_Item((byte) 177, new byte[]{63, 63, 127});
        palette.set_Item((byte) 178, new byte[]{0, 0, 76});
        palette.set_Item((byte) 179, new byte[]{38, 38, 76});
        palette.set_Item((byte) 180, new byte[]{63, 0, (byte) 255});
        palette.set_Item((byte) 181, new byte[]{(byte) 159, 127, (byte) 255});
        palette.set_Item((byte) 182, new byte[]{51, 0, (byte) 204});
        palette.set_Item((byte) 183, new byte[]{127, 102, (byte) 204});
        palette.set_Item((byte) 184, new byte[]{38, 0, (byte) 153});
        palette.set_Item((byte) 185, new byte[]{95, 76, (byte) 153});
        palette.set_Item((byte) 186, new byte[]{31, 0, 127});
        palette.set_Item((byte) 187, new byte[]{79, 63, 127});
        palette.set_Item((byte) 188, new byte[]{19, 0, 76});
        palette.set_Item((byte) 189, new byte[]{47, 38, 76});
        palette.set_Item((byte) 190, new byte[]{127, 0, (byte) 255});
        palette.set_Item((byte) 191, new byte[]{(byte) 191, 127, (byte) 255});
        palette.set_Item((byte) 192, new byte[]{102, 0, (byte) 204});
        palette.set_Item((byte) 193, new byte[]{(byte) 153, 102, (byte) 204});
        palette.set_Item((byte) 194, new byte[]{76, 0, (byte) 153});
        palette.set_Item((byte) 195, new byte[]{114, 76, (byte) 153});
        palette.set_Item((byte) 196, new byte[]{63, 0, 127});
        palette.set_Item((byte) 197, new byte[]{95, 63, 127});
        palette.set_Item((byte) 198, new byte[]{38, 0, 76});
        palette.set_Item((byte) 199, new byte[]{57, 38, 76});
        palette.set_Item((byte) 200, new byte[]{(byte) 191, 0, (byte) 255});
        palette.set_Item((byte) 201, new byte[]{(byte) 223, 127, (byte) 255});
        palette.set_Item((byte) 202, new byte[]{(byte) 153, 0, (byte) 204});
        palette.set_Item((byte) 203, new byte[]{(byte) 178, 102, (byte) 204});
        palette.set_Item((byte) 204, new byte[]{114, 0, (byte) 153});
        palette.set_Item((byte) 205, new byte[]{(byte) 133, 76, (byte) 153});
        palette.set_Item((byte) 206, new byte[]{95, 0, 127});
        palette.set_Item((byte) 207, new byte[]{111, 63, 127});
        palette.set_Item((byte) 208, new byte[]{57, 0, 76});
        palette.set_Item((byte) 209, new byte[]{66, 38, 76});
        palette.set_Item((byte) 210, new byte[]{(byte) 255, 0, (byte) 255});
        palette.set_Item((byte) 211, new byte[]{(byte) 255, 127, (byte) 255});
        palette.set_Item((byte) 212, new byte[]{(byte) 204, 0, (byte) 204});
        palette.set_Item((byte) 213, new byte[]{(byte) 204, 102, (byte) 204});
        palette.set_Item((byte) 214, new byte[]{(byte) 153, 0, (byte) 153});
        palette.set_Item((byte) 215, new byte[]{(byte) 153, 76, (byte) 153});
        palette.set_Item((byte) 216, new byte[]{127, 0, 127});
        palette.set_Item((byte) 217, new byte[]{127, 63, 127});
        palette.set_Item((byte) 218, new byte[]{76, 0, 76});
        palette.set_Item((byte) 219, new byte[]{76, 38, 76});
        palette.set_Item((byte) 220, new byte[]{(byte) 255, 0, (byte) 191});
        palette.set_Item((byte) 221, new byte[]{(byte) 255, 127, (byte) 223});
        palette.set_Item((byte) 222, new byte[]{(byte) 204, 0, (byte) 153});
        palette.set_Item((byte) 223, new byte[]{(byte) 204, 102, (byte) 178});
        palette.set_Item((byte) 224, new byte[]{(byte) 153, 0, 114});
        palette.set_Item((byte) 225, new byte[]{(byte) 153, 76, (byte) 133});
        palette.set_Item((byte) 226, new byte[]{127, 0, 95});
        palette.set_Item((byte) 227, new byte[]{127, 63, 111});
        palette.set_Item((byte) 228, new byte[]{76, 0, 57});
        palette.set_Item((byte) 229, new byte[]{76, 38, 66});
        palette.set_Item((byte) 230, new byte[]{(byte) 255, 0, 127});
        palette.set_Item((byte) 231, new byte[]{(byte) 255, 127, (byte) 191});
        palette.set_Item((byte) 232, new byte[]{(byte) 204, 0, 102});
        palette.set_Item((byte) 233, new byte[]{(byte) 204, 102, (byte) 153});
        palette.set_Item((byte) 234, new byte[]{(byte) 153, 0, 76});
        palette.set_Item((byte) 235, new byte[]{(byte) 153, 76, 114});
        palette.set_Item((byte) 236, new byte[]{127, 0, 63});
        palette.set_Item((byte) 237, new byte[]{127, 63, 95});
        palette.set_Item((byte) 238, new byte[]{76, 0, 38});
        palette.set_Item((byte) 239, new byte[]{76, 38, 57});
        palette.set_Item((byte) 240, new byte[]{(byte) 255, 0, 63});
        palette.set_Item((byte) 241, new byte[]{(byte) 255, 127, (byte) 159});
        palette.set_Item((byte) 242, new byte[]{(byte) 204, 0, 51});
        palette.set_Item((byte) 243, new byte[]{(byte) 204, 102, 127});
        palette.set_Item((byte) 244, new byte[]{(byte) 153, 0, 38});
        palette.set_Item((byte) 245, new byte[]{(byte) 153, 76, 95});
        palette.set_Item((byte) 246, new byte[]{127, 0, 31});
        palette.set_Item((byte) 247, new byte[]{127, 63, 79});
        palette.set_Item((byte) 248, new byte[]{76, 0, 19});
        palette.set_Item((byte) 249, new byte[]{76, 38, 47});
        return palette;
    }

    /**
     * Equal steps of 51 from black to white (0, 51, 102, 153, 204, 255); buildPalette shifts its
     * keys 0 to 5 to 250 to 255.
     */
    private static Dictionary<Byte, byte[]> createGrayPalette() {
        Dictionary<Byte, byte[]> grayPalette = new Dictionary<Byte, byte[]>();
        grayPalette.set_Item((byte) 0, new byte[]{0, 0, 0});
        grayPalette.set_Item((byte) 1, new byte[]{51, 51, 51});
        grayPalette.set_Item((byte) 2, new byte[]{102, 102, 102});
        grayPalette.set_Item((byte) 3, new byte[]{(byte) 153, (byte) 153, (byte) 153});
        grayPalette.set_Item((byte) 4, new byte[]{(byte) 204, (byte) 204, (byte) 204});
        grayPalette.set_Item((byte) 5, new byte[]{(byte) 255, (byte) 255, (byte) 255});
        return grayPalette;
    }

    /**
     * Maps six key colors to alternative gray ramps. Each ramp leaves out the exact gray of its
     * own key. The ramp for white tops out at 229 and the one for black starts at 51. Each
     * mid-gray ramp moves that single entry, so in the ramp for 51, 51, 51 the value 51 becomes
     * 101.
     */
    private static Dictionary<Integer, Dictionary<Byte, byte[]>> createGrayscalePalettes() {
        Dictionary<Integer, Dictionary<Byte, byte[]>> matchPalettes = new Dictionary<Integer, Dictionary<Byte, byte[]>>();

        // Keys are the int form of each color's ARGB value, so they equal selectGrayPalette's key
        // only when that key has the same alpha byte that Color2 gives these colors.
        int keys0 = Color2.WHITE.toArgb();
        int keys1 = Color2.BLACK.toArgb();
        int keys2 = Color2.fromRgb(51, 51, 51).toArgb();
        int keys3 = Color2.fromRgb(102, 102, 102).toArgb();
        int keys4 = Color2.fromRgb(153, 153, 153).toArgb();
        int keys5 = Color2.fromRgb(204, 204, 204).toArgb();

        Dictionary<Byte, byte[]> palette02 = new Dictionary<Byte, byte[]>();

        palette02.set_Item((byte) 0, new byte[]{0, 0, 0});
        palette02.set_Item((byte) 1, new byte[]{45, 45, 45});

        palette02.set_Item((byte) 2, new byte[]{91, 91, 91});
        palette02.set_Item((byte) 3, new byte[]{(byte) 137, (byte) 137, (byte) 137});

        palette02.set_Item((byte) 4, new byte[]{(byte) 183, (byte) 183, (byte) 183});
        palette02.set_Item((byte) 5, new byte[]{(byte) 229, (byte) 229, (byte) 229});

        // White's ramp is 0, 45, 91, 137, 183, 229, about 45 to 46 apart, so no entry reaches 255.
        matchPalettes.set_Item(keys0, palette02);

        Dictionary<Byte, byte[]> palette03 = new Dictionary<Byte, byte[]>();
        palette03.set_Item((byte) 0, new byte[]{51, 51, 51});
        palette03.set_Item((byte) 1, new byte[]{91, 91, 91});
        palette03.set_Item((byte) 2, new byte[]{(byte) 132, (byte) 132, (byte) 132});
        palette03.set_Item((byte) 3, new byte[]{(byte) 173, (byte) 173, (byte) 173});
        palette03.set_Item((byte) 4, new byte[]{(byte) 214, (byte) 214, (byte) 214});
        palette03.set_Item((byte) 5, new byte[]{(byte) 255, (byte) 255, (byte) 255});

        // Black's ramp runs from 51 up to 255 in steps of about 41, so no entry is pure black.
        matchPalettes.set_Item(keys1, palette03);

        Dictionary<Byte, byte[]> palette04 = new Dictionary<Byte, byte[]>();

        palette04.set_Item((byte) 0, new byte[]{0, 0, 0});
        palette04.set_Item((byte) 1, new byte[]{101, 101, 101});
        palette04.set_Item((byte) 2, new byte[]{102, 102, 102});
        palette04.set_Item((byte) 3, new byte[]{(byte) 153, (byte) 153, (byte) 153});
        palette04.set_Item((byte) 4, new byte[]{(byte) 204, (byte) 204, (byte) 204});
        palette04.set_Item((byte) 5, new byte[]{(byte) 255, (byte) 255, (byte) 255});

        matchPalettes.set_Item(keys2, palette04);

        Dictionary<Byte, byte[]> palette06 = new Dictionary<Byte, byte[]>();

        palette06.set_Item((byte) 0, new byte[]{0, 0, 0});
        palette06.set_Item((byte) 1, new byte[]{51, 51, 51});
        palette06.set_Item((byte) 2, new byte[]{(byte) 152, (byte) 152, (byte) 152});
        palette06.set_Item((byte) 3, new byte[]{(byte) 153, (byte) 153, (byte) 153});
        palette06.set_Item((byte) 4, new byte[]{(byte) 204, (byte) 204, (byte) 204});
        palette06.set_Item((byte) 5, new byte[]{(byte) 255, (byte) 255, (byte) 255});

        matchPalettes.set_Item(keys3, palette06);

        Dictionary<Byte, byte[]> palette07 = new Dictionary<Byte, byte[]>();

        palette07.set_Item((byte) 0, new byte[]{0, 0, 0});
        palette07.set_Item((byte) 1, new byte[]{51, 51, 51});
        palette07.set_Item((byte) 2, new byte[]{102, 102, 102});
        palette07.set_Item((byte) 3, new byte[]{(byte) 203, (byte) 203, (byte) 203});
        palette07.set_Item((byte) 4, new byte[]{(byte) 204, (byte) 204, (byte) 204});
        palette07.set_Item((byte) 5, new byte[]{(byte) 255, (byte) 255, (byte) 255});

        matchPalettes.set_Item(keys4, palette07);

        Dictionary<Byte, byte[]> palette08 = new Dictionary<Byte, byte[]>();

        palette08.set_Item((byte) 0, new byte[]{0, 0, 0});
        palette08.set_Item((byte) 1, new byte[]{51, 51, 51});
        palette08.set_Item((byte) 2, new byte[]{102, 102, 102});
        palette08.set_Item((byte) 3, new byte[]{(byte) 153, (byte) 153, (byte) 153});
        palette08.set_Item((byte) 4, new byte[]{(byte) 244, (byte) 244, (byte) 244});
        palette08.set_Item((byte) 5, new byte[]{(byte) 255, (byte) 255, (byte) 255});

        // This ramp keeps the plain ramp except entry 4, which is 244 instead of 204.
        matchPalettes.set_Item(keys5, palette08);

        // Six entries; a key absent here sends selectGrayPalette to the plain ramp.
        return matchPalettes;
    }

    /**
     * Treats colorDepth as a 32-bit color. Its unsigned value is widened to long, OR-ed with
     * 0xff000000L to force the top byte to 0xFF, masked back to 32 bits and narrowed to a signed
     * int. For example, 0x00333333 becomes 0xFF333333, which as an int is -13421773. An argument
     * that already has 0xFF in its top byte passes through unchanged, and 0 and 0xFF000000 give
     * the same key.
     */
    private static Dictionary<Byte, byte[]> selectGrayPalette(int colorDepth) {
        // Look up by the fully opaque color; unknown colors use the plain gray palette
        int colorKey = Conversions.toInt32(Conversions.toUInt32((Conversions.toInt64(Conversions.toUnsigned(colorDepth), 0) | 0xff000000L) & 0xffffffffL), 0);

        // One-slot out parameter for tryGetValue; slot 0 stays null on a miss.
        Dictionary<Byte, byte[]>[] found = new Dictionary[]{null};
        // tryGetValue returns true on a hit and obj is its negation, so obj being true means the
        // key was not found.
        boolean obj = !grayscalePalettes.tryGetValue(colorKey, found);
        Dictionary<Byte, byte[]> currentPalette = found[0];
        // On a miss the shared plain ramp is returned, otherwise the matching replacement ramp;
        // buildPalette only reads from either one.
        return obj ? grayPalette : currentPalette;
    }
}
