/*
 * Stores a simple colour mode number in the shared PlotState through setSimpleColorMode. It
 * belongs with the setup commands that act only before raster start: it needs a PlotState and a
 * raster mode of -1. Otherwise it returns without change. The operand becomes an int and is stored
 * unchecked.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class SimpleColorCommand extends PlotPattern {
    SimpleColorCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public SimpleColorCommand() {
        // The no-argument constructor passes 1.0 to the base; how the base uses that value is
        // defined in PlotPattern.
        super(1.0);
    }

    @Override
    public String getName() {
        return "SimpleColor";
    }

    @Override
    public int getParamCount() {
        return 3;
    }

    @Override
    public int getOperandCount() {
        return 3;
    }

    @Override
    public int getOpcode() {
        return 21;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // Only a null slot throws; a value that is not a PlotState returns quietly below.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Set before the early returns, so no plot object comes from this command.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // Once raster mode is 0 to 3, the simple colour setting is frozen.
        if (s.getRasterMode() != -1) {
            return;
        }

        // A NaN operand falls back to 0. For example, an empty operand stores mode 0, while 3.0
        // stores 3.
        int nColorIndex = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            nColorIndex = TypeConverter.toInt32(getOperand());

        s.setSimpleColorMode(nColorIndex);
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Builds a new SimpleColorCommand carrying the given operand and flag.
        return new SimpleColorCommand(operand, isOperand);
    }
}
