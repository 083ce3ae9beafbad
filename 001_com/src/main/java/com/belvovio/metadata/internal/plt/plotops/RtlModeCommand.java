/*
 * When its operand is 1, saves a copy of the plot context's current position as the raster origin
 * in PlotState. It checks neither for a null property nor for raster mode. Any other operand value
 * leaves the state untouched, and the output slot is cleared in every case.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class RtlModeCommand extends PlotPattern {
    RtlModeCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public RtlModeCommand() {
    }

    @Override
    public String getName() {
        return "RtlMode";
    }

    @Override
    public int getParamCount() {
        return 1;
    }

    @Override
    public int getOperandCount() {
        return 0;
    }

    @Override
    public int getOpcode() {
        return 1;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // Cleared before the state lookup, so the slot is null even when execute returns early.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // NaN falls back to -1 rather than 0, so a missing operand matches no mode and changes
        // nothing.
        int mode = -1;
        if (!DoubleUtils.isNaN(getOperand()))
            mode = TypeConverter.toInt32(getOperand());
        // mode 1 takes a copy of the current position
        if (mode == 1) {
            // Storing a copy rather than the live position keeps the origin fixed when the current
            // position moves later.
            s.setRasterOrigin(s.getPlotContext().getCurrentPosition().copy());
        }
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Returns a new RtlModeCommand with the given operand and flag.
        return new RtlModeCommand(operand, isOperand);
    }
}
