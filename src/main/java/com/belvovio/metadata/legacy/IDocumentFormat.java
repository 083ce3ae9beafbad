package com.belvovio.metadata.legacy;

/** 
 Represents specified format for some interaction with metadata properties.
*/
@Deprecated
public interface IDocumentFormat
{
    /** 
     Extracts the document properties
     @return List of metadata properties.
    */
    MetadataPropertyCollection extractDocumentProperties();

    /** 
     Sets properties for document of specified format.
     @param properties The collection of metadata properties.
     @return Count of updated properties.
    */
    int setProperties(MetadataPropertyCollection properties);
}
