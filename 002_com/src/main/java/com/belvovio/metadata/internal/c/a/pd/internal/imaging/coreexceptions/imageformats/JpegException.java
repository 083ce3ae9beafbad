/*
 * Subclass of ImageException with no state of its own; JpegLoadException extends it, so catching
 * this type also catches load failures.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;

public class JpegException

        extends ImageException {

    public JpegException(String string) {
        super(string);
    }

    public JpegException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
