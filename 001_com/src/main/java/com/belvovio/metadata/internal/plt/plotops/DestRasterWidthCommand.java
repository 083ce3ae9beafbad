/*
 * Sets the destination raster width in the shared PlotState from the command's parameter, scaled
 * by a fixed factor. execute throws on a null properties slot and clears the output slot. It
 * leaves the width alone when the slot is not a PlotState or the raster size is already fixed.
 * createInstance builds parameterised instances.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.parsing.state.PlotState;

/**
 * Sets the destination raster width.
 */
public class DestRasterWidthCommand extends com.belvovio.metadata.internal.parsing.state.PlotPattern {
    DestRasterWidthCommand(final double parameter, final boolean subParameter) {
        super(parameter, subParameter);
    }

    public DestRasterWidthCommand() {
        super();
    }

    @Override
    public String getName() {
        return "DestRasterWidth";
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
        return 8;
    }

    @Override
    public void execute(final PltPlotProperties[] properties, final PltPlotObject[] objectsToPlot) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        objectsToPlot[0] = null;

        final PlotState state = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(properties[0], PlotState.class);
        if (state == null) {
            return;
        }
        // A fixed raster size makes later width commands no-ops, so the first fixed width stays in
        // place.
        if (state.isRasterSizeFixed()) {
            return;
        }

        // This is the same factor the height command uses. A parameter of 20 stores about
        // 28.222222.
        final float coef = 1.4111111F;
        // The width stays 0 when the parameter is NaN, so NaN never reaches the state.
        float destWidthImp = 0;
        if (!DoubleUtils.isNaN(getParameter())) {
            destWidthImp = (float)(getParameter() * coef);
        }

        state.setDestRasterWidth(destWidthImp);
    }

    @Override
    protected com.belvovio.metadata.internal.parsing.state.PlotPattern createInstance(double parameter, boolean subParameter) {
        return new DestRasterWidthCommand(parameter, subParameter);
    }
}
