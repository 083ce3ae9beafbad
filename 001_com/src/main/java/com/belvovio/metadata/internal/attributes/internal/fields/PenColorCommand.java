package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.DelimitedTokenizer;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.state.DefaultPalette;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.state.GradientPalette;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.state.LinearPalette;

/**
 * 
 *    The Pen Color Command sets pen color values. The first parameter is a pen index; the
 *    following three are the red, green and blue ratios. If all four are given, the ratios are
 *    set for the pen index. If only the pen index is given, the ratios are taken from a palette
 *    of the current palette kind. If no pen index is given, a new palette of the current kind
 *    is set on the graphics state.
 * 
 */
public class PenColorCommand extends AbstractAttribute {

    //region Constants

    /**
     * Command code
     */
    public static final String CODE = "PC";

    //endregion Constants

    //region Members

    int penIndex = -1;
    /**
     * -1 marks a ratio as not given; apply needs all three above -1 to set the color directly.
     */
    float redRatio = -1;
    float greenRatio = -1;
    float blueRatio = -1;

    //endregion Members

    //region Properties

    /**
     * Get command code.
     * 
     * @return the command code
     */
    @Override
    public String getCode() {
        return CODE;
    }


    public int getPenIndex() {
        return this.penIndex;
    }

    public void setPenIndex(int value) {
        this.penIndex = value;
    }


    public float getRedRatio() {
        return this.redRatio;
    }

    public void setRedRatio(float value) {
        this.redRatio = value;
    }


    public float getGreenRatio() {
        return this.greenRatio;
    }

    public void setGreenRatio(float value) {
        this.greenRatio = value;
    }


    public float getBlueRatio() {
        return this.blueRatio;
    }

    public void setBlueRatio(float value) {
        this.blueRatio = value;
    }


    //endregion Properties

    //region Methods

    /**
     * Read up command parameters.  <p/>
     * 
     * @param record the command record
     * @return  always 0
     */
    @Override
    public int parse(String record) {
        if (record.length() > 2) {
            String value = StringHelper.substring(record, 2);

            // Only comma and space separate tokens here, unlike the other commands which also
            // split on '+'.
            DelimitedTokenizer tokenizer = new DelimitedTokenizer(value, ", ");

            if (tokenizer.hasMoreTokens()) {
                this.penIndex = IntFormatter.parse(tokenizer.nextToken());
            }

            // Tokens are taken in fixed order, so a record with two values sets the pen index and
            // red only and leaves green and blue at -1.
            if (tokenizer.hasMoreTokens()) {
                this.redRatio = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);
            }

            if (tokenizer.hasMoreTokens()) {
                this.greenRatio = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);
            }

            if (tokenizer.hasMoreTokens()) {
                this.blueRatio = FloatFormatter.parse(tokenizer.nextToken(), this.parseFlags);
            }
        }

        return 0;
    }

    /**
     * Performs the operation of the command.
     * 
     * @param renderContext the render context
     */
    @Override
    public void apply(RenderContext2 renderContext) {

        // Only a full set of four values sets the ratios directly; a partial set falls to the
        // palette lookup below.
        if (this.penIndex > -1 && this.redRatio > -1 && this.greenRatio > -1 && this.blueRatio > -1) {

            renderContext.getCanvas().getGraphicsState().setAccumR(this.redRatio);
            renderContext.getCanvas().getGraphicsState().setAccumG(this.greenRatio);
            renderContext.getCanvas().getGraphicsState().setAccumB(this.blueRatio);
            renderContext.getCanvas().getGraphicsState().flushPending(this.penIndex);

        } else if (this.penIndex > -1) {

            ColorTable colors = null;

            // Kind values 2 and 4 pick the linear and gradient palettes here, as in the no-index
            // branch below.
            switch (renderContext.getCanvas().getGraphicsState().getPalette().getKind()) {
                case 2:
                    colors = new LinearPalette();
                    break;
                case 4:
                    colors = new GradientPalette();
                    break;
                default:
                    colors = new DefaultPalette();
                    break;
            }

            // A null lookup leaves the graphics state untouched, so an index the palette does not
            // hold has no effect.
            BrushImage brush = colors.lookup(this.penIndex);

            if (brush != null) {

                renderContext.getCanvas().getGraphicsState().setAccumR(brush.getRed());
                renderContext.getCanvas().getGraphicsState().setAccumG(brush.getGreen());
                renderContext.getCanvas().getGraphicsState().setAccumB(brush.getBlue());
                renderContext.getCanvas().getGraphicsState().flushPending(this.penIndex);
            }

        } else {

            ColorTable colors = null;

            switch (renderContext.getCanvas().getGraphicsState().getPalette().getKind()) {
                case 2:
                    colors = new LinearPalette();
                    break;
                case 4:
                    colors = new GradientPalette();
                    break;
                default:
                    colors = new DefaultPalette();
                    break;
            }

            // The new palette replaces the current one and is also added to the canvas color
            // tables.
            renderContext.getCanvas().getGraphicsState().setPalette(colors);
            renderContext.getCanvas().getColorTables().add(colors);
        }
    }

    /**
     * Get string representation of the command.
     * 
     * @return the string representation
     */
    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder(CODE);

        // Each field is written only if above -1, so a ratio given without its predecessors would
        // shift position on output.
        if (this.penIndex > -1) {
            builder.appendInt(this.penIndex);
        }

        // The ratios are appended without a comma after a missing pen index, so "PC,0.5;" style
        // output depends on penIndex being set.
        if (this.redRatio > -1) {
            builder.append(',');
            builder.append(this.redRatio);
        }

        if (this.greenRatio > -1) {
            builder.append(',');
            builder.append(this.greenRatio);
        }

        if (this.blueRatio > -1) {
            builder.append(',');
            builder.append(this.blueRatio);
        }

        builder.append(';');

        return builder.toString();
    }

    //endregion Methods
}
