/*
 * Reads a RoundedRect: width and height, then four corner radii encoded by context version. Before
 * 1500 the radii are resolution values. From 1500, two scale factors and a style byte come first,
 * and style 0 stores the radii as fractions of the rect's half-size. Defaults are set up front so
 * that fields not read keep fixed values.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RoundedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Represents the shape style record reader implementation.
 */
public class ShapeStyleReader extends RecordReader {
    /**
     * Reads the record structure body.
     *
     * @param reader       The image binary reader.
     * @param context      The image context.
     * @param resourceItem The resource item.
     * @param size         Resource size
     */
    @Override
    protected void readBody(ImageBinaryReader reader, ImageContext context, Node2 resourceItem, int size) {
        RoundedRect control = ValueConverter.<RoundedRect>tryCast(resourceItem, RoundedRect.class);
        if (control == null) return;
        int version = context.getVersion();
        control.setWidth(reader.readResolutionByVersion(version, context.getBitsPerPixel()));
        control.setHeight(reader.readResolutionByVersion(version, context.getBitsPerPixel()));
        // The defaults are zero radii and shape type, with factors of 1.0. The later branches
        // overwrite only what they read.
        control.setRadius1(0);
        control.setRadius2(0);
        control.setRadius3(0);
        control.setRadius4(0);
        control.setShapeType(0);
        control.setHeightFactor(1.0);
        control.setWidthFactor(1.0);

        if (version < 1500) {
            control.setRadius1(reader.readResolutionByVersion(version, context.getBitsPerPixel()));
            // Below version 900 only one radius is stored and copied to the other three corners.
            // From 900 each corner is read.
            control.setRadius2(version < 900 ? control.getRadius1() : reader.readResolutionByVersion(version, context.getBitsPerPixel()));
            control.setRadius3(version < 900 ? control.getRadius1() : reader.readResolutionByVersion(version, context.getBitsPerPixel()));
            control.setRadius4(version < 900 ? control.getRadius1() : reader.readResolutionByVersion(version, context.getBitsPerPixel()));
        } else {
            double heightFactor = reader.readDouble();
            // A stored factor of 0 keeps the default 1.0, so the scaling below never collapses to
            // zero.
            if (heightFactor != 0) control.setHeightFactor(heightFactor);
            double widthFactor = reader.readDouble();
            if (widthFactor != 0) control.setWidthFactor(widthFactor);
            // The style byte is read unsigned, and 7 padding bytes follow it.
            int style = reader.readByte() & 0xFF;
            DataStream stream = reader.getStream();
            // seek origin 1 skips relative to the current position
            stream.seek(7, 1);

            if (style == 0) {
                control.setRadius1(reader.readDouble());
                // The shape type byte follows the first radius and is followed by 15 skipped
                // bytes. Each later radius is preceded by 16 skipped bytes, the same in both
                // branches.
                control.setShapeType(reader.readByte() & 0xFF);
                stream.seek(15, 1);
                control.setRadius2(reader.readDouble());
                stream.seek(10 + 6, 1);
                control.setRadius3(reader.readDouble());
                stream.seek(10 + 6, 1);
                control.setRadius4(reader.readDouble());

                // The fractions are scaled by the smaller rounded half-extent. For example, width
                // 200, height 80 and factors of 1.0 give min(100, 40) = 40, so a stored 0.5
                // becomes 20.
                double actualWidth = MathUtils.round(control.getWidth() * control.getWidthFactor() / 2d);
                double actualHeight = MathUtils.round(control.getHeight() * control.getHeightFactor() / 2d);
                control.setRadius1(control.getRadius1() * Math.min(actualWidth, actualHeight));
                control.setRadius2(control.getRadius2() * Math.min(actualWidth, actualHeight));
                control.setRadius3(control.getRadius3() * Math.min(actualWidth, actualHeight));
                control.setRadius4(control.getRadius4() * Math.min(actualWidth, actualHeight));
            } else {
                control.setRadius1(reader.readResolutionByVersion(version, context.getBitsPerPixel()));
                control.setShapeType(reader.readByte() & 0xFF);
                stream.seek(15, 1);
                control.setRadius2(reader.readResolutionByVersion(version, context.getBitsPerPixel()));
                stream.seek(10 + 6, 1);
                control.setRadius3(reader.readResolutionByVersion(version, context.getBitsPerPixel()));
                stream.seek(10 + 6, 1);
                control.setRadius4(reader.readResolutionByVersion(version, context.getBitsPerPixel()));
            }
        }
    }


}
