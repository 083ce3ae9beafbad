/*
 * Reads a Layer from the attributes of one XML element. ID is parsed as a long, Name and BaseLoc
 * are kept as text, and readZOrder maps ZOrder to a small integer. Attribute names are matched
 * case-insensitively, and unknown attributes are ignored. DocumentResources calls parse once for
 * each TemplatePage child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.structure;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class Layer {
    // #region Properties
    private long id;

    public final long getId() {
        return id;
    }

    final void setId(long value) {
        id = value;
    }

    private String name;

    final String getName() {
        return name;
    }

    final void setName(String value) {
        name = value;
    }

    // #region Layer Z-Order
    private int zOrder;

    public final int getZOrder() {
        return zOrder;
    }

    final void setZOrder(int value) {
        zOrder = value;
    }
    // #endregion

    private String baseLoc;

    public final String getBaseLoc() {
        return baseLoc;
    }

    final void setBaseLoc(String value) {
        baseLoc = value;
    }
    // #endregion

    // #region Static Methods

    static Layer parse(XmlElement root) {
        Layer layer = new Layer();
        fill(root, layer);
        return layer;
    }

    /**
     * Maps the ZOrder text case-insensitively: Background gives 0, Foreground gives 1 and Body
     * gives 2, so "foreground" yields 1. Any other text leaves zOrder unchanged. For a fresh Layer
     * that is the default 0, the same value Background produces.
     */
    private static void readZOrder(Layer layer, XmlAttributeNode attr) {
        // 5: ordinal comparison ignoring case
        if (StringHelper.isEqualWithComparison(attr.getTextContent(), "Background",
                (short) 5)) {
            layer.setZOrder(0);
        } else if (StringHelper.isEqualWithComparison(attr.getTextContent(), "Foreground",
                (short) 5)) {
            layer.setZOrder(1);
        } else if (StringHelper.isEqualWithComparison(attr.getTextContent(), "Body",
                (short) 5)) {
            layer.setZOrder(2);
        }
    }

    private static void fill(XmlElement root, Layer layer) {
        Iterator tempAttr = root.getAttributes().iterator();
        try {
            while (tempAttr.hasNext()) {
                XmlAttributeNode attr = (XmlAttributeNode) tempAttr.next();
                if (StringHelper.isEqualWithComparison(attr.getLocalName(), "ID", (short) 5)) {
                    long tempVar_id = 0;
                    long[] tempVar = {tempVar_id};
                    // If the ID text does not parse as a long, the setter is skipped and id keeps
                    // 0 or the value from an earlier attribute whose name differs only in case.
                    boolean tempReturnVar = LongFormatter.tryParse(attr.getTextContent(), tempVar);
                    tempVar_id = tempVar[0];
                    long id = tempVar_id;
                    if (tempReturnVar)
                        layer.setId(id);
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "Name", (short) 5)) {
                    layer.setName(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "ZOrder",
                        (short) 5)) {
                    readZOrder(layer, attr);
                } else if (StringHelper.isEqualWithComparison(attr.getLocalName(), "BaseLoc",
                        (short) 5)) {
                    layer.setBaseLoc(attr.getTextContent());
                }
            }
        } finally {
            // Disposes the attribute iterator in the finally block, so it is released whether the
            // loop completes or throws.
            if (ValueConverter.isInstanceOf(tempAttr, Disposable.class)) {
                ((Disposable) tempAttr).dispose();
            }
        }
    }
    // #endregion
}
