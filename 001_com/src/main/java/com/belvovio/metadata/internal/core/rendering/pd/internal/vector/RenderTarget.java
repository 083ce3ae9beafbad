/*
 * Declares what a rendering output offers: switching and querying paint mode, drawing text with or
 * without clipping, drawing an AWT component, opening and closing pages with a size and name,
 * flushing, attaching another target, reading a state code and resetting.
 */
package com.belvovio.metadata.internal.core.rendering.pd.internal.vector;

import com.belvovio.metadata.internal.core.rendering.pd.internal.dictionary.DictionaryEntry2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

public interface RenderTarget {
    void setPaintMode(boolean paintMode);

    boolean isPaintMode();

    void drawText(Font font, DictionaryEntry2 string, DictionaryEntry2 secondEntry, DictionaryEntry2 thirdEntry, int color);

    void drawTextClipped(Font font, DictionaryEntry2 string, DictionaryEntry2 secondEntry, DictionaryEntry2 thirdEntry, int color);

    void drawComponent(Component component) throws IOException;

    void beginPage(Dimension pageSize, String name) throws IOException;

    void endPage() throws IOException;

    void flush() throws IOException;

    void attach(RenderTarget target);

    int getState();

    void reset();
}
