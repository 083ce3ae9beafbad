/*
 * Reads an overlay reference, a template id and a stacking order, from the attributes of an XML
 * element. load builds the instance and passes it to readFields, which parses TemplateID
 * numerically and hands ZOrder to readZOrder to map names to integers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout15;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UInt32Helper;

import java.util.Iterator;

public class Overlay {

    /**
     * Held in a long; it is set only when UInt32Helper.tryParseDefault succeeds and otherwise
     * stays 0.
     */
    private long templateId;

    /**
     * 0 for Background and 1 for Foreground; since the default is also 0, a missing or unknown
     * ZOrder reads the same as Background.
     */
    private int zOrder;

    public final long getTemplateId() {
        return templateId;
    }

    final void setTemplateId(long value) {
        templateId = value;
    }

    final int getZOrder() {
        return zOrder;
    }

    final void setZOrder(int value) {
        zOrder = value;
    }

    static Overlay load(XmlElement element) {
        Overlay instance = new Overlay();
        readFields(element, instance);
        return instance;
    }

    /**
     * Text other than the two recognised words leaves zOrder unchanged.
     */
    private static void readZOrder(Overlay instance, XmlAttributeNode item) {
        if (StringHelper.isEqualWithComparison(item.getTextContent(), "Background", (short) 5))
            instance.setZOrder(0);
        else if (StringHelper.isEqualWithComparison(item.getTextContent(), "Foreground", (short) 5))
            instance.setZOrder(1);
    }

    private static void readFields(XmlElement element, Overlay instance) {
        Iterator enumerator = element.getAttributes().iterator();
        try {
            while (enumerator.hasNext()) {
                XmlAttributeNode item = (XmlAttributeNode) enumerator.next();
                // Reset per attribute; vres carries the parsed value back out of tryParseDefault.
                long res = 0;
                if (StringHelper.isEqualWithComparison(item.getLocalName(), "TemplateID", (short) 5)) {
                    long[] vres = {res};
                    boolean isRes = UInt32Helper.tryParseDefault(item.getTextContent(), vres);
                    res = vres[0];
                    if (isRes)
                        instance.setTemplateId(res);
                } else if (StringHelper.isEqualWithComparison(item.getLocalName(), "ZOrder", (short) 5))
                    readZOrder(instance, item);
            }
        } finally {
            // Disposal sits in finally, so it also happens when parsing throws.
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }
}
