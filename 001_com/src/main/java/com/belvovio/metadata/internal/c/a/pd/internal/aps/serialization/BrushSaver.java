/*
 * Writes each of five brush types as a single element named after its type, through the writer and
 * resource store held by a SerializationContext. writeBrush dispatches on the brush's numeric type
 * code to a type-specific writer, which opens the element, writes the brush's values and nested
 * elements, and closes it. Texture image bytes are stored as a resource, and only their id goes
 * into the element. Transforms, blend arrays and color lists are skipped when null. Values the
 * loader requires are written unconditionally, with the exception of Path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.WrapMode;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.HatchBrush;
import com.belvovio.metadata.internal.foundation.drawing.InterpolationColor;
import com.belvovio.metadata.internal.foundation.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.MarkerBrush;
import com.belvovio.metadata.internal.foundation.drawing.PathGradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.SolidBrush;
import com.belvovio.metadata.internal.foundation.drawing.TextureBrush;
import com.belvovio.metadata.internal.foundation.drawing.UnsupportedBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

class BrushSaver
{
    /**
     * Supplies both the element writer and the resource store. Each write fetches the writer again
     * through getWriter().
     */
    private SerializationContext writer;

    public BrushSaver(SerializationContext writer)
    {
        this.writer = writer;
    }

    /**
     * The type codes are 0 solid, 1 hatch, 2 texture, 3 linear gradient, 4 unsupported, 5 path
     * gradient and 6 marker. Any other code throws NotSupportedException2. Each cast relies on
     * getType agreeing with the brush's actual class, and a null brush fails at getType.
     */
    public void writeBrush(Brush brush)
    {
        switch (brush.getType())
        {
        case 0: writeSolidBrush((SolidBrush)brush); break;
        case 2: writeTextureBrush((TextureBrush)brush); break;
        case 1: writeHatchBrush((HatchBrush)brush); break;
        case 4: writeUnsupportedBrush(ValueConverter.castTo(brush, UnsupportedBrush.class)); break;
        case 5: writePathGradientBrush((PathGradientBrush)brush); break;
        case 6: writeMarkerBrush((MarkerBrush)brush); break;
        case 3: writeLinearGradientBrush((LinearGradientBrush)brush); break;
        default:
            throw new NotSupportedException2("Unsupported brush type.");
        }
    }

    /**
     * Accepting code 6 keeps writeBrush from throwing, yet no element is produced. BrushLoader's
     * type names also have no entry for this type.
     */
    private void writeMarkerBrush(MarkerBrush brush)
    {
        // nothing is written for this brush type
    }

    /**
     * Same treatment for code 4: it is accepted without error, but no element is produced.
     */
    private void writeUnsupportedBrush(UnsupportedBrush brush)
    {
        // nothing is written for this brush type
    }

    private void writeSolidBrush(SolidBrush brush)
    {
        this.writer.getWriter().writeStartElement("SolidBrush");
        // Written unconditionally because the loader produces no solid brush without it.
        this.writer.getWriter().writeAttribute("Color", brush.getColor());
        this.writer.getWriter().writeEndElement();
    }

    private void writeTextureBrush(TextureBrush brush)
    {
        this.writer.getWriter().writeStartElement("TextureBrush");
        // The image bytes go into the shared resource store, and only the returned id is written.
        // The loader uses that id to fetch the bytes back.
        int resourceId = this.writer.getResources().addResource(brush.getImageData());
        this.writer.getWriter().writeValue("ResourceId", resourceId);
        if (brush.getTransform() != null)
        {
            this.writer.getWriter().writeValue("Transform", brush.getTransform());
        }
        // Passing the WrapMode class encodes the value as that enum, matching the typed read in
        // the loader.
        this.writer.getWriter().writeValue("WrapMode", brush.getWrapMode(), WrapMode.class);
        this.writer.getWriter().writeAttribute("Opacity", brush.getOpacity());
        // Opacity and ImageArea are written on every call, and ImageArea is converted with
        // toRectangle first.
        this.writer.getWriter().writeAttribute("ImageArea", brush.getImageArea().toRectangle());
        if (brush.getColorMap() != null)
        {
            // Each color in the map becomes a Color child element with a Value attribute, nested
            // inside ColorMap.
            this.writer.getWriter().writeStartElement("ColorMap");
            for (DrColor color : brush.getColorMap())
            {
                this.writer.getWriter().writeStartElement("Color");
                this.writer.getWriter().writeAttribute("Value", color);
                this.writer.getWriter().writeEndElement();
            }
            this.writer.getWriter().writeEndElement();
        }

        this.writer.getWriter().writeEndElement();
    }

    private void writeHatchBrush(HatchBrush brush)
    {
        this.writer.getWriter().writeStartElement("HatchBrush");
        this.writer.getWriter().writeAttribute("BackgroundColor", brush.getBackgroundColor());
        this.writer.getWriter().writeAttribute("ForegroundColor", brush.getForegroundColor());
        this.writer.getWriter().writeValue("HatchStyle", brush.getHatchStyle());
        this.writer.getWriter().writeEndElement();
    }

    private void writeLinearGradientBrush(LinearGradientBrush brush)
    {
        this.writer.getWriter().writeStartElement("LinearGradientBrush");
        // Angle, IsScaled and Rectangle are the loader's required values and are written
        // unconditionally. The nullable parts below are written only when set.
        this.writer.getWriter().writeAttribute("Angle", brush.getAngle());
        if (brush.getBlendFactors() != null)
        {
            this.writer.getWriter().writeValue("BlendFactors", brush.getBlendFactors());
        }
        if (brush.getBlendPositions() != null)
        {
            this.writer.getWriter().writeValue("BlendPositions", brush.getBlendPositions());
        }
        if (brush.getEndColor() != null)
        {
            this.writer.getWriter().writeAttribute("EndColor", brush.getEndColor());
        }
        this.writer.getWriter().writeAttribute("IsScaled", brush.isScaled());
        if (brush.getStartColor() != null)
        {
            this.writer.getWriter().writeAttribute("StartColor", brush.getStartColor());
        }
        if (brush.getTransform() != null)
        {
            this.writer.getWriter().writeValue("Transform", brush.getTransform());
        }
        this.writer.getWriter().writeValue("WrapMode", brush.getWrapMode());
        this.writer.getWriter().writeAttribute("Rectangle", brush.getRectangle().toRectangle());
        // The points are written only as a pair, and only when both are non-empty. A brush with
        // just one point set therefore loses both.
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty())
        {
            this.writer.getWriter().writeAttribute("StartPoint", brush.getStartPoint());
            this.writer.getWriter().writeAttribute("EndPoint", brush.getEndPoint());
        }
        if (brush.getInterpolationColors() != null)
        {
            // Each entry becomes a Color child element carrying its color and its position.
            this.writer.getWriter().writeStartElement("InterpolationColors");
            for (InterpolationColor color : brush.getInterpolationColors())
            {
                this.writer.getWriter().writeStartElement("Color");
                this.writer.getWriter().writeAttribute("Color", color.getColor());
                this.writer.getWriter().writeAttribute("Position", color.getPosition());
                this.writer.getWriter().writeEndElement();
            }
            this.writer.getWriter().writeEndElement();
        }
        this.writer.getWriter().writeEndElement();
    }

    private void writePathGradientBrush(PathGradientBrush brush)
    {
        this.writer.getWriter().writeStartElement("PathGradientBrush");
        if (brush.getBlendFactors() != null)
        {
            this.writer.getWriter().writeValue("BlendFactors", brush.getBlendFactors());
        }
        if (brush.getBlendPositions() != null)
        {
            this.writer.getWriter().writeValue("BlendPositions", brush.getBlendPositions());
        }
        if (brush.getTransform() != null)
        {
            this.writer.getWriter().writeValue("Transform", brush.getTransform());
        }
        this.writer.getWriter().writeValue("WrapMode", brush.getWrapMode());
        // CenterPoint, which the loader requires, and FocusScales are both written on every call,
        // each converted with toPointF.
        this.writer.getWriter().writeAttribute("CenterPoint", brush.getCenterPoint().toPointF());
        this.writer.getWriter().writeAttribute("FocusScales", brush.getFocusScales().toPointF());
        if (brush.getInterpolationColors() != null)
        {
            this.writer.getWriter().writeStartElement("InterpolationColors");
            for (InterpolationColor color : brush.getInterpolationColors())
            {
                this.writer.getWriter().writeStartElement("Color");
                this.writer.getWriter().writeAttribute("Color", color.getColor());
                this.writer.getWriter().writeAttribute("Position", color.getPosition());
                this.writer.getWriter().writeEndElement();
            }
            this.writer.getWriter().writeEndElement();
        }
        if (brush.getPath() != null)
        {
            this.writer.getWriter().writeAttribute("Path", brush.getPath());
        }
        this.writer.getWriter().writeEndElement();
    }
}
