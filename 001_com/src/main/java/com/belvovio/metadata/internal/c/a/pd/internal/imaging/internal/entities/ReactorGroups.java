/*
 * Declares an entity of type code 28 holding two lists of parameters, the primary and secondary
 * reactors, and dispatches visitors to its own visit overload. Both lists start empty and are
 * returned directly. Callers fill them in place or replace them with the setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class ReactorGroups extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity {
    /**
     * The two lists are separate instances made in the constructor, so filling one leaves the
     * other unchanged.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase> primaryReactors;
    private com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase> secondaryReactors;

    public ReactorGroups() {
        setTypeCode(28);
        // Creating both lists here means a fresh entity's getters return empty lists, not null.
        primaryReactors = new com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase>();
        secondaryReactors = new com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase>();
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase> getPrimaryReactors() {
        return primaryReactors;
    }

    /**
     * Stores the given reference as is, so later changes to the caller's list show up here. A null
     * makes getPrimaryReactors return null.
     */
    public final void setPrimaryReactors(com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase> value) {
        primaryReactors = value;
    }

    public final com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase> getSecondaryReactors() {
        return secondaryReactors;
    }

    public final void setSecondaryReactors(com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList<com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase> value) {
        secondaryReactors = value;
    }

    @Override
    public void accept(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor visitor) {
        visitor.visit(this);
    }
}
