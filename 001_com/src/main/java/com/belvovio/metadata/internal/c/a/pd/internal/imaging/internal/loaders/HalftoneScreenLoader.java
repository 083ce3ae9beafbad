/*
 * Loads the halftone-screen resource (id 1013) by checking only its length and keeping the raw
 * bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.HalftoneScreenResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ResourceLoader;

public class HalftoneScreenLoader implements ResourceLoader {
    public static final int MIN_DATA_LENGTH = 72;

    @Override
    public int getResourceId() {
        return 1013;
    }

    @Override
    public ImageResourceBlock load(byte[] data) {
        HalftoneScreenResource result = new HalftoneScreenResource();
        // Data shorter than 72 bytes throws ImageResourceException, which carries the still-empty
        // resource. Longer data is accepted as it is.
        if (data.length < MIN_DATA_LENGTH) {
            throw new ImageResourceException("The Color halfrone information resource data is corrupted.", result);
        }
        result.setScreenData(data);
        return result;
    }
}
