/*
 * Holds one entry of a class section; the block-table readers fill it field by field and their
 * writers read it back. Every field starts at its Java default (0, null or false), and the setters
 * store values without any check. The only link between fields is setCount, which also sets
 * enabled, so any entry whose count has been assigned reports isEnabled as true.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes;

/**
 * Represents an entry of a class section.
 */
public class TableEntry {

    /**
     * Color and layer are stored exactly as read from raw shorts, with no range applied.
     */
    private short color;
    private short layer;
    private String name;
    /**
     * BlockTableV1 sets locked, defaultFlag and selected from bit-short values tested against
     * zero; BlockTableV2 never sets them, so entries it reads keep false.
     */
    private boolean locked;
    private String description;
    private boolean selected;
    private String label;
    private boolean defaultFlag;
    /**
     * BlockTableV2 stores only the low 16 bits of a bit-long value in order and index.
     */
    private short order;
    private boolean hidden;
    private short mode;
    private int count;
    private short index;
    /**
     * Set to true by setCount; neither table writer writes it out.
     */
    private boolean enabled;

    /**
     * Gets the color.
     */
    public short getColor() {
        return color;
    }

    /**
     * Sets the color.
     */
    public void setColor(short color) {
        this.color = color;
    }

    /**
     * Gets the layer.
     */
    public short getLayer() {
        return layer;
    }

    /**
     * Sets the layer.
     */
    public void setLayer(short layer) {
        this.layer = layer;
    }

    /**
     * Gets the name.
     */
    public String getName() {
        // Returns null until a name has been set, and readers may store whatever the codec or
        // cache returned.
        return name;
    }

    /**
     * Sets the name.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the mode.
     */
    public short getMode() {
        return mode;
    }

    /**
     * Sets the mode.
     */
    public void setMode(short mode) {
        this.mode = mode;
    }

    /**
     * Gets the count.
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets the count and marks this instance as enabled.
     */
    public final void setCount(int value) {
        // enabled is set before the count is stored, so even a count of 0 marks the entry enabled.
        setEnabled(true);
        count = value;
    }

    /**
     * Gets a value indicating whether this instance is enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether this instance is enabled.
     *
     * @param value The enabled flag.
     */
    public final void setEnabled(boolean value) {
        // Changes the flag independently of count, for example to turn it off after setCount has
        // turned it on.
        enabled = value;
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
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets the order.
     */
    public final short getOrder() {
        return order;
    }

    /**
     * Sets the order.
     */
    public final void setOrder(short order) {
        this.order = order;
    }

    /**
     * Gets a value indicating whether this instance is hidden.
     */
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * Sets a value indicating whether this instance is hidden.
     */
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Gets the index.
     */
    public final short getIndex() {
        return index;
    }

    /**
     * Sets the index.
     */
    public final void setIndex(short index) {
        this.index = index;
    }

    /**
     * Gets a value indicating whether this instance is locked.
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Sets a value indicating whether this instance is locked.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Gets a value indicating whether this instance is selected.
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selected mode.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gets a value indicating whether this instance is default.
     */
    public final boolean isDefault() {
        return defaultFlag;
    }

    /**
     * Sets a value indicating whether this instance is default.
     */
    public final void setDefault(boolean defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

}
