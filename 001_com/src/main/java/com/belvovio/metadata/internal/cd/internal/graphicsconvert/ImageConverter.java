/*
 * Renders a region of a raster image to BMP bytes held in memory. The image must be a ColorTarget,
 * and the float rectangle is converted to integers before ImageExporter saves that region. The
 * saved stream is then copied from its start into a fresh MemoryStream owned by the returned
 * ImageData. toImage is a shortcut that renders the target's full bounds.
 */
package com.belvovio.metadata.internal.cd.internal.graphicsconvert;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RasterImage2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.export.ImageExporter;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.ImageData;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

/// <summary>
/// Set of conversion methods.
/// </summary>
public final class ImageConverter {
    public static ImageData toImage(ColorTarget colorTarget) {
        return renderToImage(colorTarget, RectangleF.to_RectangleF(colorTarget.getBounds()));
    }

    public static ImageData renderToImage(RasterImage2 rasterImage2, RectangleF rectangleF) {
        // When the cast gives null, the method throws before any stream is created.
        ColorTarget colorTarget = TypeConverter.cast(rasterImage2, ColorTarget.class);
        if (colorTarget == null) {
            throw new NotSupportedException("Support only raster images.");
        }
        // Each float coordinate goes through TypeConverter.toInt32 separately, so the saved region
        // uses integer pixels.
        Rectangle rectangle = new Rectangle(TypeConverter.toInt32(rectangleF.getX()), TypeConverter.toInt32(rectangleF.getY()), TypeConverter.toInt32(rectangleF.getWidth()), TypeConverter.toInt32(rectangleF.getHeight()));
        ImageData imageData = new ImageData();
        imageData.setData(new MemoryStream());
        MemoryStream stream = ImageExporter.saveRegion(colorTarget, rectangle, ImageFormat2.getBmp());
        try {
            // Rewinding to 0 makes the copy start from the first saved byte instead of the
            // stream's current position.
            stream.setPosition(0L);
            ImageExporter.copyStream(stream, imageData.getData(), 137224);
            return imageData;
        } finally {
            stream.dispose();
        }
    }

    private ImageConverter() {
    }
}
