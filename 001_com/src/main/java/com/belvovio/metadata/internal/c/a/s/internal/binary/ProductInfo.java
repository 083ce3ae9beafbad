/*
 * Holds two package-private string constants, each computed once at class initialization through
 * calls on m and am.
 */
package com.belvovio.metadata.internal.c.a.s.internal.binary;

import com.belvovio.metadata.internal.c.a.s.internal.binary.al;
import com.belvovio.metadata.internal.c.a.s.internal.binary.am;
import com.belvovio.metadata.internal.c.a.s.ms.System.m;

class ProductInfo {
    final static String productName = m.aF("Aspose.Slides for Java", "");

    final static String defaultText = am.do__2(al.Fjr);
}
