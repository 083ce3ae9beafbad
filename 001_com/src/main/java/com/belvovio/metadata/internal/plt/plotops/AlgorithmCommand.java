/*
 * Records an algorithm number in the shared PlotState, but only while raster mode is still -1, so
 * it is one of the setup commands that must come before StartRasterCommand. The PlotPattern base
 * holds the operand. execute checks the state, turns the operand into an int and stores it with
 * setAlgorithm.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class AlgorithmCommand extends PlotPattern {
    AlgorithmCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public AlgorithmCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "Algorithm";
    }

    @Override
    public int getParamCount() {
        return 3;
    }

    @Override
    public int getOperandCount() {
        return 4;
    }

    @Override
    public int getOpcode() {
        return 10;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // A null first property throws before the output slot is written; a property that does not
        // cast to PlotState makes execute return with nothing set.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Cleared ahead of every early return, so this command leaves no plot object in any case.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // Once StartRasterCommand has set a mode, later algorithm commands are ignored and the
        // stored value stays.
        if (s.getRasterMode() != -1) {
            return;
        }

        // A missing operand (NaN) falls back to 0, so an empty operand stores algorithm 0.
        int algorithmId = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            algorithmId = TypeConverter.toInt32(getOperand());

        s.setAlgorithm(algorithmId);
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Returns a new command of this type holding the given operand and flag, so the copy runs
        // this class's execute.
        return new AlgorithmCommand(operand, isOperand);
    }
}
