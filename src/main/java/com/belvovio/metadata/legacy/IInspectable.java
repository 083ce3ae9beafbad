package com.belvovio.metadata.legacy;

/** 
 Represents document that can be inspected and cleaned from different kinds of metadata.
 
 @param <R> The type of the inspection result.
 @param <O> The type of the inspection options.
*/
@Deprecated
public interface IInspectable<R extends IInspectorResult, O extends IInspectionOptions>
{
    /** 
     Performs deep document inspection.
     @return The inspection result.
    */
    R inspectDocument();

    /** 
     Removes the inspected data from document.
     
     @param options The inspection options.
    */
    void removeHiddenData(O options);
}
