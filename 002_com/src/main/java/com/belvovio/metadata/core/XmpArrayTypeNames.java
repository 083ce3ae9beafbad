package com.belvovio.metadata.core;

class XmpArrayTypeNames
{
    /**
     * Maps each array type to its RDF container element name. A value that matches no case throws.
     */
    public static String getArrayTypeName(XmpArrayType value)
    {
        switch (value)
        {
            case Alternative:
                return "rdf:Alt";
            case Ordered:
                return "rdf:Seq";
            case Unordered:
                return "rdf:Bag";
        }
        throw new com.belvovio.metadata.internal.c.a.ms.e.aa("Invalid array type");
    }
}
