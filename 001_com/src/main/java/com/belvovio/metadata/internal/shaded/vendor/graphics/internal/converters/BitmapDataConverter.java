/*
 * Turns bitmap data from a metafile object into a ColorTarget image by checking its runtime type.
 * Data that casts to BlobFunction goes to a method that throws NotImplementedException, data that
 * casts to BitOrFunction has its bytes decoded by RasterImage2, and anything else throws
 * NotImplementedException naming its class.
 */
package com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters;

import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.BitOrFunction;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.BlobFunction;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.emfplus.EmfPlusBitmapData;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.imaging.RasterImage2;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.graphics.system.io.MemoryStream;

public final class BitmapDataConverter {
    private BitmapDataConverter() {
    }

    public static ColorTarget createBitmapData(EmfPlusBitmapData emfSpoolerBitmapData) {
        // The BlobFunction check runs first, so an object that casts to both types takes this
        // path.
        BlobFunction frb = TypeConverter.cast(emfSpoolerBitmapData, BlobFunction.class);
        if (frb != null)
            return createUnsupportedBitmap(frb);

        BitOrFunction fid = TypeConverter.cast(emfSpoolerBitmapData, BitOrFunction.class);
        if (fid != null)
            return createFromImageData(fid);

        // The message ends with the runtime class name, or the text null when no object was
        // passed, so the unrecognised type shows in the error.
        throw new NotImplementedException(StringHelper.concat(new String[]{"Unknown BitmapData type: ", (emfSpoolerBitmapData != null) ? ObjectEquality.getType(emfSpoolerBitmapData).getName() : "null"}));
    }

    private static ColorTarget createUnsupportedBitmap(BlobFunction fid) {
        throw new NotImplementedException();
    }

    private static ColorTarget createFromImageData(BitOrFunction fid) {
        // The raw bytes are wrapped in a MemoryStream for RasterImage2.load, and the loaded image
        // is cast to ColorTarget, so a loader result of another type throws ClassCastException.
        return (ColorTarget) RasterImage2.load(new MemoryStream(fid.getData()));
    }

}
