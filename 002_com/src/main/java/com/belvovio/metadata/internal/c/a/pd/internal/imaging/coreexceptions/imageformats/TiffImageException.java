/*
 * ImageException subclass that can carry an integer options error code, with TiffOptionsError as
 * the code type. The code-only constructor builds the message text from the code itself.
 * Constructors that take no code leave it at 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.TiffOptionsError;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.EnumExtensions;

/**
 * TIFF image exception type
 */
public class TiffImageException

        extends ImageException {

    /**
     * Stays 0 when one of the message-only constructors is used.
     */
    private int optionsError;

    public TiffImageException(String string) {
        super(string);

    }

    public TiffImageException(String string, Throwable throwable) {
        super(string, throwable);

    }

    public TiffImageException(String string, int optionsError) {
        super(string);
        this.optionsError = optionsError;
    }

    public TiffImageException(int optionsError) {
        // Passes the code to EnumExtensions.toString together with TiffOptionsError, so the
        // message text is derived from the code rather than given by the caller.
        super(EnumExtensions.toString(TiffOptionsError.class, optionsError));
        this.optionsError = optionsError;
    }

    public int getOptionsError() {
        return optionsError;
    }
}
