/*
 * Handles plot opcode 0x1B by reading three or four numeric arguments as width, height, start
 * angle and an optional sweep angle, then adding a wedge built from them to the object buffer. A
 * width of zero or less adds a point at the current cursor position instead. Each shape is created
 * twice inside a beginUpdate/endUpdate pair, once for the caller's currentObject slot and once for
 * the buffer. currentObject stays null on a disabled buffer or bad arguments.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotPoint;
import com.belvovio.metadata.internal.external.graphics.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotWedge;
import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotItem;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotarguments.PlotNumber;
import com.belvovio.metadata.internal.external.graphics.cad.internal.plotcommands.PltOperation;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.Iterator;

/**
 * Realizes operation with code 1B.
 */
public class PltWedgeOperation extends PltOperation {
    @Override
    public int getOpCode() {
        return 0x1b;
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

        // Unset values stay 0, and sweepAngle is passed on only when a fourth argument exists.
        double width = 0;
        double height = 0;
        double startAngle = 0;
        double sweepAngle = 0;

        int argNum = 0;
        // Each of the first four arguments must be numeric, and the first one that is not is
        // reported and ends the call before the buffer is touched. The iterator is disposed in
        // finally if it is Disposable.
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

                    width = number.getValue();
                }

                if (argNum == 2) {
                    PlotNumber number = TypeConverter.cast(item, PlotNumber.class);
                    if (number == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.",
                                new Object[]{argNum, item}));
                        return;
                    }

                    height = number.getValue();
                }

                if (argNum == 3) {
                    PlotNumber number = TypeConverter.cast(item, PlotNumber.class);
                    if (number == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.",
                                new Object[]{argNum, item}));
                        return;
                    }

                    startAngle = number.getValue();
                }

                if (argNum == 4) {
                    PlotNumber number = TypeConverter.cast(item, PlotNumber.class);
                    if (number == null) {
                        fail(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.",
                                new Object[]{argNum, item}));
                        return;
                    }

                    sweepAngle = number.getValue();
                }
            }
        } finally {
            if( TypeConverter.isIteratorOf(iterator, Disposable.class) )
                ((Disposable) iterator).dispose();
        }

        // Fewer than three or more than four arguments are reported and nothing is added, even
        // when every argument was numeric.
        if (argNum < 3 || argNum > 4) {
            fail(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{argNum}));
            return;
        }

        properties[0].getObjectBuffer().beginUpdate();

        // Only width is tested; height and the angles may be zero or negative and still produce a
        // wedge.
        if (width > 0) {
            // argNum is 3 or 4 here, so exactly one of these two branches runs. Example: arguments
            // 10, 5, 0 use the three-value create overload, while 10, 5, 0, 90 use the four-value
            // one.
            if (argNum == 3) {
                currentObject[0] = PltPlotWedge.create(properties[0], width, height, startAngle);
                properties[0].getObjectBuffer().add(PltPlotWedge.create(properties[0], width, height, startAngle));
            } else if (argNum == 4) {
                currentObject[0] = PltPlotWedge.create(properties[0], width, height, startAngle, sweepAngle);
                properties[0].getObjectBuffer().add(PltPlotWedge.create(properties[0], width, height, startAngle, sweepAngle));
            }
        } else {
            // Example: arguments 0, 5, 30 give width 0, so a point at the cursor position is added
            // and height and start angle are ignored.
            currentObject[0] = PltPlotPoint.create(
                    properties[0],
                    properties[0].getCursor().getPosition().getX(),
                    properties[0].getCursor().getPosition().getY());
            properties[0].getObjectBuffer().add(PltPlotPoint.create(
                    properties[0],
                    properties[0].getCursor().getPosition().getX(),
                    properties[0].getCursor().getPosition().getY()));
        }

        // Closes the update opened before the width test, so a wedge or a point is added inside it
        // either way.
        properties[0].getObjectBuffer().endUpdate();
    }
}
