/*
 * Makes a separate MathStyle from another one. The two TextMetrics are rebuilt from name, size and
 * style, and a new FontState is built from the source's descriptor, while the color object is
 * shared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.model.TextMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;

final class MathStyleCopy extends MathStyle
{
    MathStyleCopy(final MathStyle context) {
        super();
        Preconditions.checkNotNull(context, "context");
        this.mainFont = new FontState(context.getMainFontDescriptor());
        // The source's math and spec symbol fonts must already be set, because their getters are
        // called on the values directly.
        final TextMetrics font = context.getFont();
        this.font = new TextMetrics(font.getName(), font.getSize(), font.getStyle());
        final TextMetrics specSymbolFont = context.getSpecSymbolFont();
        this.specSymbolFont = new TextMetrics(specSymbolFont.getName(), specSymbolFont.getSize(), specSymbolFont.getStyle());
        this.color = context.getColor();
        this.enabled = context.isEnabled();
    }
}
