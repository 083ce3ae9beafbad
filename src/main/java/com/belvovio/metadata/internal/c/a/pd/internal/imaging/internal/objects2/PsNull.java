/*
 * Declares no members; instances differ from other entities only by type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

public class PsNull extends PsEntity {
}
