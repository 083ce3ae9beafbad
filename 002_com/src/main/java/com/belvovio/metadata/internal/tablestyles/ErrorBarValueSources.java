/*
 * Holds the data-source setting of a chart's error bars for four directions: X minus, X plus, Y
 * minus and Y plus. Each direction keeps its own ErrorBarValue, created with the object and never
 * replaced in this class. The public type accessors read or write the type stored in that object.
 * Every type setter checks its input first and throws InvalidOperationException for any value
 * other than 0 or 2, so a rejected call leaves the stored type unchanged. The package-private
 * value getters hand out the stored ErrorBarValue objects themselves, so changes made through them
 * show up in the type accessors.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 Specify the data source values for the error bars.
 */
public class ErrorBarValueSources implements IErrorBarsFormat {
    /**
     * One source per direction; the four are independent, so setting the X minus type does not
     * affect X plus.
     */
    private ErrorBarValue xMinusSource = new ErrorBarValue();
    private ErrorBarValue xPlusSource = new ErrorBarValue();
    private ErrorBarValue yMinusSource = new ErrorBarValue();
    private ErrorBarValue yPlusSource = new ErrorBarValue();

    /**
     * {@inheritDoc}
     */

    @Override
    public final int getXMinusType() {
        return xMinusSource.getType();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final void setXMinusType(int value) {
        // only the two source types named in the message are accepted
        if (value != 0 && value != 2)
            throw new InvalidOperationException(StringHelper.concat("DataSourceTypeForXMinus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));

        this.xMinusSource.setType(value);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final int getXPlusType() {
        return xPlusSource.getType();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final void setXPlusType(int value) {
        // Same check as for X minus: for example 1 or 3 throws before the stored type is touched.
        if (value != 0 && value != 2)
            throw new InvalidOperationException(StringHelper.concat("DataSourceTypeForXPlus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));

        this.xPlusSource.setType(value);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final int getYMinusType() {
        return yMinusSource.getType();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final void setYMinusType(int value) {
        if (value != 0 && value != 2)
            throw new InvalidOperationException(StringHelper.concat("DataSourceTypeForYMinus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));

        this.yMinusSource.setType(value);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final int getYPlusType() {
        return yPlusSource.getType();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public final void setYPlusType(int value) {
        if (value != 0 && value != 2)
            throw new InvalidOperationException(StringHelper.concat("DataSourceTypeForYPlus can be ", "DataSourceType.Worksheet or DataSourceType.DoubleLiterals"));

        this.yPlusSource.setType(value);
    }

    /**
     * Returns the stored instance itself, so callers edit this object's source directly.
     */
    final ErrorBarValue getXMinusValues() {
        return xMinusSource;
    }

    final ErrorBarValue getXPlusValues() {
        return xPlusSource;
    }

    final ErrorBarValue getYMinusValues() {
        return yMinusSource;
    }

    final ErrorBarValue getYPlusValues() {
        return yPlusSource;
    }
}
