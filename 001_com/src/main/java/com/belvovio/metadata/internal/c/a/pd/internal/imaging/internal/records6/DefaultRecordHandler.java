/*
 * Record handler whose execute does nothing and never throws, so the registry can return it for
 * unregistered record types and those records pass through without a null check or an error.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

public class DefaultRecordHandler implements RecordHandler {

	@Override
	public void execute(ImageHeaderBase record, RenderContext2 context, Metafile metafile) throws ImagingException {
	}
}
