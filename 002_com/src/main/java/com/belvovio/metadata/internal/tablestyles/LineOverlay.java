/*
 * Builds one overlay point per data point with a value; points whose value state reports it
 * missing are skipped. Each point's position is its value mapped through getScale(). The stored
 * value gains 0.5 when the category axis places items between ticks and is not a date axis layout.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;

class LineOverlay extends ChartAxis2 {
    LineOverlay(ChartModel model, SeriesLayout layout) {
        super(model, layout);
        initialize();

        for (int i = 0; i < getData().points.size(); i++) {
            if (getData().points.get_Item(i).getValueState().isValueMissing()) {
                continue;
            }
            OverlayPoint point = new OverlayPoint();
            prepareItem(point);
            items.addItem(point);

            // Example: with scale {2, 10}, a value of 3 sits at 16. The later 0.5 shift changes
            // only the stored value, not the position.
            point.setPosition(getScale()[0] * getData().points.get_Item(i).getValue() + getScale()[1]);
            point.setValue(getData().points.get_Item(i).getValue());
            if (getData().getContext().categoryAxis.getOptions().isBetweenTicks()
                    && !TypeConverter.isInstanceOf(getData().getContext().categoryAxis, DateAxisTickLayout.class)) {
                point.setValue(point.getValue() + 0.5);
            }
        }
    }
}
