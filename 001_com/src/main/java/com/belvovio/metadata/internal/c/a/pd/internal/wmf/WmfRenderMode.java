package com.belvovio.metadata.internal.c.a.pd.internal.wmf;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/// <summary>
/// Defines rendering mode of WMF format.
/// </summary>
public final class WmfRenderMode extends EnumBase {
    /// <summary>
    /// WMF records should be rendered only.
    /// </summary>
    public static final int WMF_RECORDS_ONLY = 0;

    /// <summary>
    /// EMF data should be rendered only.
    /// </summary>
    public static final int EMBEDDED_EMF_ONLY = 1;

    /// <summary>
    /// EMF data and WMF records will be rendered.
    /// </summary>
    public static final int BOTH = 2;

    /// <summary>
    /// The rendering mode is chosen automatically.
    /// </summary>
    public static final int AUTO = 3;

    private WmfRenderMode() {
    }

    static {
        // The type builder must be registered in the static initializer so the names can be looked
        // up before any constant is used.
        register(new RenderModeInfo());
    }

    private static final class RenderModeInfo extends EnumTypeBuilder {
        RenderModeInfo() {
            super(WmfRenderMode.class, Integer.class);
            // These names and values must stay in step with the int constants declared above.
            addConstant("WmfRecordsOnly", 0L);
            addConstant("EmbeddedEmfOnly", 1L);
            addConstant("Both", 2L);
            addConstant("Auto", 3L);
        }
    }
}
