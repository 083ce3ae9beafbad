/*
 * Defines a command named "Apple" that fits the PlotPattern scheme with fixed parameter count,
 * operand count and opcode, but has no effect on plot state. execute reads neither operand nor
 * properties and only clears the output slot. createInstance returns a new AppleCommand, so copies
 * keep this no-op behaviour.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;

public class AppleCommand extends PlotPattern {
    AppleCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public AppleCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "Apple";
    }

    @Override
    public int getParamCount() {
        return 2;
    }

    @Override
    public int getOperandCount() {
        return 2;
    }

    @Override
    public int getOpcode() {
        return 23;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // properties is not read, so no null check is made here.
        objects[0] = null;
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        return new AppleCommand(operand, isOperand);
    }
}
