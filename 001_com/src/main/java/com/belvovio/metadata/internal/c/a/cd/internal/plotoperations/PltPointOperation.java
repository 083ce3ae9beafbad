/*
 * Handles plot opcode 0x1D by setting the offset of the property set's transform from up to two
 * numeric arguments, without producing a plot object. No arguments resets the offset to (0, 0).
 * One argument replaces only X and keeps the current Y, and two arguments replace both.
 * currentObject is left null on every path that returns normally.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.graphics.cad.internal.geometry.DoublePoint;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotItem;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotNumber;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotcommands.PltOperation;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.Iterator;

// Realizes operation with code 1D
public class PltPointOperation extends PltOperation {
    @Override
    public int getOpCode() {
        return 0x1D;
    }

    @Override
    public void execute(PltPlotProperties[] properties, final PltPlotObject [] currentObject) {
        if (properties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        currentObject[0] = null;
        if (properties[0].getObjectBuffer().isDisabled()) {
            return;
        }

        // This check uses getArgumentCount before any iteration, so the reset to the origin
        // happens without reading arguments.
        if (getArgumentCount() == 0) {
            properties[0].getTransform().setOffset(new DoublePoint(0.0, 0.0));
            return;
        }

        // These defaults matter only for a coordinate that is not supplied; with one argument y is
        // never used.
        double x = 0;
        double y = 0;

        int argNum = 0;
        // Only the first two arguments are type-checked and read, and any later ones are just
        // counted. The iterator is disposed in finally if it is Disposable.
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

                    x = number.getValue();
                }

                if (argNum == 2) {
                    PlotNumber number = TypeConverter.cast(item, PlotNumber.class);
                    if (number == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.",
                                new Object[]{argNum, item}));
                        return;
                    }

                    y = number.getValue();
                }
            }
        } finally {
            if( TypeConverter.isIteratorOf(iterator, Disposable.class) )
                ((Disposable) iterator).dispose();
        }

        // Three or more arguments are reported here and leave the offset unchanged.
        if (argNum != 1 && argNum != 2) {
            fail(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{argNum}));
        } else {
            // Example: with the offset at (3, 4), a single argument 7 gives (7, 4), while
            // arguments 7 and 9 give (7, 9).
            properties[0].getTransform().setOffset(
                    argNum == 1 ?
                            new DoublePoint(x, properties[0].getTransform().getOffset().getY()) :
                            new DoublePoint(x, y));
        }
    }
}
