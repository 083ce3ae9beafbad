package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Base abstract class for style
 */
public abstract class StyleDefinition {
    /**
     * Alias and name start as the empty string, and their getters restore it if null was set, so
     * neither getter returns null.
     */
    private String alias = StringHelper.Empty;
    private int sortOrder;
    private int outlineLevel;
    private String name = StringHelper.Empty;

    /**
     * Gets alias of the style.
     */
    public String getAlias() {
        // A null set earlier is replaced and stored here on read.
        if (alias == null) {
            alias = StringHelper.Empty;
        }
        return alias;
    }

    /**
     * Sets alias of the style.
     */
    public void setAlias(String value) {
        alias = value;
    }

    /**
     * Gets outline level of a style.
     */
    public int getOutlineLevel() {
        return outlineLevel;
    }

    /**
     * Sets outline level of a style.
     */
    public void setOutlineLevel(int value) {
        outlineLevel = value;
    }

    /**
     * Gets name of the style.
     */
    public String getName() {
        // Same null-to-empty rule as the alias.
        if (name == null) {
            name = StringHelper.Empty;
        }
        return name;
    }

    /**
     * Sets name of the style.
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Gets sort order.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Sets sort order.
     */
    public void setSortOrder(int value) {
        sortOrder = value;
    }

}
