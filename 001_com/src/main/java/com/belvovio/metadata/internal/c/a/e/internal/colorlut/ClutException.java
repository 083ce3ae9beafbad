/*
 * Thrown by the lookup table interpolation when the table is missing or a cell reaches past it.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.core.runtime.elements.system.exceptions.ApplicationException2;

@SuppressWarnings("ALL")
public class ClutException extends ApplicationException2 {
}
