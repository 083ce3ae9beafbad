/*
 * Pairs a page Size with a Margin, both required to be non-null. The default is A4 portrait in
 * millimetres with all-automatic margins. deepClone copies the page, then replaces both parts with
 * their own deep clones, so the copy shares neither with the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.validation.ArgumentValidator;

public class Page implements Cloneable {

    public Page(Size size, Margin margin)
    {
        setSize(size);
        // Both setters reject null, so a Page never holds a missing size or margin.
        setMargin(margin);
    }


    public Page(Size size) {
        this(size, new Margin());
    }

    public Page(Margin margin) {
        this(getA4(), margin);
    }


    public Page() {
        this(getA4(), new Margin());
    }

    /**
     * Builds a new Size on each call, so pages never share the default size.
     */
    private static Size getA4()
    {
        // A4 paper size = 210mm x 297mm
         return new Size(Unit.fromMillimeters(210.0), Unit.fromMillimeters(297.0));
	}

    private Size size;
    public Size getSize() {
        return this.size;
    }
    public void setSize(Size value) {
        ArgumentValidator.throwIfNull(value, "value");
        this.size = value;
    }

    private Margin margin;
    public Margin getMargin() {
        return this.margin;
    }
    public void setMargin(Margin value) {
        ArgumentValidator.throwIfNull(value, "value");
        this.margin = value;
    }

    public Page deepClone() {
        Page clone = (Page) this.memberwiseClone();

        clone.setSize(this.getSize().deepClone());
        clone.setMargin(this.getMargin().deepClone());
        
        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }

    }
}
