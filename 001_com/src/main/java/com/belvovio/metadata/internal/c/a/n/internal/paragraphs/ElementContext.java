/*
 * Bundles what one operation works on: source and target Guids, settings, style, resources, a
 * structure element and a finished flag, all set once through private setters in the constructor.
 * After construction, only the set of item Guids can change. addItem and addItems grow that set,
 * and getItems exposes it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericEnumerable;

import java.util.HashSet;

public class ElementContext {
    /**
     * Being a HashSet, it drops duplicate Guids and iterates in no defined order.
     */
    private final HashSet<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> items;
    private com.belvovio.metadata.internal.c.a.n.internal.identity.Guid source;
    private com.belvovio.metadata.internal.c.a.n.internal.identity.Guid target;
    private ElementSettings settings;
    private StyleReference style;
    private PropertyRecord resources;
    private StructureElement element;
    private boolean finished;

    public ElementContext(com.belvovio.metadata.internal.c.a.n.internal.identity.Guid source,
                   com.belvovio.metadata.internal.c.a.n.internal.identity.Guid target,
                   ElementSettings settings,
                   StyleReference style,
                   PropertyRecord resources,
                   StructureElement element,
                   boolean complete) {
        setSource(source);
        setTarget(target);
        setSettings(settings);
        setStyle(style);
        setResources(resources);
        setElement(element);
        setFinished(complete);

        // The set is created after the setters run, and none of them touch it.
        items = new HashSet<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid>();
    }

    public com.belvovio.metadata.internal.c.a.n.internal.identity.Guid getSource() {
        return source;
    }

    private void setSource(com.belvovio.metadata.internal.c.a.n.internal.identity.Guid value) {
        source = value;
    }

    public com.belvovio.metadata.internal.c.a.n.internal.identity.Guid getTarget() {
        return target;
    }

    private void setTarget(com.belvovio.metadata.internal.c.a.n.internal.identity.Guid value) {
        target = value;
    }

    public ElementSettings getSettings() {
        return settings;
    }

    private void setSettings(ElementSettings value) {
        settings = value;
    }

    public StyleReference getStyle() {
        return style;
    }

    private void setStyle(StyleReference value) {
        style = value;
    }

    public PropertyRecord getResources() {
        return resources;
    }

    private void setResources(PropertyRecord value) {
        resources = value;
    }

    public StructureElement getElement() {
        return element;
    }

    private void setElement(StructureElement value) {
        element = value;
    }

    /**
     * Returns the live set, not a snapshot, so items added later show through an earlier result.
     */
    public final Iterable<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> getItems() {
        return items;
    }

    public final void addItem(com.belvovio.metadata.internal.c.a.n.internal.identity.Guid value) {
        items.add(value);
    }

    /**
     * Each value goes through addItem, so Guids that repeat within values, or that are already
     * present, collapse to one entry.
     */
    public final void addItems(IGenericEnumerable<com.belvovio.metadata.internal.c.a.n.internal.identity.Guid> values) {
        for (com.belvovio.metadata.internal.c.a.n.internal.identity.Guid value : values) {
            addItem(value);
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    private void setFinished(boolean value) {
        finished = value;
    }
}
