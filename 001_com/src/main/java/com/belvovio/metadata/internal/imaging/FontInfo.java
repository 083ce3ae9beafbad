/*
 * Describes one entry from ImageCodec's registries: names, kind, MIME type, extension, two byte
 * tables, flags and two palettes. The static methods take snapshots of those registries: cloneAll
 * copies every decoder entry and copyAll copies every encoder entry. Both make shallow copies, so
 * strings, byte tables and palette objects stay shared with the registry. In contrast, setPalette
 * and setColorTable copy into the instance's own palette objects, so those objects keep their
 * identity across sets.
 */
package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.imagecodec.ImageCodec;

import java.util.Collection;
import java.util.HashMap;

// Stores information about an installed encoder or decoder.
public final class FontInfo implements Cloneable {
    // Returns clones of all registered decoder infos.
    public static FontInfo[] cloneAll() {
        // The array is sized from the map, and values are cast to FontInfo unchecked, so any other
        // kind of value in the map fails with ClassCastException. The order follows HashMap
        // iteration, which is unspecified.
        HashMap map = ImageCodec.getDecoderInfos();
        FontInfo[] res = new FontInfo[map.size()];
        int i = 0;
        for (FontInfo info : (Collection<FontInfo>)map.values()) {
            try {
                // Object.clone copies field by field, so palette, colorTable and the byte arrays
                // stay shared with the registered entry. Because the class implements Cloneable,
                // the catch is not reached in practice.
                res[i++] = (FontInfo)info.clone();
            }
            catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
        return res;
    }

    // Returns copies of all registered encoder infos; the palette and color table objects are shared.
    public static FontInfo[] copyAll() {
        HashMap map = ImageCodec.getEncoderInfos();
        FontInfo[] res = new FontInfo[map.size()];
        int i = 0;
        for (FontInfo source : (Collection<FontInfo>)map.values()) {
            res[i] = new FontInfo();
            // Palette and color table are assigned by reference here. A later setPalette or
            // setColorTable on either object therefore copies into the one instance both of them
            // hold.
            res[i].palette = source.palette;
            res[i].colorTable = source.colorTable;
            res[i].name = source.name;
            res[i].shortName = source.shortName;
            res[i].kind = source.kind;
            res[i].sourceName = source.sourceName;
            res[i].mimeType = source.mimeType;
            res[i].extension = source.extension;
            res[i].header = source.header;
            res[i].signature = source.signature;
            res[i++].flags = source.flags;
        }
        return res;
    }

    private ColorPalette2 palette = new ColorPalette2();

    public ColorPalette2 getPalette() { return palette; }

    /**
     * Copies value into the existing palette instead of storing it, so references obtained from
     * getPalette stay current. A null value throws NullPointerException.
     */
    public void setPalette(ColorPalette2 value) { value.copyTo(palette); }

    private String name;

    public String getName() { return name; }

    public void setName(String value) { name = value; }

    private String sourceName;

    public String getSourceName() { return sourceName; }

    public void setSourceName(String value) { sourceName = value; }

    private int kind;

    public int getKind() { return kind; }

    public void setKind(int value) { kind = value; }

    private String mimeType;

    public String getMimeType() { return mimeType; }

    public void setMimeType(String value) { mimeType = value; }

    private String extension;

    public String getExtension() { return extension; }

    public void setExtension(String value) { extension = value; }

    private String shortName;

    public String getShortName() { return shortName; }

    public void setShortName(String value) { shortName = value; }

    private byte[][] header;

    public byte[][] getHeader() { return header; }

    public void setHeader(byte[][] value) { header = value; }

    private byte[][] signature;

    public byte[][] getSignature() { return signature; }

    public void setSignature(byte[][] value) { signature = value; }

    private ColorPalette2 colorTable = new ColorPalette2();

    public ColorPalette2 getColorTable() { return colorTable; }

    public void setColorTable(ColorPalette2 value) { value.copyTo(colorTable); }

    private int flags;

    public int getFlags() { return flags; }

    public void setFlags(int value) { flags = value; }
}
