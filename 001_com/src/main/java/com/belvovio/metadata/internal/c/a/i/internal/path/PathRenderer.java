package com.belvovio.metadata.internal.c.a.i.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.sinks.PathSink;

/**
* Path sink that renders the figures of a path.
*/
public interface PathRenderer extends PathSink
{
}
