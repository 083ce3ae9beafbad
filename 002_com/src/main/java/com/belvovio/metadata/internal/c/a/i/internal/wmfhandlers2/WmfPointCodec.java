/*
 * Reads and writes an ExtCreateRegionRecord made of two points followed by a rectangle. read fills
 * the end radial, then the start radial, then the rectangle from the DataReader. write sends the
 * same three values to writeGeometry in the same order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ExtCreateRegionRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

public class WmfPointCodec extends RecordHandler {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // Any record that is not an ExtCreateRegionRecord leaves castTo null and raises
        // ArgumentException naming both runtime classes.
        ExtCreateRegionRecord extCreateRegionRecord = ObjectConverter.castTo(wmfRecord, ExtCreateRegionRecord.class);
        if (extCreateRegionRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // The end radial comes before the start radial in the stream. Both are read with readPoint
        // and take the same space, so swapping these reads would quietly exchange the two points.
        extCreateRegionRecord.setEndRadial(dataReader.readPoint());
        extCreateRegionRecord.setStartRadial(dataReader.readPoint());
        // The rectangle is decoded by readRectangle, so its edge order is whatever that reader
        // uses.
        extCreateRegionRecord.setRectangle(dataReader.readRectangle());
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        ExtCreateRegionRecord extCreateRegionRecord = ObjectConverter.castTo(wmfRecord, ExtCreateRegionRecord.class);
        if (extCreateRegionRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // Write order matches read order: end radial, start radial, rectangle.
        dataWriter.writeGeometry(extCreateRegionRecord.getEndRadial());
        dataWriter.writeGeometry(extCreateRegionRecord.getStartRadial());
        dataWriter.writeGeometry(extCreateRegionRecord.getRectangle());
    }
}
