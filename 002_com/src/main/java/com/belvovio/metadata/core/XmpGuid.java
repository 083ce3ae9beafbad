/*
 * Wraps a UUID as an XMP value. Text input is parsed into the runtime Guid type and converted to a
 * UUID for storage. Output is written back through that Guid type's string form.
 */
package com.belvovio.metadata.core;

import java.util.UUID;

public final class XmpGuid extends XmpValueBase {
    public XmpGuid(String value) {
        this(parseGuid(value).copy());
    }

    public XmpGuid(UUID value) {
        super(value);
    }

    XmpGuid(com.belvovio.metadata.internal.shared.runtime.ms.System.Guid value) {
        this(com.belvovio.metadata.internal.shared.runtime.ms.System.Guid.toUuid(value));
    }

    public final UUID getValue() {
        // With no value stored, this reads as the UUID form of Guid.Empty.
        return getValueOrDefault(com.belvovio.metadata.internal.shared.runtime.ms.System.Guid.toUuid(com.belvovio.metadata.internal.shared.runtime.ms.System.Guid.Empty));
    }

    final com.belvovio.metadata.internal.shared.runtime.ms.System.Guid toSystemGuid() {
        return com.belvovio.metadata.internal.shared.runtime.ms.System.Guid.fromUuid(getValue());
    }

    @Override
    public String getXmpRepresentation() {
        return toSystemGuid().toString();
    }

    private static com.belvovio.metadata.internal.shared.runtime.ms.System.Guid parseGuid(String text) {
        Throw.ifNullOrEmpty(text, "value");

        // Accepts an optional prefix separated by a colon, e.g. "uuid:<guid>"
        String[] parts = com.belvovio.metadata.internal.shared.runtime.ms.System.StringHelper.split(text, new String[] { ":" }, 0);
        // One colon splits text into two parts, and the part after it is used. Text such as
        // "a:b:c" splits into three parts and is rejected.
        if (parts.length > 2) {
            throw invalidValueError();
        }

        String part = parts.length == 2 ? parts[1] : parts[0];
        try {
            return new com.belvovio.metadata.internal.shared.runtime.ms.System.Guid(part);
        } catch (RuntimeException e) {
            throw invalidValueError();
        }
    }
}
