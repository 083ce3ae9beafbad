/*
 * Copies scaling settings between a ScaleAtom record and ScaleSettings in both directions, field
 * by field. The record stores each axis scale as a ratio. The settings store it as a non-negative
 * percent plus a separate negative flag.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.records.RatioRecord;
import com.belvovio.metadata.internal.tablestyles.internal.records.ScaleAtom;

class ChartLayoutWriter {
    static void read(ScaleAtom scaleAtom, ScaleSettings scaleSettings) {
        if (scaleAtom == null) {
            // A null atom leaves the settings unchanged.
            return;
        }
        scaleSettings.setEnabled(!scaleAtom.isDisabled());
        scaleSettings.setAnchored(scaleAtom.isAnchored());
        scaleSettings.setHorizontalMode(ColorFactory.fromRecordValue(scaleAtom.getHorizontalMode()));
        scaleSettings.setVerticalMode(ColorFactory.fromRecordValue(scaleAtom.getVerticalMode()));
        scaleSettings.setRelative(scaleAtom.isRelative());
        readScale(scaleAtom.getHorizontalScale(), scaleSettings.getHorizontalScale());
        readScale(scaleAtom.getVerticalScale(), scaleSettings.getVerticalScale());
    }

    private static void readScale(RatioRecord ratio, ScaleValue scaleValue) {
        // Turns the ratio into a percent, so 500000000/1000000000 gives 50.0. The arithmetic is
        // floating point, so a zero denominator gives an infinite or NaN result and throws no
        // exception.
        double d = (ratio.getNumerator() * 100.0f) / ratio.getDenominator();
        scaleValue.setNegative(d < 0.0d);
        // The sign is kept in the negative flag, so the percent is stored as an absolute value.
        scaleValue.setPercent((float) (scaleValue.isNegative() ? -d : d));
    }

    public static void write(ScaleSettings scaleSettings, ScaleAtom scaleAtom) {
        scaleAtom.setDisabled(!scaleSettings.isEnabled());
        scaleAtom.setAnchored(scaleSettings.isAnchored());
        scaleAtom.setHorizontalMode(ColorFactory.toRecordValue(scaleSettings.getHorizontalMode()));
        scaleAtom.setVerticalMode(ColorFactory.toRecordValue(scaleSettings.getVerticalMode()));
        scaleAtom.setRelative(scaleSettings.isRelative());
        writeScale(scaleSettings.getHorizontalScale(), scaleAtom.getHorizontalScale());
        writeScale(scaleSettings.getVerticalScale(), scaleAtom.getVerticalScale());
    }

    private static void writeScale(ScaleValue scaleValue, RatioRecord ratio) {
        // This reverses readScale: the percent is scaled by 1e7 over a fixed denominator of 1e9.
        // For example, 50 percent gives a numerator of 500000000.
        ratio.setNumerator(TypeConverter.toInt32(scaleValue.getPercent() * 1.0E7f, 13));
        // The sign is restored from the flag, because the stored percent is never negative.
        if (scaleValue.isNegative()) {
            ratio.setNumerator(-ratio.getNumerator());
        }
        ratio.setDenominator(1000000000);
    }
}
