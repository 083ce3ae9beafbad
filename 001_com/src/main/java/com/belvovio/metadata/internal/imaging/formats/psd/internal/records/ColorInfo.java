/*
 * Holds a paint description made of a kind code, a color and a slot number, and turns it into a
 * paint object. It also reads or writes the description in two big-endian layouts through
 * BigEndianCodec. The short layout stores kind and slot as 2-byte values around a 4-byte color, 8
 * bytes in all. The long layout stores them as 4-byte values, 12 bytes in all. equals and hashCode
 * cover all three fields, so instances can be compared or used as keys.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.BigEndianCodec;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bmp.CategoryFunction;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bmp.HatchPaint;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.bmp.LayoutBase;

import java.awt.Color;

public class ColorInfo {
    int kind;
    Color color;
    int slot;
    /**
     * Shared default with kind 1, black and slot 0; through createPaint, kind 1 yields a paint
     * built with a null color.
     */
    public static final ColorInfo DEFAULT;

    static {
        DEFAULT = new ColorInfo();
        DEFAULT.kind = 1;
        DEFAULT.color = Color.black;
        DEFAULT.slot = 0;
    }

    public ColorInfo() {
    }

    public ColorInfo(int slot, Color color, int kind) {
        this.slot = slot;
        this.color = color;
        this.kind = kind;
    }

    // Kind 0 paints with the color, kind 1 paints nothing, any other kind uses the slot as hatch style.
    public LayoutBase createPaint() {
        return this.kind == 0 ? new CategoryFunction(this.color) : this.kind == 1 ? new CategoryFunction((Color) null) : new HatchPaint(this.slot, this.color);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ColorInfo)) {
            return false;
        }
        ColorInfo colorInfo = (ColorInfo) obj;
        if (this.kind != colorInfo.kind) {
            return false;
        }
        // Colors match when both fields hold the same reference, including both null, or when
        // Color.equals says they are equal.
        if (this.color != colorInfo.color && (this.color == null || !this.color.equals(colorInfo.color))) {
            return false;
        }
        return this.slot == colorInfo.slot;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal instances hash alike.
        return (((this.kind * 31) + (this.color != null ? this.color.hashCode() : 0)) * 13) + this.slot;
    }

    public ColorInfo(Color color) {
        this.color = color;
        this.kind = 0;
        this.slot = 0;
    }

    /**
     * Reads the short layout: kind at offset, color at offset + 2 and slot at offset + 6. It
     * returns the bytes consumed, always 8.
     */
    public int read(byte[] buffer, int offset) {
        this.kind = BigEndianCodec.readShort(buffer, offset);
        int colorOffset = offset + 2;
        this.color = BigEndianCodec.readColor(buffer, colorOffset);
        int slotOffset = colorOffset + 4;
        this.slot = BigEndianCodec.readShort(buffer, slotOffset);
        int end = slotOffset + 2;
        return 8;
    }

    public int getSize() {
        return 8;
    }

    /**
     * Writes the short layout and returns the absolute end offset, offset + 8, rather than a byte
     * count as read does.
     */
    public int write(byte[] buffer, int offset) {
        BigEndianCodec.write(buffer, offset, (short) ((byte) this.kind));
        int colorOffset = offset + 2;
        BigEndianCodec.write(buffer, colorOffset, this.color);
        int slotOffset = colorOffset + 4;
        BigEndianCodec.write(buffer, slotOffset, (short) ((byte) this.slot));
        return slotOffset + 2;
    }

    /**
     * Reads the long layout: kind at offset, color at offset + 4 and slot at offset + 8. It
     * returns 12 bytes consumed.
     */
    public int readLong(byte[] buffer, int offset) {
        this.kind = BigEndianCodec.readInt(buffer, offset);
        int colorOffset = offset + 4;
        this.color = BigEndianCodec.readColor(buffer, colorOffset);
        int slotOffset = colorOffset + 4;
        this.slot = BigEndianCodec.readInt(buffer, slotOffset);
        return 12;
    }

    public int getLongSize() {
        return 12;
    }

    /**
     * Returns the absolute end offset, offset + 12.
     */
    public int writeLong(byte[] buffer, int offset) {
        BigEndianCodec.write(buffer, offset, this.kind);
        int colorOffset = offset + 4;
        BigEndianCodec.write(buffer, colorOffset, this.color);
        int slotOffset = colorOffset + 4;
        BigEndianCodec.write(buffer, slotOffset, this.slot);
        return slotOffset + 4;
    }

    public Color getColor() {
        return this.color;
    }

    public int getKind() {
        return this.kind;
    }
}
