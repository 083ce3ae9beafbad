/*
 * Holds the registry, ordering and supplement that describe a CMap's character collection, set
 * through the constructor; the protected setters let only same-package code or subclasses change
 * them afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap4;

public class CMapInfo {
    private String registry;
    private String ordering;
    private int supplement;

    /**
     * Values are stored as given, with no check for null strings or a negative supplement.
     */
    public CMapInfo(String registry, String ordering, int supplement) {
        this.registry = registry;
        this.ordering = ordering;
        this.supplement = supplement;
    }

    public String getRegistry() {
        return registry;
    }

    protected void setRegistry(String value) {
        registry = value;
    }

    public String getOrdering() {
        return ordering;
    }

    protected void setOrdering(String value) {
        ordering = value;
    }

    public int getSupplement() {
        return supplement;
    }

    protected void setSupplement(int value) {
        supplement = value;
    }
}
