package com.belvovio.metadata;

/**
 * Specifies the different types of projects that are supported by the 3gp
 */
public final class ProjectType extends com.belvovio.metadata.internal.c.a.ms.e.D
{
    /**
     * Movie
     */
    public static final int Movie = 0;

    /**
     * Still
     */
    public static final int Still = 1;

    /**
     * Audio
     */
    public static final int Audio = 2;

    /**
     * Custom
     */
    public static final int Custom = 3;

    /**
     * Initializes a new instance of the class.
     */
    private ProjectType()
    {
    }
    
    static
    {
        // Registration maps these names to values; keep it in step with the constants.
        register(new e(ProjectType.class, Integer.class) {
                    {
                        addConstant("Movie", 0L);
                        addConstant("Still", 1L);
                        addConstant("Audio", 2L);
                        addConstant("Custom", 3L);
                    }});
    }
}
