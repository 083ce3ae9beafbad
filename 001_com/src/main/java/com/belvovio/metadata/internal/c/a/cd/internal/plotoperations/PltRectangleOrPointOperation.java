/*
 * Handles plot opcode 0x1A by turning one or two numeric arguments, read as offsets from the
 * current cursor position, into a target point. It then adds either a rectangle or a point to the
 * object buffer, depending on the boolean from FloatPoint.subtract applied to the target and the
 * cursor position. The shape is created twice inside a beginUpdate/endUpdate pair, once for the
 * caller through currentObject and once for the buffer. currentObject stays null when the buffer
 * is disabled or the arguments are wrong.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotPoint;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotRectangle;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotItem;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotNumber;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotcommands.PltOperation;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.Iterator;

/**
 * Realizes operation with code 1A.
 */
public class PltRectangleOrPointOperation extends PltOperation {
    @Override
    public int getOpCode() {
        return 0x1a;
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

        // With only one argument, y keeps this 0f and is not shifted by the cursor Y.
        float x = 0f;
        float y = 0f;

        int argNum = 0;
        Iterator iterator = getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                PlotItem item = (PlotItem) iterator.next();
                ++argNum;
                if (argNum == 1) {
                    PlotNumber tmp = TypeConverter.cast(item, PlotNumber.class);
                    if (tmp == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{argNum, item}));
                        return;
                    }

                    // Example: with the cursor at (10, 20), arguments 5 and 3 give x = 15 and y =
                    // 23, each narrowed to float.
                    x = (float) (tmp.getValue() + properties[0].getCursor().getPosition().getX());
                }

                if (argNum == 2) {
                    PlotNumber tmp = TypeConverter.cast(item, PlotNumber.class);
                    if (tmp == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{argNum, item}));
                        return;
                    }

                    y = (float) (tmp.getValue() + properties[0].getCursor().getPosition().getY());
                }
            }
        } finally {
            if( TypeConverter.isIteratorOf(iterator, Disposable.class) )
                ((Disposable) iterator).dispose();
        }

        // Zero arguments, or three or more, are reported and nothing is added; arguments past the
        // second are counted but never type-checked.
        if (argNum < 1 || argNum > 2) {
            fail(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{argNum}));
            return;
        }

        FloatPoint fp = new FloatPoint(x, y);
        properties[0].getObjectBuffer().beginUpdate();
        // subtract receives fp and the cursor position, and its boolean result alone decides which
        // branch runs.
        boolean reallyRect = FloatPoint.subtract(fp, properties[0].getCursor().getPosition());
        if (reallyRect) {
            currentObject[0] = PltPlotRectangle.create(properties[0], fp.copy());
            properties[0].getObjectBuffer().add(PltPlotRectangle.create(properties[0], fp.copy()));
        } else {
            // In the point case the point sits at the cursor position, not at fp.
            currentObject[0] = PltPlotPoint.create(
                    properties[0],
                    properties[0].getCursor().getPosition().getX(),
                    properties[0].getCursor().getPosition().getY());
            properties[0].getObjectBuffer().add(PltPlotPoint.create(
                    properties[0],
                    properties[0].getCursor().getPosition().getX(),
                    properties[0].getCursor().getPosition().getY()));
        }

        // Closes the update opened before the branch, so either shape is added inside the same
        // update.
        properties[0].getObjectBuffer().endUpdate();
    }
}
