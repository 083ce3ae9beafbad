/*
 * Exception type for SVG processing failures, derived from InvalidOperationException.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgerrors;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.InvalidOperationException;

public class SvgException extends InvalidOperationException {
    public SvgException(String message) {
    }
}
