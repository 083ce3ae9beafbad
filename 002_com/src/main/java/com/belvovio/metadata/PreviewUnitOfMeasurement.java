package com.belvovio.metadata;

/**
 * The metadata preview unit of measurement.
 */
public final class PreviewUnitOfMeasurement extends com.belvovio.metadata.internal.c.a.ms.e.D
{
    /**
     * The size of page is set by width and height of pixels.
     */
    public static final int Pixel = 0;

    /**
     * Point is the other unit value that handlers may report; it has no doc comment of its own.
     */
    public static final int Point = 1;

    /**
     * Initializes a new instance of the {@link PreviewUnitOfMeasurement} class.
     */
    private PreviewUnitOfMeasurement()
    {
    }
    
    static
    {
        // The registered names and values must match the int constants above.
        register(new e(PreviewUnitOfMeasurement.class, Integer.class) {
                    {
                        addConstant("Pixel", 0L);
                        addConstant("Point", 1L);
                    }});
    }
}
