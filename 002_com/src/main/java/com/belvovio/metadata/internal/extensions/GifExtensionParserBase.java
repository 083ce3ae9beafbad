/*
 * Shared base for the GIF extension parsers; it combines the block parser contract with a context
 * provider and stores the ParserContext that getContext returns.
 */
package com.belvovio.metadata.internal.extensions;

import com.belvovio.metadata.internal.external.media.imaging.ParserContext;
import com.belvovio.metadata.internal.external.media.imaging.fileformats.gif.GifBlockParser;
import com.belvovio.metadata.internal.external.media.imaging.internal.context.ContextProvider;

public abstract class GifExtensionParserBase implements GifBlockParser, ContextProvider {
    private ParserContext context;

    @Override
    public final ParserContext getContext() {
        return this.context;
    }
}
