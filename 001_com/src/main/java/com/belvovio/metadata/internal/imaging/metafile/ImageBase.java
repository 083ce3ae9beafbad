/*
 * Adds no members to Element2; it serves as an abstract supertype.
 */
package com.belvovio.metadata.internal.imaging.metafile;

import com.belvovio.metadata.internal.imaging.raster2.core.system.Element2;

public abstract class ImageBase extends Element2
{
}
