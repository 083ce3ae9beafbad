package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class MatroskaTagMetadata extends MatroskaBaseMetadata {
    MatroskaTagMetadata() {
    }

    public final long getTargetTypeValue() {
        // Defaults to Album (50) when TargetTypeValue is absent.
        return YN("TargetTypeValue").hy(c.castToInt64(MatroskaTargetTypeValue.Album, 10));
    }

    public final String getTargetType() {
        return YN("TargetType").kct();
    }

    public final long getTagTrackUid() {
        return YN("TagTrackUID").hy(0L);
    }

    public final MatroskaSimpleTagMetadata getSimpleTags() {
        // The cast fails if anything other than a MatroskaSimpleTagMetadata is stored under
        // "SimpleTags".
        return (MatroskaSimpleTagMetadata) YN("SimpleTags").toMetadata();
    }

    final void setSimpleTags(MatroskaSimpleTagMetadata simpleTags) {
        a("SimpleTags", simpleTags);
    }
}
