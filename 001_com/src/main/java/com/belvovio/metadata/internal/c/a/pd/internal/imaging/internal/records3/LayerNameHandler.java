/*
 * Handles the length field of a LayerNameData record. read takes one unsigned 16-bit value into
 * the record's length and then passes that same length to the reader's releaseId. write emits the
 * length as an unsigned short. Both methods reject objects of any other type with an
 * ArgumentException naming this handler and the given class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LayerNameData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;

public class LayerNameHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        LayerNameData layerNameData = ValueConverter.<LayerNameData>tryCast(obj, LayerNameData.class);
        if (layerNameData == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(obj).getName()}));
        }
        layerNameData.setLength(reader.readUnsignedShort());
        // The length must be read and stored before releaseId is called, because the call takes
        // its argument from the record rather than from a local value.
        reader.releaseId(layerNameData.getLength());
    }

    @Override
    public void write(ImagingObject obj, PsdWriter writer) {
        LayerNameData layerNameData = ValueConverter.<LayerNameData>tryCast(obj, LayerNameData.class);
        if (layerNameData == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(obj).getName()}));
        }
        // Only the length is written; write has no step that corresponds to the releaseId call in
        // read.
        writer.writeUShort(layerNameData.getLength());
    }
}
