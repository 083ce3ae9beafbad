/*
 * Applies a group of graphics-state settings carried by one operator: an origin point, a color
 * mode, a gray, RGB or CMYK color value, or a monochrome bitmap built from raster data.
 * processAttribute sorts incoming nodes into eight operand fields by attribute id. execute reads
 * those fields and writes to the TextRenderer's graphics state, and write emits all eight fields
 * in a fixed order before the opcode byte. The origin is applied on its own. Mode, color and
 * bitmap exclude one another: mode wins over the rest, and any color wins over the bitmap.
 */
package com.belvovio.metadata.internal.imaging.engine.drawing.internal.operators;

import com.belvovio.metadata.internal.pcl.commands.Pcl6Command;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.nodes.Node2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ByteWriter;
import com.belvovio.metadata.internal.imaging.engine.drawing.internal.raster.MonoBitmap;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.TextRenderer;

/**
 * Represents Canvas operator
 *
 */
public class Canvas2 extends Pcl6Command {
    public final static int opcode = 0x6D;

    public Canvas2() {
    }

    /**
     * Executes this operator implementation
     *
     * @param renderContext The render context. Must be <see cref="TextRenderer"/> instance.
     */
    @Override
    public void execute(RenderContext2 renderContext) {
        TextRenderer renderer = (TextRenderer) renderContext;
        /*POINT*/
        if (pointOperand != null) {
            float[] pointPair = getPointValue(pointOperand);
            renderer.getGraphicsState().setOrigin(new FloatPoint(pointPair[0], pointPair[1]));
        }
        /*MODE*/
        if (modeOperand != null) {
            int mode = getIntValue(modeOperand);
            // A mode value of 0 is stored as 3, and every other value, such as 1 or 2, is stored
            // unchanged.
            if (mode == 0)
                renderer.getGraphicsState().setColorMode(3);
            else
                renderer.getGraphicsState().setColorMode(mode);
        } else if (grayOperand == null && rgbOperand == null && cmykOperand == null) {
            /*SIZE AND RASTER DATA*/
            if (imageOperand != null) {
                // This bitmap path runs only when neither a mode nor any color attribute is
                // present. Width and height are the first two integers of the id-32 attribute.
                int[] size = getIntArray(imageOperand);
                int width = size[0];
                int height = size[1];
                // A null result from readData leaves the graphics state's bitmap as it was.
                byte[] data = readData();
                // The bitmap is built only when the width is a multiple of 4 and the data holds
                // exactly width*height bytes. For example, width 8, height 2 and 16 bytes pass,
                // while width 6, or 15 bytes of data, are skipped without any error.
                if (data != null && width % 4 == 0 && data.length == width * height) {
                    MonoBitmap mono = new MonoBitmap(width, height, data);
                    renderer.getGraphicsState().setBitmap(mono);
                }
            }
        } else {
            // Only one color is applied, chosen in the order gray, RGB, CMYK. Reaching this branch
            // means at least one of the three is non-null, so the final else always has a CMYK
            // operand.
            if (grayOperand != null) {
                int gray = getIntValue(grayOperand);
                renderer.getGraphicsState().getGrayColor().setValue(gray);
            } else if (rgbOperand != null) {
                int color = getIntValue(rgbOperand);
                renderer.getGraphicsState().getRgbColor().setValue(color);
            } else {
                int color = getIntValue(cmykOperand);
                renderer.getGraphicsState().getCmykColor().setValue(color);
            }
        }
    }

    /**
     * Gets the operator name.
     */
    @Override
    public String getName() {
        return toHexString(opcode);
    }

    /**
     * Writes the operator and its attributes
     */
    @Override
    public void write(ByteWriter writer) {
        // Fields are written in this fixed order whatever the order in which the attributes were
        // read, with the opcode byte last.
        writeAttribute(pointOperand, writer);
        writeAttribute(modeOperand, writer);
        writeAttribute(grayOperand, writer);
        writeAttribute(rgbOperand, writer);
        writeAttribute(cmykOperand, writer);
        writeAttribute(sizeOperand, writer);
        writeAttribute(imageOperand, writer);
        writeAttribute(rawOperand, writer);
        writer.writeByte((byte) opcode);
    }

    /**
     * Processes the attribute.
     */
    @Override
    protected void processAttribute(Node2 node) {
        // The checks are independent, but ids differ, so a node fills at most one field. An
        // unknown id is dropped, and a repeated id overwrites the earlier node.
        if (node.getAttributeId() == 18)
            pointOperand = node;
        if (node.getAttributeId() == 16)
            modeOperand = node;
        if (node.getAttributeId() == 13)
            grayOperand = node;
        if (node.getAttributeId() == 14)
            rgbOperand = node;
        if (node.getAttributeId() == 15)
            cmykOperand = node;
        if (node.getAttributeId() == 17)
            sizeOperand = node;
        if (node.getAttributeId() == 32)
            imageOperand = node;
        if (node.getAttributeId() == 33)
            rawOperand = node;
    }

    private Node2 pointOperand;

    public final Node2 getPointOperand() {
        return pointOperand;
    }

    public final void setPointOperand(Node2 value) {
        pointOperand = value;
    }

    private Node2 modeOperand;

    public final Node2 getModeOperand() {
        return modeOperand;
    }

    public final void setModeOperand(Node2 value) {
        modeOperand = value;
    }

    private Node2 sizeOperand;

    public final Node2 getSizeOperand() {
        return sizeOperand;
    }

    public final void setSizeOperand(Node2 value) {
        sizeOperand = value;
    }

    private Node2 imageOperand;

    public final Node2 getImageOperand() {
        return imageOperand;
    }

    public final void setImageOperand(Node2 value) {
        imageOperand = value;
    }

    private Node2 rawOperand;

    public final Node2 getRawOperand() {
        return rawOperand;
    }

    public final void setRawOperand(Node2 value) {
        rawOperand = value;
    }

    private Node2 grayOperand;

    public final Node2 getGrayOperand() {
        return grayOperand;
    }

    public final void setGrayOperand(Node2 value) {
        grayOperand = value;
    }

    private Node2 rgbOperand;

    public final Node2 getRgbOperand() {
        return rgbOperand;
    }

    public final void setRgbOperand(Node2 value) {
        rgbOperand = value;
    }

    private Node2 cmykOperand;

    public final Node2 getCmykOperand() {
        return cmykOperand;
    }

    public final void setCmykOperand(Node2 value) {
        cmykOperand = value;
    }
}
