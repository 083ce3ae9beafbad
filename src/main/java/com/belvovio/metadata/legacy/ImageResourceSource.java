package com.belvovio.metadata.legacy;

/**
 * The Photoshop image resource (8BIM) source of a format.
 */
interface ImageResourceSource extends MetadataSource<ImageResourceMetadata> {
}
