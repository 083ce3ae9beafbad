/*
 * Handles a ThumbnailData record made of a header parsed by HeaderHelper, an 18-byte raw block and
 * the pixel bytes. read runs the base read and decodes the header. It then derives the pixel byte
 * count from width, bits per pixel and height, and stores both byte blocks. write emits the header
 * through HeaderHelper, the 18-byte block, the pixels and a padding-size word.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ThumbnailData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ThumbnailHeader;

public class ThumbnailHandler extends ReadOnlyRecordHandler {
    @Override
    public void read(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        ThumbnailData data = ValueConverter.<ThumbnailData>tryCast(obj, ThumbnailData.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(obj).getName()}));
        }
        super.read(obj, reader, context);

        ThumbnailHeader source = data.getHeader();
        HeaderHelper.readHeader(source, reader, true);

        // rows are padded to a multiple of 16 bits
        int size = (((source.getWidth() * ((int) (source.getBitsPerPixel() & 0xff)) + 15) >> 4) << 1) * source.getHeight();
        // The 18-byte block sits between the decoded header and the pixels and is kept raw, so
        // write can emit it back unchanged.
        data.setHeaderBytes(reader.readBytes(18));
        data.setPixelBytes(reader.readBytes(size));
    }

    @Override
    public void write(ImagingObject obj, PsdWriter writer) {
        ThumbnailData data = ValueConverter.<ThumbnailData>tryCast(obj, ThumbnailData.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(obj).getName()}));
        }
        HeaderHelper.writeHeader(data.getHeader(), writer);
        // A missing or wrong-sized block is replaced by 18 zero bytes, so the pixels always start
        // at the same offset after the header.
        if (data.getHeaderBytes() != null && data.getHeaderBytes().length == 18) {
            writer.writeBytes(data.getHeaderBytes());
        } else {
            writer.writeBytes(new byte[18]);
        }
        writer.writeBytes(data.getPixelBytes());
        writer.writeUShort(data.getPaddingSize());
    }
}
