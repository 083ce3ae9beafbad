package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg2000;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * 
 *         Jpeg2000 codec
 */
public final class Jpeg2000Codec extends Enum
{
    /**
     * J2K codec.
     */
    public static final int J2K = 0;

    /**
     * JP2 codec.
     */
    public static final int Jp2 = 1;
    /**
     * JPT codec.
     */
    public static final int Jpt = 2;

    static
    {
        // The names and values registered here have to match the int constants above, because the
        // name-to-value lookup goes through this registration.
        Enum.register(new Enum.SimpleEnum(Jpeg2000Codec.class, Integer.class)
        {
            {
                addConstant("J2K", 0L);
                addConstant("Jp2", 1L);
                addConstant("Jpt", 2L);
            }
        });
    }

    /**
     * Initializes a new instance of the Jpeg2000Codec class.
     */
    private Jpeg2000Codec()
    {

    }
}
