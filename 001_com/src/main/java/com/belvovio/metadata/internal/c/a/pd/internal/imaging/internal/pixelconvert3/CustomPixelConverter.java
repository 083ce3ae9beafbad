/*
 * Converter that hands every row conversion to a caller-supplied CustomColorConverter. prepare
 * runs inside initialize after all fields are set; it rejects a missing converter and checks the
 * licence state before any convert call can reach convertRows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensestatus.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensestatus.MetadataProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseParser;

public class CustomPixelConverter extends PixelConverter {
    @Override
    protected void prepare() {
        // The check must fail here rather than in convertRows, because an exception from prepare
        // stops initialize from marking the converter ready.
        if (customConverter == null) {
            throw new ArgumentNullException("customColorConverter");
        }

        // check the conversion rights
        int customId = 0;

        if (customData != null) {
            customId = LicenseParser.readValidatedValue(customData);
        }

        // Use is allowed when customData yields a nonzero value from LicenseParser, or when the
        // current status is Licensed; otherwise initialize fails.
        if (customId == 0 && MetadataProvider.getCurrentStatus() != LicenseState.Licensed) {
            throw new ArgumentNullException("customColorConverter", "The custom converter cannot be used in non-licensed mode.");
        }
    }

    @Override
    protected void convertRows(byte[] data,
                               int dataOffset,
                               int startBit,
                               int width,
                               int height,
                               byte[] outputData,
                               int outputDataOffset,
                               int rowBytes) {
        // Passes the destination format first and the source format after the geometry, with the
        // offset and startBit already computed by PixelConverter.convert; rowBytes is not
        // forwarded.
        customConverter.convert(destFormat, data, dataOffset, startBit, width, height, srcFormat, outputData, outputDataOffset);
    }
}
