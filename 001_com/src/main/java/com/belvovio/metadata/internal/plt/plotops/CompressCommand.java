/*
 * Sets the compression method that later raster data blocks are built with. Unlike the colour
 * setup commands, it does not look at raster mode, so it takes effect both before and after raster
 * start. TrdPlaneCommand and TrdRowCommand read getCompressionMethod when each block is made, so a
 * block keeps the method in force at that moment.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class CompressCommand extends PlotPattern {
    CompressCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public CompressCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "Compress";
    }

    @Override
    public int getParamCount() {
        return 3;
    }

    @Override
    public int getOperandCount() {
        return 2;
    }

    @Override
    public int getOpcode() {
        return 13;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // A null slot throws; a slot that does not cast to PlotState returns below with no change.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Cleared first, so the command yields no plot object.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }

        // NaN falls back to 0, so an empty operand selects method 0.
        int compType = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            compType = TypeConverter.toInt32(getOperand());

        // No range check is done here; whatever int results is stored and handed to the next
        // DataBlock built.
        s.setCompressionMethod(compType);
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
    	// New CompressCommand holding the given operand and flag.
    	return new CompressCommand(operand, isOperand);
    }
}
