/*
 * Reads every vCard from a stream through the BaseTiffReader base, which holds the stream with the
 * r.cIK() encoding and little-endian order. readCards seeks to offset 0 first, so reads already
 * made on the stream do not change its result.
 */
package com.belvovio.metadata.core;

//------------------------------------------------------------------------------------
// Provides functions to read vCard content
//------------------------------------------------------------------------------------
class VCardStreamReader extends BaseTiffReader
{
    public VCardStreamReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
        super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), ByteOrder.LittleEndian);
	}

    public final VCardCard[] readCards()
	{
        getStream().seek(0, 0);
        return new VCardReader(getStream()).readAll();
	}
}
