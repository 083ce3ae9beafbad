/*
 * Turns a gradient fill into output fill settings in one of two ways. It either renders the
 * gradient into a bitmap that is stored as a document image (fill type 3), or writes a named
 * gradient style, and an opacity style when needed, into the office styles sheet (fill type 4).
 * Style names are built from the sheet's current child count, so the names depend on how many
 * styles were added before this call.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Encoder;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.rendering.Paint2;
import com.belvovio.metadata.internal.tablestyles.internal.schema.GradientElement;
import com.belvovio.metadata.internal.tablestyles.internal.schema.OfficeStylesElement;
import com.belvovio.metadata.internal.tablestyles.internal.schema.OpacityElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser;

class GradientFillWriter
{
    /**
     * Only the first two arguments are checked for null; colorContext is used on every path that
     * has stops.
     */
    public static void writeGradient(final GradientSource gradientFormat, final FillFormatContext fillFormatContext, final ColorContext colorContext)
    {
        if (gradientFormat == null)
        {
            throw new ArgumentNullException("gradientFormat");
        }
        if (fillFormatContext == null)
        {
            throw new ArgumentNullException("fillFormatContext");
        }
        final int stopsNumber = gradientFormat.getStops().size();
        // Gradients that cannot be expressed as a simple two-colour style are rendered into an image
        if ((stopsNumber > 0 && ((stopsNumber > 2 && (stopsNumber != 3 || !ColorValue.areEqual(((ColorSource)gradientFormat.getStops().getItem(0)).getColor(), ((ColorSource)gradientFormat.getStops().getItem(2)).getColor()))) || gradientFormat.getStops().getItem(0).getPosition() != 0.0f || gradientFormat.getStops().getItem(stopsNumber - 1).getPosition() != 1.0f)) && !colorContext.isRasterizationDisabled())
        {
            fillFormatContext.setFillType(3);
            // A single pixel row is drawn only for colour mode 0 with a getOpacity value that is a
            // multiple of 180; every other case renders a 256 × 256 square.
            final int lineHeight = (gradientFormat.getColorMode() == 0 && gradientFormat.getOpacity() % 180.0f == 0.0f) ? 1 : 256;
            final Bitmap bitmap = new Bitmap(256, lineHeight);
            try
            {
                bitmap.setResolution(96.0f, 96.0f);
                final Canvas canvas = Canvas.fromImage(bitmap);
                try
                {
                    // The bitmap is cleared to the empty colour before the brush is applied over
                    // its full area.
                    canvas.clear(ColorValue.getEmpty().toArgbColor());
                    // The rendering bounds start at the origin and match the bitmap, so the brush
                    // spans the whole image.
                    final ShapeBounds renderingBounds = new ShapeBounds(0.0f, 0.0f, bitmap.getWidth10(), lineHeight, (byte)0, (byte)0, 0.0f);
                    final SegmentContext renderingContext = new SegmentContext(renderingBounds.copy(), new Paint2(), null, colorContext.getRenderingOptions(), null);
                    final Brush renderer = ElementGeometryConverter.createBrush(new ImageContent(renderingContext, (GradientFill)gradientFormat, false));
                    try
                    {
                        canvas.fillRectangle(renderer, 0, 0, bitmap.getWidth10(), bitmap.getHeight8());
                    }
                    finally
                    {
                        if (renderer != null)
                        {
                            renderer.dispose();
                        }
                    }
                }
                finally
                {
                    // The brush and the canvas are released before the bitmap is encoded; the
                    // bitmap itself lives until the image bytes are stored.
                    if (canvas != null)
                    {
                        canvas.dispose();
                    }
                }
                fillFormatContext.setFillMode(3);
                final MemoryStream2 imageStream = new MemoryStream2();
                try
                {
                    bitmap.save(imageStream, Encoder.getImageFormat());
                    // The encoded bytes are added to the document's image collection, and the
                    // value returned by addImage is what gets applied to the fill.
                    colorContext.applyImage(fillFormatContext, ((ImageCollection)colorContext.getDocument().getImages()).addImage(imageStream.toArray()));
                }
                finally
                {
                    if ((imageStream != null))
                    {
                        imageStream.dispose();
                    }
                }
            }
            finally
            {
                if ((bitmap != null))
                {
                    bitmap.dispose();
                }
            }
        }
        else
        {
            final OfficeStylesElement styleSheet = colorContext.getStylesDocument().getOfficeStyles();
            // The fill type is set even with zero stops; in that case the method returns before
            // any style element is created.
            fillFormatContext.setFillType(4);
            if (stopsNumber == 0)
            {
                return;
            }
            // For example, a sheet with 4 children yields "Gradient4"; the gradient element is
            // added after the name is built.
            final String gradName = StringHelper.format("Gradient{0}", styleSheet.getChildren().size());
            fillFormatContext.setGradientName(gradName);
            final GradientElement gradStyle = (GradientElement)styleSheet.addChild("gradient").getElement();
            gradStyle.setName(gradName);
            gradStyle.setDisplayName(gradName);
            // Colour modes 0 to 3 map to styles 1, 5, 3 and 6; any other mode leaves the style
            // unset.
            switch (gradientFormat.getColorMode())
            {
                case 0:
                {
                    gradStyle.setStyle(1);
                    break;
                }
                case 1:
                {
                    gradStyle.setStyle(5);
                    break;
                }
                case 2:
                {
                    gradStyle.setStyle(3);
                    break;
                }
                case 3:
                {
                    gradStyle.setStyle(6);
                    break;
                }
            }
            // At angle 90 stops are taken in order; any other angle swaps the first two, and a
            // single-stop gradient uses its one stop for both ends.
            final GradientStop2 stop1 = (gradientFormat.getOpacity() == 90.0f) ? gradientFormat.getStops().getItem(0) : gradientFormat.getStops().getItem(Math.min(1, stopsNumber - 1));
            // With one stop, Math.min(1, 0) picks index 0, so both ends use that same stop.
            final GradientStop2 stop2 = (gradientFormat.getOpacity() == 90.0f) ? gradientFormat.getStops().getItem(Math.min(1, stopsNumber - 1)) : gradientFormat.getStops().getItem(0);
            // More than two stops reach here only as the symmetric three-stop case or when
            // rasterization is disabled. Only the first two stops are used, linear mode becomes
            // style 2, and the border is fixed at 50%.
            if (stopsNumber > 2)
            {
                if (gradientFormat.getColorMode() == 0)
                {
                    gradStyle.setStyle(2);
                }
                gradStyle.setStartColor(ValueParser.formatColor(((ColorSource)stop1).getColor().toArgbColor()));
                gradStyle.setEndColor(ValueParser.formatColor(((ColorSource)stop2).getColor().toArgbColor()));
                gradStyle.setBorder(ValueParser.formatPercentInt(50));
            }
            else
            {
                gradStyle.setStartColor(ValueParser.formatColor(((ColorSource)stop1).getColor().toArgbColor()));
                gradStyle.setEndColor(ValueParser.formatColor(((ColorSource)stop2).getColor().toArgbColor()));
                // The border is 100 minus the last stop's position as a percentage; a last stop at
                // 0.8 gives 20%, and one at 1 gives 0%.
                gradStyle.setBorder(ValueParser.formatPercentInt(TypeConverter.toInt32(100.0f - gradientFormat.getStops().getItem(stopsNumber - 1).getPosition() * 100.0f, 13)));
            }
            // Centre points are set only for non-linear colour modes. Shapes 0 to 3 put the centre
            // at 20% or 80% on each axis; shape 4 and any other value use the middle.
            if (gradientFormat.getColorMode() > 0)
            {
                switch (gradientFormat.getShape())
                {
                    case 0:
                    {
                        gradStyle.setCenterX(ValueParser.formatPercentInt(20));
                        gradStyle.setCenterY(ValueParser.formatPercentInt(20));
                        break;
                    }
                    case 1:
                    {
                        gradStyle.setCenterX(ValueParser.formatPercentInt(80));
                        gradStyle.setCenterY(ValueParser.formatPercentInt(20));
                        break;
                    }
                    case 2:
                    {
                        gradStyle.setCenterX(ValueParser.formatPercentInt(20));
                        gradStyle.setCenterY(ValueParser.formatPercentInt(80));
                        break;
                    }
                    case 3:
                    {
                        gradStyle.setCenterX(ValueParser.formatPercentInt(80));
                        gradStyle.setCenterY(ValueParser.formatPercentInt(80));
                        break;
                    }
                    case 4:
                    {
                        gradStyle.setCenterX(ValueParser.formatPercentInt(50));
                        gradStyle.setCenterY(ValueParser.formatPercentInt(50));
                        break;
                    }
                    default:
                    {
                        gradStyle.setCenterX(ValueParser.formatPercentInt(50));
                        gradStyle.setCenterY(ValueParser.formatPercentInt(50));
                        break;
                    }
                }
            }
            // The angle is omitted for 270 and otherwise written as (270 + value) mod 360, times
            // 10. For example, 90 gives 0 and 0 gives 2700.
            if (gradientFormat.getOpacity() != 270.0f)
            {
                gradStyle.setAngle(XmlBooleanParser.formatInt(TypeConverter.toInt32(270.0f + gradientFormat.getOpacity(), 13) % 360 * 10));
            }
            // An opacity style is added only when either end colour is not fully opaque. Alpha is
            // converted to a percentage; for example, 128 × 100 / 255 is about 50.2, which rounds
            // to 50.
            if ((((ColorSource)stop1).getColor().getAlpha() & 0xff) < 255 || (((ColorSource)stop2).getColor().getAlpha() & 0xff) < 255)
            {
                gradStyle.setStartOpacity(ValueParser.formatPercentInt(TypeConverter.toInt32(MathHelper.round((((ColorSource)stop1).getColor().getAlpha() & 0xff) * 100 / 255.0f), 14)));
                gradStyle.setEndOpacity(ValueParser.formatPercentInt(TypeConverter.toInt32(MathHelper.round((((ColorSource)stop2).getColor().getAlpha() & 0xff) * 100 / 255.0f), 14)));
                // This name is taken after the gradient element was added, so it is one higher
                // than the gradient's number; for example, "Gradient4" is paired with
                // "GradientOpacity5".
                final String maskName = StringHelper.format("GradientOpacity{0}", styleSheet.getChildren().size());
                fillFormatContext.setOpacityName(maskName);
                final OpacityElement opacityStyle = (OpacityElement)styleSheet.addChild("opacity").getElement();
                opacityStyle.setName(maskName);
                opacityStyle.setDisplayName(maskName);
                // The opacity element repeats the gradient's style and its start and end opacity,
                // so it must be filled after those gradient values are set.
                opacityStyle.setStyle(gradStyle.getStyle());
                opacityStyle.setStart(gradStyle.getStartOpacity());
                opacityStyle.setEnd(gradStyle.getEndOpacity());
            }
        }
    }
}
