/*
 * Declares a string-indexed DOM object for a CSS declaration block. cssText exposes the whole
 * block as text, while per-property calls read, write, remove or query priority by property name.
 * length and item give indexed String access. It also takes on the IDOMCollectionIndexer and
 * FontFaceList members over String.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.metadata.internal.html.collections.IDOMCollectionIndexer;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMIndexerAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontFaceList;

@DOMObjectAttribute
@DOMNameAttribute(name = "CSSStyleDeclaration")
@DOMIndexerAttribute(indexerType = "string")
public interface ICSSStyleDeclaration extends IDOMCollectionIndexer<String>, FontFaceList<String> {
    @DOMNameAttribute(name = "cssText")
    String getCSSText();

    @DOMNameAttribute(name = "cssText")
    void setCSSText(String value);

    @DOMNameAttribute(name = "getPropertyValue")
    String getPropertyValue(String propertyName);

    @DOMNameAttribute(name = "getPropertyCSSValue")
    CSSValue getPropertyCSSValue(String propertyName);

    @DOMNameAttribute(name = "removeProperty")
    String removeProperty(String propertyName);

    @DOMNameAttribute(name = "getPropertyPriority")
    String getPropertyPriority(String propertyName);

    @DOMNameAttribute(name = "setProperty")
    void setProperty(String propertyName, String value);

    /**
     * Shares the setProperty DOM name with the two-argument overload, so the two are told apart
     * only by argument count.
     */
    @DOMNameAttribute(name = "setProperty")
    void setProperty(String propertyName, String value, String priority);

    @DOMNameAttribute(name = "length")
    int getLength();

    @DOMNameAttribute(name = "item")
    String get_Item(int index);

    /**
     * The only member here marked with DOMNullableAttribute.
     */
    @DOMNameAttribute(name = "parentRule")
    @DOMNullableAttribute
    ICSSRule getParentRule();
}
