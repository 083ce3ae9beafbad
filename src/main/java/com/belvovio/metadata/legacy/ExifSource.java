package com.belvovio.metadata.legacy;

/**
 * The EXIF source of a format.
 */
interface ExifSource extends MetadataSource<ExifInfo> {
}
