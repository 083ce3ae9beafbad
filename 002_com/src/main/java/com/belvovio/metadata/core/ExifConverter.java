/*
 * Converts between a reader/writer EXIF tag package and an ExifPackage, using one shared
 * ExifTagConverter for every tag conversion. read builds the GPS and EXIF IFD sub-packages from
 * two of the source's tag sets and adds the root tags from the third. write sends the same three
 * groups back to the target package.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.j;

class ExifConverter {
    private final ExifTagConverter tagConverter = new ExifTagConverter();
    
    
    public ExifConverter() {
    }
    
    /**
     * A null source gives null. Otherwise the root tags are added to the package only after it has
     * been built from the two sub-packages.
     */
    public final ExifPackage read(com.belvovio.metadata.internal.c.a.i.exif.a readerPackage) {
        if (readerPackage == null) {
            return null;
        }
        
        ExifGpsPackage gpsPackage = new ExifGpsPackage(this.tagConverter.toTiffTags(readerPackage.fkK()));
        ExifIfdPackage exifIfdPackage = new ExifIfdPackage(this.tagConverter.toTiffTags(readerPackage.fkJ()));
        
        ExifPackage exifPackage = new ExifPackage(gpsPackage, exifIfdPackage);
        exifPackage.addTags(j.s(this.tagConverter.toTiffTags(readerPackage.fkI())));
        return exifPackage;
    }
    
    /**
     * Root tags come from exifPackage.toList(), which is kept separate from the lists of the EXIF
     * IFD and GPS sub-packages.
     */
    public final void write(ExifPackage exifPackage, com.belvovio.metadata.internal.c.a.i.exif.a writerPackage) {
        writerPackage.c(this.tagConverter.toExifTags(exifPackage.getExifIfdPackage().toList()));
        writerPackage.b(this.tagConverter.toExifTags(exifPackage.toList()));
        writerPackage.d(this.tagConverter.toExifTags(exifPackage.getGpsPackage().toList()));
    }
}
