package com.belvovio.metadata.legacy;

/** 
 Provides handler interface for replacing metadata property values by custom logic.
 
 @param <T> The type of the any metadata property.
*/
@Deprecated
public interface IReplaceHandler<T extends IMetadataProperty>
{
    /** 
     Gets the result document save path.
     @return The output path.
    */
    String getOutputPath();

    /** 
     Occurs when single metadata property should be replaced.
     
     @param value Metadata property.
     @return Value which indicates whether property should be removed {@code true} or not {@code false}
    */
    boolean handle(T value);
}
