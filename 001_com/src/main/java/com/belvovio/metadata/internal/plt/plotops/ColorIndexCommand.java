/*
 * Sets the colour index value in the shared PlotState through setColorIndex. It follows the same
 * gate as the other pre-raster setup commands: a PlotState must be present and raster mode must
 * still be -1. Otherwise the call returns quietly. The operand is converted to an int and stored
 * without range checking.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class ColorIndexCommand extends PlotPattern {
    ColorIndexCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public ColorIndexCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "ColorIndex";
    }

    @Override
    public int getParamCount() {
        return 3;
    }

    @Override
    public int getOperandCount() {
        return 5;
    }

    @Override
    public int getOpcode() {
        return 9;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // Only a null slot throws; a non-PlotState value leads to the quiet return below.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Set before any return, so the caller sees no plot object from this command.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // Any mode set by StartRasterCommand (0 to 3) blocks further colour index changes.
        if (s.getRasterMode() != -1) {
            return;
        }

        // NaN gives 0. For example, an empty operand stores index mode 0, and 4.0 would store 4.
        int colorIndexMode = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            colorIndexMode = TypeConverter.toInt32(getOperand());

        s.setColorIndex(colorIndexMode);
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Returns a fresh ColorIndexCommand carrying the given operand and flag.
        return new ColorIndexCommand(operand, isOperand);
    }
}
