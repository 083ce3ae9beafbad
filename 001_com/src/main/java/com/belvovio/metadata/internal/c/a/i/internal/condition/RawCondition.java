/*
 * Holds condition text that renders back unchanged, and at construction also tries to read that
 * text as a MediaType.
 */
package com.belvovio.metadata.internal.c.a.i.internal.condition;

import com.belvovio.metadata.internal.c.a.i.internal.enums.TypeHandlerRegistry;
import com.belvovio.metadata.internal.c.a.i.internal.media.MediaType;

public class RawCondition extends AbstractCondition {
    // Set only when the text parses as a media type
    private MediaType mediaType = null;
    private final String text;

    public RawCondition(String text) {
        this.text = text;
        // tryParse reports through a one-element array seeded with MediaType.Default. mediaType
        // takes the parsed value only when tryParse returns true; otherwise it stays null.
        MediaType value = MediaType.Default;
        MediaType[] result = new MediaType[] { value };
        if (TypeHandlerRegistry.getHandler(MediaType.class).tryParse(text, result))
            this.mediaType = result[0];
    }

    @Override
    public String render() {
        return this.text;
    }
}
