/*
 * Builds a 16-byte record of type 4098 that holds four 16.16 fixed-point numbers at offsets 0, 4,
 * 8 and 12, each with its fraction in the first two bytes and its whole part in the next two. The
 * first two numbers are written from the shape size only for geometry type 2 and otherwise stay
 * zero. The last two take the x and y scale when non-zero, or else the width and height converted
 * to points.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.system.ByteConverter;

class ResolutionRecord extends BiffRecord {
    ResolutionRecord(DrawingShape shape) {
        this.setType(4098);
        this.setLength(16);
        this.data = new byte[16];
        if (shape.getGeometry().getType() == 2) {
            this.writeResolution(shape, shape.getSize().getX(), 0);
            this.writeResolution(shape, shape.getSize().getY(), 4);
        }

        double scale;
        if (shape.getScaleX() != (double) 0.0F) {
            scale = shape.getScaleX();
            System.arraycopy(ByteConverter.toBytes((int) scale), 0, this.data, 10, 2);
            // The fraction is rounded up to 1/65536 steps, so a scale of 1.5 stores 1 at offset 10
            // and ceil(0.5*65536) = 32768 at offset 8.
            System.arraycopy(ByteConverter.toBytes((int) Math.ceil((scale - (double) ((int) scale)) * (double) 65536.0F)), 0, this.data, 8, 2);
        } else {
            this.writeResolution(shape, shape.getSize().getWidth(), 8);
        }

        if (shape.getScaleY() != (double) 0.0F) {
            scale = shape.getScaleY();
            System.arraycopy(ByteConverter.toBytes((int) scale), 0, this.data, 14, 2);
            System.arraycopy(ByteConverter.toBytes((int) Math.ceil((scale - (double) ((int) scale)) * (double) 65536.0F)), 0, this.data, 12, 2);
        } else {
            this.writeResolution(shape, shape.getSize().getHeight(), 12);
        }

    }

    // Stores the value converted to points as a 16.16 fixed-point number
    void writeResolution(DrawingShape shape, int value, int index) {
        // At a screen dpi of 96, a value of 100 becomes 75.0 points.
        double v = value * 72.0F / UnitConverter.getScreenDpi();
        System.arraycopy(ByteConverter.toBytes((int) v), 0, this.data, index + 2, 2);
        System.arraycopy(ByteConverter.toBytes((int) Math.ceil((v - (double) ((int) v)) * (double) 65536.0F)), 0, this.data, index, 2);
    }
}
