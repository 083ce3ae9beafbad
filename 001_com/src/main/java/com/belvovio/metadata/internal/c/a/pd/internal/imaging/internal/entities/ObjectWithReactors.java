/*
 * Sets up an entity with type code 87 and eight numbered parameters, and holds an extension
 * dictionary, an owner and a reactor list. accept sends the object to the visitor's visitEntity.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ObjectWithReactors extends DxfEntity {
    private ExtensionDictionary extensionDictionary;
    private ObjectList<ExtendedCollection> reactors;
    private OwnerObject owner;

    public ObjectWithReactors() {
        this.setTypeCode(87);
        String empty = "";
        // Each factory call is made only for its effect on this object, because the returned value
        // is discarded.
        ParameterFactory.createNamed(90, this, empty);
        ParameterFactory.createNamed(170, this, empty);
        ParameterFactory.createNamed(91, this, empty);
        ParameterFactory.createNamed(92, this, empty);
        ParameterFactory.createNamed(62, this, empty);
        ParameterFactory.createNamed(93, this, empty);
        ParameterFactory.createNamed(171, this, empty);
        ParameterFactory.createNamed(94, this, empty);
        // Only the reactor list gets a default; extensionDictionary and owner stay null until
        // their setters are called.
        this.reactors = new ObjectList<>();
    }

    public final ExtensionDictionary getExtensionDictionary() {
        return this.extensionDictionary;
    }

    public final void setExtensionDictionary(ExtensionDictionary value) {
        this.extensionDictionary = value;
    }

    public final OwnerObject getOwner() {
        return this.owner;
    }

    public final void setOwner(OwnerObject value) {
        this.owner = value;
    }

    public final ObjectList<ExtendedCollection> getReactors() {
        return this.reactors;
    }

    public final void setReactors(ObjectList<ExtendedCollection> value) {
        this.reactors = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Dispatches to visitEntity, whereas CadEntityProperties dispatches to visitSection.
        visitor.visitEntity(this);
    }
}
