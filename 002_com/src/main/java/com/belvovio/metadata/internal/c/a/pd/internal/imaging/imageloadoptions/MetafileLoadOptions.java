/*
 * Load options for metafile input that hold an engine flag fixed at construction. Both
 * constructors switch off the inherited auto-detect setting.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;

public class MetafileLoadOptions extends LoadOptions {
    public MetafileLoadOptions() {
        useNewMetafileEngine = false;
        setAutoDetect(false);
    }

    private boolean useNewMetafileEngine;

    /**
     * The flag has no setter, so this constructor is the only way to make it true.
     */
    public MetafileLoadOptions(boolean useNewMetafileEngine) {
        this.useNewMetafileEngine = useNewMetafileEngine;
        setAutoDetect(false);
    }

    public boolean isUseNewMetafileEngine() {
        return useNewMetafileEngine;
    }
}
