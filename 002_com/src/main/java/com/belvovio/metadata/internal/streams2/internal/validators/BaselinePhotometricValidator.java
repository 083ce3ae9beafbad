/*
 * Validates TIFF options against a stricter Baseline rule set than its parent. The constructor
 * accepts only options whose layout mode is 0. isValid replaces the parent check entirely and
 * never calls it. It reads the photometric, compression and bits-per-sample values that the parent
 * constructor copied from the options, branches on photometric, and for each broken rule either
 * returns false or throws ImageFormatException3, depending on its flag. Photometric values outside
 * 0 to 3 are always rejected.
 */
package com.belvovio.metadata.internal.streams2.internal.validators;

import com.belvovio.metadata.internal.streams2.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.helpers.StringHelper;

public class BaselinePhotometricValidator extends PhotometricValidator {
    /**
     * super(options) runs first, so null options fail there with ArgumentNullException before
     * getLayoutMode is called. Any layout mode other than 0 is rejected, with the mode inserted
     * into the message.
     */
    public BaselinePhotometricValidator(ImageOptions options) {
        super(options);
        int layoutMode = options.getLayoutMode();
        if (layoutMode != 0) {
            throw new ImageFormatException3(StringHelper.format(
                    "Invalid photometric validator for {0} TIFF file standard.", new Object[]{layoutMode}));
        }
    }

    @Override
    public boolean isValid(boolean ignoreExceptions) {
        boolean result = true;
        int photometric = this.photometric;
        int compression = this.compression;
        int[] bitsPerSample = this.bitsPerSample;

        switch (photometric) {
            // MinIsWhite and MinIsBlack share one path: exactly one sample, then separate
            // compression lists for bi-level (1 bit) and grayscale (4 or 8 bits). Each valid
            // branch breaks to the final return of true.
            case 0:
            case 1: {
                if (this.bitsPerSample.length != 1) {
                    if (ignoreExceptions) {
                        result = false;
                        return result;
                    } else {
                        throw new ImageFormatException3(
                                "The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.",
                                5);
                    }
                } else if ((bitsPerSample[0] & 0xffff) == 1) {
                    // Bi-level data allows compression codes 1, 2 and 32773, so a 1-bit image with
                    // code 5, for example, fails here.
                    if (compression != 1 && compression != 32773 && compression != 2) {
                        if (ignoreExceptions) {
                            result = false;
                            return result;
                        } else {
                            throw new ImageFormatException3(StringHelper.format(
                                    "Invalid compression {0} for bi-level images. The bi-level images with MinIsWhite or MinIsBlack photometric could only support three compression schemes: {1}, {2} or {3}.",
                                    new Object[]{compression, 1, 2, 32773}), 4);
                        }
                    }
                    break;
                } else {
                    // Any size other than 1, 4 or 8 ends here; a 16-bit grayscale sample, for
                    // example, is rejected.
                    if ((bitsPerSample[0] & 0xffff) != 4 && (bitsPerSample[0] & 0xffff) != 8) {
                        if (ignoreExceptions) {
                            result = false;
                            return result;
                        } else {
                            throw new ImageFormatException3(StringHelper.format(
                                    "For photometric {0} expected 1, {1} or {2} bit per sample values.",
                                    new Object[]{photometric, 4, 8}), 7);
                        }
                    }
                    // Code 2, which is accepted for 1-bit images, is rejected once samples are 4
                    // or 8 bits.
                    if (compression != 1 && compression != 32773) {
                        if (ignoreExceptions) {
                            result = false;
                            return result;
                        } else {
                            throw new ImageFormatException3(StringHelper.format(
                                    "Invalid compression {0} for grayscale images. The grayscale images with MinIsWhite or MinIsBlack photometric could only support two compression schemes: {1} or {2}.",
                                    new Object[]{compression, 1, 32773}), 4);
                        }
                    }
                    break;
                }

            }
            case 2: {
                // Only the first three samples are checked to be 8 bits, so [8, 8, 8, 8] gets past
                // this branch while [8, 8, 16] does not.
                if (bitsPerSample.length < 3) {
                    if (ignoreExceptions) {
                        result = false;
                        return result;
                    } else {
                        throw new ImageFormatException3(
                                "The RGB full color images with RGB photometric require 3 or more samples per pixels.", 5);
                    }
                } else if ((bitsPerSample[0] & 0xffff) != 8 || (bitsPerSample[1] & 0xffff) != 8 || (bitsPerSample[2] & 0xffff) != 8) {
                    if (ignoreExceptions) {
                        result = false;
                    } else {
                        throw new ImageFormatException3(StringHelper.format(
                                "Invalid bits per sample values for RGB full color images. For photometric {0} expected [{1}, {1}, {1}] bit per sample values.",
                                new Object[]{this.photometric, 8}), 7);
                    }
                } else {
                    if (compression != 1 && compression != 32773) {
                        if (ignoreExceptions) {
                            result = false;
                        } else {
                            throw new ImageFormatException3(StringHelper.format(
                                    "Invalid compression {0} for RGB full color images. The RGB full color images with RGB photometric could only support two compression schemes: {1} or {2}.",
                                    new Object[]{compression, 1, 32773}), 4);
                        }
                    }
                    // Breaks whether or not the compression check set result to false, so the
                    // return after the switch carries either outcome.
                    break;
                }
                // Reached only after a wrong bit size with exceptions ignored, so result is false
                // here.
                return result;
            }

            // Palette images need one sample of 4 or 8 bits and compression 1 or 32773. This
            // branch does not look at the color map the way the parent does.
            case 3: {
                if (bitsPerSample.length != 1) {
                    if (ignoreExceptions) {
                        result = false;
                        return result;
                    } else {
                        throw new ImageFormatException3(
                                "The palette-color images with Palette photometric require samples per pixels to be equal 1.", 5);
                    }
                } else if ((bitsPerSample[0] & 0xffff) != 4 && (bitsPerSample[0] & 0xffff) != 8) {
                    if (ignoreExceptions) {
                        result = false;
                        return result;
                    } else {
                        throw new ImageFormatException3(StringHelper.format(
                                "Invalid bits per sample values for palette-color images. For photometric {0} expected {1} or {2} bit per sample values.",
                                new Object[]{photometric, 4, 8}), 7);
                    }
                } else {
                    if (compression != 1 && compression != 32773) {
                        if (ignoreExceptions) {
                            result = false;
                            return result;
                        } else {
                            throw new ImageFormatException3(StringHelper.format(
                                    "Invalid compression {0} for palette-color images. The palette-color images with Palette photometric could only support two compression schemes: {1} or {2}.",
                                    new Object[]{compression, 1, 32773}), 4);
                        }
                    }
                    break;
                }

            }
            // Any other photometric, for example 5 or 6, lands here. The message renders the
            // samples through formatSamples as a bracketed, comma-separated list.
            default: {
                if (ignoreExceptions) {
                    result = false;
                } else {
                    throw new ImageFormatException3(StringHelper.format(
                            "The TIFF options parameters: photometric {0}, compression {1}, bits per sample {2} don't conform to TIFF Baseline 6.0 standard.",
                            new Object[]{photometric, compression, formatSamples(bitsPerSample)}), 8);
                }
            }

            // Only the default branch reaches this return, with result false when exceptions are
            // ignored.
            return result;
        }

        // Reached by every break out of the switch, so result is still true here, except after an
        // RGB compression failure with exceptions ignored.
        return result;
    }
}
