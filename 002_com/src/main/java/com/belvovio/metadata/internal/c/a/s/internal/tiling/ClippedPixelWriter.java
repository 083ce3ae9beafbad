/*
 * Forwards a rectangle of pixels to another scanline sink after checking that the array and the
 * corner points match the rectangle. If the wrapped sink is itself one of these writers, the chain
 * is followed down to the first sink that is not one, and the pixels are written there in one
 * call.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.raster.ScanlineSink;

public class ClippedPixelWriter extends PixelWriterBase implements ScanlineSink {
    private final ScanlineSink writer;
    private final RasterImage context;

    public ClippedPixelWriter(RasterImage context, ScanlineSink writer)
    {
        this.writer = writer;
        this.context = context;
        initialize();
    }

    @Override
    public final void writePixels(Rectangle2 rectangle, int[] pixels, IntPoint start, IntPoint end)
    {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        // Only whole-rectangle writes are accepted, so start must equal the rectangle's top-left
        // corner.
        if (IntPoint.differs(start, rectangle.location()))
            throw new ArgumentException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");

        // End must equal the (right, bottom) corner of the same rectangle.
        if (IntPoint.differs(end, new IntPoint(rectangle.right(), rectangle.bottom())))
            throw new ArgumentException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // Example: a 4 by 3 rectangle needs at least 12 values. Longer arrays are accepted, and
        // only the first width*height values matter to this check.
        int requiredLength = rectangle.width() * rectangle.height();
        if (pixels.length < requiredLength)
        {
            throw new ArgumentException2("pixels", StringHelper.concat("The pixels array cannot have less values than specified rectangle. Expected at least ", com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(requiredLength), " integer values."));
        }

        // Unwrap nested writers and write straight to the innermost one.
        ScanlineSink scanner = this.writer;
        // The loop stops at the first sink that is not a ClippedPixelWriter, so the checks above
        // run once however deep the nesting is.
        while (TypeConverter.isInstanceOf(scanner, ClippedPixelWriter.class))
            scanner = TypeConverter.castTo(scanner, ClippedPixelWriter.class).writer;

        // The callee receives copy() results rather than the caller's rectangle and point objects.
        scanner.writePixels(rectangle.copy(), pixels, start.copy(), end.copy());
    }

    @Override
    protected void releaseResources()
    {
        super.releaseResources();
    }

    private void initialize()
    {

    }
}
