package com.belvovio.metadata.legacy;

/** 
 Error related to image load/save/manipulation.
*/
@Deprecated
public class BelvoVioMetadataException extends com.belvovio.metadata.internal.c.a.ms.e.I
{
    /** 
     Initializes a new instance of the {@link BelvoVioMetadataException} class.
    */
    public BelvoVioMetadataException()
    {
        super();
    }

    /** 
     Initializes a new instance of the {@link BelvoVioMetadataException} class.
     
     @param message The message.
    */
    public BelvoVioMetadataException(String message)
    {
        super(message);
    }

    /** 
     Initializes a new instance of the {@link BelvoVioMetadataException} class.
     
     @param message The message.
     @param innerException The inner exception.
    */
    public BelvoVioMetadataException(String message, RuntimeException innerException)
    {
        // The cause must be a RuntimeException. Checked exceptions have to be wrapped before they
        // can be passed here.
        super(message, innerException);
    }
}
