/*
 * Holds the formatting properties of one element owned by a ColorPalette2: a level, spacing
 * gradients before and after, a start and end index, a kind, an item list, and border and shading
 * collections that are created only on demand. copyFrom rebuilds the nested Gradient and
 * PropertyCollection objects instead of sharing them, and sameAs compares the same fields one by
 * one. Both methods treat a null collection or gradient as different from a present one.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

class ElementProperties
{
    private Object tag;
    ColorPalette2 parent;
    String name;
    private PropertyCollection borders;
    private PropertyCollection shading;
    private int level;
    Gradient spacingBefore;
    Gradient spacingAfter;
    int startIndex;
    int endIndex;
    private ArrayList items;
    int kind;
    
    ElementProperties(final ColorPalette2 parent, final Object tag) {
        this.parent = parent;
        this.tag = tag;
        // The level starts at 14 and keeps that value until setLevel or copyFrom replaces it.
        this.level = 14;
    }
    
    /**
     * May return null. Callers that need to write borders should use getOrCreateBorders instead.
     */
    PropertyCollection getBorders() {
        return this.borders;
    }
    
    /**
     * Creates the collection on the first call and returns that same instance on every later call.
     */
    public PropertyCollection getOrCreateBorders() {
        if (this.borders == null) {
            this.borders = new PropertyCollection();
        }
        return this.borders;
    }
    
    PropertyCollection getShading() {
        return this.shading;
    }
    
    PropertyCollection getOrCreateShading() {
        if (this.shading == null) {
            this.shading = new PropertyCollection();
        }
        return this.shading;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public void setLevel(final int level) {
        this.level = level;
    }
    
    void copyFrom(final ElementProperties elementProperties) {
        this.name = elementProperties.name;
        // When the source has a name, only the name is copied and the method returns, so every
        // other field keeps its current value.
        if (this.name != null) {
            return;
        }
        this.kind = elementProperties.kind;
        // The items go into a fresh list, so adding to or removing from one list leaves the other
        // unchanged. The elements themselves are added by ListCopier.
        if (elementProperties.items != null) {
            this.items = new ArrayList();
            com.belvovio.metadata.internal.colors.compat.collections.util.ListCopier.addAll(this.items, elementProperties.items);
        }
        this.startIndex = elementProperties.startIndex;
        this.endIndex = elementProperties.endIndex;
        // Each nested object is rebuilt as a new instance and filled by its own copyFrom. When the
        // source field is null, this field is left as it was and is not cleared.
        if (elementProperties.spacingBefore != null) {
            (this.spacingBefore = new Gradient(true)).copyFrom(elementProperties.spacingBefore);
        }
        if (elementProperties.spacingAfter != null) {
            (this.spacingAfter = new Gradient(true)).copyFrom(elementProperties.spacingAfter);
        }
        this.level = elementProperties.level;
        if (elementProperties.shading != null) {
            (this.shading = new PropertyCollection()).copyFrom(elementProperties.shading);
        }
        if (elementProperties.borders != null) {
            (this.borders = new PropertyCollection()).copyFrom(elementProperties.borders);
        }
    }
    
    /**
     * The name is not compared. Item lists are compared only by presence and length, so two lists
     * of equal size count as the same whatever they hold.
     */
    boolean sameAs(final ElementProperties elementProperties) {
        if (this.kind != elementProperties.kind) {
            return false;
        }
        if (this.items != null || elementProperties.items != null) {
            if (this.items == null || elementProperties.items == null) {
                return false;
            }
            if (this.items.size() != elementProperties.items.size()) {
                return false;
            }
        }
        if (this.startIndex != elementProperties.startIndex) {
            return false;
        }
        if (this.endIndex != elementProperties.endIndex) {
            return false;
        }
        // Null on both sides counts as equal. Null on only one side makes the two instances
        // differ.
        if (this.spacingBefore != null || elementProperties.spacingBefore != null) {
            if (this.spacingBefore == null || elementProperties.spacingBefore == null) {
                return false;
            }
            if (!this.spacingBefore.sameAs(elementProperties.spacingBefore)) {
                return false;
            }
        }
        if (this.spacingAfter != null || elementProperties.spacingAfter != null) {
            if (this.spacingAfter == null || elementProperties.spacingAfter == null) {
                return false;
            }
            if (!this.spacingAfter.sameAs(elementProperties.spacingAfter)) {
                return false;
            }
        }
        if (this.level != elementProperties.level) {
            return false;
        }
        if (this.shading != null || elementProperties.shading != null) {
            if (this.shading == null || elementProperties.shading == null) {
                return false;
            }
            if (!this.shading.sameAs(elementProperties.shading)) {
                return false;
            }
        }
        if (this.borders != null || elementProperties.borders != null) {
            if (this.borders == null || elementProperties.borders == null) {
                return false;
            }
            if (!this.borders.sameAs(elementProperties.borders)) {
                return false;
            }
        }
        return true;
    }
}
