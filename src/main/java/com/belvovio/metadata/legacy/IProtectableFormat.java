package com.belvovio.metadata.legacy;

/** 
 Represents file format which supports protection against documents modification
*/
@Deprecated
public interface IProtectableFormat
{
    /** 
     Determines whether this file is protected by document protection mechanism.
     @return {@code true} if file is protected from modifications, otherwise {@code false}.
    */
    boolean isProtected();
}
