/*
 * Reads a pen: a 16-bit style checked against WmfPenStyle, a width read by WmfSizeReader, then a
 * color read by WmfColorRefReader. An undefined style throws right after the style is read,
 * leaving the width and color bytes unread.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.enums.WmfPenStyle;
import com.belvovio.metadata.internal.imaging.api.shared.internal.exceptions.WmfRecordReadException;
import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfColorRef;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfPen;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfSize;
import com.belvovio.metadata.internal.imaging.api.shared.ms.System.EnumHelper;

public class WmfPenReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfPen pen = new WmfPen();

        int penStyle = reader.readUInt16();

        if (EnumHelper.isDefined(TypeHelper.typeOf(WmfPenStyle.class), penStyle))
        {
            pen.setStyle(penStyle & 0xFFFF);
            // Width is read before color to match the stream order.
            pen.setWidth((WmfSize) new WmfSizeReader().read(reader));
            pen.setColor((WmfColorRef) new WmfColorRefReader().read(reader));

            return pen;
        }
        else
        {
            throw new WmfRecordReadException("Invalid PenStyle value for WmfPen");
        }
    }
}
