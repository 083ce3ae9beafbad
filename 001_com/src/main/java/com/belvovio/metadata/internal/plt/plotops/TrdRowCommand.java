/*
 * Builds one DataBlock flagged false from a counted run of argument bytes and stores it as the
 * state's sole data block, using PlotState's current compression method. It is accepted only once
 * StartRasterCommand has moved raster mode off -1. The operand limits how many arguments are read,
 * and each argument must be a PlotValueItem narrowed to a byte. Errors go through reportError and
 * leave the previously stored blocks untouched.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.vendor.library.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.vendor.library.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.DataBlock;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;
import com.belvovio.metadata.internal.vendor.library.cad.internal.arguments.PlotItem;
import com.belvovio.metadata.internal.vendor.library.cad.internal.arguments.PlotValueItem;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

public class TrdRowCommand extends PlotPattern {
    TrdRowCommand(double operand, boolean isOperand) {
        super(operand, isOperand);
    }

    public TrdRowCommand() {
        super(0.0);
    }

    @Override
    public String getName() {
        return "TrdRow";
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
        return 23;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject[] objects) {
        // Only a null slot throws; a slot that does not cast to PlotState returns below.
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Set before the early returns, so a row never yields a plot object directly.
        objects[0] = null;
        PlotState s = TypeConverter.cast(properties[0], PlotState.class);
        if (s == null) {
            return;
        }
        // A row sent while raster mode is still -1 is dropped without any report.
        if (s.getRasterMode() == -1) {
            return;
        }

        // NaN gives 0, which makes the loop break at once and leaves an empty row block.
        int byteCount = 0;
        if (!DoubleUtils.isNaN(getOperand()))
            byteCount = TypeConverter.toInt32(getOperand());

        // A negative count is reported and nothing is stored.
        if (byteCount < 0) {
            reportError(StringHelper.format("Wrong byte count: {0}.", new Object[]{byteCount}));
            return;
        }

        ByteArrayOutputStream rgbBitmask = new ByteArrayOutputStream();
        int nArg = 0;
        Iterator iterator = getArguments().iterator();
        try {
            // Reads arguments until nArg exceeds byteCount. For example, count 2 with four
            // arguments writes arguments 1 and 2 and breaks on 3. If arguments run out first, the
            // row is shorter than the count and no error is raised.
            while (iterator.hasNext()) {
                PlotItem arg = (PlotItem) iterator.next();
                nArg++;
                if (byteCount < nArg) {
                    break;
                }

                // A non-value argument stops the command: the error is reported and any bytes
                // already collected are discarded.
                PlotValueItem vitem = TypeConverter.cast(arg, PlotValueItem.class);
                if (vitem == null) {
                    reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{nArg, arg}));
                    return;
                }
                // Narrowing keeps only the low 8 bits, so a value of 256 is written as 0 and 257
                // as 1.
                rgbBitmask.write((byte)vitem.getValue());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The false flag marks row data, where TrdPlaneCommand passes true. The compression method
        // is captured at this point, so a later CompressCommand does not affect this block.
        DataBlock block = new DataBlock(false, rgbBitmask.toByteArray(), s.getCompressionMethod());
        // Overwrites the state's data blocks with a one-element list, so the next row or plane
        // command replaces this block.
        s.setDataBlocks(SystemArray.asGenericList(new DataBlock[]{block}));
    }

    @Override
    protected PlotPattern createInstance(double operand, boolean isOperand) {
        // Returns a new TrdRowCommand with the given operand and flag.
        return new TrdRowCommand(operand, isOperand);
    }
}
