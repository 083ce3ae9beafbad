/*
 * Sets the foreground pen number in the shared PlotState from the command's parameter. execute
 * throws on a null properties slot and clears the output slot. It updates the pen only when the
 * slot holds a PlotState and the override index is -1. createInstance builds parameterised
 * instances.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.parsing.state.PlotState;

/**
 * Sets the foreground pen.
 */
public class ForegroundCommand extends com.belvovio.metadata.internal.parsing.state.PlotPattern {
    ForegroundCommand(final double parameter, final boolean subParameter) {
        super(parameter, subParameter);
    }

    public ForegroundCommand() {
        // The public constructor passes 0 to the base class, as CurrentPatternCommand and
        // GreenCommand do. The raster and download commands call the no-argument base constructor
        // instead.
        super(0);
    }

    @Override
    public String getName() {
        return "Foreground";
    }

    @Override
    public int getArgumentCount() {
        return 3;
    }

    @Override
    public int getParamIndex() {
        return 5;
    }

    @Override
    public int getCode() {
        return 19;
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
        // An active override index leaves the pen unchanged.
        if (state.getOverrideIndex() != -1) {
            return;
        }

        // A NaN parameter selects pen 0.
        int pen = 0;
        if (!DoubleUtils.isNaN(getParameter())) {
            pen = com.belvovio.metadata.internal.conversion2.TypeConverter.toInt(getParameter());
        }

        state.setForeground(pen);
    }

    @Override
    protected com.belvovio.metadata.internal.parsing.state.PlotPattern createInstance(double parameter, boolean subParameter) {
        return new ForegroundCommand(parameter, subParameter);
    }
}
