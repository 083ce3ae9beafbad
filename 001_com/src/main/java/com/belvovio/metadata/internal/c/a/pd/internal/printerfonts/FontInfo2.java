/*
 * Reads two ints from a BinaryReader at construction, skipping the first and keeping the second as
 * format; the reader is not stored. The other values are exposed through getters. enabled starts
 * true and is the only field with a setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import java.util.Map;

public class FontInfo2 {

    private int format;
    private int length;
    private CharMapPlatform platform;
    private FontType fontType;
    private int count;
    private int offset;
    private FontFlags flags;
    private Map<Integer, Integer> mapping;
    private boolean enabled = true;

    public FontInfo2(BinaryReader stream) {
        readHeader(stream);
    }

    private void readHeader(BinaryReader stream) {
        // The discard must come first, since it moves the reader onto the int that holds the
        // format.
        stream.readInt(); // first value is read and discarded
        this.format = stream.readInt();
    }

    public int getLength() {
        return length;
    }

    public CharMapPlatform getPlatform() {
        return platform;
    }

    public FontType getFontType() {
        return fontType;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public FontFlags getFlags() {
        return flags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<Integer, Integer> getMapping() {
        return mapping;
    }

}
