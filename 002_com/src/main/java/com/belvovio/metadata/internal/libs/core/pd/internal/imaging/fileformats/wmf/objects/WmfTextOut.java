package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

/**
 * Declares no members of its own and inherits every field from WmfExtTextOut.
 */
public class WmfTextOut extends WmfExtTextOut {
}
