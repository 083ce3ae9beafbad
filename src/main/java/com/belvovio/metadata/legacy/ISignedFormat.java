package com.belvovio.metadata.legacy;

/** 
 Represents file format which supports digital signatures
*/
@Deprecated
public interface ISignedFormat
{
    /** 
     Determines whether this file has digital signatures.
     @return {@code true} if file has signatures, otherwise {@code false}.
    */
    boolean hasDigitalSignatures();
}
