/*
 * Subclass of ImageException that adds no members or constructors.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.common.imaging.psd.internal.Exceptions.ImageException;

public class ImageFormatException extends ImageException {
}
