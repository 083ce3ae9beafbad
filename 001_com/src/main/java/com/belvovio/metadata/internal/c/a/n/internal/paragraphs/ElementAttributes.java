/*
 * Holds an element's formatting flags, alignment, language, tab index, border and shading, next to
 * the id and Guid that it passes to StateHolder. Each setter returns this, so calls can be
 * chained. The two Color2 values go through copy() on every set and every get. Equality and
 * hashing use these eleven attribute values and nothing from StateHolder, so two holders with
 * different ids but the same attributes compare equal.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.arrays2.ByteUtils;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.ValueUtils;

import java.util.Objects;

public class ElementAttributes extends StateHolder<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> {
    private boolean bold;
    private boolean italic;
    private boolean underlined;
    private byte alignment;
    private boolean hidden;
    private boolean struck;
    private boolean inverted;
    private String language;
    /**
     * Boxed so that null can mean unset. In equals, null and 0 are different, but both add 0 to
     * hashCode.
     */
    private Integer tabIndex = null;
    private com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 border;
    private com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 shading;

    /**
     * Border and shading start as fresh Color2 values, so the getters' copy() calls never see null
     * before a setter runs.
     */
    protected ElementAttributes(int id, com.belvovio.metadata.internal.c.a.n.internal.identity.Guid uid) {
        super(id, uid);
        border = new com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2();
        shading = new com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2();
    }

    public final boolean isBold() {
        return bold;
    }

    public final ElementAttributes setBold(boolean value) {
        bold = value;
        return this;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final ElementAttributes setItalic(boolean value) {
        italic = value;
        return this;
    }

    public final boolean isUnderlined() {
        return underlined;
    }

    public final ElementAttributes setUnderlined(boolean value) {
        underlined = value;
        return this;
    }

    public final byte getAlignment() {
        return alignment;
    }

    public final ElementAttributes setAlignment(byte value) {
        alignment = value;
        return this;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final ElementAttributes setHidden(boolean value) {
        hidden = value;
        return this;
    }

    public final boolean isStruck() {
        return struck;
    }

    public final ElementAttributes setStruck(boolean value) {
        struck = value;
        return this;
    }

    public final boolean isInverted() {
        return inverted;
    }

    public final ElementAttributes setInverted(boolean value) {
        inverted = value;
        return this;
    }

    public final String getLanguage() {
        return language;
    }

    public final ElementAttributes setLanguage(String value) {
        language = value;
        return this;
    }

    public final Integer getTabIndex() {
        return tabIndex;
    }

    public final ElementAttributes setTabIndex(Integer value) {
        tabIndex = value;
        return this;
    }

    public final com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 getBorder() {
        return border.copy();
    }

    /**
     * value.copy() throws NullPointerException on null, so neither border nor shading can be set
     * to null here.
     */
    public final ElementAttributes setBorder(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 value) {
        border = value.copy();
        return this;
    }

    public final com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 getShading() {
        return shading.copy();
    }

    public final ElementAttributes setShading(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 value) {
        shading = value.copy();
        return this;
    }

    /**
     * Returns true at once for the same reference and false for null. Otherwise it compares the
     * fields in order, and && stops at the first mismatch. Border and shading are compared with
     * Color2.equals on the copies the getters return.
     */
    protected final boolean isEqualTo(ElementAttributes other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        return ValueUtils.areEqual(isBold(), other.isBold()) &&
                ValueUtils.areEqual(isItalic(), other.isItalic()) &&
                ValueUtils.areEqual(isUnderlined(), other.isUnderlined()) &&
                ByteUtils.areEqual(getAlignment(), other.getAlignment()) &&
                ValueUtils.areEqual(isHidden(), other.isHidden()) &&
                ValueUtils.areEqual(isStruck(), other.isStruck()) &&
                ValueUtils.areEqual(isInverted(), other.isInverted()) &&
                StringUtils.areEqual(getLanguage(), other.getLanguage()) &&
                Objects.equals(getTabIndex(), other.getTabIndex()) &&
                getBorder().equals(other.getBorder()) &&
                getShading().equals(other.getShading());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        // Requires the exact same runtime type, so a subclass instance never equals a base
        // instance, in either direction.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return isEqualTo((ElementAttributes) obj);
    }

    @Override
    public int hashCode() {
        // Each step computes (hash * 397) ^ next, because * binds tighter than ^. For example,
        // hash 1 with a next value of 0 gives 397. Overflow wraps silently. The fields match those
        // in isEqualTo, so equal objects get equal hashes.
        int hash = ValueUtils.hashOf(isBold());
        hash = hash * 397 ^ ValueUtils.hashOf(isItalic());
        hash = hash * 397 ^ ValueUtils.hashOf(isUnderlined());
        hash = hash * 397 ^ ByteUtils.hashOf(getAlignment());
        hash = hash * 397 ^ ValueUtils.hashOf(isHidden());
        hash = hash * 397 ^ ValueUtils.hashOf(isStruck());
        hash = hash * 397 ^ ValueUtils.hashOf(isInverted());
        hash = hash * 397 ^ ((getLanguage() != null) ? getLanguage().hashCode() : 0);
        hash = hash * 397 ^ ((getTabIndex() != null) ? getTabIndex() : 0);
        hash = hash * 397 ^ getBorder().hashCode();
        hash = hash * 397 ^ getShading().hashCode();
        return hash;
    }
}
