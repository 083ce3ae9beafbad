/*
 * Reads the ang and scaled attributes of a lin element into a Lin; no child elements are mapped.
 */
package com.belvovio.metadata.internal.c.a.d;

class LinMapperVsdx extends AbstractVsdxMapper
{
	private Lin source;

	public LinMapperVsdx(Lin source, VsdxMapperContext context) throws Exception
	{
		super(source.getNode(), context);
		this.source = source;
		registerKeyFunctions();
	}

	@Override
	protected void loadAttributes()
	{
		// Missing attributes give angle 0 and scaled 1.
		source.setAngle(getXmlHelperR().readInt("ang", 0));
		source.setScaled(getXmlHelperR().readFlag("scaled", 1));
	}

	// This element has no child elements to map.
	@Override
	protected void registerKeyFunctions()
	{
	}
}
