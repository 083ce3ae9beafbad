/*
 * Matches a media type against a render context. The constructor parses the type text into a
 * RenderSettings value once; text that does not parse leaves the settings null, and such a type
 * then never matches. ALL matches any context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class MediaType extends MediaConditionBase {
    private final String text;
    private RenderSettings settings = null;

    public MediaType(String text) {
        this.text = text;
        RenderSettings value = RenderSettings.DEFAULT;
        // The one-element array acts as an out parameter: parse writes its result into slot 0 and
        // returns whether it succeeded.
        RenderSettings[] parsed = new RenderSettings[]{value};
        boolean result = HandlerRegistry.findHandler(RenderSettings.class).parse(text, parsed);
        value = parsed[0];
        // On failure the parsed value is dropped, even if parse wrote something into the array.
        if (result) {
            this.settings = value;
        }
    }

    @Override
    public String describe() {
        return this.text;
    }

    @Override
    public boolean matches(RenderContext2 context) {
        // An unparsed type matches nothing, but describe still returns its original text.
        if (this.settings == null) {
            return false;
        }
        if (RenderSettings.ALL.equals(this.settings)) {
            return true;
        }
        return context.getSettings().equals(this.settings);
    }
}
