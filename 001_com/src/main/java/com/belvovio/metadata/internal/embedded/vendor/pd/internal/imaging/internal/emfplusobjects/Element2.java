/*
 * Abstract base for vector elements; accept takes a visitor and does nothing here.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Vector element.
*/
public abstract class Element2 extends ImageObject {
    void accept(Object visitor){}
}
