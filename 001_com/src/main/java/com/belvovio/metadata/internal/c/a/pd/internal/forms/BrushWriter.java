/*
 * Serializes a brush into nested attribute elements on a ContentWriter. writeBrush dispatches on
 * the brush's numeric type code to one writer per brush kind, and each writer opens an element
 * named after that kind, writes its values and closes it. Optional values that are null are left
 * out. Texture images go into the writer's resource table, and only their integer id is written
 * inline. All output goes through the single ContentWriter given at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PathGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.TextureBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;

public class BrushWriter {
    /**
     * Target shared by every write. Its attribute stream needs each startElement matched by an
     * endElement, and each private writer keeps that pairing.
     */
    private ContentWriter writer;

    public BrushWriter(ContentWriter contentWriter) {
        this.writer = contentWriter;
    }

    /**
     * Each branch casts to the class that belongs to the type code, so getType must agree with the
     * brush's runtime class or the cast throws ClassCastException.
     */
    public void writeBrush(Brush2 brush) {
        switch (brush.getType()) {
            case 0:
                writeSolidBrush((BrushDescriptor) brush);
                return;
            case 1:
                writeHatchBrush((HatchBrush) brush);
                return;
            case 2:
                writeTextureBrush((TextureBrush) brush);
                return;
            case 3:
                writeLinearGradientBrush((LinearGradientBrush) brush);
                return;
            // Type code 4 is grouped with default, so it throws NotSupportedException2 like any
            // unknown code and writes nothing.
            case 4:
            default:
                throw new NotSupportedException2("Unsupported brush type.");
            case 5:
                writePathGradientBrush((PathGradientBrush) brush);
                return;
        }
    }

    private void writeSolidBrush(BrushDescriptor brushDescriptor) {
        this.writer.getAttributes().startElement("SolidBrush");
        this.writer.getAttributes().writeValue("Color", brushDescriptor.getColor());
        this.writer.getAttributes().endElement();
    }

    private void writeTextureBrush(TextureBrush textureBrush) {
        this.writer.getAttributes().startElement("TextureBrush");
        // The image goes into the resource table and only the returned id is written; a reader
        // resolves it through the same table by that id.
        int addResource = this.writer.getResources().addResource(textureBrush.getImage());
        this.writer.getAttributes().writeField("ResourceId", addResource);
        // Transform is written only when present, so a missing Transform attribute stands for a
        // null transform.
        if (textureBrush.getTransform() != null) {
            this.writer.getAttributes().writeField("Transform", textureBrush.getTransform());
        }
        this.writer.getAttributes().writeField("WrapMode", textureBrush.getWrapMode());
        this.writer.getAttributes().writeValue("Opacity", textureBrush.getOpacity());
        // Bounds are converted with toRectangle first, so the attribute holds the rectangle form
        // rather than the bounds object.
        this.writer.getAttributes().writeValue("ImageArea", textureBrush.getBounds().toRectangle());
        // Each color-map entry becomes its own Color child with a Value attribute, nested inside
        // one ColorMap element. That element is written only when the map is non-null, and an
        // empty map still produces an empty ColorMap element.
        if (textureBrush.getColorMap() != null) {
            this.writer.getAttributes().startElement("ColorMap");
            for (Color2 color2 : textureBrush.getColorMap()) {
                this.writer.getAttributes().startElement("Color");
                this.writer.getAttributes().writeValue("Value", color2);
                this.writer.getAttributes().endElement();
            }
            this.writer.getAttributes().endElement();
        }
        this.writer.getAttributes().endElement();
    }

    private void writeHatchBrush(HatchBrush hatchBrush) {
        this.writer.getAttributes().startElement("HatchBrush");
        this.writer.getAttributes().writeValue("BackgroundColor", hatchBrush.getBackColor());
        this.writer.getAttributes().writeValue("ForegroundColor", hatchBrush.getForeColor());
        this.writer.getAttributes().writeField("HatchStyle", hatchBrush.getHatchStyle());
        this.writer.getAttributes().endElement();
    }

    private void writeLinearGradientBrush(LinearGradientBrush linearGradientBrush) {
        this.writer.getAttributes().startElement("LinearGradientBrush");
        this.writer.getAttributes().writeValue("Angle", linearGradientBrush.getAngle());
        if (linearGradientBrush.getBlendFactors() != null) {
            this.writer.getAttributes().writeField("BlendFactors", linearGradientBrush.getBlendFactors());
        }
        if (linearGradientBrush.getBlendPositions() != null) {
            this.writer.getAttributes().writeField("BlendPositions", linearGradientBrush.getBlendPositions());
        }
        if (linearGradientBrush.getEndColor() != null) {
            this.writer.getAttributes().writeValue("EndColor", linearGradientBrush.getEndColor());
        }
        // IsScaled, WrapMode and Rectangle are always written, unlike the nullable blend arrays,
        // colors and transform around them.
        this.writer.getAttributes().writeValue("IsScaled", linearGradientBrush.isScaled());
        if (linearGradientBrush.getStartColor() != null) {
            this.writer.getAttributes().writeValue("StartColor", linearGradientBrush.getStartColor());
        }
        if (linearGradientBrush.getTransform() != null) {
            this.writer.getAttributes().writeField("Transform", linearGradientBrush.getTransform());
        }
        this.writer.getAttributes().writeField("WrapMode", linearGradientBrush.getWrapMode());
        this.writer.getAttributes().writeValue("Rectangle", linearGradientBrush.getBounds().toRectangle());
        // Each gradient stop writes its color and position as one Color child, so the stops appear
        // in the list's order.
        if (linearGradientBrush.getInterpolationColors() != null) {
            this.writer.getAttributes().startElement("InterpolationColors");
            for (GradientStop gradientStop : linearGradientBrush.getInterpolationColors()) {
                this.writer.getAttributes().startElement("Color");
                this.writer.getAttributes().writeValue("Color", gradientStop.getColor());
                this.writer.getAttributes().writeValue("Position", gradientStop.getPosition());
                this.writer.getAttributes().endElement();
            }
            this.writer.getAttributes().endElement();
        }
        this.writer.getAttributes().endElement();
    }

    private void writePathGradientBrush(PathGradientBrush pathGradientBrush) {
        this.writer.getAttributes().startElement("PathGradientBrush");
        if (pathGradientBrush.getBlendFactors() != null) {
            this.writer.getAttributes().writeField("BlendFactors", pathGradientBrush.getBlendFactors());
        }
        if (pathGradientBrush.getBlendPositions() != null) {
            this.writer.getAttributes().writeField("BlendPositions", pathGradientBrush.getBlendPositions());
        }
        if (pathGradientBrush.getTransform() != null) {
            this.writer.getAttributes().writeField("Transform", pathGradientBrush.getTransform());
        }
        this.writer.getAttributes().writeField("WrapMode", pathGradientBrush.getWrapMode());
        // CenterPoint and FocusScales are unwrapped with getValue and written without a null
        // check, so this writer expects both to be present.
        this.writer.getAttributes().writeValue("CenterPoint", pathGradientBrush.getCenterPoint().getValue());
        this.writer.getAttributes().writeValue("FocusScales", pathGradientBrush.getFocusScales().getValue());
        if (pathGradientBrush.getInterpolationColors() != null) {
            this.writer.getAttributes().startElement("InterpolationColors");
            for (GradientStop gradientStop : pathGradientBrush.getInterpolationColors()) {
                this.writer.getAttributes().startElement("Color");
                this.writer.getAttributes().writeValue("Color", gradientStop.getColor());
                this.writer.getAttributes().writeValue("Position", gradientStop.getPosition());
                this.writer.getAttributes().endElement();
            }
            this.writer.getAttributes().endElement();
        }
        if (pathGradientBrush.getPath() != null) {
            this.writer.getAttributes().writeValue("Path", pathGradientBrush.getPath());
        }
        this.writer.getAttributes().endElement();
    }
}
