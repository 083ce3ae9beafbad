/*
 * Handles a legacy mode switch that, for a parameter of 1, records the current position as the
 * plot settings' start position. It overrides isLegacy to return true and createStyle to return a
 * new DefaultPlotStyle. execute reports no plot object and stores nothing for any other parameter
 * value.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.parsing.state.PlotState;
import com.belvovio.metadata.internal.filters.DefaultPlotStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.styling.PlotStyle;

/// <summary>
/// Switches to HPGL mode
/// </summary>
public
class HpglModeCommand extends com.belvovio.metadata.internal.parsing.state.PlotPattern {
    HpglModeCommand(final double parameter, final boolean subParameter) {
        super(parameter, subParameter);
    }

    public HpglModeCommand() {
        super();
    }

    @Override
    public String getName() {
        return "HpglMode";
    }

    @Override
    public int getArgumentCount() {
        return 1;
    }

    @Override
    public int getParamIndex() {
        return 0;
    }

    @Override
    public int getCode() {
        return 2;
    }

    @Override
    public boolean isLegacy() {
        return true;
    }

    @Override
    public PlotStyle createStyle() {
        return new DefaultPlotStyle();
    }

    @Override
    public void execute(
            final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties[] properties,
            final com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject[] objectsToPlot) {
        // The output slot is cleared first, so no plot object is reported whatever the parameter
        // is.
        objectsToPlot[0] = null;

        final PlotState state = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(properties[0], PlotState.class);
        if (state == null) {
            return;
        }

        // The default of -1 means a NaN parameter never matches the value 1 below, so nothing is
        // stored.
        int val = -1;
        if (!DoubleUtils.isNaN(getParameter())) {
            val = com.belvovio.metadata.internal.conversion2.TypeConverter.toInt(getParameter());
        }

        if (val == 1) {
            // The start position is written to properties[0]'s plot settings, not through the cast
            // PlotState. It receives the value returned by copy() on the current position.
            properties[0].getPlotSettings().setStartPosition(state.getCurrentPosition().copy());
        }
    }

    @Override
    protected com.belvovio.metadata.internal.parsing.state.PlotPattern createInstance(double parameter, boolean subParameter) {
        return new HpglModeCommand(parameter, subParameter);
    }
}
