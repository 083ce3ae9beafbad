package com.belvovio.metadata;

/**
 * Represents the PowerPoint inspection result.
 */
public final class PptInspectionResult implements IInspectorResult {
    private PptSlide[] hiddenSlides;
    private PptComment[] comments;

    /**
     * Initializes a new instance of the {@link PptInspectionResult} class.
     */
    public PptInspectionResult() {
        // Both arrays start empty rather than null, so callers can iterate the result even when
        // the inspector finds nothing.
        setHiddenSlides(new PptSlide[0]);
        setComments(new PptComment[0]);
    }

    /**
     * Hidden slides if presents.
     */
    public final PptSlide[] getHiddenSlides(){
        return hiddenSlides;
    }

    /**
     * Package-private so that only the inspector fills the result; the array is stored as given,
     * not copied.
     */
    final void setHiddenSlides(PptSlide[] value){
        hiddenSlides = value;
    }

    /**
     * Slides with comments.
     */
    public final PptComment[] getComments(){
        return comments;
    }

    final void setComments(PptComment[] value){
        comments = value;
    }
}
