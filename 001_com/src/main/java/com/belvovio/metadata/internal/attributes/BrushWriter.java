/*
 * Writes a Brush into the shared ElementWriter's content as one element per brush. writeBrush
 * chooses the element by the brush's kind code and casts to the matching class. Each private
 * writer opens its element, writes properties, and ends it again, so start and end calls stay
 * paired. Some properties are always written, while nullable ones are skipped when null.
 * Enum-typed values such as wrap mode and hatch style are written by name instead of by number.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.lib.render.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.InterpolationColor;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.HatchStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.IntType;
import com.belvovio.metadata.internal.lib.render.cad.system.Enum;

class BrushWriter
{
    private ElementWriter writer;
    public BrushWriter(ElementWriter writer) {
        this.writer = writer;
    }

    /**
     * Kind codes map as follows: 0 is solid, 1 is hatch, 2 is texture (an Image2), 3 is linear
     * gradient and 4 is path gradient (a Group). Any other code throws NotSupportedException. Each
     * cast assumes the runtime class matches the kind, and a mismatch fails with
     * ClassCastException.
     */
    public void writeBrush(Brush brush)
    {
        switch (brush.getKind())
        {
            case 0:
                writeSolidBrush((SolidBrush)brush);
                break;
            case 1:
                writeHatchBrush((HatchBrush)brush);
                break;
            case 2:
                writeTextureBrush((Image2)brush);
                break;
            case 3:
                writeLinearGradientBrush((LinearGradientBrush)brush);
                break;
            case 4:
                writePathGradientBrush((Group)brush);
                break;
            default:
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    private void writeSolidBrush(SolidBrush brush)
    {
        ContentWriter content = writer.getContent();
        content.startElement("SolidBrush");
        content.writeAttribute("Color", brush.getColor());
        content.endElement();
    }

    /**
     * The image itself is not written inline. It is registered with the output through
     * addResource, and only the returned id is stored as ResourceId.
     */
    private void writeTextureBrush(Image2 brush) {
        ContentWriter content = writer.getContent();
        content.startElement("TextureBrush");
        content.writeObject("ResourceId", writer.getOutput().addResource(brush.getImage()));
        if (brush.getTransform() != null) {
            content.writeObject("Transform", brush.getTransform());
        }
        // WrapMode is written as its IntType name, which Enum.getName looks up from the int value.
        content.writeObject("WrapMode", Enum.getName(IntType.class, brush.getWrapMode()));
        content.writeAttribute("Opacity", brush.getOpacity());
        content.writeAttribute("ImageArea", brush.getImageArea());
        // Each ColorMap entry becomes a nested Color element with a Value attribute, and the whole
        // list is wrapped in one ColorMap element.
        if (brush.getColorMap() != null) {
            content.startElement("ColorMap");
            for (Color2 c : brush.getColorMap()) {
                content.startElement("Color");
                content.writeAttribute("Value", c);
                content.endElement();
            }
            content.endElement();
        }
        content.endElement();
    }

    /**
     * All three hatch properties are written unconditionally, with the style given as its
     * HatchStyle name.
     */
    private void writeHatchBrush(HatchBrush brush)
    {
        ContentWriter content = writer.getContent();
        content.startElement("HatchBrush");
        content.writeAttribute("BackgroundColor", brush.getBackgroundColor());
        content.writeAttribute("ForegroundColor", brush.getForegroundColor());
        content.writeObject("HatchStyle", Enum.getName(HatchStyle.class, brush.getHatchStyle()));
        content.endElement();
    }

    /**
     * Angle, IsScaled, WrapMode and Rectangle are always written. Blend data, the start and end
     * colors, the transform and the interpolation colors are written only when non-null.
     */
    private void writeLinearGradientBrush(LinearGradientBrush brush) {
        ContentWriter content = writer.getContent();
        content.startElement("LinearGradientBrush");
        content.writeAttribute("Angle", brush.getAngle());
        if (brush.getBlendFactors() != null) {
            content.writeObject("BlendFactors", brush.getBlendFactors());
        }
        if (brush.getBlendPositions() != null) {
            content.writeObject("BlendPositions", brush.getBlendPositions());
        }
        if (brush.getEndColor() != null) {
            content.writeAttribute("EndColor", brush.getEndColor());
        }
        content.writeAttribute("IsScaled", brush.isScaled());
        if (brush.getStartColor() != null) {
            content.writeAttribute("StartColor", brush.getStartColor());
        }
        if (brush.getTransform() != null) {
            content.writeObject("Transform", brush.getTransform());
        }
        content.writeObject("WrapMode", Enum.getName(IntType.class, brush.getWrapMode()));
        content.writeAttribute("Rectangle", brush.getRectangle());
        if (brush.getInterpolationColors() != null) {
            content.startElement("InterpolationColors");
            // Each interpolation stop becomes a Color element carrying both its color and its
            // position.
            for (InterpolationColor c : brush.getInterpolationColors()) {
                content.startElement("Color");
                content.writeAttribute("Color", c.getColor());
                content.writeAttribute("Position", c.getPosition());
                content.endElement();
            }
            content.endElement();
        }
        content.endElement();
    }

    /**
     * WrapMode, CenterPoint and FocusScales are always written, and every other property is
     * conditional on being non-null.
     */
    private void writePathGradientBrush(Group brush) {
        ContentWriter content = writer.getContent();
        content.startElement("PathGradientBrush");
        if (brush.getBlendFactors() != null) {
            content.writeObject("BlendFactors", brush.getBlendFactors());
        }
        if (brush.getBlendPositions() != null) {
            content.writeObject("BlendPositions", brush.getBlendPositions());
        }
        if (brush.getTransform() != null) {
            content.writeObject("Transform", brush.getTransform());
        }
        content.writeObject("WrapMode", Enum.getName(IntType.class, brush.getWrapMode()));
        if (brush.getCenterColor() != null) {
            content.writeAttribute("CenterColor", brush.getCenterColor());
        }
        content.writeAttribute("CenterPoint", brush.getCenterPoint());
        content.writeAttribute("FocusScales", brush.getFocusScales());
        if (brush.getInterpolationColors() != null) {
            content.startElement("InterpolationColors");
            for (InterpolationColor c : brush.getInterpolationColors()) {
                content.startElement("Color");
                content.writeAttribute("Color", c.getColor());
                content.writeAttribute("Position", c.getPosition());
                content.endElement();
            }
            content.endElement();
        }
        // Surround colors follow the same nested pattern as ColorMap: one Color element with a
        // Value attribute per entry.
        if (brush.getSurroundColors() != null) {
            content.startElement("SurroundColors");
            for (Color2 c : brush.getSurroundColors()) {
                content.startElement("Color");
                content.writeAttribute("Value", c);
                content.endElement();
            }
            content.endElement();
        }
        if (brush.getPath() != null) {
            content.writeAttribute("Path", brush.getPath());
        }
        content.endElement();
    }
}
