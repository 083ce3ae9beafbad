/*
 * Abstract class with no members, outside the Element2 hierarchy.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

public abstract class Descriptor {
}
