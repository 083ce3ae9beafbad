/*
 * Parses the header of an enhanced metafile. It reads the frame and bounds rectangles, skips
 * several fields, then reads the reference device size both in pixels and in millimetres, and
 * finally rewinds the stream. getBoundsRectangle and the DPI getters use these pixel/millimetre
 * pairs to turn header units into pixels and dots per inch.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class EmfHeader {
    private Rectangle2 frame;
    private Rectangle2 bounds;
    private int deviceWidth;
    private int deviceHeight;
    private int millimeterWidth;
    private int millimeterHeight;

    public EmfHeader() {
        this.frame = Rectangle2.EMPTY.copy();
        this.bounds = Rectangle2.EMPTY.copy();
    }

    /**
     * The second 32-bit value is kept as the position to rewind to once the header is read. The
     * stream therefore ends there, not after the last field read here, and Metafile takes that
     * position as its data offset.
     */
    public void read(BinaryReader reader) {
        reader.readUInt32();
        long startPosition = reader.readUInt32();
        // Left, top, right and bottom are built into a rectangle and copied into the existing
        // field instance.
        Rectangle2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(this.frame);
        Rectangle2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(this.bounds);
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        this.deviceWidth = reader.readInt32();
        this.deviceHeight = reader.readInt32();
        this.millimeterWidth = reader.readInt32();
        this.millimeterHeight = reader.readInt32();
        reader.getBaseStream().setPosition(startPosition);
    }

    public Rectangle2 getFrame() {
        return this.frame;
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public RectangleF2 getBoundsRectangle() {
        return new RectangleF2(this.scaleCoordinate(this.bounds.getX(), this.deviceWidth, this.millimeterWidth), this.scaleCoordinate(this.bounds.getY(), this.deviceHeight, this.millimeterHeight), this.scaleCoordinate(this.bounds.getWidth(), this.deviceWidth, this.millimeterWidth), this.scaleCoordinate(this.bounds.getHeight(), this.deviceHeight, this.millimeterHeight));
    }

    // Converts hundredths of a millimetre to device pixels.
    private int scaleCoordinate(float value, int deviceSize, int millimeterSize) {
        // For example, a value of 2540 with 1024 pixels over 320 mm gives 2540 * 1024 / 32000 =
        // 81.28, which rounds half-even to 81 before the clamping conversion.
        return ValueConverter.toIntClamped(MathHelper.roundHalfEven(value * deviceSize / (millimeterSize * 100.0F)), 14);
    }

    public float getHorizontalDpi() {
        // Pixels per inch: 1024 pixels over 320 mm gives 1024 / (320 / 25.4) ≈ 81.28. A zero
        // millimetre size divides by zero in double arithmetic, which yields infinity rather than
        // an exception.
        return (float)(this.deviceWidth / (this.millimeterWidth / 25.4D));
    }

    public float getVerticalDpi() {
        return (float)(this.deviceHeight / (this.millimeterHeight / 25.4D));
    }
}
