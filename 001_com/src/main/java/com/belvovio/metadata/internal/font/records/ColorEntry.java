/*
 * Describes one color record that becomes a brush and round-trips through two fixed binary
 * layouts. The compact form is 8 bytes (short kind, 4-byte color, short index) and the wide form
 * is 12 bytes (int kind, color, int index). createBrush picks the brush from kind: 0 gives a solid
 * brush in the stored color, 1 a solid brush with a null color, and any other value a hatch brush
 * built from index and color. equals and hashCode cover all three fields.
 */
package com.belvovio.metadata.internal.font.records;

import com.belvovio.metadata.internal.c.a.i.internal.bitmap.HatchBrush;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.PaintBrush;
import com.belvovio.metadata.internal.c.a.i.internal.bitmap.SolidColorBrush;
import com.belvovio.metadata.internal.shaded.drawing.imaging.internal.codec.ByteCodec;

import java.awt.Color;

public class ColorEntry {
	/**
	 * Shared instance with kind 1, black and index 0, set up in the static block; it is mutable,
	 * so reading a record into it changes it for every user.
	 */
	public static final ColorEntry DEFAULT;
    int kind;
    Color color;
    /**
     * Passed to HatchBrush when kind is neither 0 nor 1, and also compared in equals.
     */
    int index;

    public ColorEntry() {
    }

    public ColorEntry(final int index, final Color color, final int kind) {
        this.index = index;
        this.color = color;
        this.kind = kind;
    }

    public PaintBrush createBrush() {
        if (this.kind == 0) {
            return new SolidColorBrush(this.color);
        }
        if (this.kind == 1) {
            return new SolidColorBrush(null);
        }
        return new HatchBrush(this.index, this.color);
    }

    public boolean equals(final Object o) {
        if (o != null && o instanceof ColorEntry) {
            final ColorEntry colorEntry = (ColorEntry) o;
            // Colors compare by equals, and two null colors count as equal.
            return this.kind == colorEntry.kind && (this.color == null ? colorEntry.color == null : this.color.equals(colorEntry.color)) && this.index == colorEntry.index;
        }
        return false;
    }

    public int hashCode() {
        // Example: kind 1, null color, index 2 gives (31 + 0) * 13 + 2 = 405.
        return (this.kind * 31 + (this.color != null ? this.color.hashCode() : 0)) * 13 + this.index;
    }

    /**
     * Shorthand for a solid-color entry, with kind 0 and index 0.
     */
    public ColorEntry(final Color color) {
        this.color = color;
        this.kind = 0;
        this.index = 0;
    }

    /**
     * Returns the bytes consumed, always 8, while writeCompact returns the offset after the
     * record.
     */
    public int readCompact(final byte[] buffer, int offset) {
        this.kind = ByteCodec.readShort(buffer, offset);
        offset += 2;
        this.color = ByteCodec.readColor(buffer, offset);
        offset += 4;
        this.index = ByteCodec.readShort(buffer, offset);
        offset += 2;
        return 8;
    }

    public int compactSize() {
        return 8;
    }

    public int writeCompact(final byte[] buffer, int offset) {
        // The (byte) cast keeps only the low 8 bits, sign-extended, so kind 300 is written as 44
        // and 200 as -56; index is narrowed the same way.
        ByteCodec.writeShort(buffer, offset, (short)(byte)this.kind);
        offset += 2;
        ByteCodec.writeColor(buffer, offset, this.color);
        offset += 4;
        ByteCodec.writeShort(buffer, offset, (short)(byte)this.index);
        offset += 2;
        return offset;
    }

    public int wideSize() {
        return 12;
    }

    /**
     * Returns the bytes consumed, always 12, while writeWide returns offset + 12.
     */
    public int readWide(final byte[] buffer, int offset) {
        this.kind = ByteCodec.readInt(buffer, offset);
        offset += 4;
        this.color = ByteCodec.readColor(buffer, offset);
        offset += 4;
        this.index = ByteCodec.readInt(buffer, offset);
        offset += 4;
        return 12;
    }

    public int writeWide(final byte[] buffer, int offset) {
        ByteCodec.writeInt(buffer, offset, this.kind);
        offset += 4;
        ByteCodec.writeColor(buffer, offset, this.color);
        offset += 4;
        ByteCodec.writeInt(buffer, offset, this.index);
        offset += 4;
        return offset;
    }

    public Color getColor() {
        return this.color;
    }

    public int getKind() {
        return this.kind;
    }

    static {
        DEFAULT = new ColorEntry();
        ColorEntry.DEFAULT.kind = 1;
        ColorEntry.DEFAULT.color = Color.black;
        ColorEntry.DEFAULT.index = 0;
    }
}
