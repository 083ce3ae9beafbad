/*
 * Holds one text field entry: flags, an index, two Value child nodes named "Value" and "Format",
 * and several measured and enumerated properties. Construction builds the FieldScope first and
 * then the two Value nodes under it. isDefault checks flags, index and every property, and
 * FieldScope relies on it. deepClone builds a new Field and copies or deep-clones each member in
 * turn.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.StringHelper;

public class Field {
    private int flags = 0;
    private int index = Integer.MIN_VALUE;
    private NamedScope scope;
    private Value valueNode;
    /**
     * Measures start from -Double.MAX_VALUE and Integer.MIN_VALUE; the other properties start from
     * Integer.MIN_VALUE.
     */
    private DoubleMeasure measure1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private Value formatNode;
    private FontNameUtil fontName = new FontNameUtil(Integer.MIN_VALUE);
    private DoubleMeasure measure2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private NumericProp numeric = new NumericProp(Integer.MIN_VALUE);
    private OptionProp extra = new OptionProp(Integer.MIN_VALUE);

    public Field() {
        // A public Field is a root node: its scope gets a null parent.
        this(null);
    }

    Field(NamedScope parent) {
        // The scope must exist before the Value nodes because they take it as their parent.
        scope = new Field.FieldScope(this, parent);
        valueNode = new Value("Value", scope);
        formatNode = new Value("Format", scope);
    }

    NamedScope getNode() {
        return scope;
    }

    String getTypeName() {
        return "Field";
    }

    boolean isDefault() {
        // Both child Value nodes count, so a change to either one's content makes the whole field
        // non-default.
        return flags == 0 &&
                index == Integer.MIN_VALUE &&
                valueNode.isDefault() &&
                measure1.isDefault() &&
                formatNode.isDefault() &&
                fontName.isDefault() &&
                measure2.isDefault() &&
                measure3.isDefault() &&
                measure4.isDefault() &&
                numeric.isDefault() &&
                extra.isDefault();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public Value getValueNode() {
        return valueNode;
    }

    public DoubleMeasure getMeasure1() {
        return measure1;
    }

    public Value getFormatNode() {
        return formatNode;
    }

    public FontNameUtil getFontName() {
        return fontName;
    }

    public DoubleMeasure getMeasure2() {
        return measure2;
    }

    public DoubleMeasure getMeasure3() {
        return measure3;
    }

    public DoubleMeasure getMeasure4() {
        return measure4;
    }

    public NumericProp getNumeric() {
        return numeric;
    }

    public OptionProp getExtra() {
        return extra;
    }

    public Object deepClone() throws Exception {
        // The new Field's scope takes this field's scope as its parent, so the copy sits one level
        // below the original in the tree.
        Field f = new Field(this.getNode());
        f.flags = this.flags;
        f.index = this.index;
        // The constructor's own "Value" and "Format" nodes are replaced by deep clones of this
        // field's nodes.
        f.valueNode = (Value) this.valueNode.deepClone();
        f.formatNode = (Value) this.formatNode.deepClone();
        f.measure1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        // Each property is replaced by a deep clone, so the copy and the original share no
        // property objects afterwards.
        f.measure1 = (DoubleMeasure)this.measure1.deepClone();
        f.fontName = new FontNameUtil(Integer.MIN_VALUE);
        f.fontName = (FontNameUtil)this.fontName.deepClone();
        f.measure2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        f.measure2 = (DoubleMeasure)this.measure2.deepClone();
        f.measure3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        f.measure3 = (DoubleMeasure)this.measure3.deepClone();
        f.measure4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
        f.measure4 = (DoubleMeasure)this.measure4.deepClone();
        f.numeric = new NumericProp(Integer.MIN_VALUE);
        f.numeric = (NumericProp)this.numeric.deepClone();
        f.extra = new OptionProp(Integer.MIN_VALUE);
        f.extra = (OptionProp)this.extra.deepClone();
        return f;
    }

    class FieldScope extends NamedScope {
        private Field owner;

        FieldScope(Field owner, NamedScope parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }

        @Override
        protected String getTypeName() {
            // An index of 4 adds "[4]"; the default index Integer.MIN_VALUE is formatted as well.
            return super.getTypeName() + StringHelper.format("[{0}]", new Object[]{owner.getIndex()});
        }
    }
}
