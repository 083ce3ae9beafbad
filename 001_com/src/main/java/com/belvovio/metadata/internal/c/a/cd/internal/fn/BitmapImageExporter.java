package com.belvovio.metadata.internal.c.a.cd.internal.fn;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.bitmap.BitmapImage;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.internal.eU.aR;
import com.belvovio.metadata.internal.cad.rasterize.e;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

@aR(a = 6)
public class BitmapImageExporter extends e {
    /**
     @return The export type
     */
    @Override
    public Class<?> a() {
        // Reports BitmapImage as the handled type, which matches the type check done in the export
        // method.
        return BitmapImage.class;
    }

    /**
     Exports to stream using specified options
     @param image The bitmap image
     @param stream The stream
     @param options The options
     @param rectangle The rectangle passed on to the export
     */
    @Override
    public void a(Image image, Stream stream, ImageOptionsBase options, Rectangle rectangle) {
        // Only BitmapImage instances are exported; any other image type raises ArgumentException
        // instead of being passed on.
        if (d.b(image, BitmapImage.class)) {
            BitmapImage cdimage = (BitmapImage) image;
            // The vectorization task is built on the cast bitmap with mode 1, while the uncast
            // image and a clone of the rectangle are passed along.
            a(image, new BitmapVectorizationTask(cdimage, 1), stream, options, rectangle.Clone());
        } else {
            throw new ArgumentException("Export of this type not supported");
        }
    }
}
