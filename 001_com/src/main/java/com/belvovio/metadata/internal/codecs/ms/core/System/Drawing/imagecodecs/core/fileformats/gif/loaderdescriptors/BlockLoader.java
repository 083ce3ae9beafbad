package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.loaderdescriptors;

import com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.gif.GifBlockParser;

/// <summary>
/// Gif block loader. This is part of a chain of responsibility pattern
/// that is used to distinguish between different gif blocks.
/// </summary>
public abstract class BlockLoader implements GifBlockParser {
}
