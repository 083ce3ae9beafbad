/*
 * Fixed parameter set for the RSS Expanded hint, reached through the shared instance; each
 * override returns a constant. Several values repeat: narrow and gap ratios are both 0.6, wide and
 * quiet ratios both 3.7, and max and spread ratios both 1.4.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.codecs.barcode.engine.barcoderecognition.BarcodeDefaults;

class BarcodeFormat extends ManifestHeader
{
    public static final BarcodeFormat instance = new BarcodeFormat();


    /**
     * Protected so the parameters come through instance; the only state set is the inherited hint.
     */
    protected BarcodeFormat()
    {
        hint = BarcodeDefaults.RSS_EXPANDED_HINT;
    }

	@Override
	public int getPatchCount()
    { 
		return 4; 
	}

	@Override
	public int getPatchLength() 
	{
		return 16; 
	}

	@Override
	public float getNarrowRatio() 
	{ 
		return 0.6f; 
	}

	@Override
	public float getWideRatio() 
	{ 
		return (float)3.7; 
	}

	@Override
	public float getGapRatio() 
	{ 
		return (float)0.6; 
	}

	@Override
	public float getQuietRatio() 
	{ 
		return (float)3.7; 
	}


	@Override
	public float getMinRatio() 
	{ 
		return (float)0.2; 
	}

	@Override
	public float getMaxRatio() 
	{ 
		return (float)1.4; 
	}

	@Override
	public float getTolerance() 
	{ 
		return (float)0.3; 
	}

	@Override
	public float getSpreadRatio() 
	{ 
		return (float)1.4; 
	}

	@Override
	public float getMaxScale() 
	{ 
		return (float)5.1; 
	}


	@Override
	public float getStepRatio() 
	{ 
		return (float)1.8; 
	}

	
	@Override
	public float getLimitRatio() 
	{ 
		return (float)2.5; 
	}


	@Override
	public float getEdgeRatio() 
	{ 
		return (float)0.35; 
	}


	@Override
	public float getBaseRatio() 
	{ 
		return (float)4.1; 
	}
}
