package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF sub file type enum.
 */
public final class TiffNewSubFileTypes extends Enum {
    /**
     * The file type default
     */
    public final static long FileTypeDefault = 0;
    /**
     * The file type reduced image
     */
    public final static long FileTypeReducedImage = 1;
    /**
     * The file type page
     */
    public final static long FileTypePage = 2;
    /**
     * The file type mask
     */
    public final static long FileTypeMask = 4;
    /**
     * The file type last
     */
    public final static long FileTypeLast = 5;

    static {
        // The TIFF NewSubfileType tag is a bit field, but this is registered as a SimpleEnum.
        // FileTypeLast equals 5, which is FileTypeReducedImage (1) combined with FileTypeMask (4),
        // so it does not form a separate bit. Values are long so that a 32-bit unsigned tag value
        // fits.
        register(new SimpleEnum(TiffNewSubFileTypes.class, Long.class) {
            {
                this.addConstant("FileTypeDefault", FileTypeDefault);
                this.addConstant("FileTypeReducedImage", FileTypeReducedImage);
                this.addConstant("FileTypePage", FileTypePage);
                this.addConstant("FileTypeMask", FileTypeMask);
                this.addConstant("FileTypeLast", FileTypeLast);
            }
        });
    }

    /**
     * A private constructor prevents instances.
     */
    private TiffNewSubFileTypes() {
    }
}
