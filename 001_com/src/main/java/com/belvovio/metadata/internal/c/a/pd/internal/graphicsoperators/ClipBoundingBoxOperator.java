/*
 * Turns a bounding-box attribute into a clip rectangle on the composer's plotter. When a
 * clip-region attribute is also present, it marks the current path as a clipping path with an
 * even-odd or winding fill rule. Attributes reach the two fields through assignAttribute or the
 * setters. execute then applies them to the canvas, and write serializes them ahead of the opcode
 * byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillRule;
import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.HpglPlotter;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import java.awt.geom.Rectangle2D;
import java.io.DataOutput;
import java.io.IOException;

public class ClipBoundingBoxOperator extends AttributeOperation
{
    public static final int OPCODE = 0x68;
    
    private Attribute2 clipRegion;
    private Attribute2 boundingBox;
    
    @Override
    public void execute(ComposerContext context)
    {
        ComposerCanvas canvas = (ComposerCanvas)context;
        
        // Nothing happens without a bounding box; a clip region on its own is ignored by this
        // operator.
        if (boundingBox != null) {
            // A path must exist before the clip is applied, because the path is ended further
            // down.
            if (canvas.getGraphicsState().getPath() == null)
                canvas.getGraphicsState().createPath();

            // The box is converted to a float rectangle with the context's plotter before it is
            // handed to the HPGL plotter, which the cast on the next line requires the plotter to
            // be.
            Rectangle2D.Float clipRect = toRectangle(asFloatBox(boundingBox), context.getPlotter());
            canvas.getPlotter().saveState();
            ((HpglPlotter) context.getPlotter()).applyClipRectangle(clipRect, true);
            canvas.getPlotter().restoreState();
            canvas.getGraphicsState().endPath();
            // After the path is ended, the canvas records that a clip is pending.
            canvas.setClipPending(true);
            
            if (clipRegion != null) {
                int rule = asEnumValue(clipRegion);
                canvas.getGraphicsState().getPath().setClipping(true);
                
                // A region value of 1 selects even-odd; every other value, for example 0 or 2,
                // falls back to winding.
                if (rule == 1) {
                    canvas.getGraphicsState().getPath().setFillRule(FillRule.evenodd);
                } else {
                    canvas.getGraphicsState().getPath().setFillRule(FillRule.winding);
                }
            }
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
        // The attributes precede the opcode byte: clip region first, then bounding box.
        writeAttribute(clipRegion, output);
        writeAttribute(boundingBox, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void assignAttribute(Attribute2 attribute)
    {
        // The two checks are independent. An attribute with any other name is ignored, and a
        // repeated name replaces the earlier value.
        if (attribute.getName().equals(AttributeName.ClipRegion)) {
            this.clipRegion = attribute;
        }
        
        if (attribute.getName().equals(AttributeName.BoundingBox)) {
            this.boundingBox = attribute;
        }
    }
    
    public Attribute2 getClipRegion() {
        return clipRegion;
    }
    
    public void setClipRegion(Attribute2 clipRegion) {
        this.clipRegion = clipRegion;
    }
    
    public Attribute2 getBoundingBox() {
        return boundingBox;
    }
    
    public void setBoundingBox(Attribute2 boundingBox) {
        this.boundingBox = boundingBox;
    }
}
