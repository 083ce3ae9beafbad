/*
 * Keeps a CategoryFunction through AbstractCssValue and nests Kind, a two-member EnumBase type
 * with values 0 and 1 registered when Kind initializes.
 */
package com.belvovio.metadata.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;
import com.belvovio.metadata.internal.codes.shared.impl.internal.model.CategoryFunction;

public class ValueConstants extends AbstractCssValue {
    protected ValueConstants(CategoryFunction source) {
        super(source);
    }

    public static final class Kind extends EnumBase<Kind> {
        public static final Kind FIRST = new Kind(0);
        public static final Kind SECOND = new Kind(1);

        static {
            // Kind's static initializer runs apart from ValueConstants', on first use of Kind,
            // after its two constants are assigned.
            register(Kind.class);
        }

        public Kind() {
        }

        protected Kind(int value) {
            super(value);
        }
    }
}
