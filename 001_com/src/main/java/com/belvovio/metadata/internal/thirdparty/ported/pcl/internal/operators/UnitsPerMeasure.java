/*
 * Applies a unit mode and a resolution from a parsed operator to the image held by the render
 * context. processAttribute files attributes by id into three fields. execute validates the unit
 * mode, stores it, derives a scale from the resolution through resolveUnits, and mirrors that
 * scale onto the image as a BitmapFrame. write replays the three fields in order, then the
 * operator byte.
 */
package com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.operators;

import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.helpers.Console;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.NodeTypeNames;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Node2;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Real32XyNode;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Uint16Node;
import com.belvovio.metadata.internal.thirdparty.ported.pcl.internal.nodes.Uint16XyNode;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;

public class UnitsPerMeasure extends Pcl6Command {
    public static final int CODE = 0x41;

    /**
     * Unit modes outside 0 to 2 make execute skip both the mode and the resolution.
     */
    private static final int UNIT_MAX = 2;

    private Node2 unitMode;
    private Node2 resolution;
    private Node2 flag;

    /**
     * Nothing changes when no unit mode was parsed. The unit mode node must be a Uint16Node and
     * the image a BitmapFrame, or the casts throw ClassCastException.
     */
    @Override
    public void execute(RenderContext2 context) {
        ImageSource image = context.getImage();
        if (this.unitMode != null) {
            int unitsValue = ((Uint16Node) this.unitMode).getValue();
            if (unitsValue >= 0 && unitsValue <= UNIT_MAX) {
                // The mode is stored before the scale because checkScale reads it back through
                // getUnitMode.
                image.setUnitMode(unitsValue);

                // Without a resolution, the image keeps the new unit mode, but its scale and frame
                // scale are left as they were.
                if (this.resolution != null) {
                    image.setScale(ArgumentValidator.checkScale(this.resolveUnits(), image.getUnitMode()));

                    // set to the BitmapFrame
                    float frameRes = ArgumentValidator.checkFloat(image.getScale());
                    ((BitmapFrame) context.getImage()).setFrameScale(frameRes);
                }
            }
        }
    }

    /**
     * Reduces an XY resolution node to one value by requiring X to equal Y. Example: a UINT16 pair
     * of (600, 600) yields 600, while (600, 300) throws NotSupportedException naming both values.
     * A node of any other type throws ArgumentException. execute calls this only when the
     * resolution is non-null.
     */
    private float resolveUnits() {
        if (TypeConverter.isInstanceOf(this.resolution, Real32XyNode.class)) {
            float xRes = ((Real32XyNode) this.resolution).getX();
            float yRes = ((Real32XyNode) this.resolution).getY();
            // checking border case when X-resolution != Y-resolution
            if (xRes != yRes) {
                throw new NotSupportedException(StringHelper.concat(new String[]{"Different X and Y resolutions are unsupported in PCL file parsing. ",
                        "X = ", FloatFormatter.format(xRes), ", Y = ", FloatFormatter.format(yRes)}));
            }
            // Only the REAL32 branch writes the resolution to console output before returning.
            Console.getOut().writeLine(StringHelper.concat(new String[]{"Real32 units per measure: ", FloatFormatter.format(xRes)}));
            return xRes;
        } else if (TypeConverter.isInstanceOf(this.resolution, Uint16XyNode.class)) {
            int xRes = ((Uint16XyNode) this.resolution).getX();
            int yRes = ((Uint16XyNode) this.resolution).getY();
            // checking border case when X-resolution != Y-resolution
            if (xRes != yRes) {
                throw new NotSupportedException(StringHelper.concat(new String[]{"Different X and Y resolutions are unsupported in PCL file parsing. ",
                        "X = ", IntFormatter.format(xRes), ", Y = ", IntFormatter.format(yRes)}));
            }
            // The int is widened to float on return, so 600 becomes 600.0f.
            return xRes;
        } else {
            throw new ArgumentException(StringHelper.concat(new String[]{"UnitsPerMeasure attribute must has REAL32_XY or UINT16_XY value type, but has: ", NodeTypeNames.describe(this.resolution.getDataType())}));
        }
    }

    @Override
    public String getName() {
        return toHexString(CODE);
    }

    @Override
    public void write(ByteWriter writer) {
        this.writeAttribute(this.unitMode, writer);
        this.writeAttribute(this.resolution, writer);
        this.writeAttribute(this.flag, writer);
        writer.writeByte((byte) CODE);
    }

    // Stores each attribute in the field that matches its attribute id.
    @Override
    protected void processAttribute(Node2 attr) {
        // Unknown ids are dropped, and a repeated id overwrites the earlier node.
        if (attr.getType() == 74) {
            this.unitMode = attr;
        } else if (attr.getType() == 76) {
            this.resolution = attr;
        } else if (attr.getType() == 79) {
            this.flag = attr;
        }
    }

    public final Node2 getUnitMode() {
        return this.unitMode;
    }

    public final void setUnitMode(Node2 unitMode) {
        this.unitMode = unitMode;
    }

    public final Node2 getResolution() {
        return this.resolution;
    }

    public final void setResolution(Node2 resolution) {
        this.resolution = resolution;
    }

    public final Node2 getFlag() {
        return this.flag;
    }

    public final void setFlag(Node2 value) {
        this.flag = value;
    }
}
