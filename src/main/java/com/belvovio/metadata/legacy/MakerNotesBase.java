/*
 * Abstract base that passes its TIFF tag array unchanged to the EXIF dictionary base.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public abstract class MakerNotesBase extends ExifDictionaryBase {
    protected MakerNotesBase(TiffTag[] tags) {
        super(tags);
    }
}
