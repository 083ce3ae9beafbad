/*
 * Shared base for channel mixer layers. Construction keeps the first ChannelMixerResource found
 * and then accepts only a stream whose color mode is 3 or 4; any other mode raises
 * PsdFormatException. Subclasses reach the resource through getMixerResource.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.ChannelMixerResource;
import com.belvovio.metadata.internal.psd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.psd.internal.types.TypeUtils;

public abstract class ChannelMixerAdjustmentLayer extends BaseAdjustmentLayer {

	/**
	 * Assigned only in validateColorMode, and only the values 3 or 4.
	 */
	private short colorMode;
	private ChannelMixerResource mixerResource;

	ChannelMixerAdjustmentLayer(MemoryStream stream, LayerResource[] resources) {
		super(stream, null, resources);
		setResources(resources);
		// The resource lookup runs before the mode check, so a missing resource is reported even
		// when the mode would also be rejected; only the resource failure calls dispose.
		findMixerResource(resources);
		validateColorMode(stream);
	}

	public final boolean isMonochrome() {
		return getMixerResource().isMonochrome();
	}

	final ChannelMixerResource getMixerResource() {
		return mixerResource;
	}

	private void setMixerResource(ChannelMixerResource value) {
		mixerResource = value;
	}

	private void validateColorMode(MemoryStream stream) {
		switch (stream.getColorMode()) {
		case 3:
		case 4: {
			colorMode = stream.getColorMode();
			break;
		}
		default: {
			throw new PsdFormatException(
					"Channel Mixer Adjustment Layer can be created only with Rgb or Cmyk ColorMode");
		}
		}
	}

	private void findMixerResource(LayerResource[] resources) {
		// Stops at the first matching resource.
		for (LayerResource resource : resources) {
			if (TypeUtils.isInstanceOf(resource, ChannelMixerResource.class)) {
				setMixerResource((ChannelMixerResource) resource);
				break;
			}
		}
		if (getMixerResource() == null) {
			dispose();
			throw new PsdFormatException(
					"Can not create ChannelMixer Adjustment Layer without MixrResource");
		}
	}
}
