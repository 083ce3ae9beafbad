/*
 * Collects a soft font's downloaded byte segments and, once they are complete, parses them into a
 * bitmap or TrueType font that is stored by name. Calls must come in order: startFont resets the
 * segment list, addCharacter appends segments, and initialize joins and parses them, registers the
 * font and clears the current font. selectFont then makes a stored font current again, and
 * readGlyph followed by flushCharacter adds each character to it. currentFont, currentGlyph,
 * glyphIndex, reader and context are shared with PclFontManager, and lastGlyph carries the
 * previous TrueType glyph between readGlyph calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl2;

import com.belvovio.metadata.internal.shared.render.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.FontStyleKind;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.BitmapFontBinding;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.BitmapFontHeader;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.BitmapGlyph;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontFormatCodes;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontHeaderBase;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontTechnology;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.FontValueConverter;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.GlyphBase;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.SoftFontDescriptor;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.SoftGlyph;
import com.belvovio.metadata.internal.shared.render.core.internal.fontdata.TrueTypeFontHeader;
import com.belvovio.metadata.internal.shared.render.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shared.render.core.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.shared.render.core.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.shared.render.core.system.collections.Generic.List;
import com.belvovio.metadata.internal.shared.render.core.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Builds downloaded soft fonts from collected segment data and keeps them by name.
 */

public class SoftFontLoader extends PclFontManager {

    private IGenericDictionary<String, FontMetrics2> fontsByName = new Dictionary<String, FontMetrics2>();

    /**
     * Holds the latest TrueType glyph that was not a 0xFFFF continuation; it is passed to
     * readCharacter as prevChar and marked pending when a continuation arrives.
     */
    private GlyphBase lastGlyph;


    public SoftFontLoader(RenderContext2 context) {
        super(context);
    }

    /**
     * Replaces the segment list, dropping any segments of a font that was never initialized.
     * segments is null until the first call, so addCharacter depends on this running first.
     */
    public final void startFont(String fontName, int fontId) {
        this.fontName = fontName;
        this.fontId2 = fontId;
        segments = new List<byte[]>();

    }

    /**
     * Segments are kept in arrival order, and concatSegments joins them in that order.
     */
    @Override
    public void addCharacter(byte[] data) {
        this.segments.addItem(data);
    }

    /**
     * Parses the collected segments into a font and registers it under the current font name.
     */

    public final void initialize() {
        // With no segments nothing is registered, but name, id and current font are still cleared
        // below. The fixed prefix is: a skipped byte, a header-length byte, units, a technology
        // byte, a skipped byte and the pitch.
        if (segments.size() != 0) {
            byte[] fontData = concatSegments();
            BinaryReader br = new BinaryReader(new MemoryStream(fontData));
            br.readByte();
            int fontHdrLen = br.readByte() & 0xff;
            int fontUnits = FontValueConverter.decodeUnits(br.readUInt16() & 0xffff);
            // The technology code picks the header type, the font binding and the reader. The
            // reader is stored in the shared field, so later readGlyph calls parse with the same
            // format.
            int fontTech = FontTechnology.fromCode(br.readByte() & 0xff & 0xff);
            br.readByte();
            int pitch = br.readUInt16() & 0xffff;
            int famId = -1;
            FontHeaderBase header = null;
            if (fontTech == 1) {
                famId = 6;
                header = new BitmapFontHeader(famId);
                header.setCapHeight(fontHdrLen);
                header.setWeight(fontUnits);
                currentFont = new BitmapFontBinding((BitmapFontHeader) header, fontName, pitch);
                reader = new BitmapFontReader();
            } else if (fontTech == 0) {
                famId = 4;
                header = new TrueTypeFontHeader(famId);
                ((TrueTypeFontHeader) header).setWeight(fontUnits);
                currentFont = new SoftFontDescriptor((TrueTypeFontHeader) header, fontName, pitch);
                reader = new PclTrueTypeReader();
            } else {
                throw new NotSupportedException("Only Bitmap (254) and TrueType (1) font scaling technologieas are supported.");
            }
            // header segments follow until the 0xFFFF end tag
            String tag = CodePageEncoding.getDefaultInstance().getString(br.readBytes(2));
            String endTag = CodePageEncoding.getDefaultInstance().getString(new byte[]{(byte) 0xff, (byte) 0xff});
            byte[] hTagBuf;
            while (!StringHelper.equals(endTag, tag)) {
                reader.readSegmentByTag(br, header, tag);
                hTagBuf = br.readBytes(2);
                tag = CodePageEncoding.getDefaultInstance().getString(hTagBuf);
            }
            FontMetrics2 font;
            if (currentFont == null) {
                font = new FontMetrics2(context.getFontProvider().createFont("Courier New", 12f, FontStyleKind.REGULAR));
            } else {
                font = new FontMetrics2(currentFont);
            }
            // The parsed font is wrapped in FontMetrics2 and stored under the name given to
            // startFont.
            fontsByName.addItem(fontName, font);
        }
        // The font just built stops being current, so glyph calls need selectFont to make it
        // current again.
        currentFont = null;
        fontId2 = -1;
        fontName = null;
    }

