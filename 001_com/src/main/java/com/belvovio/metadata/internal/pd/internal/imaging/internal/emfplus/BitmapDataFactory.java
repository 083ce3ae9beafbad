package com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.BitmapImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusBitmapObject;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.BytesHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

/**
 * Factory for <see cref="ImageSource"/> objects.
 */
public final class BitmapDataFactory {
    private BitmapDataFactory() {
    }

    /**
     * Creates <see cref="ImageSource"/> by <see cref="EmfPlusBitmapObject"/>.
     *
     * @param emfPlusBitmap The EMF+ bitmap object
     * @return The instance of <see cref="ImageSource"/>
     */
    public static ImageSource createBitmapData(EmfPlusBitmapObject emfPlusBitmap) {
        // Legacy byte-holder data is checked first and always throws NotImplementedException, even
        // if the object is also a BitmapImageData.
        BytesHolder bytesHolder = TypeCast.tryCast(emfPlusBitmap, BytesHolder.class);
        if (bytesHolder != null) {
            return convertLegacyBitmapData(bytesHolder);
        }

        BitmapImageData image = TypeCast.tryCast(emfPlusBitmap, BitmapImageData.class);
        if (image != null) {
            return createBitmapDataFromImage(image);
        }

        // A null input reaches this point and is reported as "null" rather than raising a
        // NullPointerException.
        throw new NotImplementedException(StringHelper.concatAll(new String[]{"Unknown BitmapData type: ", emfPlusBitmap != null ? ObjectUtils.getType(emfPlusBitmap).getName() : "null"}));
    }

    /**
     * Converting legacy EMF bitmap data is not supported.
     *
     * @param bitmapObject The EMF bitmap data
     * @return Never returns normally
     */
    private static ImageSource convertLegacyBitmapData(BytesHolder bitmapObject) {
        throw new NotImplementedException();
    }

    /**
     * Creates <see cref="ImageSource"/> by EMF+ image wrapper.
     *
     * @param image The image wrapper
     * @return The instance of <see cref="ImageSource"/>
     */
    private static ImageSource createBitmapDataFromImage(BitmapImageData image) {
        // The image is decoded from its raw bytes; the result is cast to ImageSource, so another
        // loaded type throws ClassCastException.
        return (ImageSource) Image2.loadFromSource(new MemoryStream2(image.getData()));
    }
}
