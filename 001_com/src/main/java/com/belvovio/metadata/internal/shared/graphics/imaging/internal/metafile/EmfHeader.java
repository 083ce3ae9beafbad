/*
 * Reads the fixed header at the start of an EMF stream and keeps two rectangles and four size
 * fields from it. MetafileHeader calls read with the stream at position 0, and toBounds and the
 * inch getters then derive sizes from the kept fields.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.binary.EmfPlusReader;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.RectangleD;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.math.MathHelper;

public class EmfHeader {
    private Rectangle2 mapping = Rectangle2.EMPTY.copy();
    private Rectangle2 inverseMapping = Rectangle2.EMPTY.copy();
    private int boundsWidth;
    private int boundsHeight;
    private int inchWidth;
    private int inchHeight;

    public void read(EmfPlusReader reader) {
        reader.readUInt32();
        // headerSize is later used as an absolute position, which lands just past the header only
        // because the caller starts reading at offset 0.
        long headerSize = reader.readUInt32();
        Rectangle2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(this.mapping);
        Rectangle2.fromLTRB(reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()).copyTo(this.inverseMapping);
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        this.boundsWidth = reader.readInt32();
        this.boundsHeight = reader.readInt32();
        this.inchWidth = reader.readInt32();
        this.inchHeight = reader.readInt32();
        // Skip to the end of the header record.
        reader.getBaseStream().setPosition(headerSize);
    }

    public Rectangle2 getMapping() {
        return this.mapping;
    }

    /**
     * Scales each field of inverseMapping, the second rectangle read, by boundsWidth over
     * inchWidth horizontally and by boundsHeight over inchHeight vertically.
     */
    RectangleD toBounds() {
        return new RectangleD(scale(this.inverseMapping.getX(), this.boundsWidth, this.inchWidth), scale(this.inverseMapping.getY(), this.boundsHeight, this.inchHeight), scale(this.inverseMapping.getWidth(), this.boundsWidth, this.inchWidth), scale(this.inverseMapping.getHeight(), this.boundsHeight, this.inchHeight));
    }

    /**
     * Computes value * pixels / (millimeters * 100) and rounds; for 2540 with pixels 1920 and
     * millimeters 508 that is 4876800 / 50800 = 96.
     */
    private static int scale(float value, int pixels, int millimeters) {
        return MathHelper.roundFloatToInt(value * pixels / (millimeters * 100.0F));
    }

    /**
     * Divides boundsWidth by inchWidth / 25.4 in double, so 1920 and 508 give 1920 / 20 = 96, and
     * a zero inchWidth yields infinity or NaN instead of an exception.
     */
    public float getWidthInches() {
        return (float) (this.boundsWidth / (this.inchWidth / 25.4));
    }

    public float getHeightInches() {
        return (float) (this.boundsHeight / (this.inchHeight / 25.4));
    }
}
