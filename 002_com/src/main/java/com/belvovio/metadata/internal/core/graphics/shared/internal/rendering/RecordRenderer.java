/*
 * Abstract base for renderers that draw one metafile record at a time, holding a RenderContext
 * whose getHandler maps a short record type to its RecordHandler, as RecordListRenderer uses for
 * dispatch.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.rendering;

import com.belvovio.metadata.internal.core.graphics.shared.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.core.graphics.shared.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.ResourceBase;

public abstract class RecordRenderer {
    /**
     * Set once by the constructor and shared by every call through getContext.
     */
    protected final RenderContext context;

    protected RecordRenderer(RenderContext context) {
        this.context = context;
    }

    public abstract void render(MetafileRecord r, RenderOptions options);

    public final RenderContext getContext() {
        return this.context;
    }

    public static abstract class RenderContext extends ResourceBase {
        public abstract RecordHandler getHandler(short typ);
    }
}
