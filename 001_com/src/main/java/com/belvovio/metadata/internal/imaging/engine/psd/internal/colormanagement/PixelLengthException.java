package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.BaseException;

/*
 * Pixel Length Exception used for color transform operations.
 *
 */
public class PixelLengthException extends BaseException {
}
