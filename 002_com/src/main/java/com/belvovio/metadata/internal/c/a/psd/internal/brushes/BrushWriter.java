/*
 * Serializes a BrushRecord as a named descriptor entry through the builder of the shared
 * DescriptorWriter, the counterpart of the reading side. writeBrush dispatches on the record's
 * kind to one method per brush type. Each method opens an entry named after the brush type, writes
 * its properties and closes the entry. Colour maps, gradient stops and surround colours become
 * child entries, and every startEntry is matched by an endEntry in the same method so the nesting
 * stays balanced. Optional properties are skipped when null, and wrap modes and hatch styles are
 * written as enum names.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.brushes;

import com.belvovio.metadata.internal.core.formats.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.DualEntry;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.LayerInfo;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.MaskReference;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.PathRecord;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.ShapeData;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.PathKnot;
import com.belvovio.metadata.internal.core.formats.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntType;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.IntCodec;
import com.belvovio.metadata.internal.core.formats.psd.system.EnumNames;

class BrushWriter {

    /**
     * Supplies the DescriptorBuilder and the resource table. Each write method fetches the builder
     * from it again instead of keeping a reference.
     */
    private DescriptorWriter output;

    public BrushWriter(DescriptorWriter output) {
        this.output = output;
    }

    /**
     * These kind numbers belong to the record, not to the reader's name list: here 1 is hatch and
     * 2 is texture. A kind that disagrees with the record's class makes the cast throw
     * ClassCastException. Kinds outside 0 to 4 throw NotSupportedException.
     */
    public void writeBrush(BrushRecord brush) {
        switch (brush.getKind()) {
            case 0:
                this.writeSolidBrush((MaskReference) brush);
                break;
            case 2:
                this.writeTextureBrush((ShapeData) brush);
                break;
            case 1:
                this.writeHatchBrush((DualEntry) brush);
                break;
            case 3:
                this.writeLinearGradientBrush((LayerInfo) brush);
                break;
            case 4:
                this.writePathGradientBrush((PathRecord) brush);
                break;
            default:
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    private void writeSolidBrush(MaskReference solid) {
        DescriptorBuilder builder = this.output.getBuilder();
        builder.startEntry("SolidBrush");
        builder.writeValue("Color", solid.getColor());
        builder.endEntry();
    }

    private void writeTextureBrush(ShapeData shape) {
        DescriptorBuilder builder = this.output.getBuilder();
        builder.startEntry("TextureBrush");
        // The resource is stored as its position in the writer's resource table, found by looking
        // up the shape's resource id.
        builder.writeRaw("ResourceId", this.output.getResources().indexOf(shape.getResourceId()));
        if (shape.getTransform() != null) {
            builder.writeRaw("Transform", shape.getTransform());
        }

        // The wrap mode is written as the name of the IntType constant, and hatch style is written
        // the same way with IntCodec below. The reader looks both up as enums of the same classes.
        builder.writeRaw("WrapMode", EnumNames.getName(IntType.class, shape.getWrapMode()));
        // Opacity and ImageArea are always written, with no null check.
        builder.writeValue("Opacity", shape.getOpacity());
        builder.writeValue("ImageArea", shape.getImageArea());
        if (shape.getColorMap() != null) {
            builder.startEntry("ColorMap");
            // Each colour becomes its own Color child holding a Value inside ColorMap. The inner
            // endEntry must close before the outer ColorMap entry ends.
            for (Brush brush : shape.getColorMap()) {
                builder.startEntry("Color");
                builder.writeValue("Value", brush);
                builder.endEntry();
            }

            builder.endEntry();
        }

        builder.endEntry();
    }

    private void writeHatchBrush(DualEntry hatch) {
        DescriptorBuilder builder = this.output.getBuilder();
        builder.startEntry("HatchBrush");
        builder.writeValue("BackgroundColor", hatch.getBackgroundColor());
        builder.writeValue("ForegroundColor", hatch.getForegroundColor());
        builder.writeRaw("HatchStyle", EnumNames.getName(IntCodec.class, hatch.getHatchStyle()));
        builder.endEntry();
    }

    private void writeLinearGradientBrush(LayerInfo info) {
        DescriptorBuilder builder = this.output.getBuilder();
        builder.startEntry("LinearGradientBrush");
        builder.writeValue("Angle", info.getAngle());
        if (info.getBlendFactors() != null) {
            builder.writeRaw("BlendFactors", info.getBlendFactors());
        }

        if (info.getBlendPositions() != null) {
            builder.writeRaw("BlendPositions", info.getBlendPositions());
        }

        if (info.getEndColor() != null) {
            builder.writeValue("EndColor", info.getEndColor());
        }

        // IsScaled, Angle, WrapMode and Rectangle are written unconditionally. The reader requires
        // Rectangle, Angle and IsScaled for a linear gradient.
        builder.writeValue("IsScaled", info.isScaled());
        if (info.getStartColor() != null) {
            builder.writeValue("StartColor", info.getStartColor());
        }

        if (info.getTransform() != null) {
            builder.writeRaw("Transform", info.getTransform());
        }

        builder.writeRaw("WrapMode", EnumNames.getName(IntType.class, info.getWrapMode()));
        // The image area is stored under the key Rectangle, the name the reader looks up.
        builder.writeValue("Rectangle", info.getImageArea());
        if (info.getInterpolationColors() != null) {
            builder.startEntry("InterpolationColors");
            // Each gradient stop becomes a Color child carrying both its colour and its position.
            for (PathKnot knot : info.getInterpolationColors()) {
                builder.startEntry("Color");
                builder.writeValue("Color", knot.getColor());
                builder.writeValue("Position", knot.getPosition());
                builder.endEntry();
            }

            builder.endEntry();
        }

        builder.endEntry();
    }

    private void writePathGradientBrush(PathRecord path) {
        DescriptorBuilder builder = this.output.getBuilder();
        builder.startEntry("PathGradientBrush");
        if (path.getBlendFactors() != null) {
            builder.writeRaw("BlendFactors", path.getBlendFactors());
        }

        if (path.getBlendPositions() != null) {
            builder.writeRaw("BlendPositions", path.getBlendPositions());
        }

        if (path.getTransform() != null) {
            builder.writeRaw("Transform", path.getTransform());
        }

        builder.writeRaw("WrapMode", EnumNames.getName(IntType.class, path.getWrapMode()));
        if (path.getCenterColor() != null) {
            builder.writeValue("CenterColor", path.getCenterColor());
        }

        // CenterPoint and FocusScales are always written, unlike the null-checked properties
        // around them.
        builder.writeValue("CenterPoint", path.getCenterPoint());
        builder.writeValue("FocusScales", path.getFocusScales());
        if (path.getInterpolationColors() != null) {
            builder.startEntry("InterpolationColors");
            for (PathKnot knot : path.getInterpolationColors()) {
                builder.startEntry("Color");
                builder.writeValue("Color", knot.getColor());
                builder.writeValue("Position", knot.getPosition());
                builder.endEntry();
            }

            builder.endEntry();
        }

        if (path.getSurroundColors() != null) {
            builder.startEntry("SurroundColors");
            for (Brush brush : path.getSurroundColors()) {
                builder.startEntry("Color");
                builder.writeValue("Value", brush);
                builder.endEntry();
            }

            builder.endEntry();
        }

        if (path.getPath() != null) {
            builder.writeValue("Path", path.getPath());
        }

        builder.endEntry();
    }
}
