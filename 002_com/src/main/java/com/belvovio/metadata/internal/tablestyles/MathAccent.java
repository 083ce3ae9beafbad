/*
 * Math accent node: one base element with a combining character placed over it, plus a fill-format
 * properties holder.
 */
package com.belvovio.metadata.internal.tablestyles;

public final class MathAccent extends MathNodeBase implements StyleItem, IMathAccent {
    private FieldElement base;
    private char combiningChar;
    final FillFormatHolder properties;

    public final FieldElement getBase() {
        return base;
    }

    private void setBase(FieldElement value) {
        base = value;
    }

    public final char getCombiningChar() {
        return combiningChar;
    }

    public final void setCombiningChar(char value) {
        combiningChar = value;
    }

    public MathAccent(FieldElement mBase) {
        // The default is U+0302, Unicode's combining circumflex accent.
        this(mBase, '\u0302');
    }

    public MathAccent(FieldElement mBase, char combiningChar) {
        setBase(mBase);
        setCombiningChar(combiningChar);
        properties = new FillFormatHolder();
    }

    @Override
    public final FieldElement[] getChildren() {
        // A null base yields the shared empty array instead of an array holding null.
        if (getBase() == null) {
            return emptyElements;
        }

        return new FieldElement[]{getBase()};
    }

    @Override
    public final FillFormatHolder getProperties() {
        return properties;
    }

}
