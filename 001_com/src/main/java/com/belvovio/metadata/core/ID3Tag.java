/*
 * Abstract ID3 tag base that forwards its metadata type to CustomPackage and requires subclasses
 * to report a version string.
 */
package com.belvovio.metadata.core;

public abstract class ID3Tag extends CustomPackage
{
    ID3Tag(MetadataType metadataType)
    {
        super(metadataType);
    }
    
    public abstract String getVersion();
}
