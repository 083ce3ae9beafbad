/*
 * Shared abstract base that adds nothing to BlockParser; each GIF block parser here extends it.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.internal.gif.BlockParser;

public abstract class ExtensionBlockParser implements BlockParser
{
}
