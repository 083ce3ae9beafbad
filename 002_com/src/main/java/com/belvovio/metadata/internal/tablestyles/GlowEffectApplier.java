/*
 * Copies glow settings between a GlowEffect and serialized GlowData in both directions.
 * applyRadius reads colour and radius from the data into the effect. applyGlow obtains data from a
 * provider and writes the effect's colour and radius into it.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.functional.Provider;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.GlowData;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.VmlChild.NamedObjectFactory;

class GlowEffectApplier
{
	static public void applyRadius(GlowEffect effect, GlowData glow)
	{
		// A null glow leaves the effect unchanged.
		if (glow == null)
			return;

		ColorWriter.read(effect.getColor(), glow.getColor());
		effect.setRadius(glow.getRadius());
	}

    static public void applyGlow(GlowEffect effect, Provider<GlowData> glowProvider)
	{
		if (effect == null)
			return;

		// The provider is invoked only after the null check, so a null effect obtains no GlowData.
		// The factory lets ColorWriter add colour children to this same glow, and its id is tied
		// to that instance through identityHashCode.
		final GlowData glow = glowProvider.invoke();
		ColorWriter.write(effect.getColor(), new NamedObjectFactory()
		{
			public String getDelegateId()
			{
				return System.identityHashCode(glow) +
					"Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GlowEffectElementData.AddColor(System.String)";
			}

			public VmlChild create(String name)
			{
				return glow.addColor(name);
			}
		});
		glow.setRadius(effect.getRadius());
	}
}
