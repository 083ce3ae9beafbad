package com.belvovio.metadata.internal.c.a.cd.internal.rendering;

import com.belvovio.metadata.internal.arrays.EnumAttribute;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 Enumerates flags used in compressed geometry.
  */
@EnumAttribute
public final class CompressionFlags extends Enum {
    /**
     Standard geometry, not compressed.
     */
    public static final int standard = 0x0;
    /**
     Points are compressed.
     */
    public static final int compressedPoints = 0x1;
    /**
     Faces are compressed.
     */
    public static final int compressedFaces = 0x2;
    /**
     Triangle strips are used.
     */
    public static final int triStrips = 0x4;
    /**
     Optional data is present.
     */
    public static final int hasOptionals = 0x8;
    /**
     * A single bit, and it can be combined with the other flags.
     */
    public static final int firstPass = 0x10;
    /**
     Bounding data only.
     */
    public static final int boundingOnly = 0x20;
    /**
     Connectivity is compressed.
     */
    public static final int connectivityCompression = 0x40;
    /**
     * The highest flag; all flags fit in one byte (0xff).
     */
    public static final int expanded = 0x80;

    /**
     * Holds constants only and is never instantiated.
     */
    private CompressionFlags() {
    }

    // Register all constants.
    static {
        // Registered as a FlaggedEnum, unlike the SimpleEnum registrations beside it, because the
        // values combine as bits; STANDARD is zero, meaning no flag set.
        Enum.register(new Enum.FlaggedEnum(CompressionFlags.class, Integer.class) {{
            addConstant("STANDARD", 0x0L);
            addConstant("COMPRESSED_POINTS", 0x1L);
            addConstant("COMPRESSED_FACES", 0x2L);
            addConstant("TRISTRIPS", 0x4L);
            addConstant("HAS_OPTIONALS", 0x8L);
            addConstant("FIRSTPASS", 0x10L);
            addConstant("BOUNDING_ONLY", 0x20L);
            addConstant("CONNECTIVITY_COMPRESSION", 0x40L);
            addConstant("EXPANDED", 0x80L);
        }});
    }
}
