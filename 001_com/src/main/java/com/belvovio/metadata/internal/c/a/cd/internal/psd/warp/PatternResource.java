/*
 * Keeps a list of Pattern2 entries under a key chosen by colour depth and writes them as one
 * block, with each entry preceded by its 4-byte size. putPattern replaces an entry with the same
 * unique id or appends a new one, while addDefaultPattern always appends. create builds a resource
 * holding only the default pattern. computeSize adds up the same lengths writeTo emits, and
 * getDataSize pads that total.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.imagecore.ByteConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.layers.LayerResource;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.patterns.PatternSource;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.collections.Generic.List;

public class PatternResource extends LayerResource {
    /**
     * Holds the signature that getKey returns. It is fixed once the object is constructed.
     */
    private final int version;
    private Pattern2[] patterns;
    public static final int SIGNATURE_DEFAULT = 1348564084;
    public static final int SIGNATURE_16_BIT = 1348564018;
    public static final int SIGNATURE_32_BIT = 1348564019;

    public PatternResource() {
        this.version = 1348564084;
        this.patterns = new Pattern2[0];
    }

    public final void putPattern(PatternSource pattern) {
        Pattern2[] currentResources = this.patterns;
        if (currentResources == null) {
            currentResources = new Pattern2[0];
            this.patterns = currentResources;
        }
        // The incoming id is lowercased and stripped of trailing NUL characters, while Pattern2
        // stores ids uppercased. The compare below ignores case, so "abc" matches a stored "ABC".
        String id = StringHelper.trimEnd(StringHelper.toLowerInvariant(pattern.getUniqueId()), new char[]{0});
        boolean hasBeenAdded = false;
        // replace an existing pattern with the same id, otherwise append it
        for (int i = 0; i < currentResources.length; ++i) {
            if (StringHelper.compare(id, currentResources[i].getUniqueId(), true) == 0) {
                // Replacement writes into the current array in place, so an array obtained earlier
                // from getPatterns also sees the new entry.
                currentResources[i] = Pattern2.fromSource(pattern);
                hasBeenAdded = true;
                break;
            }
        }
        if (!hasBeenAdded) {
            // Appending copies the entries into a list and stores a new array one element longer.
            // An array obtained earlier keeps the old entries.
            List<Pattern2> modifiedResources = new List<Pattern2>(currentResources);
            modifiedResources.addItem(Pattern2.fromSource(pattern));
            this.patterns = modifiedResources.toArray(new Pattern2[0]);
        }
    }

    public PatternResource(int signature, Pattern2[] patterns) {
        this.version = signature;
        this.patterns = patterns;
    }

    public final Pattern2[] getPatterns() {
        return this.patterns;
    }

    public final void setPatterns(Pattern2[] value) {
        this.patterns = value;
    }

    @Override
    public int getTypeCode() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return this.version;
    }

    @Override
    public int getDataSize() {
        return PaddingHelper.paddedSize(this.computeSize());
    }

    @Override
    public int getAlignment() {
        return 4;
    }

    @Override
    public void writeTo(StreamContainer stream, int size) {
        this.writeHeader(stream);
        long start = stream.getPosition();
        for (Pattern2 pattern : this.getPatterns()) {
            stream.write(ByteConverter.int32ToBytes(pattern.getSize()));
            pattern.writeTo(stream);
        }
        PaddingHelper.finishBlock(stream, start);
    }

    public static PatternResource create(int colorDepth) {
        int signature = 1348564084;
        // Depths 32 and 16 get their own signatures. Any other depth, such as 8, keeps
        // SIGNATURE_DEFAULT.
        if (colorDepth == 32) {
            signature = 1348564019;
        } else if (colorDepth == 16) {
            signature = 1348564018;
        }
        PatternResource patternResource = new PatternResource(signature, new Pattern2[0]);
        PatternResource.addDefaultPattern(patternResource);
        return patternResource;
    }

    public static void addDefaultPattern(PatternResource patternResource) {
        Pattern2 pattern = Pattern2.createDefault();
        // A null patterns array is treated as empty. No id check is made, so two calls leave two
        // default patterns, each with its own generated id.
        List<Pattern2> patterns = patternResource.getPatterns() != null ? new List<Pattern2>(patternResource.getPatterns()) : new List<Pattern2>();
        patterns.addItem(pattern);
        patternResource.patterns = patterns.toArray(new Pattern2[0]);
    }

    private int computeSize() {
        int dataSize = 0;
        for (Pattern2 pattern : this.getPatterns()) {
            // Each entry costs its 4-byte size prefix plus getSize, matching what writeTo writes
            // per pattern. A change to one loop must be made in the other.
            dataSize += 4 + pattern.getSize();
        }
        return dataSize;
    }
}
