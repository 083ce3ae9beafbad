/*
 * Pairs a MemoryStream-typed tag with a ScriptEntry identifier and exposes both through the
 * inherited properties collection. Two descriptors are registered. Each wraps the typed accessor
 * in get and set callbacks, so writes by property name land in the same fields. The identifier is
 * a nested container, so generic code can walk from here into its name and type values.
 */
package com.belvovio.metadata.internal.external.common.core.internal.textengine;

import com.belvovio.metadata.internal.external.common.core.internal.delegates.Delegates;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class FontSetInfo extends com.belvovio.metadata.internal.external.common.core.internal.model.PropertyContainer {

    /**
     * The tag type comes from the textstyle package; the reference is stored as given.
     */
    private com.belvovio.metadata.internal.external.common.core.internal.textstyle.MemoryStream streamTag;

    public final com.belvovio.metadata.internal.external.common.core.internal.textstyle.MemoryStream getStreamTag() {
        return streamTag;
    }

    public final void setStreamTag(com.belvovio.metadata.internal.external.common.core.internal.textstyle.MemoryStream value) {
        streamTag = value;
    }

    /**
     * A nested container whose name is normalized by ScriptEntry's own accessors on every read and
     * write.
     */
    private ScriptEntry identifier;

    public final ScriptEntry getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(ScriptEntry value) {
        identifier = value;
    }

    public FontSetInfo() {
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getStreamTag();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// A null value passes the cast and clears the tag; any other type throws
						// ClassCastException.
						setStreamTag((com.belvovio.metadata.internal.external.common.core.internal.textstyle.MemoryStream) value);
					}
				}, ObjectConverter.getTypeInfo(com.belvovio.metadata.internal.external.common.core.internal.textstyle.MemoryStream.class), "StreamTag", "99"
            ));
        properties.addItem(new com.belvovio.metadata.internal.external.common.core.internal.model.PropertyDescriptor(new Delegates.Func<Object>() {
            @Override
            public final Object invoke()
            {
                return getIdentifier();
            }
        },
				new ItemHandler<Object>() {
					@Override
					public final void handle(Object value) {
						// The cast accepts null, which removes the identifier.
						setIdentifier((ScriptEntry) value);
					}
				}, ObjectConverter.getTypeInfo(ScriptEntry.class), "Identifier", "0"
            ));
    }
}
