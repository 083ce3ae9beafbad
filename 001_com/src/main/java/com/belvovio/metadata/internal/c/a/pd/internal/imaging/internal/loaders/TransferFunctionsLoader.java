/*
 * Loads the transfer-functions resource (id 1016) by checking its length and storing the raw bytes
 * without parsing them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.TransferFunctionsResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ResourceLoader;

public class TransferFunctionsLoader implements ResourceLoader {
    public static final int MIN_DATA_LENGTH = 112;

    @Override
    public int getResourceId() {
        return 1016;
    }

    @Override
    public ImageResourceBlock load(byte[] data) {
        TransferFunctionsResource result = new TransferFunctionsResource();
        // Anything under 112 bytes throws ImageResourceException, which carries the empty
        // resource. At that length or more, the whole array becomes the function data.
        if (data.length < MIN_DATA_LENGTH) {
            throw new ImageResourceException("The Color transfer functions resource data is corrupted.", result);
        }
        result.setFunctionData(data);
        return result;
    }
}
