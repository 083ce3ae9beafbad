/*
 * Checks a 64-bit pixel block against its rectangle and forwards it to the processor at the end of
 * a chain of RectangleWriters. The long overload of process validates the array and the start and
 * end points. It then follows next links past nested RectangleWriters, so the data is handed over
 * once, with copies of the rectangle and points. The int overload always throws, since only 64-bit
 * data is accepted.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.converted.imaging.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.converted.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.converted.imaging.core.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.PartialInt64Processor;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.StringHelper;

/**
 Pixel processor which passes 64-bit pixel data on to the last processor of a chain of writers.
 */
public class RectangleWriter extends PixelWriterBase implements PartialInt64Processor {
    //~ Instance fields --------------------------------------------------------------------------------------------------------------------------

    private final RasterImage host;

    /**
     * The downstream processor; it may itself be another RectangleWriter, which process skips
     * over.
     */
    private final PartialInt64Processor next;

    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------

    public RectangleWriter(RasterImage host, PartialInt64Processor next) {
        this.next = next;
        this.host = host;
        this.initialize();
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void process(Rectangle2 src, int[] pixels, IntPoint start, IntPoint end) {
        throw new ColorProfileException(StringHelper.concat("The processor ", ObjectUtil.getType(this).getName(), " doesn't work with 32-bit data."));
    }

    @Override
    public final void process(Rectangle2 src, long[] pixels, IntPoint start, IntPoint end) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        // Only whole-rectangle blocks are accepted: start must equal the rectangle's location and
        // end must equal its right-bottom corner.
        if (IntPoint.isNotEqual(start, src.getLocation())) {
            throw new ArgumentException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (IntPoint.isNotEqual(end, new IntPoint(src.getRight(), src.getBottom()))) {
            throw new ArgumentException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // The count is an int product; a 10 by 4 rectangle needs at least 40 values, and values
        // beyond that are allowed.
        int pixelsCount = src.getWidth() * src.getHeight();
        if (pixels.length < pixelsCount) {
            throw new ArgumentException2("pixels", StringHelper.concat("The pixels array cannot have less values than specified rectangle. Expected at least ", IntegerFormatter.format(pixelsCount), " integer values."));
        }

        // Skip nested writers and hand the data to the last processor of the chain.
        PartialInt64Processor endProcessor = this.next;
        // With A.next = B and B.next = C, where C is not a RectangleWriter, the loop moves from B
        // to C and C receives the block, so the checks in B are skipped.
        for (; TypeConverter.isInstanceOf(endProcessor, RectangleWriter.class); ) {
            endProcessor = ((RectangleWriter) TypeConverter.castTo(endProcessor, RectangleWriter.class)).next;
        }
        endProcessor.process(src.copy(), pixels, start.copy(), end.copy());
    }

    @Override
    protected void releaseManagedResources() {
        super.releaseManagedResources();
    }

    private void initialize() {
    }
}
