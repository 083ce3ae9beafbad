/*
 * Defines one file source constant, 1, and registers it with EnumBase under the name
 * DirectlyPhotographed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class FileSource extends EnumBase
{

	public static final int DirectlyPhotographed = 1;

    private FileSource()
    {
    }

    static
    {
        // Registration happens once, when the class initializes.
        register(new EnumTypeBuilder(FileSource.class, Integer.class)
        {{
            addConstant("DirectlyPhotographed", 1L);
        }});
    }
}
