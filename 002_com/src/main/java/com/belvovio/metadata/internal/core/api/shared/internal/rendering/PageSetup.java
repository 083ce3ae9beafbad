package com.belvovio.metadata.internal.core.api.shared.internal.rendering;

import com.belvovio.metadata.internal.core.api.shared.exceptions.InvalidOperationException2;

public class PageSetup {
    private PageSetupData data;
    /**
     * Starts as true. During convert it is passed through isEnabled to FontSettings.setEnabled.
     */
    private boolean enabled = true;
    private String pageName;
    private com.belvovio.metadata.internal.core.api.shared.internal.formats.FormatDescriptor format;

    public PageSetup() {
        data = new PageSetupData();
        format = createDefaultFormat();
    }

    /// <summary>
    /// Gets the information about ANY page.
    /// </summary>
    @Deprecated
    public final AnyPageInfo getAnyPageInfo() {
        // Throws instead of returning null when no ANY page is set. getAnyPageFormat applies the
        // same check.
        if (data.getAnyPage() == null) {
            throw new InvalidOperationException2("PageSetup.AnyPage is not defined.");
        }

        return data.getAnyPage().getInfo();
    }

    /// <summary>
    /// Gets the format used to render ANY page.
    /// </summary>
    @Deprecated
    public final AnyPageFormat getAnyPageFormat() {
        if (data.getAnyPage() == null) {
            throw new InvalidOperationException2("PageSetup.AnyPage is not defined.");
        }

        return data.getAnyPage().getFormat();
    }

    /// <summary>
    /// Gets a value indicating whether pagination is enabled.
    /// </summary>
    public final boolean isEnabled() {
        return enabled;
    }

    /// <summary>
    /// Gets the unit of measurement.
    /// </summary>
    public final Measurement getMeasurement() {
        return data.getMeasurement();
    }

    /// <summary>
    /// Gets a value indicating whether the rendered pages are filtered.
    /// </summary>
    public final boolean isFilterEnabled() {
        return data.isFilterEnabled();
    }

    /// <summary>
    /// Gets the explicit page format name.
    /// </summary>
    public final String getPageName() {
        return pageName;
    }

    /// <summary>
    /// Gets the page setup data.
    /// </summary>
    public final PageSetupData getData() {
        return data;
    }

    /// <summary>
    /// Gets the explicit page format description.
    /// </summary>
    public final com.belvovio.metadata.internal.core.api.shared.internal.formats.FormatDescriptor getFormat() {
        return format;
    }

    /**
     * Builds the format used by a new PageSetup. A square page gets orientation 1, because width
     * greater than or equal to height counts as landscape.
     */
    private static com.belvovio.metadata.internal.core.api.shared.internal.formats.FormatDescriptor createDefaultFormat() {
        com.belvovio.metadata.internal.core.api.shared.internal.formats.FormatDescriptor format = new com.belvovio.metadata.internal.core.api.shared.internal.formats.FormatDescriptor();
        format.setKind(7);
        format.setPrimary(com.belvovio.metadata.internal.core.api.shared.internal.defaults.DefaultsProvider.getInstance().getDefaults());
        // The secondary defaults are read from the page size only after the primary defaults have
        // been set. The orientation is then computed from the resulting size.
        format.setSecondary(format.getPageSize().getDefaults());
        // 1 = landscape, 0 = portrait
        format.setOrientation(format.getPageSize().getWidth() >= format.getPageSize().getHeight() ? 1 : 0);
        return format;
    }
}
