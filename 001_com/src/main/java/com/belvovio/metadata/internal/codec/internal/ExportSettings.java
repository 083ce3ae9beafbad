/*
 * Holds the mutable settings for one export: a path, label, title, output format, quality level
 * and an Engine built from the Options given to the constructor. Quality starts at 95 and is
 * range-checked on every change, while the format is filled in lazily from a default.
 */
package com.belvovio.metadata.internal.codec.internal;

public final class ExportSettings extends ExportBase implements ExportOptions
{
    private String path;
    private Engine engine;
    private OutputFormat format;
    private String label;
    private String title;
    private int quality;

    public ExportSettings(final Options options) {
        super();
        this.quality = 95;
        this.engine = new Engine(options);
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void setLabel(final String label) {
        this.label = label;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void setTitle(final String title) {
        this.title = title;
    }

    public final Engine getEngine() {
        return this.engine;
    }

    public final void setEngine(final Engine engine) {
        this.engine = engine;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final void setQuality(final int quality) {
        // Accepts 0 to 100 inclusive. Any other value, such as 101 or -1, throws and leaves the
        // previous quality in place.
        if (quality >= 0 && quality <= 100) {
            this.quality = quality;
            return;
        }
        throw new IllegalArgumentException("value");
    }

    public final OutputFormat getFormat() {
        // A null format is replaced by the default and remembered, whether it was never set or was
        // cleared with setFormat(null).
        if (this.format == null) {
            this.format = FormatDefaults.DEFAULT_FORMAT;
        }
        return this.format;
    }

    public final void setFormat(final OutputFormat format) {
        this.format = format;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(final String path) {
        this.path = path;
    }
}
