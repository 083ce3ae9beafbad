package com.belvovio.metadata;

/**
 * Represents the PowerPoint slide.
 */
public final class PptSlide {
    private String name;
    private int index;
    /**
     * Identifier of the slide relationship; it is kept apart from the index, which gives position.
     */
    private long slideId;

    /**
     * Slide name
     */
    public final String getName(){
        return name;
    }

    final void setName(String value){
        name = value;
    }

    /**
     * Slide index
     */
    public final int getIndex(){
        return index;
    }

    final void setIndex(int value){
        index = value;
    }

    /**
     * Slide id of relationship with slide in the presentation
     */
    public final long getSlideId(){
        return slideId;
    }

    final void setSlideId(long value){
        slideId = value;
    }
}
