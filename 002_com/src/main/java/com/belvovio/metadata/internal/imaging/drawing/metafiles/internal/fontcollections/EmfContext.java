/*
 * Font context whose FontRegistry is built from the default font sources and then configured with
 * the current Configuration.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.fontcollections;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.config.Configuration;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts.FontRegistry;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.fonts.FontSources;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.fonts.FontUtils;

public final class EmfContext extends ContextHolder
{
    public EmfContext() {
        this.context = new FontRegistry(FontSources.getDefault());
        // Must run after context is assigned, because createFamilies reads this.context's font map
        // and also receives this holder.
        this.context.configure(FontUtils.createFamilies(this.context.getFontMap(), this), Configuration.getCurrent());
    }

    /**
     * Only delegates to the base hook, which does nothing.
     */
    @Override
    protected void onDispose(final boolean disposing) {
        super.onDispose(disposing);
    }
}