    /**
     * Unknown names and null entries leave the current font unchanged.
     */
    public final void selectFont(String fontName) {
        if (fontsByName.containsKey(fontName) && fontsByName.get_Item(fontName) != null) {
            currentFont = fontsByName.get_Item(fontName).getSoftFont();
        }
    }

    /**
     * The first byte is the character format, and it must match the current font's binding type;
     * otherwise NotSupportedException is thrown, including when no font is current.
     */
    @Override
    public void readGlyph(byte[] data) {
        BinaryReader br = new BinaryReader(new MemoryStream(data));
        int fontFormat = br.readByte() & 0xff;
        if ((fontFormat == FontFormatCodes.getCode(0))
                && (TypeConverter.isInstanceOf(currentFont, BitmapFontBinding.class))) {
            BitmapGlyph glyph = new BitmapGlyph(0);
            glyph.setGlyphIndex(glyphIndex);
            if (glyph.getCharacterCode() == 100)

                glyph.setGlyphIndex(255);
            reader.readCharacter(br, glyph, null);
            currentGlyph = glyph;
        } else if ((fontFormat == FontFormatCodes.getCode(4))
                && (TypeConverter.isInstanceOf(currentFont, SoftFontDescriptor.class))) {
            SoftGlyph glyph = new SoftGlyph(4);
            // Glyph index 0xFFFF with an earlier glyph marks a continuation: the earlier glyph is
            // flagged pending, and the new one is parsed against it but is neither made current
            // nor remembered.
            if ((glyphIndex == 0xFFFF) && (lastGlyph != null)) {
                ((SoftGlyph) lastGlyph).setPending(true);
            } else {
                currentGlyph = glyph;
            }
            glyph.setGlyphIndex(glyphIndex);
            reader.readCharacter(br, glyph, lastGlyph);
            if ((glyphIndex != 0xFFFF) || (lastGlyph == null)) {
                lastGlyph = glyph;
            }
        } else throw new NotSupportedException(StringHelper.concat(new String[]{"Only Bitmap (0) and TrueType (1) character formats are supported, but it is ", IntFormatter.format(fontFormat)}));

    }

    /**
     * A bitmap glyph is added under the current glyphIndex. A TrueType glyph first copies its own
     * index into glyphIndex and marks the font loaded. The casts rely on readGlyph having matched
     * glyph and font types. Clearing currentGlyph makes a repeated call add nothing.
     */
    public final void flushCharacter() {
        if (TypeConverter.isInstanceOf(currentGlyph, BitmapGlyph.class)) {
            ((BitmapFontBinding) currentFont).addGlyph((BitmapGlyph) currentGlyph, glyphIndex);

        } else if (currentGlyph != null) {
            glyphIndex = ((SoftGlyph) currentGlyph).getGlyphIndex();

            if (!currentFont.isLoaded()) {
                currentFont.setLoaded(true);
            }
            ((SoftFontDescriptor) currentFont).addGlyph((SoftGlyph) currentGlyph, glyphIndex);
        }
        currentGlyph = null;
    }

    /**
     * Returns null for unknown names, and also for names stored with a null font.
     */
    public final FontMetrics2 getFont(String fontName) {
        if (!fontsByName.containsKey(fontName)) {
            return null;
        }
        return fontsByName.get_Item(fontName);

    }

    public final void addFont(String fontName, FontMetrics2 font) {
        fontsByName.addItem(fontName, font);
    }

    public final void removeFont(String fontName) {
        fontsByName.removeItemByKey(fontName);
    }

    private String fontName;

    public final String getFontName() {
        return fontName;
    }

    final void setFontName(String value) {
        fontName = value;
    }

    private int fontId2;

    public final int getFontId2() {
        return fontId2;
    }

    final void setFontId2(int value) {
        fontId2 = value;
    }

    private IGenericList<byte[]> segments;

    public final IGenericList<byte[]> getSegments() {
        return segments;
    }

    final void setSegments(IGenericList<byte[]> value) {
        segments = value;
    }

    /**
     * Uses two passes: the first sums the lengths so the array is sized exactly, and the second
     * copies each segment at a running offset. Segments of 3 and 5 bytes give an 8-byte array with
     * the second segment at offset 3. Iterators that are Disposable are disposed in finally
     * blocks.
     */
    protected final byte[] concatSegments() {
        int fontSize = 0;
        Iterator iterator = this.segments.iterator();
        try {
            while (iterator.hasNext()) {
                byte[] segment = (byte[]) iterator.next();
                fontSize += segment.length;
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        byte[] font = new byte[fontSize];
        int pos = 0;
        Iterator iterator2 = this.segments.iterator();
        try {
            while (iterator2.hasNext()) {
                byte[] segment = (byte[]) iterator2.next();
                SystemArray.copy(segment, 0, font, pos, segment.length);
                pos += segment.length;
            }
        } finally {
            if (TypeConverter.isIteratorOf(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        return font;
    }

}
