package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects.CdrDocument;

/**
 * Represents a CDR image.
 */
public interface ICdrImage {
    /**
     * Gets the CDR document.
     */
    CdrDocument getCdrDocument();
}
