/*
 * Chooses the pixel source for an image header and creates the decoder it will fill, using the
 * color space from the execution options. The kind of source depends on the header's data array.
 * The header's raw setting becomes the source's flag.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.Exceptions.UnsupportedArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.execution.ExecutionContext;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.images.ImageHeader;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsArray;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsNameWrapper;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsStream;

public final class DataSourceFactory {

    public static PixelSource create(ImageHeader imageHeader, ExecutionContext context) {
        PixelDecoder decoder = new PixelDecoder(imageHeader, context.getOptions().getColorSpace());
        Object[] astream = imageHeader.getData();
        boolean mirrored = imageHeader.isRaw();

        // Detect data source type:
        Object firstItem = astream[0];
        if (astream.length == 1 && ObjectConverter.isInstanceOf(firstItem, PsStream.class)) {
            return new StreamDataSource(mirrored, astream, decoder);
        }
        if (ObjectConverter.isInstanceOf(firstItem, PsArray.class)) {
            return new ContextDataSource(context, mirrored, astream, decoder);
        }
        if (ObjectConverter.isInstanceOf(firstItem, PsNameWrapper.class)) {
            return new ListDataSource(mirrored, astream, decoder);
        }
        if (ObjectConverter.isInstanceOf(firstItem, PsArray.class)) {
            return new ContextDataSource(context, mirrored, astream, decoder);
        }
        throw new UnsupportedArgumentException("dataSource");
    }
}
