/*
 * Gives RLE compressor failures their own subtype of CompressorException, so callers can catch
 * them apart from other compressor errors; it holds no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.compressors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.CompressorException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.PublicApi;

@PublicApi
public class RleCompressorException

        extends CompressorException {

    public RleCompressorException(String string) {
        super(string);
    }

    /**
     * Keeps the original failure attached as the cause, so the stack trace shows where it started.
     */
    public RleCompressorException(String string, Throwable throwable) {
        super(string, throwable);
    }
}
