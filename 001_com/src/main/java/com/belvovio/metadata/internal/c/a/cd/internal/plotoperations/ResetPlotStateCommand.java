/*
 * Restores plot defaults by running a fixed sequence of other plot commands against the same
 * property and object holders, giving explicit zero arguments to the two commands that receive
 * any. It keeps no state of its own.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.plotoperations;

import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.c.a.cd.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.plotcommands.PlotCommand;
import com.belvovio.metadata.internal.c.a.cd.internal.plotitems.NumberItem;

/**
 * Reset the plot engine to its initial state.
 */
public class ResetPlotStateCommand extends PlotCommand {
    /**
     * Returns the fixed code 0x24; each command class in this package returns a different
     * constant.
     */
    @Override
    public int getCommandCode() {
        return 0x24;
    }

    @Override
    public void execute(PltPlotProperties[] plotProperties, PltPlotObject[] plotObject) {
        // Only the first holder slot is checked; a null array itself fails here with a
        // NullPointerException.
        if (plotProperties[0] == null) {
            throw new ArgumentNullException("properties");
        }

        // Runs the individual default-setting commands in a fixed order.
        new DateValueFunction().execute(plotProperties, plotObject);

        // PenCommand gets two numeric zero arguments before it runs.
        PenCommand penCommand = new PenCommand();
        penCommand.addArgument(new NumberItem(0.0));
        penCommand.addArgument(new NumberItem(0.0));
        penCommand.execute(plotProperties, plotObject);

        new AngleCommand().execute(plotProperties, plotObject);

        new Pen().execute(plotProperties, plotObject);

        // The line command gets a single numeric zero argument.
        SimptrueLineCommand simptrueLineCommand = new SimptrueLineCommand();
        simptrueLineCommand.addArgument(new NumberItem(0.0));
        simptrueLineCommand.execute(plotProperties, plotObject);

        // With no arguments, SetWindowCommand resets the window from the current layout unless
        // commands are being ignored.
        new SetWindowCommand().execute(plotProperties, plotObject);

        // The three restore commands run last, after the window reset.
        new RestoreStateCommand().execute(plotProperties, plotObject);
        new RestoreSettingsCommand().execute(plotProperties, plotObject);
        new RestoreModeCommand().execute(plotProperties, plotObject);
    }
}
