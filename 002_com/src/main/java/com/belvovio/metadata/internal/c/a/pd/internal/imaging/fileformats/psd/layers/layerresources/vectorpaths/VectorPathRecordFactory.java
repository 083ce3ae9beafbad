package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

public class VectorPathRecordFactory
{
	/**
	 * The record class is chosen from the 16-bit selector in bytes 0-1. The four knot selectors
	 * share BezierKnotRecord and both length selectors share LengthRecord. Each constructor checks
	 * or reads the remaining bytes. Unknown selectors throw instead of producing a generic record.
	 */
	public final VectorPathRecord producePathRecord(byte[] data)
	{
		/*
			Selector Value
			Closed subpath length record 						0
			Closed subpath bezier knot, linked					1
			Closed subpath bezier knot, unlinked 				2
			Open subpath length record 							3
			Open subpath bezier knot, linked	 				4
			Open subpath bezier knot, unlinked 					5
			Path fill rule record 								6
			Clipboard record 									7
			Initial fill rule record							8
		*/
		switch (BitConverter.readInt16(data, 0))
		{
			case VectorPathType.ClosedSubpathBezierKnotLinked:
			case VectorPathType.ClosedSubpathBezierKnotUnlinked:
			case VectorPathType.OpenSubpathBezierKnotLinked:
			case VectorPathType.OpenSubpathBezierKnotUnlinked:
				return new BezierKnotRecord(data);
			case VectorPathType.ClosedSubpathLengthRecord:
			case VectorPathType.OpenSubpathLengthRecord:
				return new LengthRecord(data);
			case VectorPathType.PathFillRuleRecord:
				return new PathFillRuleRecord(data);
			case VectorPathType.ClipboardRecord:
				return new ClipboardRecord(data);
			case VectorPathType.InitialFillRuleRecord:
				return new InitialFillRuleRecord(data);
			default:
				throw new ArgumentOutOfRangeException();
		}
	}
}
