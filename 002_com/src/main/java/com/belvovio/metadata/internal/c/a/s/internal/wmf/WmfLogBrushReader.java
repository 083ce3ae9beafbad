/*
 * Reads a logical brush: a 16-bit style checked against WmfBrushStyle, a color read by
 * WmfColorRefReader, then a 16-bit hatch. An undefined style throws before anything else is read.
 * The hatch is always read, so on success the stream ends just after the brush whatever the style.
 */
package com.belvovio.metadata.internal.c.a.s.internal.wmf;

import com.belvovio.metadata.internal.imaging.api.shared.internal.enums.WmfBrushStyle;
import com.belvovio.metadata.internal.imaging.api.shared.internal.enums.WmfHatchStyle;
import com.belvovio.metadata.internal.imaging.api.shared.internal.exceptions.WmfRecordReadException;
import com.belvovio.metadata.internal.imaging.api.shared.internal.records.WmfRecord;
import com.belvovio.metadata.internal.imaging.api.shared.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.imaging.api.shared.internal.streams.StreamByteReader;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfColorRef;
import com.belvovio.metadata.internal.imaging.api.shared.internal.wmfobjects.WmfLogBrush;
import com.belvovio.metadata.internal.imaging.api.shared.ms.System.EnumHelper;

public class WmfLogBrushReader extends WmfRecordReader
{
    @Override
    public WmfRecord read(StreamByteReader reader)
    {
        WmfLogBrush logBrush = new WmfLogBrush();

        int style = reader.readUInt16();
        if (EnumHelper.isDefined(TypeHelper.typeOf(WmfBrushStyle.class), style))
        {
            logBrush.setStyle(style & 0xFFFF);

            logBrush.setColor((WmfColorRef) new WmfColorRefReader().read(reader));

            // The hatch is read even when it will be ignored, so the stream stays in step for
            // whatever is read next.
            int hatch = reader.readUInt16();

            // the hatch value is only validated and stored for brush style 2
            if (logBrush.getStyle() == 2)
            {
                // Style 2 with an undefined hatch throws after the whole brush has been read; for
                // other styles hatch keeps its default.
                if (EnumHelper.isDefined(TypeHelper.typeOf(WmfHatchStyle.class), hatch))
                {
                    logBrush.setHatch(hatch & 0xFFFF);
                }
                else
                {
                    throw new WmfRecordReadException("Invalid WmfHatchStyle for WmfLogBrush");
                }
            }

            return logBrush;
        }
        else
        {
            throw new WmfRecordReadException("Invalid WmfBrushStyle for WmfLogBrush");
        }
    }
}
