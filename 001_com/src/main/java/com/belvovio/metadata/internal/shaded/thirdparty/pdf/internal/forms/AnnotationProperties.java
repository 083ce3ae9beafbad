package com.belvovio.metadata.internal.shaded.thirdparty.pdf.internal.forms;

import com.belvovio.metadata.internal.shaded.thirdparty.pdf.ColorRgb;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.FormField;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.Holder;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.PdfAction;
import com.belvovio.metadata.internal.shaded.thirdparty.pdf.PdfColor;

/**
 A class to represent form field properties
 */
public abstract class AnnotationProperties {

    /**
     * Each nullable value sits in a one-element array, and a null slot means "not set", so applyTo
     * skips it. The getters return the array itself, so writing element 0 of a returned array
     * changes this object.
     */
    private final Boolean[] printable = new Boolean[1];
    private final Boolean[] exportable = new Boolean[1];

    private final Integer[] flags = new Integer[1];
    private String title;
    private String name;
    private ColorRgb borderStyle;
    private final PdfColor[] color = new PdfColor[1];
    /**
     * Has no accessors and is read directly by applyTo. A null slot leaves the field's layer
     * untouched.
     */
    public Integer[] layer = new Integer[1];
    /**
     Action assigned to the field.
     */
    private PdfAction action;
    private Boolean[] readOnly = new Boolean[1];
    private Boolean[] visible = new Boolean[1];
    private final Boolean[] hidden = new Boolean[1];
    private String text;
    private String label;
    private String author;
    private String value;
    private final Boolean[] locked = new Boolean[1];

    private final Boolean[] deleted = new Boolean[1];

    /**
     Width of a field.
     */
    private final Double[] width = new Double[1];

    /**
     Height of a field.
     */
    private final Double[] height = new Double[1];

    /**
     * Gets a value indicating whether this Printable.
     */
    public final Boolean[] getPrintable() {
        return printable;
    }

    /**
     * Sets a value indicating whether this Printable.
     */
    public final void setPrintable(Boolean[] value) {
        // Copies only element 0 into this object's own slot and does not keep the argument array,
        // so later changes to it have no effect. A null argument throws NullPointerException, and
        // an empty one throws ArrayIndexOutOfBoundsException. The other array setters follow the
        // same rule.
        this.printable[0] = value[0];
    }

    /**
     * Gets a value indicating whether this exportable.
     */
    public final Boolean[] getExportable() {
        return exportable;
    }

    /**
     * Sets a value indicating whether this exportable.
     */
    public final void setExportable(Boolean[] value) {
        this.exportable[0] = value[0];
    }

    /**
     * Gets the flags.
     */
    public final Integer[] getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     */
    public final void setFlags(Integer[] value) {
        this.flags[0] = value[0];
    }

    /**
     * Gets the title.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     */
    public final void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the name.
     */
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the border style.
     */
    public final ColorRgb getBorderStyle() {
        return borderStyle;
    }

    /**
     * Sets the border style.
     */
    public final void setBorderStyle(ColorRgb value) {
        this.borderStyle = value;
    }

    /**
     * Gets the field color.
     */
    public final PdfColor[] getColor() {
        return color;
    }

    /**
     * Sets the field color.
     */
    public final void setColor(PdfColor[] value) {
        this.color[0] = value[0];
    }

    /**
     * Gets the action.
     */
    public final PdfAction getAction() {
        return action;
    }

    /**
     * Sets the action.
     */
    public final void setAction(PdfAction value) {
        this.action = value;
    }

    /**
     * Gets a value indicating whether this ReadOnly.
     */
    public final Boolean[] getReadOnly() {
        return readOnly;
    }

    /**
     * Sets a value indicating whether this ReadOnly.
     */
    public final void setReadOnly(Boolean[] value) {
        this.readOnly[0] = value[0];
    }

    /**
     * Gets a value indicating whether this visible.
     */
    public final Boolean[] getVisible() {
        return visible;
    }

    /**
     * Sets a value indicating whether this visible.
     */
    public final void setVisible(Boolean[] value) {
        this.visible[0] = value[0];
    }

    /**
     * Gets a value indicating whether this hidden is.
     */
    public final Boolean[] getHidden() {
        return hidden;
    }

    /**
     * Sets a value indicating whether this hidden is.
     */
    public final void setHidden(Boolean[] value) {
        this.hidden[0] = value[0];
    }

    /**
     * Gets the text.
     */
    public final String getText() {
        return text;
    }

    /**
     * Sets the text.
     */
    public final void setText(String value) {
        this.text = value;
    }

    /**
     * Gets the label.
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Sets the label.
     */
    public final void setLabel(String value) {
        this.label = value;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String value) {
        this.author = value;
    }

    /**
     * Gets the value.
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets a value indicating whether this locked.
     */
    public final Boolean[] getLocked() {
        return locked;
    }

    /**
     * Sets a value indicating whether this locked.
     */
    public final void setLocked(Boolean[] value) {
        this.locked[0] = value[0];
    }

    /**
     * Gets a value indicating whether this deleted is.
     */
    public final Boolean[] getDeleted() {
        return deleted;
    }

    /**
     * Sets a value indicating whether this deleted is.
     */
    public final void setDeleted(Boolean[] value) {
        this.deleted[0] = value[0];
    }

    public final Double[] getWidth() {
        return width;
    }

    public final void setWidth(Double[] value) {
        this.width[0] = value[0];
    }

    public final Double[] getHeight() {
        return height;
    }

    public final void setHeight(Double[] value) {
        this.height[0] = value[0];
    }

    /**
     * Copies every property that has been set onto the given field.
     */
    public void applyTo(FormField field) {
        // A property whose slot or value is null is skipped, so whatever the target already holds
        // for it stays as it was. Calling this twice with the same settings gives the same result.
        if (getPrintable()[0] != null) {
            field.setPrintable(getPrintable()[0]);
        }
        if (getExportable()[0] != null) {
            field.setExportable(getExportable()[0]);
        }
        if (getFlags()[0] != null) {
            field.setFlags(getFlags()[0]);
        }
        if (getTitle() != null) {
            field.setTitle(getTitle());
        }
        if (getName() != null) {
            field.setName(getName());
        }
        if (getBorderStyle() != null) {
            field.setBorderStyle(getBorderStyle());
        }
        if ((getColor()[0]) != null) {
            field.setColor((getColor()[0]));
        }
        // layer is used without a getter, unlike the other array-held values.
        if (layer[0] != null) {
            field.setLayer(layer[0]);
        }
        if (getAction() != null) {
            field.setAction(getAction());
        }
        if (getReadOnly()[0] != null) {
            field.setReadOnly(getReadOnly()[0]);
        }
        if (getVisible()[0] != null) {
            field.setVisible(getVisible()[0]);
        }
        if (getHidden()[0] != null) {
            field.setHidden(getHidden()[0]);
        }
        if (getText() != null) {
            field.setText(getText());
        }
        if (getLabel() != null) {
            field.setLabel(getLabel());
        }
        if (getAuthor() != null) {
            field.setAuthor(getAuthor());
        }
        if (getValue() != null) {
            field.setValue(getValue());
        }
        if (getLocked()[0] != null) {
            field.setLocked(getLocked()[0]);
        }
        if (getDeleted()[0] != null) {
            field.setDeleted(getDeleted()[0]);
        }
        if (getWidth()[0] != null) {
            field.setWidth(getWidth()[0]);
        }
        if (getHeight()[0] != null) {
            field.setHeight(getHeight()[0]);
        }
    }
}
