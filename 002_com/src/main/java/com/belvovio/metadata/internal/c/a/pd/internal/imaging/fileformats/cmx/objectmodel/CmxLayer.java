package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

/**
 * Represents a layer.
 */
public class CmxLayer extends CmxContainer {
    /**
     * The master desktop layer name.
     */
    public static final String MASTER_DESKTOP_LAYER_NAME = "Master Desktop";

    /**
     * Kept as raw bits with no checking. Name is null until it is set, and visible defaults to
     * false.
     */
    private long flags;
    private String name;
    private int number;
    private boolean visible;

    public CmxLayer() {
    }

    /**
     * Gets flags of layer.
     */
    public final long getFlags() {
        return flags;
    }

    /**
     * Sets flags of layer.
     */
    public final void setFlags(long value) {
        flags = value;
    }

    /**
     * Gets layer name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets layer name.
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     * Gets layer number.
     */
    public final int getNumber() {
        return number;
    }

    /**
     * Sets layer number.
     */
    public final void setNumber(int value) {
        number = value;
    }

    /**
     * Gets a value indicating whether the layer is visible or not
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Sets a value indicating whether the layer is visible or not
     */
    public final void setVisible(boolean value) {
        visible = value;
    }
}
