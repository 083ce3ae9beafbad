/*
 * Stores an integer pattern number, taken from the command's parameter, in the shared PlotState.
 * execute throws on a null properties slot and clears the output slot. It writes the value only
 * when the slot holds a PlotState and no override index is set. createInstance builds instances
 * carrying a given parameter and sub-parameter.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.parsing.state.PlotState;

/// <summary>
/// Sets the current plot pattern.
/// </summary>
public
class CurrentPatternCommand extends com.belvovio.metadata.internal.parsing.state.PlotPattern {

    CurrentPatternCommand(final double parameter, final boolean subParameter) {
        super(parameter, subParameter);
    }

    public CurrentPatternCommand() {
        super(0);
    }

    @Override
    public String getName() {
        return "CurrentPattern";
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
        return 20;
    }

    @Override
    public void execute(final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties[] properties,
            final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject[] objectsToPlot) {
        // A null first slot is a caller error and throws before anything changes, including the
        // output slot.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // The output slot is cleared before the state checks, so every later return reports no
        // plot object.
        objectsToPlot[0] = null;

        final PlotState state = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(properties[0], PlotState.class);
        if (state == null) {
            return;
        }
        // Any override index other than -1 blocks the change, and the current pattern keeps its
        // old value.
        if (state.getOverrideIndex() != -1) {
            return;
        }

        // A NaN parameter falls back to pattern 0 instead of being passed to toInt.
        int val = 0;
        if (!DoubleUtils.isNaN(getParameter())) {
            val = com.belvovio.metadata.internal.conversion2.TypeConverter.toInt(getParameter());
        }

        state.setCurrentPattern(val);
    }

    @Override
    protected com.belvovio.metadata.internal.parsing.state.PlotPattern createInstance(double parameter, boolean subParameter) {
        return new CurrentPatternCommand(parameter, subParameter);
    }
}
