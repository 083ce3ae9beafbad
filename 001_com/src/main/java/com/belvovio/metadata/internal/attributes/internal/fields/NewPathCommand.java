package com.belvovio.metadata.internal.attributes.internal.fields;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.graphics.plotter.internal.base.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.GraphicsState;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;

/**
 * 
 *    The New Path Command sets up a palette for the current graphics state. If a path index
 *    is given (at least 2 is used), the palette is built from it and the minimum and maximum
 *    values of the graphics state. If no path index is given, the palette is built from the
 *    graphics state alone.
 * 
 */
public class NewPathCommand extends AbstractAttribute {

    //region Constants

    /**
     * Prefix length
     */
    public static final int PREFIX_LENGTH = 2;
    /**
     * Command code
     */
    public static final String CODE = "NP";

    //endregion Constants

    //region Members

    int pathIndex = -1;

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


    /**
     * Path Index
     * 
     * -1 when no path index was given
     */
    public int getPathIndex() {
        return this.pathIndex;
    }

    public void setPathIndex(int value) {
        this.pathIndex = value;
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
        // Records of two characters or fewer carry only the code, so pathIndex keeps -1 and apply
        // builds the palette from the graphics state alone.
        if (record.length() > PREFIX_LENGTH) {
            String value = StringHelper.substring(record, PREFIX_LENGTH);
            // The whole rest of the record is read as one integer, e.g. "NP5" gives 5; no
            // delimiter is split off here.
            this.pathIndex = IntFormatter.parse(value);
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

        ColorTable colors;
        GraphicsState graphicsState = renderContext.getCanvas().getGraphicsState();

        // -1 is the "not given" marker, so a parsed 0 still takes this branch and is raised to 2
        // below.
        if (this.pathIndex > -1) {

            int pathIndexValue = this.pathIndex;
            // Any index below 2 is clamped up to 2, e.g. 0 or 1 both build a palette of index 2;
            // the stored pathIndex is left as read.
            if (this.pathIndex < 2) {
                pathIndexValue = 2;
            }

            colors = PaletteFactory.create(pathIndexValue,
                    graphicsState.getMinB(), graphicsState.getMaxB(),
                    graphicsState.getMinC(), graphicsState.getMaxC(),
                    graphicsState.getMinD(), graphicsState.getMaxD());
            // The palette is set on the state and also kept in the canvas color tables, so both
            // branches register the same object twice in this way.
            graphicsState.setPalette(colors);

            renderContext.getCanvas().getColorTables().add(colors);

        } else {

            colors = PaletteFactory.fromState(graphicsState);
            graphicsState.setPalette(colors);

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
        // A clamped index is written as read, so "NP1;" round-trips as "NP1;" rather than "NP2;".
        if (this.pathIndex > -1) {
            return StringHelper.concat(new String[]{CODE, IntFormatter.format(this.pathIndex), ";"});
        }
        return StringHelper.concat(new String[]{CODE, ";"});
    }

    //endregion Methods
}
