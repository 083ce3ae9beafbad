package com.belvovio.metadata.legacy;

/**
 * <summary>Represents PowerPoint document slide.</summary>
 */
@Deprecated
public final class PptSlide
{
	/**
	 * Fields stay null and 0 until set. The setters are package-private, so only code in this
	 * package fills a slide and outside callers can only read it.
	 */
	private String name;
	private int index;
	/**
	 * The slide ID is a long, kept separately from the int index.
	 */
	private long slideId;

    /**
     * <summary>Gets a name of the slide.</summary>
     * <value>A name of the slide.</value>
     */
    public final String getName()
    {
        return this.name;
    }

    /**
     * <summary>Sets a name of the slide.</summary>
     * <value>A name of the slide.</value>
     */
    final void setName(String value)
    {
        this.name = value;
    }

    /**
     * <summary>Gets an index of the slide.</summary>
     * <value>An index of the slide.</value>
     */
    public final int getIndex()
    {
        return this.index;
    }

    /**
     * <summary>Sets an index of the slide.</summary>
     * <value>An index of the slide.</value>
     */
    final void setIndex(int value)
    {
        this.index = value;
    }

    /**
     * <summary>Gets an ID of the slide.</summary>
     * <value>An ID of the slide.</value>
     */
    public final long getSlideId()
    {
        return this.slideId;
    }

    /**
     * <summary>Sets an ID of the slide.</summary>
     * <value>An ID of the slide.</value>
     */
    final void setSlideId(long value)
    {
        this.slideId = value;
    }

}
