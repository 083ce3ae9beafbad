/*
 * Holds constant build identity values: numeric major, minor and hotfix parts, a product name,
 * file and assembly version strings both taken from VersionConstants.VERSION, and a release date
 * string. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.TypeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.VersionConstants;

@TypeMarker
public final class BuildVersionInfo {
    public static final int PRODUCT_MAJOR = 19;
    public static final int PRODUCT_MINOR = 11;
    public static final int PRODUCT_HOTFIX = 0;

    public static final String PRODUCT = "Aspose.Imaging for Java";
    public static final String FILE_VERSION = VersionConstants.VERSION;
    public static final String ASSEMBLY_VERSION = VersionConstants.VERSION;
    public static final String RELEASE_DATE = "2019.11.05";

    private BuildVersionInfo() {
    }
}
