/*
 * Holds a normalized name string, an optional boxed script type and a primitive type, and exposes
 * all three through the inherited properties collection. The name goes through
 * StringHelper.normalize on both write and read. Because descriptor callbacks call the typed
 * accessors, generic reads and writes see the same normalized value.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.external.common.core.internal.model.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class ScriptEntry extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {
    private String name;

    public final String getName() {
        // Normalizes again on every read and writes the result back into the field, so this getter
        // changes state; generic reads through the descriptor also take this path.
        name = StringHelper.normalize(name);
        return name;
    }

    public final void setName(String value) {
        // Normalized on the way in as well, so the stored value is already in normalized form
        // before any read.
        this.name = StringHelper.normalize(value);
    }

    /**
     * A boxed field that starts at null, meaning not set; the type field below is primitive and
     * defaults to 0.
     */
    private Integer scriptType = null;

    public final Integer getScriptType() {
        return scriptType;
    }

    public final void setScriptType(Integer value) {
        scriptType = value;
    }

    private int type;

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    public ScriptEntry() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getName();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The cast admits null, which goes through normalize before it is stored.
						setName((String) value);
					}
				}, ObjectConverter.getTypeInfo(String.class), "Name", "0"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getScriptType();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The cast admits null, which resets the script type to unset.
						setScriptType((Integer) value);
					}
				}, ObjectConverter.getTypeInfo(Integer.class), "ScriptType", "1"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getType();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// Checked through requireNotNull with int.class, then unboxed, since the
						// primitive field cannot hold null.
						setType(ObjectConverter.requireNotNull(value, int.class).intValue());
					}
				}, ObjectConverter.getTypeInfo(int.class), "Type", "2"
            ));
    }
}
