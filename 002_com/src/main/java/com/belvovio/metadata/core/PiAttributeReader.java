package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.System.IO.s;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cU;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cW;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cw;
import com.belvovio.metadata.internal.c.a.ms.System.Xml.cz;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;

/**
 * Reads pseudo-attributes of a processing instruction by parsing its data as attributes of a
 * temporary element.
 */
class PiAttributeReader implements MetadataFactory {
    @Override
    public final boolean getPiAttribute(cU processingInstruction, String attributeName, String[] result) {
        if (processingInstruction == null)
            throw new g_2("processingInstruction");
        if (processingInstruction.hPq() == null)
            throw new f_2("OwnerDocument is null");
        if (au.SF(attributeName))
            throw new g_2("attributeName");

        // Cleared first so that every false result leaves null behind.
        result[0] = null;
        try {
            // For example, the data end="w" becomes <pi end="w"/>, whose end attribute can then be
            // read normally.
            cW reader = cW.a(new s(au.ar("<pi ", processingInstruction.getData(), "/>")));
            cw element = (cw) processingInstruction.hPq().c(reader);
            if (element == null)
                return false;

            result[0] = element.getAttribute(attributeName);
            // The result may be filled even when the attribute is absent, so callers must rely on
            // the returned flag.
            return element.hasAttribute(attributeName);
        } catch (cz e) {
        }

        return false;
    }

}
