/*
 * Places chart points on a logarithmic scale. Each layout point gets one LogPoint. Its X is the
 * point's value, plus 0.5 when the half-step setting is on. Its Y is MathHelper.logBase of the
 * value and the first range entry, scaled by the second range entry.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

class LogAxis extends ChartAxis2
{
    LogAxis(ChartModel model, SeriesLayout layout)
    {
        super(model, layout);

        configure();

        for (int i = 0; i < getLayout().points.size(); i++)
        {
            LogPoint point = new LogPoint();
            attach(point);
            seriesItems.addItem(point);
            point.setY(getRange()[1] * MathHelper.logBase(getLayout().points.get_Item(i).getValue(), getRange()[0]));
            point.setX(getLayout().points.get_Item(i).getValue());
            if (getLayout().getContext().model.getSettings().isHalfStep())
                point.setX(point.getX() + 0.5);
        }

    }

    @Override
    protected void computeValueRange(double[] minValue, double[] maxValue)
    {
        for (int i = 0; i < maxValue.length; i++)
        {
            minValue[i] = MathHelper.toLog(minValue[i]);
            maxValue[i] = MathHelper.toLog(maxValue[i]);
        }
        super.computeValueRange(minValue, maxValue);
        // The base class computes the range from log-converted bounds, so only the second range
        // entry is mapped back with fromLog.
        getRange()[1] = MathHelper.fromLog(getRange()[1]);
    }
}
