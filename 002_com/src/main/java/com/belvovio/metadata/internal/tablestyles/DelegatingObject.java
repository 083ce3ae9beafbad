/*
 * Wraps a backing object that is created lazily. Until it exists, getProperty returns each
 * descriptor's default value. setProperty first calls updateIfChanged, which materializes the
 * backing object only when the new value differs from the default. Materializing runs the
 * onInitialize hook once, builds the backing object through createRealObject, then cascades to the
 * constructor-time owner if that owner is itself a DelegatingObject. Parent lookups go through
 * ParentResolver starting from the current owner part, are cached until reset clears them, and
 * climb past intermediate DelegatingObject parents. Equality, hashing and version defer to the
 * backing object when one exists.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;

/**
 * Represents a delegating object backed by a lazily created real object.
 */
public abstract class DelegatingObject implements Versioned, ColorResolver {
    /**
     * Keeps the constructor's owner even after setOwnerPart replaces ownerPart; materialize
     * cascades to this one, not to the current owner part.
     */
    private final LabelOwner initialOwner;
    private Object realObject;
    /**
     * Guards onInitialize so it runs once per backing object; materialized separately guards the
     * one-time cascade to the initial owner.
     */
    private boolean initialized;
    private boolean materialized;

    private LabelOwner ownerPart;
    private ParentObject parentObject;
    private ColorResolver parentContainer;

    DelegatingObject(LabelOwner ownerPart) {
        this.ownerPart = ownerPart;
        initialOwner = ownerPart;
    }

    final boolean hasRealObject() {
        return realObject != null;
    }

    final Object getRealObject() {
        return realObject;
    }

    final void setRealObject(Object value) {
        this.realObject = value;
        // Clearing the flag lets the next materialize run onInitialize again before it builds a
        // new backing object.
        if (this.realObject == null) {
            initialized = false;
        }
    }

    final void materialize() {
        // onInitialize always runs before createRealObject, so the factory can rely on whatever
        // the hook prepared.
        if (!hasRealObject()) {
            initialize();
            realObject = createRealObject();
        }

        if (!materialized) {
            if (TypeConverter.isInstanceOf(initialOwner, DelegatingObject.class)) {
                ((DelegatingObject) this.initialOwner).materialize();
            }

            materialized = true;
        }
    }

    /**
     * Materializes only while the backing object or the owner cascade is missing and the value
     * really changes: null to "x" materializes, "a" to "a" does not, and null to null does not.
     */
    final <P> void updateIfChanged(P oldValue, P newValue) {
        if ((!hasRealObject() || !materialized)
                && ((oldValue == null && newValue != null) || (oldValue != null && !oldValue.equals(newValue)))) {
            materialize();
        }
    }

    final void initialize() {
        if (!initialized) {
            initialized = true;
            onInitialize();
        }
    }

    void onInitialize() {
    }

    @Override
    public LabelOwner getOwnerPart() {
        return this.ownerPart;
    }

    final void setOwnerPart(LabelOwner ownerPart) {
        this.ownerPart = ownerPart;
    }

    abstract Object createRealObject();

    @Override
    public long getVersion() {
        // Before materialization the version is fixed at 1; afterwards the backing object must
        // implement Versioned or the cast throws.
        if (!hasRealObject()) {
            return 1;
        }

        return ((Versioned) this.getRealObject()).getVersion();
    }

    final void reset() {
        this.parentObject = null;
        this.parentContainer = null;
    }

    @Override
    public ParentObject getParentObject() {
        if (this.parentObject == null) {
            // The one-element array serves as an out parameter for ParentResolver; the result
            // stays cached until reset.
            final ParentObject[] parentObjectContainer = {this.parentObject};
            ParentResolver.resolve(ParentObject.class, this.ownerPart, parentObjectContainer);
            this.parentObject = parentObjectContainer[0];

            // A DelegatingObject parent that is neither a ParentSeries nor a Report is skipped by
            // asking it for its own parent, recursively.
            if (TypeConverter.isInstanceOf(this.parentObject, DelegatingObject.class)
                    && !TypeConverter.isInstanceOf(this.parentObject, ParentSeries.class)
                    && !TypeConverter.isInstanceOf(this.parentObject, Report.class)) {
                this.parentObject = TypeConverter.as(this.parentObject, DelegatingObject.class).getParentObject();
            }
        }

        return this.parentObject;
    }


    public ColorResolver getParentContainer() {
        if (this.parentContainer == null) {
            final ColorResolver[] parentObjectContainer = {this.parentContainer};
            ParentResolver.resolve(ColorResolver.class, this.ownerPart, parentObjectContainer);
            this.parentContainer = parentObjectContainer[0];

            if (TypeConverter.isInstanceOf(this.parentContainer, DelegatingObject.class)
                    && !TypeConverter.isInstanceOf(this.parentObject, ParentSeries.class)
                    && !TypeConverter.isInstanceOf(this.parentObject, Report.class)) {
                parentContainer = TypeConverter.as(this.parentContainer, DelegatingObject.class).getParentContainer();
            }
        }

        return this.parentContainer;
    }


    public TextFrameHolder getDocument() {
        // Returns null when no container resolves.
        final ColorResolver document = TypeConverter.as(getParentContainer(), ColorResolver.class);
        return document != null ? (TextFrameHolder) document.asDocument() : null;
    }


    public Presentation2 getHost() {
        final ParentObject presentation = TypeConverter.as(getParentObject(), ParentObject.class);
        return presentation != null ? (Presentation2) presentation.asHost() : null;
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a DelegatingObject is unequal; otherwise a backing object that is
        // not this instance decides.
        final DelegatingObject delegatingObject = TypeConverter.as(obj, DelegatingObject.class);
        if (delegatingObject == null) {
            return false;
        }


        if (hasRealObject()) {
            return getRealObject() != this ? getRealObject().equals(delegatingObject) : super.equals(obj);
        }

        if (delegatingObject.hasRealObject()) {
            return delegatingObject.getRealObject().equals(this);
        }

        // Two instances without backing objects compare equal, which matches the shared hash code
        // of 0.
        return true;
    }


    @Override
    public int hashCode() {
        if (!hasRealObject()) {
            // All objects without a real object compare equal, so they share one hash code.
            return 0;
        }

        return getRealObject() != this ? getRealObject().hashCode() : super.hashCode();
    }

    final <T, TRealObject> T getProperty(PropertyDescriptor<T, TRealObject> descriptor) {
        // The cast is unchecked, so a descriptor whose getter expects another type fails inside
        // the getter.
        return hasRealObject() ? descriptor.getter.invoke((TRealObject) getRealObject()) : descriptor.defaultValue;
    }

    final <T, TRealObject> boolean setProperty(PropertyDescriptor<T, TRealObject> descriptor, T value) {
        // Returns false when the value equals the default and nothing was created, so the setter
        // is skipped.
        updateIfChanged(descriptor.defaultValue, value);
        if (hasRealObject()) {
            descriptor.setter.apply(value, getRealObject());
            return true;
        }

        return false;
    }

    @Override
    public Calendar2 asDocument() {
        return getDocument();
    }

    @Override
    public Presentation asHost() {
        return getHost();
    }
}
