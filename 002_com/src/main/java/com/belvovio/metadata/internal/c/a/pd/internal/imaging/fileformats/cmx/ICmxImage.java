/*
 * Lets CmxImage and CmxImagePage both expose a CmxPage together with the float size from
 * IObjectWithSizeF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.CmxPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.interfaces.IObjectWithSizeF;

/**
 * Represents image that contains CmxPage
 */
public interface ICmxImage extends IObjectWithSizeF {
    CmxPage getCmxPage();
}
