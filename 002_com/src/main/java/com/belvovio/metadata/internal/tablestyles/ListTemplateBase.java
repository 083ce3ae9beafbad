/*
 * Base for effective data objects, each computed from a local source element plus data inherited
 * from a parent level. bind recomputes a 32-bit checksum from the inherited checksum and the
 * source version, and inherits again when it changed. It reapplies the paragraph format delta when
 * the checksum, the format or the node container's checksum changed, and refreshes the node when
 * the checksum or the format source changed. An instance built with a parent has no source and
 * forwards bind to that parent. createCached shares derived instances through a cache held by each
 * inherited object, keyed by parent checksum, format and resolved color.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.Function2;

abstract class ListTemplateBase<TLocalData, TEffectiveData extends ListTemplateBase<TLocalData, TEffectiveData>> extends ComparableBase<TLocalData, TEffectiveData> implements ChecksumProvider {
    private SourceElement source;
    ChecksumProvider parent;
    ParagraphFormat format;
    /**
     * Holds the inherited checksum plus the source version, modulo 2^32.
     */
    private long checksum;
    /**
     * These fields record the last values seen, so each change test also updates them for the next
     * bind.
     */
    private long formatRevision;
    private long formatVersion;
    private long nodeChecksum;
    private FormatSource formatSource;
    private EffectiveDataCache cache = null;

    ListTemplateBase(TLocalData source) {
        this.source = (SourceElement) source;
        // 4294967295L (0xFFFFFFFF) marks a value that has not been computed yet
        this.checksum = 4294967295L;
        this.formatRevision = 4294967295L;
    }

    /**
     * A parent-backed instance keeps a null source and leaves formatRevision at 0, unlike the
     * source constructor.
     */
    ListTemplateBase(ChecksumProvider parent) {
        this.parent = parent;
        this.checksum = 4294967295L;
    }

    final TLocalData getSource() {
        return (TLocalData) this.source;
    }

    final NamedRangeEntry getNode() {
        return getNodeOf(this.source);
    }

    static NamedRangeEntry getNodeOf(SourceElement sourceElement) {
        if (sourceElement == null) {
            return null;
        }
        ColorResolver resolver = TypeConverter.asType(sourceElement.getOwner(), ColorResolver.class);
        return resolver != null ? resolver.getEntry() : null;
    }

    @Override
    public final long getChecksum() {
        return this.checksum;
    }

    final ParagraphFormat getFormat() {
        return this.format;
    }

    boolean onChecksumChanged(boolean z) {
        return false;
    }

    /**
     * A parent-backed instance never computes its own state; bind runs on the parent instead.
     */
    final void bind(Class<TEffectiveData> cls) {
        if (this.parent != null) {
            ((ListTemplateBase) this.parent).bind(cls);
            return;
        }
        if (getSource() == null) {
            throw new ArgumentNullException();
        }
        ListTemplateBase inherited = EffectiveDataFactory.getInherited(cls, getSource());
        // Uses the inherited object's parent checksum when it has a parent, because bind never
        // updates the own checksum of a parent-backed object.
        long longValue = inherited.parent == null ? inherited.getChecksum() : inherited.parent.getChecksum();
        long source_hashCode = this.source.getVersion();
        // For example, an inherited checksum of 10 and a source version of 5 give 15, while
        // 0xFFFFFFFF and 1 wrap around to 0.
        long hashCode = (longValue & 4294967295L) + (4294967295L & source_hashCode) & 4294967295L;
        boolean hashCode2 = (hashCode & 4294967295L) != (4294967295L & this.checksum);
        // Inheritance is redone only when the sum differs from the stored checksum. The first call
        // therefore does it, unless the sum happens to be 0xFFFFFFFF.
        if ((hashCode & 4294967295L) != (this.checksum & 4294967295L)) {
            inherit(inherited, getSource());
        }
        // The non-short-circuit | makes the onChecksumChanged hook run on every bind, and it is
        // told whether the checksum moved.
        boolean changed = hashCode2 | onChecksumChanged(hashCode2);
        // updateFormat and nodeChanged both run before the test, so each records its latest state
        // even when an earlier check already reported a change.
        boolean formatChanged = updateFormat((TEffectiveData) inherited);
        boolean nodeUpdated = nodeChanged();
        if (changed || formatChanged || nodeUpdated) {
            NamedRangeEntry node = getNode();
            applyDelta(node, this.format != null ? new DeltaRecord(this.format.resolve(node), this.format) : DeltaRecord.EMPTY);
        }
        // formatSourceChanged is the left operand, so its tracked source and revision are updated
        // on every bind.
        if (formatSourceChanged() || changed) {
            refreshNode(getNode());
        }
        // The checksum is stored last. If any step above throws, the old value stays and the next
        // bind repeats the work.
        this.checksum = hashCode;
    }

    final boolean updateFormat(TEffectiveData teffectivedata) {
        ParagraphFormat effectiveFill = FillResolver.getLocalFormat(this.source);
        // The local format is used unless it is null or has color type -1. In that case the
        // inherited object's format is used instead.
        ParagraphFormat paragraphFormat = effectiveFill != null && effectiveFill.getColorType() != -1 ? effectiveFill : teffectivedata.format;
        boolean changed = differs(paragraphFormat, this.format)
                || (paragraphFormat != null && paragraphFormat.getVersion() != this.formatVersion);
        this.format = paragraphFormat;
        this.formatVersion = paragraphFormat != null ? paragraphFormat.getVersion() : 0L;
        return changed;
    }

    private boolean nodeChanged() {
        // FormatHost instances skip node tracking, so here and in formatSourceChanged they never
        // report a change.
        if (TypeConverter.isInstance(this, FormatHost.class)) {
            return false;
        }
        if (getNode() == null) {
            return false;
        }
        // The node's container must be a ChecksumProvider. A change in its checksum forces the
        // delta to be applied again.
        long checksum = ((ChecksumProvider) getNode().getContainer()).getChecksum();
        boolean z = (this.nodeChecksum & 4294967295L) != (checksum & 4294967295L);
        this.nodeChecksum = checksum;
        return z;
    }

    private boolean formatSourceChanged() {
        if (TypeConverter.isInstance(this, FormatHost.class)) {
            return false;
        }
        if (getNode() == null) {
            // Without a node this reports a change on every call, so refreshNode runs on every
            // bind.
            return true;
        }
        FormatSource currentSource = ((FormatHost) getNode().getContainer()).getFormatSource();
        // A missing format source counts as revision 0. Switching to a different source object
        // counts as a change even when the revision is the same.
        long revision = currentSource != null ? currentSource.getRevision() : 0L;
        boolean z = this.formatSource != currentSource || (this.formatRevision & 4294967295L) != (revision & 4294967295L);
        this.formatSource = currentSource;
        this.formatRevision = revision;
        return z;
    }

    static boolean differs(SourceElement a, SourceElement b) {
        // Two nulls give false. Different references give true without calling getVersion, so a
        // null on one side is handled. For the same reference the versions are always equal, so
        // the result is false.
        return b == null && a == null ? false : b != a || b.getVersion() != a.getVersion();
    }

    static <TEffectiveData extends ListTemplateBase, TLocalData> TEffectiveData getOrCreate(Class<TEffectiveData> cls, TEffectiveData[] teffectivedataArr, TLocalData tlocaldata, Function2<TLocalData, TEffectiveData, TEffectiveData> factory) {
        // The one-element array is a slot filled on first use. A cached instance is returned
        // without being stored in the slot, while a newly built one is stored there for later
        // calls.
        if (teffectivedataArr[0] == null) {
            ListTemplateBase cached = createCached(cls, tlocaldata, factory);
            if (cached != null) {
                return (TEffectiveData) cached;
            }
            teffectivedataArr[0] = (TEffectiveData) factory.invoke(tlocaldata, null);
        }
        return teffectivedataArr[0];
    }

    static <TEffectiveData extends ListTemplateBase, TLocalData> TEffectiveData createCached(Class<TEffectiveData> cls, TLocalData tlocaldata, Function2<TLocalData, TEffectiveData, TEffectiveData> factory) {
        DelegatingObject delegating = TypeConverter.asType(tlocaldata, DelegatingObject.class);
        // Only delegating objects that belong to a document can use the cache. For any other
        // object, null is returned.
        if (delegating != null && delegating.getDocument() != null) {
            if (delegating.getHost() == null) {
                return null;
            }
            ListTemplateBase inherited = EffectiveDataFactory.getInherited(cls, tlocaldata);
            // If any of these conditions holds, caching is skipped and the method returns null.
            boolean z = inherited.getSource() == null || delegating.hasRealObject() || EffectiveDataFactory.isDetached(delegating) || EffectiveDataFactory.isOrphan(delegating);
            ListTemplateBase listTemplateBase = null;
            ParagraphFormat effectiveFill;
            if (!z) {
                effectiveFill = FillResolver.getLocalFormat(delegating);
                if (effectiveFill == null || effectiveFill.getColorType() == -1) {
                    effectiveFill = inherited.getFormat();
                }
                RgbFloat color = effectiveFill != null ? effectiveFill.resolve(delegating.getDocument()) : null;
                EffectiveDataCache cache = inherited.getCache();
                // The key combines the parent checksum, the chosen format and its resolved color,
                // so a different color under the same format gets its own entry.
                CacheKey key = new CacheKey();
                key.parentChecksum = inherited.getChecksum();
                key.format = effectiveFill;
                key.color = color;
                listTemplateBase = (ListTemplateBase) cache.get(key.copy());
                if (listTemplateBase == null) {
                    DeltaRecord delta = effectiveFill != null ? new DeltaRecord(color, effectiveFill) : DeltaRecord.EMPTY;
                    // On a cache miss the instance is built from the inherited data, then its
                    // delta is applied and its node refreshed before it is cached.
                    listTemplateBase = (ListTemplateBase) ((Function2) factory).invoke(tlocaldata, inherited);
                    listTemplateBase.applyDelta(listTemplateBase.getNode(), delta);
                    listTemplateBase.refreshNode(listTemplateBase.getNode());
                    // derived data is one step past the checksum of the data it was built from
                    listTemplateBase.checksum = (inherited.getChecksum() & 4294967295L) + 1L & 4294967295L;
                    cache.put(key.copy(), listTemplateBase);
                }
            }
            return (TEffectiveData) listTemplateBase;
        }
        return null;
    }

    EffectiveDataCache getCache() {
        // The cache is created on first use and belongs to this inherited instance, so each parent
        // level has its own cache.
        if (this.cache == null) {
            this.cache = new EffectiveDataCache();
        }
        return this.cache;
    }
}
