/*
 * Handles a clip-path operator that has a clip-region attribute. If a clip is already pending and
 * nothing is queued, it discards the current path. Otherwise it closes the path, applies any
 * queued paths as a clip, and flags the current path as clipping with the chosen fill rule. The
 * single attribute arrives through assignAttribute or the setter and is written before the opcode
 * byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.FillRule;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.GraphicsPathBase;
import java.io.DataOutput;
import java.io.IOException;

public class ClipPathOperator extends AttributeOperation
{
    public static final int OPCODE = 0x67;
    
    private Attribute2 clipRegion;

    @Override
    public void execute(ComposerContext context)
    {
        ComposerCanvas canvas = (ComposerCanvas)context;
        
        // Without a clip region, the operator leaves the graphics state untouched.
        if (clipRegion != null) {
            if (canvas.getGraphicsState().getPath() == null)
                canvas.getGraphicsState().createPath();

            // When a clip is pending and the pending-path list is empty, the current path is set
            // to null, and neither clipping nor a fill rule is applied.
            if (canvas.getGraphicsState().isClipPending() && canvas.getGraphicsState().getPendingPaths().size() == 0) {
                canvas.getGraphicsState().setPath((GraphicsPathBase)null);
            } else {
                canvas.getGraphicsState().endPath();

                // applyClip is reached only when endPath has left at least one pending path.
                if (canvas.getGraphicsState().getPendingPaths().size() > 0) {
                    canvas.getGraphicsState().applyClip();
                }
                
                int rule = asEnumValue(clipRegion);
                canvas.getGraphicsState().getPath().setClipping(true);
                
                // A value of 1 maps to even-odd, and any other value maps to winding.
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
        writeAttribute(clipRegion, output);
        output.writeByte(OPCODE);
    }

    @Override
    protected void assignAttribute(Attribute2 attribute)
    {
        // Other attribute names are ignored, and a second ClipRegion replaces the first.
        if (attribute.getName().equals(AttributeName.ClipRegion)) {
            this.clipRegion = attribute;
        }
    }
    
    public Attribute2 getClipRegion() {
        return clipRegion;
    }
    
    public void setClipRegion(Attribute2 clipRegion) {
        this.clipRegion = clipRegion;
    }
}
