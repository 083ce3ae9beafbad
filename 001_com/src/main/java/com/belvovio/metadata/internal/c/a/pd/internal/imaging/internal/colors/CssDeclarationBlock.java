package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.IntegerCollection;

/**
 * getLength and item(int) index the declarations as ints.
 */
public interface CssDeclarationBlock extends IntegerCollection<String> {
    /**
     * Gets or sets the serialized declaration block.
     */
    String getCssText();
    void setCssText(String value);

    /**
     * Gets the property value.
     */
    String getPropertyValue(String name);

    /**
     * Gets the property as CSS value.
     */
    CssValue getValue(String name);

    /**
     * Gets the property's priority as string.
     */
    String getPropertyPriority(String name);

    /**
     * Removes the property with the given name.
     */
    String removeProperty(String name);

    /**
     * Sets the property.
     */
    void setProperty(String name, String value, String priority);

    /**
     * Gets the number of declarations.
     */
    int getLength();

    /**
     * Gets the CSS text from an indexed property.
     */
    String item(int index);

    /**
     * Gets the related rule.
     */
    ParentRule getParentRule();
}
