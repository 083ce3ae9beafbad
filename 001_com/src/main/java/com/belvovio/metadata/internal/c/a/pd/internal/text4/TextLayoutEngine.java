/*
 * Lays out text into a rendering node. layout wraps the source's lines with the options, has a
 * builder place them within the bounds, and returns the built node. The engine also holds a text
 * body, layout settings and an autofit flag. Body and settings are created lazily.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.LayoutSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout8.TextLayoutBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.layout8.TextLineSource;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;

public class TextLayoutEngine {
    private TextBody textBody;
    private LayoutSettings layoutSettings;

    public ApsNode layout(TextSource source, RectangleF2 bounds, LayoutOptions options) {
        // Only the source's lines are read here; the options go with them to the builder.
        TextLineSource lineSource = new TextLineSource(source.getLines(), options);
        TextLayoutBuilder builder = new TextLayoutBuilder(lineSource);
        // The builder receives this engine, so it can reach its body, settings and autofit flag.
        // build is called only after layout has placed the lines.
        builder.layout(this, bounds.getBounds());
        return builder.build();
    }

    public LayoutSettings getLayoutSettings() {
        if (layoutSettings == null) {
            layoutSettings = new LayoutSettings();
        }
        return layoutSettings;
    }

    /**
     * If null is set, the next getLayoutSettings call creates fresh default settings.
     */
    public void setLayoutSettings(LayoutSettings value) {
        layoutSettings = value;
    }

    private boolean autoFit;

    /**
     * Gets a value indicating whether TextBody content is autofit.
     *
     * @return a value indicating whether TextBody content is autofit.
     */
    public boolean isAutoFit() {
        return autoFit;
    }

    /**
     * Sets a value indicating whether TextBody content is autofit.
     */
    public void setAutoFit(boolean value) {
        autoFit = value;
    }

    public TextBody getTextBody() {
        if (textBody == null) {
            textBody = new TextBody();
        }
        return textBody;
    }

    /**
     * If null is set, the next getTextBody call creates a new empty body.
     */
    public void setTextBody(TextBody value) {
        textBody = value;
    }
}
