/*
 * Load options that add one int setting, the preview export format, to the inherited LoadOptions;
 * it is stored and returned as given, with no range check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.eps;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;

public class EpsLoadOptions extends LoadOptions {
    private int previewExportFormat;

    public int getPreviewExportFormat() {
        return this.previewExportFormat;
    }

    public void setPreviewExportFormat(int value) {
        this.previewExportFormat = value;
    }

    public EpsLoadOptions() {
    }
}
