package com.belvovio.metadata.internal.external.library.pd.internal.imaging.sources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Source;

/**
 * This is a source backed by a file path. Subclasses decide whether it is temporal.
 */
public abstract class FileSource 
    extends Source 
{
    
    /** 
     <summary>
 Gets a value indicating whether source is temporal.</summary>
    
*/
    abstract public boolean isTemporal();
}
