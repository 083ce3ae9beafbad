/*
 * Base for CSS values that keep the CategoryFunction they were built from and print by delegating
 * to its text.
 */
package com.belvovio.metadata.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.model.CategoryFunction;
import com.belvovio.metadata.internal.codes.shared.impl.internal.data.Holder;

public abstract class AbstractCssValue {

    private final CategoryFunction source;

    protected AbstractCssValue(CategoryFunction source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return this.source.text();
    }

    /**
     * Casts the stored source to Holder, throwing ClassCastException when it is some other kind of
     * CategoryFunction.
     */
    Holder sourceAsGroup() {
        return (Holder)this.source;
    }

}
