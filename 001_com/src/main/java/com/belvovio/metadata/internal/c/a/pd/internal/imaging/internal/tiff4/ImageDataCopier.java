/*
 * Copies raw data and tags into an image, handling each capability separately. If the first image
 * is a TiffRawImage, its data is set; if it is a TiffIfdImage, its tags are set. Each value comes
 * from the explicit argument when that is non-null, otherwise from the second image when that
 * image has the matching type, and otherwise it is null. An image of neither type is left
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcore.TiffImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffIfdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffimage.TiffRawImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.Cast;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/**
 * The helper class to copy image data.
 */
public final class ImageDataCopier {
    private ImageDataCopier() {
    }

    /**
     * Copies image data.
     *
     * @param source        The image that receives the data.
     * @param target        The image whose data is used when no data is given.
     * @param data          The byte array of direct image data, or null.
     * @param exifImageTags The array of image tags, or null.
     */
    public static void copyImageData(TiffImageBase source, TiffImageBase target, byte[] data, TiffTag[] exifImageTags) {
        TiffRawImage tiffRawImage = Cast.tryCast(source, TiffRawImage.class);
        if (tiffRawImage != null) {
            // A null still gets stored: when data is null and target is not a TiffRawImage, the
            // existing data of source is replaced with null.
            tiffRawImage.setData(data != null
                    ? data
                    : Cast.isInstanceOf(target, TiffRawImage.class) ? ((TiffRawImage) target).getData() : null);
        }

        TiffIfdImage tiffIfdImage = Cast.tryCast(source, TiffIfdImage.class);
        if (tiffIfdImage != null) {
            // Same fallback for tags: the explicit array, then target's tags, then null, which
            // overwrites any tags source already had.
            tiffIfdImage.setTags(
                    exifImageTags != null
                            ? exifImageTags
                            : target instanceof TiffIfdImage ? ((TiffIfdImage) target).getTags() : null);
        }
    }
}
