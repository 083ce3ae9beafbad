/*
 * Reads a Matroska tag's target and simple tags from named properties, with defaults for the
 * numeric fields.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class MatroskaTagMetadata extends MatroskaBaseMetadata {
    MatroskaTagMetadata() {
    }

    public final long getTargetTypeValue() {
        // With no TargetTypeValue stored, the default comes from MatroskaTargetTypeValue.Album,
        // which is 50.
        return getPropertyValue("TargetTypeValue").longOrDefault(c.castToInt64(MatroskaTargetTypeValue.Album, 10));
    }

    public final String getTargetType() {
        return getPropertyValue("TargetType").toStringOrNull();
    }

    public final long getTagTrackUid() {
        // An absent TagTrackUID gives 0.
        return getPropertyValue("TagTrackUID").longOrDefault(0L);
    }

    public final MatroskaSimpleTagMetadata getSimpleTags() {
        // The cast throws ClassCastException if the stored metadata is not a
        // MatroskaSimpleTagMetadata.
        return (MatroskaSimpleTagMetadata) getPropertyValue("SimpleTags").toMetadata();
    }

    final void setSimpleTags(MatroskaSimpleTagMetadata simpleTags) {
        setMetadata("SimpleTags", simpleTags);
    }
}
