/*
 * Holds fill settings as formulas, integer properties, measures, a font-name checker, a color
 * source and a GradientFill, all under one FillScope node. The package constructor always produces
 * a kind-0 fill, and that fill builds one kind-1 alternate fill under the same parent. kind has no
 * setter, so every instance has kind 0 or 1. state is a free integer read and written by package
 * code and not part of isDefault. Copies come from a shallow Object.clone that
 * ObjectCloner.deepCopyFields then processes.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.text.support.DeepCopyable;

public class Fill implements DeepCopyable, Cloneable {
    private int flags = 0;
    private NamedScope scope;
    /**
     * Set only on kind-0 fills; a kind-1 fill leaves it null.
     */
    private Fill alternate;
    private int kind = 0;
    /**
     * No initializer, so it starts at 0; it is not among the values isDefault checks.
     */
    private int state;
    /**
     * Formulas start as empty text with Integer.MIN_VALUE, integer properties with
     * Integer.MIN_VALUE twice, and measures with -Double.MAX_VALUE and Integer.MIN_VALUE.
     */
    private FormulaProp formula1 = new FormulaProp("", Integer.MIN_VALUE);
    private FormulaProp formula2 = new FormulaProp("", Integer.MIN_VALUE);
    private IntProp int1 = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private FormulaProp formula3 = new FormulaProp("", Integer.MIN_VALUE);
    private FormulaProp formula4 = new FormulaProp("", Integer.MIN_VALUE);
    private IntProp int2 = new IntProp(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure1 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure2 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure3 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure4 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private FontNameChecker fontNameChecker = new FontNameChecker(Integer.MIN_VALUE);
    private ColorSource colorSource = new ColorSource(Integer.MIN_VALUE);
    private DoubleMeasure measure5 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure6 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure7 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private DoubleMeasure measure8 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    /**
     * measure9 has a getter but no setter, so its instance is fixed and changed only through the
     * returned object.
     */
    private DoubleMeasure measure9 = new DoubleMeasure(-Double.MAX_VALUE, Integer.MIN_VALUE);
    private GradientFill gradient;

    Fill(NamedScope parent) {
        // Outside code can only create kind-0 fills, which then carry an alternate.
        this(parent, 0);
    }

    // A fill of kind 0 also owns an alternate fill of kind 1.
    private Fill(NamedScope parent, int kind) {
        // Field initializers have already run here, so every property exists before the scope and
        // gradient are built.
        scope = new Fill.FillScope(this, parent);
        this.kind = kind;
        if (kind == 0) {
            // The alternate gets kind 1, so this branch does not run again inside it; recursion
            // stops after one level. It shares the parent scope rather than being placed under
            // this fill's scope.
            alternate = new Fill(parent, 1);
        }

        // Built after scope is set because the gradient takes it as its parent.
        gradient = new GradientFill(scope);
    }

    NamedScope getNode() {
        return scope;
    }

    String getNodeName() {
        return "Fill";
    }

    boolean isDefault() {
        // Checks flags and fifteen properties: formula1 to formula4, int1, int2, measure1 to
        // measure8 and fontNameChecker. measure9, colorSource, gradient, alternate, kind and state
        // are not consulted.
        return flags == 0 &&
                formula1.isDefault() &&
                formula2.isDefault() &&
                int1.isDefault() &&
                formula3.isDefault() &&
                formula4.isDefault() &&
                int2.isDefault() &&
                measure1.isDefault() &&
                measure2.isDefault() &&
                measure3.isDefault() &&
                measure4.isDefault() &&
                fontNameChecker.isDefault() &&
                measure5.isDefault() &&
                measure6.isDefault() &&
                measure7.isDefault() &&
                measure8.isDefault();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    int getKind() {
        return kind;
    }

    int getState() {
        return state;
    }

    void setState(int value) {
        state = value;
    }

    public FormulaProp getFormula1() {
        return formula1;
    }

    public void setFormula1(FormulaProp value) {
        formula1 = value;
    }

    public GradientFill getGradient() {
        return gradient;
    }

    public FormulaProp getFormula2() {
        return formula2;
    }

    public void setFormula2(FormulaProp value) {
        formula2 = value;
    }

    public IntProp getInt1() {
        return int1;
    }

    public void setInt1(IntProp value) {
        int1 = value;
    }

    public FormulaProp getFormula3() {
        return formula3;
    }

    public void setFormula3(FormulaProp value) {
        formula3 = value;
    }

    public FormulaProp getFormula4() {
        return formula4;
    }

    public void setFormula4(FormulaProp value) {
        formula4 = value;
    }

    public IntProp getInt2() {
        return int2;
    }

    public void setInt2(IntProp value) {
        int2 = value;
    }

    public DoubleMeasure getMeasure1() {
        return measure1;
    }

    public void setMeasure1(DoubleMeasure value) {
        measure1 = value;
    }

    public DoubleMeasure getMeasure2() {
        return measure2;
    }

    public void setMeasure2(DoubleMeasure value) {
        measure2 = value;
    }

    public DoubleMeasure getMeasure3() {
        return measure3;
    }

    public void setMeasure3(DoubleMeasure value) {
        measure3 = value;
    }

    public DoubleMeasure getMeasure4() {
        return measure4;
    }

    public void setMeasure4(DoubleMeasure value) {
        measure4 = value;
    }

    public FontNameChecker getFontNameChecker() {
        return fontNameChecker;
    }

    public void setFontNameChecker(FontNameChecker value) {
        fontNameChecker = value;
    }

    public ColorSource getColorSource() {
        return colorSource;
    }

    public void setColorSource(ColorSource value) {
        colorSource = value;
    }

    public DoubleMeasure getMeasure5() {
        return measure5;
    }

    public void setMeasure5(DoubleMeasure value) {
        measure5 = value;
    }

    public DoubleMeasure getMeasure6() {
        return measure6;
    }

    public void setMeasure6(DoubleMeasure value) {
        measure6 = value;
    }

    public DoubleMeasure getMeasure7() {
        return measure7;
    }

    public void setMeasure7(DoubleMeasure value) {
        measure7 = value;
    }

    public DoubleMeasure getMeasure8() {
        return measure8;
    }

    public void setMeasure8(DoubleMeasure value) {
        measure8 = value;
    }

    public DoubleMeasure getMeasure9() {
        return measure9;
    }

    @Override
    public Object deepClone() throws Exception {
        // Object.clone copies references only, so until deepCopyFields runs the copy shares scope,
        // alternate, gradient and every property with this fill.
        Object clone = this.memberwiseClone();
        ObjectCloner.deepCopyFields(clone);
        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while Fill implements Cloneable; wrapping avoids a checked exception
            // in the signature.
            throw new IllegalStateException(e);
        }
    }

    class FillScope extends NamedScope {
        private Fill owner;

        FillScope(Fill owner, NamedScope parent) {
            // The name comes from getNodeName, giving "Fill" with no index suffix.
            super(owner.getNodeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }
    }
}
