package com.belvovio.metadata.legacy;

/**
 * Compares the EXIF tags of two formats that implement {@link IExif}: {@link #compare} gives a
 * {@link ExifTagComparisonResult}. A format without EXIF data holds no tags.
 */
final class ExifTagComparer extends PropertyComparer {
    ExifTagComparer(FormatBase inputFormat, FormatBase secondFormat) {
        super(inputFormat, secondFormat);
    }

    @Override
    Object compare(int searchType, boolean bothWays) {
        return new ExifTagComparisonResult(compareItems(tags(inputFormat), tags(secondFormat), searchType, bothWays));
    }

    /** Tags are the same when their ids and types are. */
    @Override
    boolean isSameProperty(MetadataProperty item, MetadataProperty other) {
        return ((TiffTag) item).isSameTag((TiffTag) other);
    }

    private static TiffTag[] tags(FormatBase format) {
        ExifInfo exif = ((IExif) format).getExifInfo();
        return exif != null ? exif.getTags() : new TiffTag[0];
    }
}
