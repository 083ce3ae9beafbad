/*
 * Declares a border-drawing contract split into before, main and after hooks, each given a line
 * context and the border settings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.border;

public interface BorderStyler {
    void drawBefore(LineContext lineContext, com.belvovio.metadata.internal.c.a.pd.internal.styles.BorderSettings settings);

    void draw(LineContext lineContext, com.belvovio.metadata.internal.c.a.pd.internal.styles.BorderSettings settings);

    void drawAfter(LineContext lineContext, com.belvovio.metadata.internal.c.a.pd.internal.styles.BorderSettings settings);
}
