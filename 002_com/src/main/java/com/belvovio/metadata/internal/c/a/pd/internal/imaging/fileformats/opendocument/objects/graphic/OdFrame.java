/*
 * Styled object that adds no fields; only its type distinguishes it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

	public class OdFrame extends OdStyledObject
{
		public OdFrame(OdObject parent)
			{ super(parent); }

}
