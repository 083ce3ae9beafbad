/*
 * Compares a number with a table section's column count; each side arrives either as an object or,
 * when its object slot holds the number sentinel, as the raw double beside it.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.core.engine.pd.internal.comparison.DoubleComparer;
import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.BaseComparer;
import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

public class ContentAreaComparator extends BaseComparer {
    public ContentAreaComparator() {
        super(2, 1);
    }

    public static ContentAreaComparator INSTANCE;

    // Compares an integer value against the column count of a table section
    @Override
    public double compare(double key, Object keyObject, double val, Object valObject) {
        // The count is read from the second argument pair and the section from the first, so the
        // count becomes the left operand of the comparison.
        int count = (valObject == ObjectHelper.NUMBER_SENTINEL) ? (int) val : ObjectHelper.toInt(valObject);
        TableSection s1 = (keyObject == ObjectHelper.NUMBER_SENTINEL) ? ((TableSection) ((Object) Double.valueOf(key))) : ((TableSection) keyObject);
        return DoubleComparer.compare(count, s1.columns.count);
    }
}
