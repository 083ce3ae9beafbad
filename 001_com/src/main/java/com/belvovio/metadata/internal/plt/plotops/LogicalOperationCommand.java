/*
 * Sets the logical-operation value in the PlotState's raster settings from the command's numeric
 * value. apply clears the output object, casts the properties to PlotState, does nothing while an
 * override state is active, and uses 0 when the value is NaN. The default constructor starts with
 * 252.0 as its value.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.common.drawing.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

public class LogicalOperationCommand extends PlotPattern
{
    LogicalOperationCommand(double newOpcode, boolean isAdditional)
    {
        super(newOpcode, isAdditional);
    }

    public LogicalOperationCommand()
    {
        // Public constructor starts with 252.0 as the command value, unlike LineCommand and
        // NegMotionCommand, which start with 0.0.
        super(252.0);
    }

    @Override
    public String getName()
    {
        return "LogicalOperation";
    }

    @Override
    public int getArgCount()
    {
        return 3;
    }

    @Override
    public int getDataLength()
    {
        return 7;
    }

    @Override
    public int getOpcode()
    {
        return 15;
    }

    @Override
    public void apply(PltPlotProperties[] inOutState, PltPlotObject[] outObject)
    {
        if (inOutState[0] == null)
        {
            // A null state entry throws instead of returning quietly.
            throw new ArgumentNullException("properties");
        }
        // No plot object is ever produced, so the output slot is reset on every call.
        outObject[0] = null;

        PlotState plotState = TypeConverter.cast(inOutState[0], PlotState.class);
        if (plotState == null)
        {
            return;
        }

        // Any override state other than -1 suppresses the change and leaves the raster setting as
        // it was.
        if (plotState.getOverrideState() != -1)
        {
            return;
        }

        int arg0;
        // NaN marks a missing argument and selects operation 0.
        if (DoubleUtils.isNaN(getValue()))
        {
            arg0 = 0;
        }
        else
        {
            arg0 = TypeConverter.toInt32(getValue());
        }

        // The integer is stored in the logical-operation object owned by the raster settings, for
        // example 252.0 becomes 252.
        plotState.getRasterSettings().getLogicalOperation().setValue(arg0);
    }

    @Override
    protected PlotPattern createInstance(double newOpcode, boolean isAdditional)
    {
        return new LogicalOperationCommand(newOpcode, isAdditional);
    }
}
