/*
 * Extends XmlWriter with attribute writers that turn doubles, floats, colours, points, rectangles
 * and matrices into text values. Each method formats its value through CultureFormatter and hands
 * the string to the inherited writeAttribute. Multi-part values are joined with commas and no
 * spaces. BrushXamlSerializer calls these methods between writeString and endElement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class XamlBrushWriter
    extends XmlWriter
{
    /**
     * Both constructors forward unchanged to XmlWriter, including the leaveOpen flag.
     */
    public XamlBrushWriter(DataStream stream, CodePageEncoding encoding, boolean leaveOpen)
    {
        super(stream, encoding, leaveOpen);
    }

    public XamlBrushWriter(DataStream stream, boolean leaveOpen)
    {
        super(stream, leaveOpen);
    }

    /**
     * Doubles use the nine-decimal formatter, while every float-based writer below goes through
     * formatFloatClamped.
     */
    public void writeDoubleProperty(String name, double value)
    {
        super.writeAttribute(name, CultureFormatter.formatDoubleNineDecimals(value));
    }

    public void writeFloatProperty(String name, float value)
    {
        super.writeAttribute(name, CultureFormatter.formatFloatClamped(value));
    }

    /**
     * Writes # followed by toArgb() as eight uppercase hex digits, with alpha first, so opaque red
     * becomes #FFFF0000.
     */
    public void writeColorProperty(String name, Color2 color)
    {
        super.writeAttribute(name, StringHelper.format("#{0}", new Object[] { CultureFormatter.formatHexUpper8(color.toArgb()) }));
    }

    /**
     * The point is written as x,y, for example 10,20.
     */
    public void writePointProperty(String name, float x, float y)
    {
        super.writeAttribute(name, StringHelper.format("{0},{1}", new Object[] { CultureFormatter.formatFloatClamped(x), CultureFormatter.formatFloatClamped(y) }));
    }

    /**
     * The rectangle is written as x,y,width,height, giving its size rather than its right and
     * bottom edges.
     */
    public void writeRectProperty(String name, RectangleF2 rect)
    {
        super.writeAttribute(
            name,
            StringHelper.format(
                "{0},{1},{2},{3}",
                new Object[] {
                    CultureFormatter.formatFloatClamped(rect.getX()),
                    CultureFormatter.formatFloatClamped(rect.getY()),
                    CultureFormatter.formatFloatClamped(rect.getWidth()),
                    CultureFormatter.formatFloatClamped(rect.getHeight())
                }
            )
        );
    }

    /**
     * The six affine values are written in the order M11,M12,M21,M22,OffsetX,OffsetY, with the
     * translation last.
     */
    public void writeMatrixProperty(String name, Matrix2 matrix)
    {
        super.writeAttribute(
            name,
            StringHelper.format(
                "{0},{1},{2},{3},{4},{5}",
                new Object[] {
                    CultureFormatter.formatFloatClamped(matrix.getM11()),
                    CultureFormatter.formatFloatClamped(matrix.getM12()),
                    CultureFormatter.formatFloatClamped(matrix.getM21()),
                    CultureFormatter.formatFloatClamped(matrix.getM22()),
                    CultureFormatter.formatFloatClamped(matrix.getOffsetX()),
                    CultureFormatter.formatFloatClamped(matrix.getOffsetY())
                }
            )
        );
    }
}
