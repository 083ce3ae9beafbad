/*
 * Declares MatrixException, a BaseException subclass adding no fields or methods.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.BaseException;

public class MatrixException extends BaseException {
}
