package com.belvovio.metadata.legacy;

/**
 * <summary>PowerPoint document inspection result.</summary>
 */
@Deprecated
public final class PptInspectionResult implements IInspectorResult
{
	private PptSlide[] hiddenSlides;

	private PptComment[] comments;

    /**
     * <summary>Initializes a new instance of the PptInspectionResult class.</summary>
     */
    public PptInspectionResult()
    {
        // Starts with empty arrays so both getters return non-null until a setter is given null.
        this.setHiddenSlides(new PptSlide[0]);
        this.setComments(new PptComment[0]);
    }

    /**
     * <summary>Gets a set of hidden slides.</summary>
     * <value>An array of found hidden slides.</value>
     */
    public final PptSlide[] getHiddenSlides()
    {
        // The stored array itself is returned, not a copy, so changes by the caller show in this
        // result.
        return this.hiddenSlides;
    }

    /**
     * <summary>Sets the hidden slides.</summary>
     * <param name="slides">The set of hidden slides.</param>
     */
    final void setHiddenSlides(PptSlide[] slides)
    {
        this.hiddenSlides = slides;
    }

    /**
     * <summary>Gets a set of comments.</summary>
     * <value>An array of comments of presentation and slides.</value>
     */
    public final PptComment[] getComments()
    {
        return this.comments;
    }

    /**
     * <summary>Sets the set of document comments.</summary>
     * <param name="comments">The set of document comments.</param>
     */
    final void setComments(PptComment[] comments)
    {
        this.comments = comments;
    }

}
