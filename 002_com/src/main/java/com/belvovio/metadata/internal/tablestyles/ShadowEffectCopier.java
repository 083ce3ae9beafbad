/*
 * Copies blur, angle, colour and opacity between a ShadowTarget and serialized ShadowEffectData.
 * copyShadowEffect reads into the target and createShadowEffect writes out a new data object. A
 * null source makes either call return without changing anything.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.ShadowEffectData;
import com.belvovio.metadata.internal.tablestyles.internal.serialization.VmlChild;

class ShadowEffectCopier {
	public static void copyShadowEffect(ShadowTarget target, ShadowEffectData source) {
		if (source == null) {
			return;
		}

		target.setBlur(source.getBlur());
		target.setAngle(source.getAngle());
		ColorWriter.readColor(target.getColor(), source.getColor());
		target.setOpacity(source.getOpacity());
	}

	public static void createShadowEffect(ShadowTarget source, DelegateCall<ShadowEffectData> target) {
		if (source == null) {
			return;
		}

		// The data object is created only after the null check, so no effect data is made for a
		// null source.
		final ShadowEffectData effect = target.invoke();
		effect.setBlur(source.getBlur());
		effect.setAngle(source.getAngle());
		ColorWriter.writeColor(source.getColor(), new VmlChild.NamedObjectFactory() {
			@Override
			public String getDelegateId() {
				// Joins the effect's identity hash with a fixed method name, which ties the id to
				// this particular effect instance.
				return System.identityHashCode(effect)
						+ "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PresetShadowEffectElementData.AddColor(System.String)";
			}

			@Override
			public VmlChild create(String s) {
				// Colour children are created by name on the effect data itself.
				return effect.getChild(s);
			}
		});
		effect.setOpacity(source.getOpacity());
	}
}
