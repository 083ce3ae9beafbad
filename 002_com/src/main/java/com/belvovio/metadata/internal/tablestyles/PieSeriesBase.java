/*
 * Base for pie-style series that turns raw item values into fractional shares of a total and
 * rounds those shares so they add up to 1. normalize runs normalizeValues over the subclass's
 * getItems; selectRounding and fractionalPart choose which items take the rounding correction.
 * decimalDigits controls the rounding precision and is set from a percent number format by
 * setNumberFormat. Static helpers total a series by absolute value, decide whether a data point is
 * drawn, and count zero points to narrow the usable angle range.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.SeriesCollection;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import java.util.Iterator;

abstract class PieSeriesBase extends ShapeElement {
    /**
     * Rounding precision used in every rounding step; setNumberFormat changes it. It is read
     * masked with 255 as an unsigned byte.
     */
    protected byte decimalDigits = 2;
    private double totalValue;
    protected double sectorTotal;
    private String numberFormat;

    public final double getTotalValue() { return this.totalValue; }

    protected final void setTotalValue(double propValue) {
        this.totalValue = propValue;
    }

    protected abstract SeriesValue[] getItems();

    /**
     * The caller supplies the total, usually from totalOf; it is not recomputed here. A total of 0
     * would make every share infinite or NaN.
     */
    public final void normalize(double total) {
        this.normalizeValues(total, this.getItems());
    }

    /**
     * Sets each item's display value to its absolute raw value divided by total. totalValue ends
     * up as the sum of absolute raw values, and normalized as the sum of rounded shares. For three
     * equal values at 2 digits, each share is about 0.3333 and rounds to 0.33, giving 0.99. The
     * lower branch then nudges roughly (1 - 0.99) * 100 = 1 item up by one step.
     */
    protected void normalizeValues(double total, final SeriesValue[] items) {
        this.sectorTotal = total;
        double normalized = 0.0D;
        this.totalValue = 0.0D;

        int i;
        SeriesValue item;
        double v;
        for(i = 0; i < items.length; ++i) {
            item = items[i];
            v = MathHelper.abs(item.getRawValue());
            this.totalValue += v;
            item.setDisplayValue(v / total);
            normalized += MathHelper.round(item.getValue(), (int)this.decimalDigits & 255, (short)1);
        }

        // Push the rounded shares back towards a sum of exactly 1
        if (normalized > 1.0D) {
            // The count of items to adjust is the excess above 1 scaled by 100. The factor is 100
            // whatever decimalDigits is.
            i = TypeConverter.toInt32(Double.valueOf((normalized - 1.0D) * 100.0D), 14);
            // Each selected item is rounded and then moved down by one step of powerOfTen(0.1,
            // decimalDigits).
            for (SeriesValue item2 : this.selectRounding(i, items, false)) {
                item2.setDisplayValue(MathHelper.round(item2.getValue(), (int)this.decimalDigits & 255, (short)1));
                item2.setDisplayValue(MathHelper.roundWithDigits(item2.getValue() - MathHelper.powerOfTen(0.1D, (int)this.decimalDigits & 255), (int)this.decimalDigits & 255));
            }
        }

        // The upward correction is only applied when precision is below 3 digits.
        if (normalized < 1.0D && ((int)this.decimalDigits & 255) < 3) {
            i = TypeConverter.toInt32(Double.valueOf((1.0D - normalized) * 100.0D), 14);
            for (SeriesValue item1 : this.selectRounding(i, items, true)) {
                item1.setDisplayValue(MathHelper.round(item1.getValue(), (int)this.decimalDigits & 255, (short)1));
                item1.setDisplayValue(MathHelper.roundWithDigits(item1.getValue() + MathHelper.powerOfTen(0.1D, (int)this.decimalDigits & 255), (int)this.decimalDigits & 255));
            }
        }

    }

    /**
     * Returns up to limit items in a fixed-size array kept sorted by insertion. For increase the
     * order is largest fractional part first; otherwise it is smallest first. Later items shift
     * the rest right, and the last one falls off when the array is full. When decreasing, items
     * whose value is below 0.01 are never chosen, so tiny slices are not pushed toward zero. Any
     * slot not filled stays null.
     */
    private SeriesValue[] selectRounding(int limit, final SeriesValue[] items, boolean increase) {
        SeriesValue[] selection = new SeriesValue[limit];

        for (SeriesValue item : items) {
            if (!(item.getValue() < 0.01D) || increase) {
                for(int i = 0; i < limit; ++i) {
                    if (selection[i] == null) {
                        selection[i] = item;
                        break;
                    }

                    double a = this.fractionalPart(item.getValue());
                    double b = this.fractionalPart(selection[i].getValue());
                    if (increase && a > b || !increase && a < b) {
                        SeriesValue spare = item;

                        for(int j = i; j < limit; ++j) {
                            if (selection[j] == null) {
                                selection[j] = spare;
                                break;
                            }

                            SeriesValue temp = selection[j];
                            selection[j] = spare;
                            spare = temp;
                        }
                        break;
                    }
                }
            }
        }

        return selection;
    }

    /**
     * The value minus its rounded value. Positive means the rounding went down, negative means it
     * went up, which is why the most positive are raised and the most negative lowered.
     */
    private double fractionalPart(double value) {
        return value - MathHelper.round(value, (int)this.decimalDigits & 255, (short)1);
    }

    public final void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
        this.parseNumberFormat(this.numberFormat);
    }

    /**
     * The digit count is one more than the distance from the '.' to the '%'. For example "0.00%"
     * has the '.' at 1 and the '%' at 4, so the distance is 3 and the count is 4: two percent
     * decimals equal four decimals of the fraction. A null format, or one without '%' or '.',
     * keeps the previous value.
     */
    private void parseNumberFormat(String numberFormat) {
        if (numberFormat != null && StringHelper.containsString(numberFormat, "%")) {
            if (StringHelper.containsString(numberFormat, ".")) {
                int offset = StringHelper.indexOfOrdinal(numberFormat, "%") - StringHelper.indexOfOrdinal(numberFormat, ".");
                this.decimalDigits = (byte)(1 + offset);
            }
        }
    }

    public final boolean hasNoItems() {
        return this.getItems().length == 0;
    }

    /**
     * Sums absolute values, so negative points add to the total just like positive ones. The
     * iterator is disposed in finally when it implements Disposable.
     */
    public static double totalOf(SeriesCollection<PageList> series) {
        double total = 0.0D;
        Iterator iterator = series.getIterator();
        try {
            while (iterator.hasNext()) {
                total += MathHelper.abs(((PageList) iterator.next()).getValue());
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return total;
    }

    /**
     * Null arguments throw. A point with a value, or one whose sector already has a size, is
     * always valid. For a missing value with a zero-size sector, the series fill decides: a point
     * needing refresh whose fill is invisible is rejected, and otherwise the point is valid when
     * the fill opacity is nonzero.
     */
    protected static boolean isValidPoint(PieSector sector, PageList value) {
        if (sector == null) {
            throw new ArgumentNullException("sector");
        } else if (value == null) {
            throw new ArgumentNullException("dataPoint");
        } else if (!value.isValueMissing()) {
            return true;
        } else if (sector.getSize() != 0.0D) {
            return true;
        } else if (value.isRefreshNeeded() && !value.getShape().getSeries().getFill().getVisibility().isVisible()) {
            return false;
        } else {
            return value.getShape().getSeries().getFill().getOpacity() != 0;
        }
    }

    /**
     * Results come back through the first element of each array. For example, 3 zero points give a
     * range from 0.001 to 359.997 degrees.
     */
    protected final void getAngleRange(SeriesCollection<PageList> values, double[] angleFrom, double[] angleTo) {
        double step = 0.001D;
        double fullCircle = 360.0D;
        int delta = countZeroPoints(values);
        // Every zero-value point that is not missing keeps a 0.001 degree slice
        angleFrom[0] = delta > 0 ? 0.001D : 0.0D;
        angleTo[0] = delta > 0 ? 360.0D - (double)delta * 0.001D : 360.0D;
    }

    /**
     * Counts points whose value is exactly 0 and not flagged as missing; missing points are
     * skipped even though their value may be 0.
     */
    private static int countZeroPoints(SeriesCollection<PageList> values) {
        int result = 0;
        Iterator iterator = values.getIterator();
        try {
            while (iterator.hasNext()) {
                PageList item = (PageList) iterator.next();
                if (item.getValue() != 0.0D || item.isValueMissing()) {
                    continue;
                }
                result++;
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }
}
