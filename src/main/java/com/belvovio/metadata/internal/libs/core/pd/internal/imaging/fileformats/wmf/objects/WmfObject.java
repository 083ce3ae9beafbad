package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

/**
 * Represents a general WMF object
 */
public abstract class WmfObject extends MetaObject {
}
