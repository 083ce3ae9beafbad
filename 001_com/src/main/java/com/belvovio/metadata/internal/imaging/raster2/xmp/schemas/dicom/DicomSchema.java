/*
 * Binds the DICOM prefix to its namespace URI and adds no key handling of its own.
 */
package com.belvovio.metadata.internal.imaging.raster2.xmp.schemas.dicom;

import com.belvovio.metadata.internal.imaging.raster2.xmp.XmpSchema;

public final class DicomSchema extends XmpSchema {
    public DicomSchema() {
        super("DICOM", "https://dicom.nema.org/medical/dicom/");
    }
}
