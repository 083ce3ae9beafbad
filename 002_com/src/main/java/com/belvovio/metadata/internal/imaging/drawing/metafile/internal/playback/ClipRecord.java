/*
 * Holds a logical font description from a metafile record and turns it into a Font for playback.
 * There are two read paths. read() takes 16-bit fields from a record reader and decodes a
 * 32-character face name with the code page chosen by the charset byte. readFrom() takes a 32-bit
 * size and 32-bit fields from a MetafileReader and decodes the name as UTF-16. Both skip width,
 * orientation and four single-byte fields in the same order, then strip a leading '@' marker.
 * createFont combines the face name, a size taken from height and style bits taken from weight and
 * the three flags.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback;

import com.belvovio.metadata.internal.xmlio.EncodingHelper;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.encodings.CodePages;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.fontprovider.FontProvider;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.fonts.FontNames;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.graphics.Font;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.StringHelper;

/**
 * An instance built without reading has zero height, regular style and the default face name. The
 * record player relies on this when it creates its preset font entries and only sets a face name.
 */
public class ClipRecord implements Record {
    private int size;
    /**
     * Caches the computed style bits: once it is nonzero, getFontStyle returns it without looking
     * at weight or the flags again.
     */
    private int style;
    private int height = 0;
    private int pointSize = 0;
    private int weight = 0;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int charSet;
    private String faceName;

    public ClipRecord() {
        super();
        this.style = 0;
        this.italic = false;
        this.underline = false;
        this.strikeOut = false;
        this.faceName = "Microsoft Sans Serif";
    }

    /**
     * Reads the object data from the specified record reader.
     */
    public final void read(MetafileRecordReader reader) {
        this.height = reader.readInt16();

        reader.readInt16(); // skip width
        this.pointSize = reader.readInt16();
        reader.readInt16(); // skip orientation

        this.weight = reader.readInt16();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeOut = reader.readBoolean();
        // Masking keeps the charset in 0..255, so byte values above 127 do not turn negative
        // before code page lookup.
        this.charSet = reader.readByte() & 0xFF;

        reader.readByte(); // skip precision
        reader.readByte(); // skip clip precision
        reader.readByte(); // skip quality
        reader.readByte(); // skip pitchNFamily

        // charSet must already be set here, because getCharset derives the decoding for this
        // 32-character name from it.
        this.faceName = FontNames.normalize(reader.readString(32, this.getCharset()));

        this.normalizeFaceName();
    }

    public final void readFrom(MetafileReader reader) {
        // Only this path reads the size from the stream; after read() the size comes from setSize.
        this.size = reader.readInt32(); // size
        this.height = reader.readInt32();

        reader.readInt32(); // skip width
        this.pointSize = reader.readInt32();
        reader.readInt32(); // skip orientation

        this.weight = reader.readInt32();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeOut = reader.readBoolean();
        this.charSet = reader.readByte() & 0xFF;

        reader.readByte(); // skip precision
        reader.readByte(); // skip clip precision
        reader.readByte(); // skip quality
        reader.readByte(); // skip pitchNFamily

        // Always consumes 32 UTF-16 characters (64 bytes), however short the name is, so the
        // stream stays aligned for the next record.
        this.faceName = FontNames.normalize(reader.readUnicodeString(32));

        this.normalizeFaceName();
    }

    public final Font createFont() {
        return FontProvider.getInstance().getFont(this.faceName, this.getFontSize(),
                this.getFontStyle(), "Microsoft Sans Serif");
    }

    /**
     * Builds the style lazily from the read fields. For example, weight 700 with italic set gives
     * 1 | 2 = 3. If every flag is off the result stays 0 and is recomputed on each call.
     */
    private int getFontStyle() {
        if (this.style != 0) {
            return this.style;
        }
        if (this.weight >= 700) {
            this.style |= 1; // FontStyle.Bold;
        }
        if (this.italic) {
            this.style |= 2; // FontStyle.Italic;
        }

        if (this.underline) {
            this.style |= 4; // FontStyle.Underline;
        }

        if (this.strikeOut) {
            this.style |= 8; // FontStyle.Strikeout;
        }

        return this.style;
    }

    /**
     * The sign of height is ignored, so -16 and 16 both give 16.0. A zero height falls back to 12.
     */
    private float getFontSize() {
        if (this.height != 0) {
            return MathHelper.abs(this.height);
        }
        return 12.0f;
    }

    @Override
    public final int getRecordType() {
        return 6;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final void setSize(int value) {
        this.size = value;
    }

    public final CodePageEncoding getCharset() {
        // Maps the charset byte to a code page through EncodingHelper, passing 1252 as the second
        // argument, then looks up the matching encoding.
        return CodePages.getEncoding(EncodingHelper.getCodePage(this.getCharSet(), 1252));
    }

    public final float getPointSize() {
        // pointSize is stored scaled by ten, so a raw 120 is returned as 12.0.
        return this.pointSize / 10.0f;
    }

    public final String getFaceName() {
        return this.faceName;
    }

    public final void setFaceName(String value) {
        this.faceName = value;
    }

    public final int getCharSet() {
        return this.charSet;
    }

    // A leading '@' marks a vertical font: drop the marker and shrink the height.
    private void normalizeFaceName() {
        if (StringHelper.startsWith(this.faceName, "@")) {
            // Height shrinks to 80% and is rounded: 20 becomes 16, and -25 becomes -20.
            this.height = TypeConverter.toInt32(MathHelper.round(this.height * 0.8), 14);
            // Keeps the characters after the '@', so "@Foo" becomes "Foo".
            this.faceName = StringHelper.substringRange(this.faceName, 1, this.faceName.length() - 1);
        }
    }
}
