/*
 * Contract for acting on one metafile record: execute receives the record header, the render
 * context and the metafile, and may signal failure by throwing ImagingException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

public interface RecordHandler {
	void execute(ImageHeaderBase record, RenderContext2 renderContext, Metafile metafile) throws ImagingException;
}
