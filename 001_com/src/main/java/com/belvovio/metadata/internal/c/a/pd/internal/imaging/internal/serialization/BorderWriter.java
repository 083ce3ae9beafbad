/*
 * Writes a Brush as a dictionary named after its kind, choosing the writer from the numeric code
 * returned by getType. Each private writer opens its dictionary, writes its fields, and closes it;
 * most nullable fields are written only when non-null. Texture images go into the context's shared
 * resource table and are referred to by the id it returns. Enum values are written as their names
 * through EnumBase.getName.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.HatchStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

class BorderWriter {
    private final SerializationContext writer;
    /**
     * Key names reused across several brush kinds, including as the name of each nested color
     * dictionary.
     */
    private final String colorKey = "Color";
    private final String transformKey = "Transform";
    private final String wrapModeKey = "WrapMode";

    public BorderWriter(SerializationContext writer) {
        this.writer = writer;
    }

    /**
     * Type codes map as 0 to SolidBrush, 1 to GradientBrush written as HatchBrush, 2 to
     * BitmapBrush written as TextureBrush, 3 to ColorMatrixFilter written as LinearGradientBrush
     * and 4 to RadialBrush written as PathGradientBrush; the cast must agree with the code or a
     * ClassCastException is thrown.
     */
    public void writeBrush(Brush brush) {
        switch (brush.getType()) {
            case 0:
                writeSolidBrush((SolidBrush) (brush));
                break;
            case 2:
                writeTextureBrush((BitmapBrush) (brush));
                break;
            case 1:
                writeHatchBrush((GradientBrush) (brush));
                break;
            case 3:
                writeLinearGradientBrush((ColorMatrixFilter) (brush));
                break;
            case 4:
                writePathGradientBrush((RadialBrush) (brush));
                break;
            default:
                // Any code outside 0 to 4 is rejected rather than silently skipped.
                throw new NotSupportedException("Unsupported brush type.");
        }
    }

    private void writeSolidBrush(SolidBrush brush) {
        AnnotationWriter writerNode = writer.getWriterNode();
        writerNode.beginDictionary("SolidBrush");
        writerNode.writeColorEntry(colorKey, brush.getColor());
        writerNode.endDictionary();
    }

    private void writeTextureBrush(BitmapBrush brush) {
        AnnotationWriter writerNode = writer.getWriterNode();
        writerNode.beginDictionary("TextureBrush");
        // The image is added to the resource table and only the returned id is stored in this
        // dictionary.
        writerNode.putInt("ResourceId", writer.getResourceTable().addResource(brush.getImage()));
        if (brush.getTransform() != null) {
            writerNode.putColorMatrix(transformKey, brush.getTransform());
        }
        // The wrap mode is stored as its enum name string, not its numeric value.
        writerNode.putString(wrapModeKey, EnumBase.getName(WrapMode.class, brush.getWrapMode()));
        writerNode.writeFloatEntry("Opacity", brush.getOpacity());
        writerNode.writeRectangleEntry("ImageArea", brush.getImageArea());
        // Each color becomes its own Color dictionary holding a Value entry; a null list writes no
        // ColorMap, while an empty list writes an empty one.
        if (brush.getGradientColors() != null) {
            writerNode.beginDictionary("ColorMap");
            for (Color2 color : brush.getGradientColors()) {
                writerNode.beginDictionary(colorKey);
                writerNode.writeColorEntry("Value", color);
                writerNode.endDictionary();
            }
            writerNode.endDictionary();
        }
        writerNode.endDictionary();
    }

    private void writeHatchBrush(GradientBrush brush) {
        AnnotationWriter writerNode = writer.getWriterNode();
        writerNode.beginDictionary("HatchBrush");
        // The start color is stored as BackgroundColor and the end color as ForegroundColor.
        writerNode.writeColorEntry("BackgroundColor", brush.getStartColor());
        writerNode.writeColorEntry("ForegroundColor", brush.getEndColor());
        writerNode.putString("HatchStyle", EnumBase.getName(HatchStyle.class, brush.getHatchStyle()));
        writerNode.endDictionary();
    }

    private void writeLinearGradientBrush(ColorMatrixFilter brush) {
        AnnotationWriter writerNode = writer.getWriterNode();
        writerNode.beginDictionary("LinearGradientBrush");
        writerNode.writeFloatEntry("Angle", brush.getAngle());
        // Blend factors and positions are each optional and written independently of one another.
        if (brush.getBlendFactors() != null) {
            writerNode.putFloatArray("BlendFactors", brush.getBlendFactors());
        }
        if (brush.getBlendPositions() != null) {
            writerNode.putFloatArray("BlendPositions", brush.getBlendPositions());
        }

        if (brush.getEndColor() != null) {
            writerNode.writeColorEntry("EndColor", brush.getEndColor());
        }
        // IsScaled is always written and takes the value of isGammaCorrection.
        writerNode.writeBooleanEntry("IsScaled", brush.isGammaCorrection());
        if (brush.getStartColor() != null) {
            writerNode.writeColorEntry("StartColor", brush.getStartColor());
        }
        if (brush.getTransform() != null) {
            writerNode.putColorMatrix(transformKey, brush.getTransform());
        }
        writerNode.putString(wrapModeKey, EnumBase.getName(WrapMode.class, brush.getWrapMode()));
        writerNode.writeRectangleEntry("Rectangle", brush.getRectangle());
        if (brush.getInterpolationColors() != null) {
            writerNode.beginDictionary("InterpolationColors");
            // Each stop becomes one Color dictionary holding its color and Position; for example,
            // two stops produce two Color dictionaries inside InterpolationColors.
            for (GradientStop gradientStop : brush.getInterpolationColors()) {
                writerNode.beginDictionary(colorKey);
                writerNode.writeColorEntry(colorKey, gradientStop.getColor());
                writerNode.writeFloatEntry("Position", gradientStop.getPosition());
                writerNode.endDictionary();
            }
            writerNode.endDictionary();
        }
        writerNode.endDictionary();
    }

    private void writePathGradientBrush(RadialBrush brush) {
        AnnotationWriter writerNode = writer.getWriterNode();
        writerNode.beginDictionary("PathGradientBrush");
        if (brush.getBlendFactors() != null) {
            writerNode.putFloatArray("BlendFactors", brush.getBlendFactors());
        }

        if (brush.getBlendPositions() != null) {
            writerNode.putFloatArray("BlendPositions", brush.getBlendPositions());
        }
        if (brush.getTransform() != null) {
            writerNode.putColorMatrix(transformKey, brush.getTransform());
        }


        writerNode.putString(wrapModeKey, EnumBase.getName(WrapMode.class, brush.getWrapMode()));
        if (brush.getCenterColor() != null) {
            writerNode.writeColorEntry("CenterColor", brush.getCenterColor());
        }
        // CenterPoint and FocusScales are always written, unlike the optional fields; FocusScales
        // takes the value of getFocusPoint.
        writerNode.writePointEntry("CenterPoint", brush.getCenterPoint());
        writerNode.writePointEntry("FocusScales", brush.getFocusPoint());
        if (brush.getInterpolationColors() != null) {
            writerNode.beginDictionary("InterpolationColors");
            for (GradientStop gradientStop : brush.getInterpolationColors()) {
                writerNode.beginDictionary(colorKey);
                writerNode.writeColorEntry(colorKey, gradientStop.getColor());
                writerNode.writeFloatEntry("Position", gradientStop.getPosition());
                writerNode.endDictionary();
            }
            writerNode.endDictionary();
        }
        // Surround colors use the same nested Color and Value layout as the texture brush's
        // ColorMap.
        if (brush.getSurroundColors() != null) {
            writerNode.beginDictionary("SurroundColors");
            for (Color2 Color2 : brush.getSurroundColors()) {
                writerNode.beginDictionary(colorKey);
                writerNode.writeColorEntry("Value", Color2);
                writerNode.endDictionary();
            }
            writerNode.endDictionary();
        }
        // The path is optional and is written last, just before the dictionary closes.
        if (brush.getPath() != null) {
            writerNode.writeGraphicsPathEntry("Path", brush.getPath());
        }
        writerNode.endDictionary();
    }
}
