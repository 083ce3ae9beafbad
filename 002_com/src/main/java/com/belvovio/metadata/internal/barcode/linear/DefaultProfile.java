/*
 * Provides a singleton profile for the GROUP kind. Its primary registry holds id 10000, its
 * fallback registry holds ids 20000 and 30000 plus 0 through 10, and its start and stop maps use
 * 10000 and 20000, 30000.
 */
package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.vendor.imaging.barcode.barcoderecognition.BarcodeDefaults;

class DefaultProfile extends FontStream
{
	public static final DefaultProfile INSTANCE = new DefaultProfile();

	protected DefaultProfile()
	{
		this.groupKind = BarcodeDefaults.GROUP;

		this.primaryRegistry = new MarkerRegistry();
		this.primaryRegistry.register(new int[] {
		}, 10000);  
		this.primaryRegistry.setGroup(this.groupKind);

		this.fallbackRegistry = new MarkerRegistry();
		this.fallbackRegistry.register(new int[] {
		}, 20000);
		this.fallbackRegistry.register(new int[] {
		}, 30000);
		this.fallbackRegistry.register(new int[] {
		}, 0);
		this.fallbackRegistry.register(new int[] {
		}, 1);
		this.fallbackRegistry.register(new int[] {
		}, 2);
		this.fallbackRegistry.register(new int[] {
		}, 3);
		this.fallbackRegistry.register(new int[] {
		}, 4);
		this.fallbackRegistry.register(new int[] {
		}, 5);
		this.fallbackRegistry.register(new int[] {
		}, 6);
		this.fallbackRegistry.register(new int[] {
		}, 7);
		this.fallbackRegistry.register(new int[] {
		}, 8);
		this.fallbackRegistry.register(new int[] {
		}, 9);
		this.fallbackRegistry.register(new int[] {
		}, 10);
		this.fallbackRegistry.setGroup(this.groupKind);

		// These maps are what BaseRecognizer passes to selectRange, containsBoundary and
		// trimBoundary.
		this.startCodes = identityMap(new int[] {10000});
		this.stopCodes = identityMap(new int[] {20000, 30000});
	}

	/**
	 * When BaseRecognizer uses this profile: threshold 0.7 for matching, strict on, maximum gap 6
	 * for the scan window, minimum length 6 for run filtering, one stage for fallback scans, start
	 * stage 0, and step 1 used as phase.
	 */
	@Override
	public float getThreshold()
	{ 
		return 0.7f;
	}

	@Override
	public boolean isStrict()
	{ 
		return true;
	}

	@Override
	public float getMaxGap()
	{ 
		return 6.0f; 
	}

	@Override
	public int getMinLength()
	{ 
		return 6;
	}

	@Override
	public int getMinStages()
	{ 
		return 1;
	}

	@Override
	public int getStartStage()
	{ 
		return 0;
	}

	@Override
	public int getStep()
	{ 
		return 1;
	}
}
