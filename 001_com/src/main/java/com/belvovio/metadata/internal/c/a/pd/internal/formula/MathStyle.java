/*
 * Holds the style state used for formulas: a color, an enabled flag, a math font, a spec symbol
 * font and the main font descriptor. The setters reject null, so the derived getters can throw
 * IllegalStateException only before the matching font is first set. The plain getters for the
 * fonts and the descriptor return null in that case instead. Subclasses such as MathStyleCopy
 * write the protected fields directly and bypass the null checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formula;

import com.belvovio.metadata.internal.c.a.pd.internal.model.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;

class MathStyle
{
    protected Color2 color;
    protected boolean enabled;
    protected TextMetrics font;
    protected TextMetrics specSymbolFont;
    /**
     * DocumentStyle edits this FontState in place, whereas the two TextMetrics fields are always
     * replaced as whole objects.
     */
    protected FontState mainFont;
    
    Color2 getColor() {
        return this.color;
    }
    
    void setColor(final Color2 value) {
        Preconditions.checkNotNull(value, "color");
        this.color = value;
    }
    
    boolean isEnabled() {
        return this.enabled;
    }
    
    void setEnabled(final boolean value) {
        this.enabled = value;
    }
    
    TextMetrics getFont() {
        return this.font;
    }
    
    void setFont(final TextMetrics font) {
        Preconditions.checkNotNull(font, "font");
        this.font = font;
    }
    
    /**
     * Reads the name through TextMetrics.getFontName, while the code that rebuilds fonts uses
     * getName.
     */
    String getFontName() {
        if (this.font == null) {
            throw new IllegalStateException("Math font should be set first");
        }
        return this.font.getFontName();
    }
    
    int getFontStyle() {
        if (this.font == null) {
            throw new IllegalStateException("Math font should be set first");
        }
        return this.font.getStyle();
    }
    
    TextMetrics getSpecSymbolFont() {
        return this.specSymbolFont;
    }
    
    void setSpecSymbolFont(final TextMetrics specSymbolFont) {
        Preconditions.checkNotNull(specSymbolFont, "specSymbolFont");
        this.specSymbolFont = specSymbolFont;
    }
    
    int getSpecSymbolFontStyle() {
        if (this.specSymbolFont == null) {
            throw new IllegalStateException("Spec symbol font should be set first");
        }
        return this.specSymbolFont.getStyle();
    }
    
    TextMetrics getMainFont() {
        if (this.mainFont == null) {
            throw new IllegalStateException("Font should be set first");
        }
        return this.mainFont.getFont();
    }
    
    String getMainFontName() {
        if (this.mainFont == null) {
            throw new IllegalStateException("Font should be set first");
        }
        return this.mainFont.getName();
    }
    
    float getMainFontSize() {
        if (this.mainFont == null) {
            throw new IllegalStateException("Font should be set first");
        }
        return this.mainFont.getSize();
    }
    
    int getMainFontStyle() {
        if (this.mainFont == null) {
            throw new IllegalStateException("Font should be set first");
        }
        return this.mainFont.getStyle();
    }
    
    /**
     * Returns the descriptor itself, so in-place changes made by DocumentStyle reach every holder
     * of this style.
     */
    FontState getMainFontDescriptor() {
        return this.mainFont;
    }
    
    void setMainFontDescriptor(final FontState sFont) {
        Preconditions.checkNotNull(sFont, "sFont");
        this.mainFont = sFont;
    }
}
