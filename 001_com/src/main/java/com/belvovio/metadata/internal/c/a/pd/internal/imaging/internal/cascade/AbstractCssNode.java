/*
 * Base class for CSS rule nodes. It keeps the owning style sheet, the parent rule and a short kind
 * code, all fixed at construction, and leaves producing and parsing rule text to subclasses.
 * Equality and hashing both depend on the serialized text from cssText() plus the kind. So two
 * distinct instances are equal when they have the same kind and the same text. Subclasses can
 * narrow this by overriding equalsRule.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.IStyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;

/**
 * The css rule implementation.
 */
public abstract class AbstractCssNode implements ParentRule {
    private StyleSheet styleSheet;
    private ParentRule parent;
    /**
     * Holds one of the KIND_ constants below. It has no setter, so a node never changes kind after
     * it is built.
     */
    private short kind;

    public final static short KIND_CHARSET = 0;
    public final static short KIND_STYLE = 1;
    public final static short KIND_IMPORT = 2;
    public final static short KIND_FONT_FACE = 3;
    public final static short KIND_MEDIA = 4;
    public final static short KIND_KEYFRAMES = 5;
    public final static short KIND_PAGE = 6;
    /**
     * The numbering jumps from 6 to 11. CssNodeFactory maps this value to CounterStyleRule.
     */
    public final static short KIND_VIEWPORT = 11;

    /**
     * Initializes a new instance of the <see cref="AbstractCssNode"/> class.
     *
     * @param styleSheet The style sheet.
     * @param parent     The parent rule.
     * @param kind       The kind.
     */
    AbstractCssNode(StyleSheet styleSheet, ParentRule parent, short kind) {
        this.styleSheet = styleSheet;
        this.parent = parent;
        this.kind = kind;
    }

    /**
     * Gets the kind of the rule.
     */
    @Override
    public short getKind() {
        return this.kind;
    }

    /**
     * Gets the text representation of the rule.
     **/
    @Override
    public abstract String cssText();

    /**
     * Sets the text representation of the rule.
     **/
    @Override
    public abstract void setCssText(String value);

    public StyleSheet getStyleSheet() {
        return this.styleSheet;
    }

    /**
     * Determines the used style sheet.
     */
    @Override
    public IStyleSheet getOwnerStyleSheet() {
        return this.styleSheet;
    }

    /**
     * Determines the parent rule.
     */
    @Override
    public ParentRule getParentNode() {
        return this.parent;
    }

    @Override
    public int hashCode() {
        String text = this.cssText();
        // Multiplication binds tighter than XOR, so this computes (textHash * 397) ^ hash(kind).
        // When cssText() returns null, the text part is 0 and only the kind hash remains.
        return (text != null ? text.hashCode() : 0) * 397 ^ KeyParser.hash(this.kind);
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that does not yield an AbstractCssNode from this cast falls into the false
        // branch below.
        AbstractCssNode node = ValueConverter.tryCast(obj, AbstractCssNode.class);
        if (ObjectUtils.referenceEquals(null, node)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, node)) {
            return true;
        }

        // The kind is compared first as a cheap test. cssText() builds a string on every call, so
        // this avoids that work for nodes of different kinds.
        if (node.kind != this.kind) {
            return false;
        }
        return this.equalsRule(node);
    }

    /**
     * Compares the kind again, so the result is still correct when this is called directly rather
     * than through equals.
     */
    protected boolean equalsRule(AbstractCssNode other) {
        return (
                ObjectUtils.equals(this.cssText(), other.cssText()) &&
                        this.kind == other.kind
        );
    }

    /**
     * Static helper that delegates to ObjectUtils.equals; areNotEqual returns the negation of the
     * same call.
     */
    public static boolean areEqual(AbstractCssNode a, AbstractCssNode b) {
        return (ObjectUtils.equals(a, b));
    }

    public static boolean areNotEqual(AbstractCssNode a, AbstractCssNode b) {
        return !(ObjectUtils.equals(a, b));
    }
}
