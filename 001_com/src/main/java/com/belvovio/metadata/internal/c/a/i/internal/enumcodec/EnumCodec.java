/*
 * Converts between strings and integer codes for any enum type given at construction, handing both
 * directions to NamedEnum and narrowing the parsed result to int.
 */
package com.belvovio.metadata.internal.c.a.i.internal.enumcodec;

import com.belvovio.metadata.internal.components.base.runtime.internal.converters.MetafileRecord;
import com.belvovio.metadata.internal.components.base.runtime.system.NamedEnum;

public class EnumCodec<T> extends MetafileRecord {

    private Class type;

    public EnumCodec(Class<T> type) {
        this.type = type;
    }

    @Override
    protected int parse(String value) {
        return (int) NamedEnum.parse(type, value, Boolean.valueOf(true));
    }

    @Override
    protected String format(int value) {
        return NamedEnum.toString(type, value);
    }
}
