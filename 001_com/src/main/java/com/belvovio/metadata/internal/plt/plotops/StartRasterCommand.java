/*
 * Switches the shared PlotState into raster mode. It runs only while the mode is -1 and accepts
 * modes 0 to 3. It turns scaling on for modes 2 and 3 and clears any stored data blocks. After it,
 * the colour setup commands ignore their input, and TrdPlaneCommand and TrdRowCommand begin to
 * accept data. Out-of-range modes are dropped without any error report.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.DataBlock;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;
import com.belvovio.metadata.internal.vendor.library.cad.system.collections.Generic.IGenericEnumerable;

public class StartRasterCommand extends PlotPattern {

    StartRasterCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public StartRasterCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "StartRaster";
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
        return 1;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // A null slot throws; a value that is not a PlotState returns below.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Cleared first, so starting raster mode yields no plot object.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // A second StartRaster is ignored while a mode is already set.
        if (s.getRasterMode() != -1)
            return;

        // NaN falls back to 0, so an empty operand starts mode 0.
        int raster = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            raster = TypeConverter.toInt32(getOperand());
        // Only 0 to 3 pass. For example, 4 or -2 returns here with mode, scaling and data blocks
        // unchanged.
        if (raster < 0L || raster > 3L)
            return;
        s.setRasterMode(raster);
        // modes 2 and 3 turn scaling on
        if (raster == 2 || raster == 3)
            s.setScalingEnabled(true);
        // Clearing here keeps blocks from an earlier raster out of this one; the cast gives null a
        // parameter type for the call.
        s.setDataBlocks((IGenericEnumerable<DataBlock>)null);
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Returns a new StartRasterCommand holding the given operand and flag.
        return new StartRasterCommand(operand, isOperand);
    }
}
