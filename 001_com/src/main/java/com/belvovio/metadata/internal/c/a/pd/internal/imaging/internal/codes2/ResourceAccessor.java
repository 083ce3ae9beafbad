/*
 * Forwards loads keyed by CodeType to one TagValidationBase handler, giving callers and subclasses
 * a single place to read raw, enum-typed, Color2 and LengthValue values. It holds no state beyond
 * the handler and adds no checks or caching.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;

public class ResourceAccessor {
    private final TagValidationBase handler;

    public ResourceAccessor(TagValidationBase handler) {
        this.handler = handler;
    }

    /**
     * Lets subclasses reach handler members that this class does not forward.
     */
    protected TagValidationBase getHandler() {
        return handler;
    }

    public CssValue load(CodeType code) {
        return handler.getValue(code);
    }

    /**
     * T must extend EnumBase of itself, matching the handler's typed lookup.
     */
    public <T extends EnumBase<T>> T load(CodeType code, Class<T> type) {
        return handler.getTypedValue(code, type);
    }

    public Color2 loadHeader(CodeType code) {
        return handler.getSourceObject(code);
    }

    public LengthValue loadDirectory(CodeType code) {
        return handler.getDataType(code);
    }
}
