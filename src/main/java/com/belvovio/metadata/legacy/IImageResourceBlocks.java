package com.belvovio.metadata.legacy;

/** 
 Represents metadata with image resource blocks
*/
@Deprecated
public interface IImageResourceBlocks
{
    /** 
     Determines whether the metadata supports image resource blocks (8BIM).
     @return {@code true} if the metadata contains image resource blocks, otherwise {@code false}.
    */
    boolean hasImageResourceBlocks();

    /** 
     Returns the image resource blocks if exist.
     @return The image resource blocks.
    */
    ImageResourceMetadata getImageResourceBlocks();
}
