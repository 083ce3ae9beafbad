/*
 * Adapts any type registered with EnumBase to EnumHelper by passing the stored class to EnumBase,
 * both for parsing names and for formatting integer values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enummappers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.EnumBase;

public class EnumTypeMapper<T> extends EnumHelper {
    /**
     * Set once by the constructor; both conversions depend on it.
     */
    private Class type;

    public EnumTypeMapper(Class<T> type) {
        this.type = type;
    }

    @Override
    protected int parseName(String name) {
        return (int) EnumBase.parse(this.type, name, true);
    }

    @Override
    protected String formatName(int value) {
        return EnumBase.toString(this.type, (value));
    }
}
