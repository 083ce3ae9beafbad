/*
 * Handles plot opcode 0x1E by stamping an overwrite mode onto every object already in the property
 * set's object buffer, then handing a newly created combo object back to the caller. The single
 * execute method accepts at most one numeric argument. It picks mode 2 when that argument equals 1
 * and mode 1 otherwise. It writes its result through the one-element currentObject array, which
 * stays null on every early exit.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotCombo;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotItem;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotNumber;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotcommands.PltOperation;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.graphics.cad.system.collections.Generic.IGenericEnumerator;

import java.util.Iterator;

/**
 * Realizes operation with code 1E.
 */
public class PltComboOperation extends PltOperation {
    @Override
    public int getOpCode() {
        return 0x1e;
    }

    @Override
    public void execute(PltPlotProperties[] properties, PltPlotObject [] currentObject) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        currentObject[0] = null;
        if (properties[0].getObjectBuffer().isDisabled()) {
            return;
        }

        // Holds the first argument converted to int; it stays 0 when no argument is given, which
        // selects mode 1.
        int ignored = 0;

        int argNum = 0;
        // The finally block disposes the iterator if it implements Disposable, including on the
        // early return after a wrong argument type.
        Iterator iterator = getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                PlotItem item = (PlotItem) iterator.next();
                ++argNum;
                if (argNum == 1) {
                    PlotNumber number = TypeConverter.cast(item, PlotNumber.class);
                    if (number == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.",
                                new Object[]{argNum, item}));
                        return;
                    }

                    ignored = TypeConverter.toInt32(number.getValue());
                }
            }
        } finally {
            if( TypeConverter.isIteratorOf(iterator, Disposable.class) )
                ((Disposable) iterator).dispose();
        }

        // Zero arguments are accepted and only two or more are reported; a non-numeric first
        // argument has already returned above.
        if (argNum > 1) {
            fail(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{argNum}));
            return;
        }

        // An empty buffer ends the call with currentObject still null, so no combo is created.
        if (properties[0].getObjectBuffer().getCount() < 1) {
            return;
        }

        int overwriteMode = 1;
        // Example: argument 1 gives mode 2, while argument 0, argument 3 or no argument at all
        // leaves mode 1.
        if (argNum == 1 && ignored == 1) {
            overwriteMode = 2;
        }


        IGenericEnumerator enumerator = properties[0].getObjectBuffer().getObjects().iterator();
        while (enumerator.hasNext()) {
            // currentObject serves as scratch while walking the buffer, null entries are skipped,
            // and whatever it holds at the end is replaced by the combo below.
            currentObject[0] = (PltPlotObject) enumerator.next();
            if (currentObject[0] != null) {
                currentObject[0].setOverwriteMode(overwriteMode);
            }
        }

        currentObject[0] = PltPlotCombo.create(properties[0]);
    }
}
