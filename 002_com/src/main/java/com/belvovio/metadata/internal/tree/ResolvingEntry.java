/*
 * Entry that also mirrors added values to a symbol found through its resource loader, and passes
 * that loader to the factory when creating locators.
 */
package com.belvovio.metadata.internal.tree;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.css.ResourceHost;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.model.QrSymbol;

/**
 * An entry with support for resolving.
 */
public class ResolvingEntry extends EntryBase {
    private ResourceLoader resolver;

    public ResolvingEntry(QrSymbol name, ResourceLoader resolver, CssEnvironment env) {
        super(name, env);
        this.resolver = resolver;
    }

    ///#region Methods

    /**
     * Adds the value to the entry.
     */

    @Override
    public void addEntry(int state, CssValue value, boolean append) {
        // The base entry is updated before any mirroring.
        super.addEntry(state, value, append);

        // The loader is cast to ResourceHost, so a loader of another type throws
        // ClassCastException here. When the lookup with a null key finds nothing, nothing is
        // mirrored.
        QrSymbol target = ((ResourceHost) resolver).findSymbol(null);
        if (target != null) {
            target.addValue(state, value);
            target.setFlag(state, append);
            // After the value and append flag are copied, the target's state flag is cleared to
            // false.
            target.setState(state, false);
        }
    }

    ///#endregion

    ///#region Overrides

    @Override
    protected QrCodeLocator createEntry(String name) {
        // The factory result is cast to QrCodeLocator, which throws if the factory returns another
        // type.
        return (QrCodeLocator) getFactory().create(name, resolver);
    }

    ///#endregion
}
