/*
 * Stores a blue component number in the shared PlotState with setBlueComponent. Like the other
 * setup commands, it acts only while raster mode is -1, before StartRasterCommand runs. The
 * converted operand is stored as is, with no range limit applied here.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class BlueCommand extends PlotPattern {
    BlueCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public BlueCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "Blue";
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
        return 3;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // A null state slot is an error; a slot that does not cast to PlotState makes execute
        // return without change.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Cleared before the early returns, so no plot object is produced on any path past the
        // null check.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // After a raster mode of 0 to 3 is set, the blue value is frozen and this command does
        // nothing.
        if (s.getRasterMode() != -1) {
            return;
        }

        // NaN falls back to 0, so a command without an operand stores blue 0.
        int blue = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            blue = TypeConverter.toInt32(getOperand());

        s.setBlueComponent(blue);
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Builds a new BlueCommand with the given operand and flag, so the copy runs this execute.
        return new BlueCommand(operand, isOperand);
    }
}
