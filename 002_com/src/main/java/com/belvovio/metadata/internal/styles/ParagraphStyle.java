package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster;

/// <summary>
/// Provides access to the list formatting of a paragraph.
/// </summary>
public class ParagraphStyle {
    private PropertyHolder properties;
    private WriterContext context;
    private ListCollection lists;
    private ColumnSet levelCache;
    private ColumnSet paragraphLevelCache;

    ParagraphStyle(PropertyHolder properties, WriterContext context, ListCollection lists) {
        this.properties = properties;
        this.context = context;
        this.lists = lists;
    }

    /// <summary>
    /// Removes list formatting from the paragraph.
    /// </summary>
    /// <remarks>The method will set <see cref="ParagraphStyle.List"/> to null.</remarks>
    public void reset() {
        setList(null);
        levelCache = null;
    }

    /// <summary>
    /// Gets or sets the list level index of the paragraph.
    /// </summary>
    public int getLevel() {
        DocumentContext documentContext = TypeCaster.cast(lists.getDocument(), DocumentContext.class);

        // Mode 1 reads the level stored on the paragraph node; other modes use the inherited
        // value.
        return ((documentContext != null) && (documentContext.getMode() == 1)) ? getParagraphLevel() : getEffectiveLevel();
    }

    public void setLevel(int value) {
        properties.setParagraphProperty(1110, value);
        levelCache = null;
        paragraphLevelCache = null;
    }

    // Gets a level index of the list in effect.
    final int getEffectiveLevel() {
        return (Integer) properties.getEffectiveParagraphProperty(1110);
    }

    // Gets a level index of the list stored on the paragraph node, if any.
    final int getParagraphLevel() {
        ParagraphNode paragraph = TypeCaster.cast(properties, ParagraphNode.class);

        // When the properties are not a paragraph node, the effective level is used.
        return (paragraph != null) ? (Integer) paragraph.getProperty(1110, 1) : getEffectiveLevel();
    }

    /// <summary>
    /// Gets or sets the list in effect.
    /// </summary>
    public ResourceTable getList() {
        int id = getListIdValue();
        // Zero means no list. Any other id goes through getClosest, so an unknown id still yields
        // a list.
        return (id != 0) ? lists.getClosest(id) : null;
    }

    /// <summary>
    /// Sets the list.
    /// </summary>
    /// <remarks>The list must belong to the same document. Setting null also sets
    /// <see cref="ParagraphStyle.Level"/> to 0.</remarks>
    public void setList(ResourceTable list) {
        // Null clears both id and level. Otherwise the list must belong to this document and must
        // not be a style definition. The cached level is dropped either way.
        if (list == null) {
            // Clear list id and level properties.
            setListIdValue(0);
            setLevel(0);
        } else {
            if (list.getDocument() != lists.getDocument()) {
                throw new IllegalArgumentException("The list belongs to a different document.");
            }

            if (list.isStyleDefinition()) {
                throw new IllegalArgumentException("The list is a definition of a list style.");
            }

            setListIdValue(list.getIndex());
        }

        levelCache = null;
    }

    final ResourceTable getParagraphList() {
        int id = getParagraphListId();
        return (id != 0) ? lists.getClosest(id) : null;
    }

    public ColumnSet getColumnSet() {
        try {
            DocumentContext documentContext = TypeCaster.cast(lists.getDocument(), DocumentContext.class);

            return ((documentContext != null) && (documentContext.getMode() == 1)) ? getParagraphColumnSet() : computeColumnSet();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /// <summary>
    /// Gets a copy of the list level in effect, or null if the paragraph has no list.
    /// </summary>
    private ColumnSet computeColumnSet() {
        try {
            // The cached copy is dropped by reset, setLevel and setList, so it follows those
            // changes.
            if (levelCache == null) {
                ColumnSet column = null;
                ResourceTable list = getList();
                if (list != null)
                    column = list.getColumn(getEffectiveLevel());
                levelCache = (column != null) ? new ColumnSet(column, context) : null;
            }
            return levelCache;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    final ColumnSet getParagraphColumnSet() {
        if (paragraphLevelCache == null) {
            ColumnSet column = null;
            ResourceTable list = getParagraphList();
            if (list != null)
                column = list.getColumn(getParagraphLevel());
            paragraphLevelCache = (column != null) ? new ColumnSet(column, context) : null;
        }
        return paragraphLevelCache;
    }

    final int getListIdValue() {
        return (Integer) properties.getEffectiveParagraphProperty(1120);
    }

    /**
     * diff is measured on the level in effect before the id changes. The new level is read only
     * after the property is set and the cache cleared. Example: stored spacing 300, old
     * before+after 100, new before+after 80 gives 300 - 100 + 80 = 280. If the old sum exceeds the
     * stored value, nothing is subtracted.
     */
    private void setListIdValue(int value) {
        Object value1 = properties.getParagraphProperty(1160);
        int tableSpacing = (value1 != null) ? (Integer) value1 : 0;
        int diff = 0;
        if ((tableSpacing != 0) && (value != 0) && (getColumnSet() != null)) {
            diff = getColumnSet().getProperties().getSpacingBefore() + getColumnSet().getProperties().getSpacingAfter();
            if (tableSpacing < diff)
                diff = 0;
        }

        properties.setParagraphProperty(1120, value);
        levelCache = null;
        paragraphLevelCache = null;

        if ((value != 0) && (value1 != null) && (getColumnSet() != null)) {
            // A stored spacing of 0 is removed rather than adjusted.
            if (tableSpacing == 0) {
                properties.removeParagraphProperty(1160);
            } else {
                // Update paragraph spacing.
                int newSpacing = tableSpacing - diff + getColumnSet().getProperties().getSpacingBefore() +
                        getColumnSet().getProperties().getSpacingAfter();
                properties.setParagraphProperty(1160, newSpacing);
            }
        }
    }

    // Gets the list id stored on the paragraph node, if any.
    private int getParagraphListId() {
        ParagraphNode paragraph = TypeCaster.cast(properties, ParagraphNode.class);
        return (paragraph != null) ? (Integer) paragraph.getProperty(1120, 1) : getListIdValue();
    }
}
