/*
 * Base for entries derived from a SourceElement that redo work only when something they depend on
 * has changed. updateFrom adds the source's version to a cached instance's revision to get a
 * 32-bit revision, re-serializes into that cached instance when the revision differs, and resolves
 * a fill that falls back to the cached one. It also compares the container owner's revision and
 * calls applyChanges when the revision, the fill or the container changed. equals accepts only
 * instances of the effective class and delegates to matches.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

abstract class VersionedEntry<TLocalData, TEffectiveData extends VersionedEntry<TLocalData, TEffectiveData>> implements Versioned, ChangeListener, Describable {
    private Class<TLocalData> localClass;
    private Class<TEffectiveData> effectiveClass;
    private final SourceElement source;
    long revision;

    //
    // Constructors
    //
    VersionedEntry(TLocalData source, Class<TLocalData> localClass, Class<TEffectiveData> effectiveClass) {
        this.localClass = localClass;
        this.effectiveClass = effectiveClass;
        this.source = (SourceElement) source;
        // All 32 bits set, so the first updateFrom reports a change unless the summed revision
        // happens to equal this value.
        revision = 4294967295L;
    }

    //
    // Properties
    //
    @Override
    public String getDisplayName() {
        return ObjectUtil.getType(this).getName();
    }

    private long containerRevision;

    AlphaColor fill;

    private long fillVersion;

    //
    // Methods
    //
    static Calendar2 resolveContainer(SourceElement source) {
        if (source == null) {
            return null;
        }

        ColorResolver cr = TypeConverter.castTo(source.getParent(), ColorResolver.class);
        return (cr != null) ? cr.getContainer() : null;
    }

    @Override
    public final long getRevision() {
        return this.revision;
    }

    @Override
    public final int hashCode() {
        // Every instance shares this one hash code, so equal instances always hash alike whatever
        // their data.
        return 23454;
    }

    @Override
    public final boolean equals(Object obj) {
        // An object that is not of the effective class compares unequal without calling matches.
        TEffectiveData o = TypeConverter.castTo(obj, effectiveClass);
        return (o == null) ? false : matches(o);
    }

    abstract boolean matches(TEffectiveData other);

    @Override
    public void applyChanges(Calendar2 container, DeltaRecord delta) {
    }

    abstract void serializeInto(Snapshot target, TLocalData source);

    final void updateFrom(Class<TEffectiveData> weakThis) {
        if (this.source != null) {
            // The cached instance is looked up by the given class; a missing entry stops the
            // update with an exception.
            VersionedEntry cached = (VersionedEntry) ObjectCache.get(weakThis);
            if (cached == null) {
                throw new RuntimeException("Cannot get value from the cache.");
            }

            // the new revision is the 32-bit sum of the source version and the cached revision
            long newRevision = (this.source.getVersion() & 0xffffffffL) + (cached.revision & 0xffffffffL) & 0xffffffffL;
            // The sum wraps at 32 bits: a source version of 0xFFFFFFFF plus a cached revision of 2
            // gives 1.
            boolean hasChanges = (newRevision & 0xffffffffL) != (this.revision & 0xffffffffL);

            if ((newRevision & 0xffffffffL) != (this.revision & 0xffffffffL)) {
                this.serializeInto(cached, (TLocalData) this.source);
            }

            AlphaColor g1 = FillResolver.resolveFill(this.source);
            // A fill that is null or has color type -1 is not used; the cached instance's fill
            // takes its place.
            AlphaColor finalG = (g1 != null && g1.getColorType() != -1) ? g1 : cached.fill; // fall back to the cached fill
            boolean hasFillChanges = differs(finalG, this.fill)
                    || (finalG != null && finalG.getVersion() != this.fillVersion);

            this.fill = finalG;
            // With no fill, the stored fill version becomes 0.
            this.fillVersion = (finalG != null) ? finalG.getVersion() : 0;
            Calendar2 container = resolveContainer(this.source);
            boolean parentChanged;
            // Without a container, a container change is never reported, and the stored container
            // revision keeps its old value.
            if (container == null) {
                parentChanged = false;
            } else {
                long newVersion = ((Versioned) container.getOwner()).getRevision();
                parentChanged = (this.containerRevision & 0xffffffffL) != (newVersion & 0xffffffffL);
                this.containerRevision = newVersion;
            }

            if (hasChanges || hasFillChanges || parentChanged) {
                // With no fill, applyChanges receives DeltaRecord.EMPTY instead of a fill resolved
                // against the container.
                this.applyChanges(container, (this.fill != null) ? new DeltaRecord(this.fill.resolve(container), this.fill) : DeltaRecord.EMPTY);
            }

            this.revision = newRevision;
            return;
        }
        // Reached only when source is null.
        throw new ArgumentNullException();
    }

    static boolean differs(SourceElement left, SourceElement right) {
        // A null right side differs only from a non-null left; otherwise the two match only when
        // they are the same object with the same version.
        return (right == null) ? (left != null) : !(right == left && right.getVersion() == left.getVersion());
    }
}
