/*
 * Gives extracted images sequential file names and maps an image's source kind and header to a
 * presentation type code. nextImageFileName detects the type first. It then takes the next name
 * from the counter and appends the extension for that code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Extensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ImageHeader;

public class ImageNamer {
    /**
     * Starts at 1 and advances once per generated name on this instance, so names follow call
     * order.
     */
    private int imageCounter = 1;

    public String nextImageName() {
        return StringHelper.concat5(new String[]{"img_", IntFormatter.format(imageCounter++, "00")});
    }

    /**
     * For raster images, header type codes 4 to 8 map to 0 to 4, so type 6 gives 2. SVG gives 5
     * and SVGZ gives 6. Any other header type or kind throws.
     */
    public int detectImageType(byte[] stream, int sourceKind) {
        switch (sourceKind) {
            case ImageKind.IMAGE:
                switch (new ImageHeader(stream).getType()) {
                    case 4:
                        return 0;
                    case 5:
                        return 1;
                    case 6:
                        return 2;
                    case 7:
                        return 3;
                    case 8:
                        return 4;
                    default:
                        break;
                }

                break;
            case ImageKind.SVG:
                return 5;
            case ImageKind.SVGZ:
                return 6;
        }

        throw new InvalidOperationException2("Unsupported image type");
    }

    public String nextImageFileName(byte[] stream, int sourceKind, int[] imagePresentationType) {
        // Detection runs first, so an unsupported image throws before the name counter advances.
        imagePresentationType[0] = detectImageType(stream, sourceKind);
        return nextImageName() + Extensions.getExtension(imagePresentationType[0]);
    }

    /**
     * Lists the source kinds that detectImageType accepts, registered with names in the same way
     * as HtmlTag.
     */
    public static final class ImageKind extends EnumUtils {
        public static final int IMAGE = 0;
        public static final int SVG = 1;
        public static final int SVGZ = 2;

        static {
            register(new EnumDescriptor(ImageKind.class, Integer.class) {
                {
                    addValue("Image", IMAGE);
                    addValue("Svg", SVG);
                    addValue("Svgz", SVGZ);
                }
            });
        }

        private ImageKind() {
        }
    }
}
