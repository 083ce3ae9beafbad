/*
 * Sets the primary color on the canvas graphics state from whichever color attributes the operator
 * carries: an RGB triple, a gray level, a pattern id with an optional origin, a raw component
 * array, or a null brush. execute applies them in a fixed sequence, so later attributes overwrite
 * what earlier ones set in the same call. The component array is checked against the color space
 * in effect at that point. assignAttribute fills the fields by attribute name, and write emits
 * every field before the opcode byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.IntPointAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.Color2;
import com.belvovio.metadata.internal.pcl.document.ColorSpaceType;
import java.io.DataOutput;
import java.io.IOException;

public class SetColorOperator extends AttributeOperation {
    public static final int OPCODE = 0x63;
    
    private Attribute2 rgbColor;
    private Attribute2 grayLevel;
    private Attribute2 patternSelectId;
    private Attribute2 patternOrigin;
    private Attribute2 newDestinationSize;
    private Attribute2 primaryArray;
    private Attribute2 primaryDepth;
    private Attribute2 nullBrush;
    
    @Override
    public void execute(ComposerContext context)
    {
      ComposerCanvas canvas = (ComposerCanvas)context;

        // RGB is handled first, so a gray level, pattern or null brush in the same operator
        // overrides the color it sets.
        if (rgbColor != null) {
            int[] components = asColorComponents(rgbColor);
            // The component count must equal RGB's count; otherwise execution stops with
            // IllegalArgumentException before any state has changed.
            if (components.length != ColorSpaceType.RGB.getComponentCount()) {
                throw new IllegalArgumentException(
                        "RGBColor attribute must has 3 color components, but has " + components.length);
            }
            
            canvas.getGraphicsState().setColorSpace(ColorSpaceType.RGB);
            canvas.getGraphicsState().setPrimaryColor(new Color2(
                    components[0],
                    components[1],
                    components[2]));
        }

        if (grayLevel != null) {
            // A single level fills all three components, so a level of 128 gives Color2(128, 128,
            // 128) in the Gray space.
            int level = asInt(grayLevel);
            canvas.getGraphicsState().setColorSpace(ColorSpaceType.Gray);
            canvas.getGraphicsState().setPrimaryColor(new Color2(
                    level,
                    level,
                    level));
        }

        if (patternSelectId != null) {
            // The cast requires the stored attribute to be an IntAttribute; any other type fails
            // with ClassCastException.
            int patternId = ((IntAttribute)patternSelectId).getValue();

            // The pattern color comes from the canvas color builder, and the color space itself is
            // not changed here.
            Color2 patternColor = canvas.getColorBuilder().withPatternId(patternId).build();
            canvas.getGraphicsState().setPrimaryColor(patternColor);

            // The origin is used only together with a pattern id; an origin on its own has no
            // effect.
            if (patternOrigin != null) {
                int originX = ((IntPointAttribute)patternOrigin).getX();
                int originY = ((IntPointAttribute)patternOrigin).getY();
                // The origin is copied into the primary color only when the current color space is
                // already Pattern, as left by earlier state.
                if (canvas.getGraphicsState().getColorSpace() == ColorSpaceType.Pattern) {
                    canvas.getGraphicsState().getPrimaryColor().getPatternOrigin().setX(originX);
                    canvas.getGraphicsState().getPrimaryColor().getPatternOrigin().setY(originY);
                }
            }
        }

        // the primary depth is not applied
        if (primaryDepth != null) {
        }
        
        if (primaryArray != null) {
            int[] components = asColorComponents(primaryArray);
            // The count is compared with the color space current at this point, which an RGB or
            // gray attribute earlier in this call may already have set. With RGB's three
            // components, [10, 20, 30] passes and [10, 20] throws.
            if (components.length != canvas.getGraphicsState().getColorSpace().getComponentCount()) {
                throw new IllegalArgumentException(
                        "PrimaryArray attribute's color components number must match current " +
                                "ColorSpace in current GraphicsState components, but they are " + components.length +
                                " : " + canvas.getGraphicsState().getColorSpace().getComponentCount());
            }

            // With no primary color yet, a fresh Color2 is created and tagged with the current
            // color space, so the component setters below have a target.
            if (canvas.getGraphicsState().getPrimaryColor() == null) {
                canvas.getGraphicsState().setPrimaryColor(new Color2());
                canvas.getGraphicsState().getPrimaryColor().setColorSpace(
                        canvas.getGraphicsState().getColorSpace());
            }
            
            canvas.getGraphicsState().getPrimaryColor().setFirstComponent(components[0]);
            
            // Components beyond the first are written only when present, so a one-element array
            // sets only the first component.
            if (components.length > 1) {
                canvas.getGraphicsState().getPrimaryColor().setSecondComponent(components[1]);
            }
            
            if (components.length > 2) {
                canvas.getGraphicsState().getPrimaryColor().setThirdComponent(components[2]);
            }
        }
        
        // Because it is applied last, a null brush clears the primary color whatever the earlier
        // attributes set.
        if (nullBrush != null) {
            canvas.getGraphicsState().setPrimaryColor((Color2) null);
        }
    }
    
    @Override
    public String describe()
    {
        return toHex(OPCODE);
    }

    @Override
    public void write(DataOutput output) throws IOException
    {
        // Attributes are written in this order, with gray level before RGB, which differs from the
        // order execute applies them in. The opcode byte follows.
        writeAttribute(grayLevel, output);
        writeAttribute(rgbColor, output);
        writeAttribute(patternSelectId, output);
        writeAttribute(patternOrigin, output);
        writeAttribute(newDestinationSize, output);
        writeAttribute(primaryArray, output);
        writeAttribute(primaryDepth, output);
        writeAttribute(nullBrush, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void assignAttribute(Attribute2 attribute)
    {
        // The else-if chain stores each attribute in at most one field. Unknown names are ignored,
        // and a repeat of a name replaces the previous value.
        if (attribute.getName().equals(AttributeName.RGBColor)) {
            this.rgbColor = attribute;
        }
        else if (attribute.getName().equals(AttributeName.GrayLevel))
        {
            this.grayLevel = attribute;
        }
        else if (attribute.getName().equals(AttributeName.PatternSelectID))
        {
            this.patternSelectId = attribute;
        }
        else if (attribute.getName().equals(AttributeName.PatternOrigin))
        {
            this.patternOrigin = attribute;
        }
        else if (attribute.getName().equals(AttributeName.NewDestinationSize))
        {
            this.newDestinationSize = attribute;
        }
        else if (attribute.getName().equals(AttributeName.PrimaryArray))
        {
            this.primaryArray = attribute;
        }
        else if (attribute.getName().equals(AttributeName.PrimaryDepth))
        {
            this.primaryDepth = attribute;
        }
        else if (attribute.getName().equals(AttributeName.NullBrush))
        {
            this.nullBrush = attribute;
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
    
    /**
     * Values given to the setters bypass the name check, but execute still casts the pattern id to
     * IntAttribute and the origin to IntPointAttribute.
     */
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
    
    public Attribute2 getNullBrush() {
        return nullBrush;
    }
    
    public void setNullBrush(Attribute2 nullBrush) {
        this.nullBrush = nullBrush;
    }
}
