/*
 * Pairs a declaration owner with a value store; getValue and setValue go straight to the store, so
 * the holder keeps no value of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssDeclarationOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.CssValueStore;

public class CssValueHolder implements CssValueSource {
    private CssDeclarationOwner owner;
    private CssValueStore store;

    /**
     * Only this constructor sets the store, and getValue and setValue need one.
     */
    public CssValueHolder(CssDeclarationOwner rule, CssValueStore store) {
        this(rule);
        this.store = store;
    }

    public CssValueHolder(CssDeclarationOwner rule) {
        this.owner = rule;
    }

    @Override
    public String getText() {
        throw new NotImplementedException();
    }

    @Override
    public CssDeclarationOwner getOwner() {
        return this.owner;
    }

    @Override
    public String getValue() {
        return this.store.getValue();
    }

    @Override
    public void setValue(String value) {
        this.store.setValue(value);
    }

    @Override
    public CssValueStore getStore() {
        return this.store;
    }
}
