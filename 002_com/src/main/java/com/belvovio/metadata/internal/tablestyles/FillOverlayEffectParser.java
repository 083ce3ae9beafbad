/*
 * Copies fill overlay settings in both directions. writeFillOverlayEffect copies the blend value
 * and the fill from serialized properties onto a target. readFillOverlayEffect does the reverse:
 * it takes a properties object from a supplier and fills it from the target, using a factory that
 * adds fill child elements by name.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.markup.FillOverlayProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateSupplier;

/**
 * Transfers fill overlay effect properties between a target and its serialized properties.
 */
class FillOverlayEffectParser
{

	public static void writeFillOverlayEffect(final FillOverlayTarget parent, final FillOverlayProperties foeDef, MathContext mathContext)
	{
		// Null properties leave the target untouched.
		if (foeDef == null)
			return;

		parent.setBlend(foeDef.getBlend());
		FillApplier.apply(parent.getFill(), foeDef.getFill(), mathContext);
	}

	public static void readFillOverlayEffect(final FillOverlayTarget parent, DelegateSupplier<FillOverlayProperties> foeDef, PptxMediaContext context)
	{
		if (parent == null)
			return;

		// The supplier runs only after the null check, so it is never invoked for a null target.
		final FillOverlayProperties overlayProps = foeDef.invoke();
		overlayProps.setBlend(parent.getBlend());

		FillApplier.apply(parent.getFill(), 
				new VmlChild.NamedObjectFactory()
				{	
					@Override
					public String getDelegateId()
					{
						return System.identityHashCode(overlayProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillOverlayEffectElementData.AddFillProperties(System.String)";
					}

					@Override
					public VmlChild create(String name)
					{
						return overlayProps.addFillProperties(name);
					}
				}, context);
	}
}
