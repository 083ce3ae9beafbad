/*
 * Base for loaders that read an owner element's attributes and cells from XML. The constructor
 * keeps the load context as a VisioXmlReader and as a PageContext when it is either, and leaves
 * the other null. load runs readAttributes, then applyChildren. The read*Style helpers fill a
 * property by first reading its tag (unit, formula, error) and then its V value.
 */
package com.belvovio.metadata.internal.visio;

class ShapeLoader {
    protected NamedScope owner;
    protected AttributeMap attributes;
    protected VisioXmlReader shapeState;
    protected PageContext pageState;

    public ShapeLoader(NamedScope owner, LoadContext ctx) {
        this.attributes = new AttributeMap();
        this.owner = owner;
        readStates(ctx);
    }

    public AttributeMap getAttributes() {
        return this.attributes;
    }

    public NamedScope getOwner() {
        return this.owner;
    }

    public VisioXmlReader getShapeState() {
        return this.shapeState;
    }

    public void load() throws Exception {
        try {
            this.readAttributes();
        } catch (Exception ex) {
            // A failure in readAttributes is passed to ErrorThrower.report, with the owner's name
            // and description placed before the exception message, instead of propagating from
            // this catch.
            ErrorThrower.report(ResourceStrings.format("elemerr2", this.getOwner().getName(), this.getOwner().getDescription()) + " " + ex.getMessage());
        }

        this.applyChildren();
    }

    protected void readChildren() throws Exception {
    }

    protected void readAttributes() throws Exception {
    }

    protected void applyChildren() throws Exception {
    }

    private void readStates(LoadContext ctx) {
        if (ctx instanceof VisioXmlReader) {
            this.shapeState = (VisioXmlReader) ctx;
        }
        if (ctx instanceof PageContext) {
            this.pageState = (PageContext) ctx;
        }
    }

    protected void readLineStyle(DoubleMeasure style) {
        readTag(style.getTag());
        // The current value is the default, so a missing V leaves it unchanged.
        style.setValue(getShapeState().getDouble("V", style.getValue()));
        if ("Themed".equals(getShapeState().getString("V", (String) null))) {
            style.setThemed(true);
        }
        // A NaN result is replaced with 0.013888888888888888, that is 1/72.
        if (Double.isNaN(style.getValue())) {
            style.setValue(0.013888888888888888);
        }
    }

    protected void readFillStyle(LongProp style) {
        readTag(style.getTag());
        style.setValue(getShapeState().getBool("V", style.getValue()));
        if ("Themed".equals(getShapeState().getString("V", (String) null))) {
            style.setThemed(true);
        }
    }

    protected void readTextStyle(FormulaProp style) {
        readTag(style.getTag());
        style.setValue(getShapeState().getInt("V", style.getValue()));
    }

    protected void readShadowStyle(IntProp style) {
        readTag(style.getTag());
        style.setValue(getShapeState().getInt("V", style.getValue()));
        if ("Themed".equals(getShapeState().getString("V", (String) null))) {
            style.setThemed(true);
        }
    }

    protected void readGuideStyle(StringValue style) {
        readTag(style.getTag());
        style.setValue(getShapeState().getString("V", style.getValue()));
    }

    protected void readTextBoxStyle(TextBoxStyle style) {
        readTag(style.getFormatInfo());
        style.setValue(getShapeState().getString("V", style.getValue()));
    }

    protected void readTag(FormatInfo tag) {
        // Tags are touched only when the element has attributes; an empty U leaves the unit alone,
        // and F and E keep their existing values when absent.
        if (getShapeState().hasAttributes()) {
            String unit = getShapeState().getString("U", "");
            if (!"".equals(unit)) {
                tag.setUnit(FormulaText.parseUnit(unit));
            }

            tag.setFormula(getShapeState().getString("F", tag.getFormula()));
            tag.setError(getShapeState().getString("E", tag.getError()));
        }
    }

    protected void readNamedTag(NamedFormatInfo tag) {
        this.readTag(tag);
        // Besides the tag, the raw V text is kept as a string.
        tag.setValueText(this.getShapeState().getString("V", tag.getValueText()));
    }
}
