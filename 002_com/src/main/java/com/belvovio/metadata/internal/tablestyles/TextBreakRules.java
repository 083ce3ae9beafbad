/*
 * Works out, once at construction, the line-break decisions for one text run inside a paragraph
 * layout and exposes them as read-only flags. The constructor copies the run, derives rotation
 * from direction and layout mode, may cancel the caller's allowBreak, and then derives the
 * breakable, leading-punctuation and wrap flags in that order, each using the one before. canBreak
 * and canHang combine these flags on demand.
 */
package com.belvovio.metadata.internal.tablestyles;

final class TextBreakRules {
    private final ParagraphLayout2 textLayout;
    private final TextRun run;
    private final boolean rotated;
    private final boolean breakable;
    private final boolean leadingPunctuation;
    private final boolean wrapAllowed;

    /**
     * Throws ArgumentNullException on a null layout. Direction 1 counts as rotated only in a
     * compact layout or in compatibility mode 1.
     */
    public TextBreakRules(ParagraphLayout2 paragraphLayout2, TextRun textRun, byte direction, boolean wrap, boolean allowBreak) {
        this.run = new TextRun();
        if (paragraphLayout2 == null) throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("textLayout");
        this.textLayout = paragraphLayout2;
        textRun.copyTo(this.run);
        this.rotated = ((direction == 1) && (this.textLayout.isCompact() || this.textLayout.getCompatibilityMode() == 1));

        // A single breaking character not followed by leading punctuation disables the break.
        if (this.run.text.length() == 1 && (com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.isSymbolsOnly(this.run.nextText) == false)
                && ((isRotated() == false) ? com.belvovio.metadata.internal.c.a.s.internal.css.CharClasses.isBreakingChar(this.run.text.charAt(0)) : com.belvovio.metadata.internal.c.a.s.internal.css.CharClasses.isRotatedInVertical(this.run.text.charAt(0)) && com.belvovio.metadata.internal.c.a.s.internal.css.CharClasses.isBreakingChar(this.run.text.charAt(0)))
                && !com.belvovio.metadata.internal.c.a.s.internal.css.CharClasses.isLeadingPunctuation(this.run.nextText.charAt(0))) {
            allowBreak = false;
        }

        // && binds tighter than ||, so breaking needs direction 1 with a compact layout or a
        // hanging indent, and in either case the allowBreak that may have been cancelled above.
        this.breakable = ((direction == 1) && this.textLayout.isCompact() || this.textLayout.usesHangingIndent()) && allowBreak;
        this.leadingPunctuation = this.breakable && com.belvovio.metadata.internal.c.a.s.internal.css.CharClasses.isLeadingPunctuation(this.run.nextText.charAt(0));

        // Wrapping is allowed whenever breaking is, or in a compact layout when the caller passed
        // wrap.
        this.wrapAllowed = this.breakable || this.textLayout.isCompact() && wrap;
    }

    public final boolean isRotated() {
        return this.rotated;
    }

    public final boolean isBreakable() {
        return this.breakable;
    }

    public final boolean isLeadingPunctuation() {
        return this.leadingPunctuation;
    }

    public final boolean isWrapAllowed() {
        return this.wrapAllowed;
    }

    /**
     * Leading punctuation in the following text blocks both breaking and hanging.
     */
    public final boolean canBreak() {
        return isBreakable() == true && isLeadingPunctuation() == false;
    }

    public final boolean canHang() {
        return this.textLayout.usesHangingIndent() == true && isLeadingPunctuation() == false;
    }
}
