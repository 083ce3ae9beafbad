/*
 * Styled object with no fields of its own; only its type sets it apart from other OdStyledObject
 * subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.graphic;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.OdObject;

public class OdContainer extends OdStyledObject
{

		public OdContainer(OdObject parent)
			{ super(parent); }
}
