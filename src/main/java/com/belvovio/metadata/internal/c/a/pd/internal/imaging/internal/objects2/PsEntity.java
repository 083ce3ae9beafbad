/*
 * Empty abstract root extended by PsObject, PsObjectRef, PsOperator and PsNull.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

public abstract class PsEntity {
}
