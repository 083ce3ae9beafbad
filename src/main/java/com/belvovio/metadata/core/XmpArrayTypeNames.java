/*
 * Returns the RDF container element name for an XmpArrayType constant: rdf:Alt, rdf:Seq or
 * rdf:Bag.
 */
package com.belvovio.metadata.core;

public class XmpArrayTypeNames
{
    public static String getArrayTypeName(int value)
    {
        switch (value)
        {
            case com.belvovio.metadata.legacy.XmpArrayType.ALTERNATIVE:
                return "rdf:Alt";
            case com.belvovio.metadata.legacy.XmpArrayType.ORDERED:
                return "rdf:Seq";
            case com.belvovio.metadata.legacy.XmpArrayType.UNORDERED:
                return "rdf:Bag";
        }
        // Any value other than the three constants throws NotSupportedException.
        throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("Invalid array type");
    }
}
