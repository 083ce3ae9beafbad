package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * The single name is built from the xmpBJ prefix and a colon-led local name.
 */
class XmpJobTicketPropertyNames {
    /**
     * Reference to external job management file.
     */
    public final static String xmpBjJobRef = au.ar("xmpBJ", ":JobRef");
}
