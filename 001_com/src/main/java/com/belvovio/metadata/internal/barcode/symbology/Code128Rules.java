/*
 * Rule-based decoder for Code128 that offers its single Rule only when the feature set contains
 * CODE128. createProcessor hands out a copy made by the copy constructor, and getRules and
 * isSupported share the same CODE128 check.
 */
package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.imaging.scan.barcode.barcoderecognition.FeatureSet;
import com.belvovio.metadata.internal.imaging.scan.barcode.internal.collections.BarcodeList;
import java.util.List;

/// Code128 code set rule-based decoder
///
class Code128Rules extends RuleBasedDecoder
{
	public Code128Rules(DecodeContext context, Options options)
	{
		super(context, options);
	}

	public Code128Rules(Code128Rules obj)
	{
		super(obj);
	}

	@Override
	public Processor createProcessor()
	{
		return new Code128Rules(this);
	}

	@Override
	protected ProcessorFactory createProcessorFactory()
	{
		return Defaults.processorFactory;
	}

	@Override
	protected List getRules(FeatureSet features)
	{
		return buildCandidates(features);
	}

	/**
	 * An empty list results when CODE128 is absent, the same case in which isSupported returns
	 * false.
	 */
	protected BarcodeList<DecodeResult> buildCandidates(FeatureSet features)
	{
		BarcodeList<DecodeResult> candidates = new BarcodeList<DecodeResult>();
		if (features.contains(BarcodeTypes.CODE128))
		{
			candidates.addItem(new Rule());
		}
		return candidates;
	}

	@Override
	public boolean isSupported(FeatureSet features)
	{
		return features.contains(BarcodeTypes.CODE128);
	}
}
