/*
 * Sets the destination raster height in the shared PlotState from the command's parameter, scaled
 * by a fixed factor. execute throws on a null properties slot and clears the output slot. It skips
 * the update when the slot is not a PlotState or the state reports a fixed raster size.
 * createInstance builds parameterised instances.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.parsing.state.PlotState;

/// <summary>
/// Sets the destination raster height.
/// </summary>
public
class DestRasterHeightCommand extends com.belvovio.metadata.internal.parsing.state.PlotPattern {
    DestRasterHeightCommand(final double parameter, final boolean subParameter) {
        super(parameter, subParameter);
    }

    public DestRasterHeightCommand() {
        super();
    }

    @Override
    public String getName() {
        return "DestRasterHeight";
    }

    @Override
    public int getArgumentCount() {
        return 3;
    }

    @Override
    public int getParamIndex() {
        return 4;
    }

    @Override
    public int getCode() {
        return 22;
    }

    @Override
    public void execute(final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties[] properties,
            final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject[] objectsToPlot) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        objectsToPlot[0] = null;

        final PlotState state = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(properties[0], PlotState.class);
        if (state == null) {
            return;
        }
        // Once the raster size is fixed, later height commands are ignored and the stored height
        // is kept.
        if (state.isRasterSizeFixed()) {
            return;
        }

        // The parameter is multiplied by this factor before it is stored. For example, 10 becomes
        // about 14.111111.
        final float coef = 1.4111111F;
        float destHeightImp = 0;
        // A NaN parameter stores a height of 0 instead of NaN.
        if (!DoubleUtils.isNaN(getParameter())) {
            destHeightImp = (float)(getParameter() * coef);
        }

        state.setDestRasterHeight(destHeightImp);
    }

    @Override
    protected com.belvovio.metadata.internal.parsing.state.PlotPattern createInstance(double parameter, boolean subParameter) {
        return new DestRasterHeightCommand(parameter, subParameter);
    }
}
