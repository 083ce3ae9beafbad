package com.belvovio.metadata.legacy;

/** 
 Describes the document which can be checked for containing of bar codes.
*/
@Deprecated
public interface IBarCodeDetector
{
    /** 
     Determines whether document contents bar codes.
     @return Value indicating whether document has bar codes {@code true} or not {@code false}.
    */
    boolean hasBarCodes();
    
    /** 
     Searches for bar codes and return the info about them.
     @return Collection of found codes if any.
    */
    String[] getBarCodeTypes();
}
