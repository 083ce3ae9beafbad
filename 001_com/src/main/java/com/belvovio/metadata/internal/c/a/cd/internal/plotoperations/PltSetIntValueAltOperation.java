/*
 * Handles plot opcode 0x4F by storing one numeric argument, converted to int, as the alternate
 * value of the property set's settings. It never looks at the object buffer, so it runs even when
 * the buffer is disabled, and currentObject is left null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotItem;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotNumber;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotcommands.PltOperation;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.Iterator;

// Realizes operation with code 4F
public class PltSetIntValueAltOperation extends PltOperation {
    @Override
    public int getOpCode() {
        return 0x4F;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject [] currentObject) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        currentObject[0] = null;

        // Stays 0 until the first argument is read, and it is stored only when exactly one
        // argument was given.
        int argValue = 0;

        int argNum = 0;
        // A non-numeric first argument is reported and ends the call with the settings unchanged;
        // the iterator is still disposed in finally if it is Disposable.
        Iterator iterator = getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                PlotItem item = (PlotItem) iterator.next();
                ++argNum;
                if (argNum == 1) {
                    PlotNumber argV = TypeConverter.cast(item, PlotNumber.class);
                    if (argV == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{argNum, item}));
                        return;
                    }

                    argValue = TypeConverter.toInt32(argV.getValue());
                }
            }
        } finally {
            if( TypeConverter.isIteratorOf(iterator, Disposable.class) )
                ((Disposable) iterator).dispose();
        }

        // Zero arguments, or two or more, are reported and setAltValue is not called, even when
        // the first argument was a valid number.
        if (argNum != 1) {
            fail(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{argNum}));
        } else {
            properties[0].getSettings().setAltValue(argValue);
        }
    }
}
