/*
 * Shared base type for the GIF block parsers; it adds nothing to BlockParser.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gif;

import com.belvovio.metadata.internal.c.a.psd.internal.gifformat.BlockParser;

public abstract class GifBlockParser implements BlockParser
{
}
