/*
 * Sets the source transparency flag in the shared PlotState, turning the integer operand into a
 * boolean. Like the other setup commands, it acts only while raster mode is -1, before
 * StartRasterCommand. A null property throws, and a non-PlotState property returns quietly.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class SourceTransCommand extends PlotPattern {
    SourceTransCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public SourceTransCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "SourceTrans";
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
        return 14;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Cleared before any return, so this command leaves no plot object.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // After raster start this flag can no longer be changed by this command.
        if (s.getRasterMode() != -1) {
            return;
        }

        // NaN falls back to 0, which with the test below turns transparency on.
        int srcTrans = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            srcTrans = TypeConverter.toInt32(getOperand());

        // The sense is inverted: operand 0 (or a missing operand) stores true, and any other
        // value, for example 1, stores false.
        s.setSourceTransparency(srcTrans == 0);
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Returns a new SourceTransCommand with the given operand and flag.
        return new SourceTransCommand(operand, isOperand);
    }
}
