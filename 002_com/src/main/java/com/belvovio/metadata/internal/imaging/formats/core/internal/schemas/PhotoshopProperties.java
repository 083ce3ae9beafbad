/*
 * XMP package for the photoshop namespace whose setProperty treats two keys apart. Matching uses
 * the trimmed key, but the key is passed on as given.
 */
package com.belvovio.metadata.internal.imaging.formats.core.internal.schemas;

import com.belvovio.metadata.internal.imaging.formats.core.internal.common.StringUtils;
import com.belvovio.metadata.internal.imaging.formats.core.internal.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.imaging.formats.core.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.imaging.formats.core.internal.system.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.core.internal.xmp.XmpPackage;

public final class PhotoshopProperties extends XmpPackage
{
	private static final StringSwitchMap reservedKeys = new StringSwitchMap("photoshop:urgency", "photoshop:colorMode");
	
	public PhotoshopProperties()
	{
		super("photoshop", "http://ns.adobe.com/photoshop/1.0/");
	}
	
	@Override
	public void setProperty(String key, String value) {
		// Null and empty keys are both rejected with ArgumentNullException.
		if (StringUtils.isNullOrEmpty(key)) {
			throw new ArgumentNullException("key", "Photoshop property could not be null");
		}
		switch (reservedKeys.indexOf(StringUtils.trim(key))) {
			case 0:
				// Urgency bypasses the base setProperty and is written raw.
				setRawProperty(key, value);
				break;
			case 1:
				// Color mode cannot be set through this method.
				throw new InvalidOperationException("Color mode should be recognized before");
			default:
				super.setProperty(key, value);
				break;
		}
	}
}
