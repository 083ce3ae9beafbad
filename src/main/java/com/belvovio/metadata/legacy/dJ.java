package com.belvovio.metadata.legacy;

/**
 * The EXIF source of a format.
 */
interface dJ extends MetadataSource<ExifInfo> {
}
