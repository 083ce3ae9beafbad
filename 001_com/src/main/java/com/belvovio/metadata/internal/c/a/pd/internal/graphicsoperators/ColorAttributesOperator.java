/*
 * Decodes a color-setting operator's attributes and applies them to a canvas's graphics state, or
 * writes them back out. The caller feeds each parsed attribute to execute, which files it by name,
 * then calls applyState to change the color space and color. The fields are the only state shared
 * between these steps, so applyState and write see whatever execute or the setters last stored. In
 * write, every present attribute comes before the single operator byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.IntAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.IntPointAttribute;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.io.DataOutput;
import java.io.IOException;

public class ColorAttributesOperator extends AttributeOperation {
    public static final int operatorCode = 0x79;

    /**
     * Each of these fields holds the last attribute of its kind passed to execute or a setter, or
     * null if none was given; applyState and write act only on the non-null ones.
     */
    private Attribute2 rgbColor;
    private Attribute2 grayLevel;
    private Attribute2 patternSelectId;
    private Attribute2 patternOrigin;
    private Attribute2 newDestinationSize;
    private Attribute2 primaryArray;
    private Attribute2 primaryDepth;
    private Attribute2 nullPen;

    @Override
    public void applyState(ComposerContext c) {
        // The cast requires the context to be a ComposerCanvas; any other ComposerContext fails
        // here with a ClassCastException before any state changes.
        ComposerCanvas context = (ComposerCanvas) c;

        // The blocks run in a fixed order, so later ones win: if RGBColor and GrayLevel are both
        // present, the gray color replaces the RGB one, and NullPen, checked last, clears whatever
        // color the earlier blocks set.
        if (rgbColor != null) {
            int[] values = asColorComponents(rgbColor);
            // RGBColor must carry exactly as many components as the RGB space reports; any other
            // count throws, and because this happens before the set calls, the state is left
            // untouched.
            if (values.length != ColorSpaceType.RGB.getComponentCount())
                throw new IllegalArgumentException("RGBColor attribute must has 3 color components, but has " + values.length);
            context.getGraphicsState().setColorSpace(ColorSpaceType.RGB);
            context.getGraphicsState().setColor(new Color2(values[0], values[1], values[2]));
        }

        if (grayLevel != null) {
            int value = asColorComponent(grayLevel);
            context.getGraphicsState().setColorSpace(ColorSpaceType.Gray);
            // A gray level is stored as an RGB-style triple with the same value three times, for
            // example 128 becomes Color2(128, 128, 128), and the space is marked Gray.
            context.getGraphicsState().setColor(new Color2(value, value, value));
        }

        if (patternSelectId != null) {
            int patternId = ((IntAttribute) patternSelectId).getValue();
            // The pattern color comes from the canvas's own builder and replaces the current
            // color, but this block does not change the color space.
            Color2 color = context.newColorBuilder().withPatternId(patternId).build();
            context.getGraphicsState().setColor(color);
            if (patternOrigin != null) {
                int x = ((IntPointAttribute) patternOrigin).getX();
                int y = ((IntPointAttribute) patternOrigin).getY();
                // The origin is written only if the current space is already Pattern, because only
                // then is the current color expected to carry a pattern object.
                if (context.getGraphicsState().getColorSpace() == ColorSpaceType.Pattern) {
                    context.getGraphicsState().getColor().getPattern().setOriginX(x);
                    context.getGraphicsState().getColor().getPattern().setOriginY(y);
                }
            }
        }

        if (patternOrigin != null) {
            int x = ((IntPointAttribute) patternOrigin).getX();
            int y = ((IntPointAttribute) patternOrigin).getY();
            if (context.getGraphicsState().getColorSpace() == ColorSpaceType.Pattern) {
                context.getGraphicsState().getColor().getPattern().setOriginX(x);
                context.getGraphicsState().getColor().getPattern().setOriginY(y);
            }
        }

        // PrimaryArray changes the components of the current color in place, so the current color
        // space decides how many values are valid.
        if (primaryArray != null) {
            int[] values = asColorComponents(primaryArray);
            // The value count must equal the current space's component count. For example, in the
            // RGB space 3 values pass and 2 values throw, and the color is left as it was.
            if (values.length != context.getGraphicsState().getColorSpace().getComponentCount()) {
                throw new IllegalArgumentException("PrimaryArray attribute's color components number must match current ColorSpace in current GraphicsState components, but they are " + values.length + " : " + context.getGraphicsState().getColorSpace().getComponentCount());
            } else {
                // With no current color, a fresh Color2 is created and tagged with the current
                // space, so the component setters below always have an object to write to.
                if (context.getGraphicsState().getColor() == null) {
                    context.getGraphicsState().setColor(new Color2());
                    context.getGraphicsState().getColor().setColorSpace(context.getGraphicsState().getColorSpace());
                }

                context.getGraphicsState().getColor().setComponent0(values[0]);
                // The length checks guard against reading past the array when the space has fewer
                // than three components.
                if (values.length > 1) {
                    context.getGraphicsState().getColor().setComponent1(values[1]);
                }
                if (values.length > 2) {
                    context.getGraphicsState().getColor().setComponent2(values[2]);
                }
            }
        }
        if (primaryDepth != null) {
            // primary depth is not applied
        }
        if (nullPen != null) {
            context.getGraphicsState().setColor((Color2) null);
        }
    }

    @Override
    public String getName() {
        return toHex(0x79);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        // Attributes are written in this order, with gray before RGB, and writeAttribute is called
        // even for null fields; the operator byte 0x79 goes last, after its attributes.
        writeAttribute(grayLevel, w);
        writeAttribute(rgbColor, w);
        writeAttribute(patternSelectId, w);
        writeAttribute(patternOrigin, w);
        writeAttribute(newDestinationSize, w);
        writeAttribute(primaryArray, w);
        writeAttribute(primaryDepth, w);
        writeAttribute(nullPen, w);
        w.writeByte(0x79);
    }

    @Override
    protected void execute(Attribute2 a) {
        // The attribute is matched by name. An attribute with an unknown name is ignored, and a
        // second attribute with the same name replaces the first.
        if (a.getName().equals(AttributeName.RGBColor)) {
            rgbColor = a;
        } else if (a.getName().equals(AttributeName.GrayLevel)) {
            grayLevel = a;
        } else if (a.getName().equals(AttributeName.PatternSelectID)) {
            patternSelectId = a;
        } else if (a.getName().equals(AttributeName.PatternOrigin)) {
            patternOrigin = a;
        } else if (a.getName().equals(AttributeName.NewDestinationSize)) {
            newDestinationSize = a;
        } else if (a.getName().equals(AttributeName.PrimaryArray)) {
            primaryArray = a;
        } else if (a.getName().equals(AttributeName.PrimaryDepth)) {
            primaryDepth = a;
        } else if (a.getName().equals(AttributeName.NullPen)) {
            nullPen = a;
        }
    }

    public Attribute2 getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(Attribute2 rgbColor) {
        this.rgbColor = rgbColor;
    }

    public Attribute2 getGrayLevel() {
        return grayLevel;
    }

    public void setGrayLevel(Attribute2 grayLevel) {
        this.grayLevel = grayLevel;
    }

    public Attribute2 getPatternSelectId() {
        return patternSelectId;
    }

    public void setPatternSelectId(Attribute2 patternSelectId) {
        this.patternSelectId = patternSelectId;
    }

    public Attribute2 getPatternOrigin() {
        return patternOrigin;
    }

    public void setPatternOrigin(Attribute2 patternOrigin) {
        this.patternOrigin = patternOrigin;
    }

    public Attribute2 getNewDestinationSize() {
        return newDestinationSize;
    }

    public void setNewDestinationSize(Attribute2 newDestinationSize) {
        this.newDestinationSize = newDestinationSize;
    }

    public Attribute2 getPrimaryArray() {
        return primaryArray;
    }

    public void setPrimaryArray(Attribute2 primaryArray) {
        this.primaryArray = primaryArray;
    }

    public Attribute2 getPrimaryDepth() {
        return primaryDepth;
    }

    public void setPrimaryDepth(Attribute2 primaryDepth) {
        this.primaryDepth = primaryDepth;
    }

    public Attribute2 getNullPen() {
        return nullPen;
    }

    public void setNullPen(Attribute2 nullPen) {
        this.nullPen = nullPen;
    }
}
