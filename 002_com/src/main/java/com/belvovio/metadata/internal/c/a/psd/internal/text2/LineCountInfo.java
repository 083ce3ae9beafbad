/*
 * Carries a single nullable line count as a property container, reachable only through the one
 * "LineCount" binding registered in the constructor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.formats.psd.internal.reflection.TypeUtils;

public class LineCountInfo extends PropertyContainer {
    private Integer lineCount;

    public LineCountInfo() {
        bindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return lineCount;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object o) {
                // The field stays null until this closure runs. A value that is not an Integer
                // throws ClassCastException on the cast.
                lineCount = (Integer) o;
            }
        }, TypeUtils.typeOf(Integer.class), "LineCount", ""));
    }
}
