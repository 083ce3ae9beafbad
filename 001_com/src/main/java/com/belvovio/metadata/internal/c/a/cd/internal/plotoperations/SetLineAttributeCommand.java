/*
 * Applies LA kind/value pairs to the line attributes held by the plot properties, or replaces them
 * with a new LineAttributes when there are no arguments. The arguments are read as alternating
 * pairs: counter is 1 at a kind and 2 at its value, then drops back to 0. Each pair goes to
 * trySetAttribute on the current attributes at once, so pairs before a failure stay applied. A
 * non-numeric argument stops the whole command; a rejected pair is reported, but reading goes on.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.plotitems.PlotItem;
import com.belvovio.metadata.internal.c.a.cd.internal.plotitems.NumberItem;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.lines.LineAttributes;
import com.belvovio.metadata.internal.c.a.cd.internal.plotcommands.PlotCommand;

import java.util.Iterator;

/**
 * Select line attributes; without arguments the defaults are restored.
 * <p>
 * LA attribute value [attribute value [...]]
 */
public class SetLineAttributeCommand extends PlotCommand {
    @Override
    public int getCommandCode() {
        // Returns the fixed code 0x2b for this command.
        return 0x2b;
    }

    @Override
    public void execute(PltPlotProperties[] plotProperties, PltPlotObject[] plotObject) {
        if (plotProperties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // The output object is cleared before any other step; this command only changes line
        // settings.
        plotObject[0] = null;

        if (plotProperties[0].getState().isIgnoringCommands()) {
            return;
        }

        // No arguments replace the whole attributes object with a new LineAttributes instead of
        // editing the current one.
        if (this.getArgumentCount() == 0) {
            plotProperties[0].setLineAttributes(new LineAttributes());
            return;
        }

        // atrributeKind carries the kind read at position 1 into the next iteration, where
        // position 2 supplies its value.
        int atrributeKind = 0;

        int counter = 0;

        Iterator iterator = getArguments().iterator();
        try {
            while (iterator.hasNext()) {
                PlotItem plotItem = (PlotItem) iterator.next();
                counter++;

                if (counter == 1) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        // The kind is truncated to an int by TypeConverter.toInt; the value stays
                        // a double.
                        atrributeKind = TypeConverter.toInt(value.getValue());
                    }
                }

                if (counter == 2) {
                    NumberItem value = TypeConverter.cast(plotItem, NumberItem.class);

                    if (value == null) {
                        reportError(StringHelper.format("Wrong arguments type: argumentNumber={0}, argumentType={1}.", new Object[]{counter, plotItem}));
                        return;
                    } else {
                        double atrributeValue = value.getValue();
                        // The attributes are edited in place; a false result from trySetAttribute
                        // means the pair was not accepted.
                        if (!plotProperties[0].getLineAttributes().trySetAttribute(atrributeKind, atrributeValue)) {
                            reportError(StringHelper.format("Wrong line argument: atrributeKind={0}, attributeValue={1}.", new Object[]{atrributeKind, atrributeValue}));
                            // On a rejected pair counter is reset as well, so the next argument is
                            // read as the kind of a new pair.
                            // Skipping the reset would desynchronise the kind/value pairing.
                            counter = 0;
                            continue;
                        }
                        // The pair was applied; start reading the next kind/value pair.
                        counter = 0;
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // After the loop counter is 0 when every kind had a value and 1 when the last kind had
        // none; LA 1 4 2 ends with counter 1 and is reported, though the pair 1 4 was already
        // applied.
        if (counter == 1) {
            reportError(StringHelper.format("Wrong arguments count '{0}'.", new Object[]{counter}));
            return;
        }
    }
}
