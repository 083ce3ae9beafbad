/*
 * An XmlWriter whose helpers turn typed values into attribute strings and write them through
 * writeAttribute. Single floats and doubles go through the nine-decimal formatters. Colors become
 * a '#' prefix followed by the formatted ARGB integer. Pairs, rectangles and matrices become
 * comma-separated lists of their formatted float parts, in a fixed order. The constructors only
 * pass the stream, encoding and close flags on to XmlWriter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ValueFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class FormattedAttributes extends XmlWriter {
    public FormattedAttributes(Stream stream, boolean owns) {
        super(stream, owns);
    }

    public FormattedAttributes(Stream stream, CodePageEncoding encoding, boolean autoClose) {
        super(stream, encoding, autoClose);
    }

    public void setDouble(String name, double value) {
        super.writeAttribute(name, ValueFormatter.formatDouble9Decimals(value));
    }

    public void setFloat(String name, float value) {
        super.writeAttribute(name, ValueFormatter.formatFloat9Decimals(value));
    }

    public void setColor(String name, DrColor color) {
        // The value after '#' is the ARGB integer from toArgb, formatted by formatHexUpper8, so
        // alpha is part of the written color.
        super.writeAttribute(name, StringHelper.format("#{0}", new Object[]{ValueFormatter.formatHexUpper8(color.toArgb())}));
    }

    public void setFloatPair(String name, float left, float right) {
        super.writeAttribute(name, StringHelper.format("{0},{1}", new Object[]{ValueFormatter.formatFloat9Decimals(left), ValueFormatter.formatFloat9Decimals(right)}));
    }

    public void setRect(String name, RectangleF2 rect) {
        // The order is x, y, width, height. Readers of the attribute rely on this position order.
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3}", new Object[]{ValueFormatter.formatFloat9Decimals(rect.getX()), ValueFormatter.formatFloat9Decimals(rect.getY()), ValueFormatter.formatFloat9Decimals(rect.getWidth()), ValueFormatter.formatFloat9Decimals(rect.getHeight())}));
    }

    public void setMatrix(String name, Matrix2 self) {
        // The six components go out in the order M11, M12, M21, M22, OffsetX, OffsetY, with no
        // brackets or spaces.
        super.writeAttribute(name, StringHelper.format("{0},{1},{2},{3},{4},{5}", new Object[]{ValueFormatter.formatFloat9Decimals(self.getM11()), ValueFormatter.formatFloat9Decimals(self.getM12()), ValueFormatter.formatFloat9Decimals(self.getM21()), ValueFormatter.formatFloat9Decimals(self.getM22()), ValueFormatter.formatFloat9Decimals(self.getOffsetX()), ValueFormatter.formatFloat9Decimals(self.getOffsetY())}));
    }
}
