/*
 * CMYK channel mixer. Construction builds four ModuleContext channels from the mixer resource,
 * keyed 0 to 3. Each channel's updated event goes to onChannelUpdated, which writes that channel's
 * bytes back into the resource. applyAdjustment saves the samples, turns each pixel into CMYK
 * values, computes each output channel as a clamped weighted sum of the four inputs plus a
 * constant, and converts the result back to ARGB. In monochrome mode the output is a grey taken
 * from the fourth mixed value alone.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.psd.internal.events.ChannelEventArgs;
import com.belvovio.metadata.internal.psd.internal.numeric.Band;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.psd.internal.numeric.EventDelegate;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.psd.internal.numeric.NumericConverter;
import com.belvovio.metadata.internal.psd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.psd.internal.transform.CmykConverter;
import com.belvovio.metadata.internal.psd.internal.tuples.RunStyleEntry;
import com.belvovio.metadata.internal.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.psd.system.collections.Generic.DictionaryEntry;

import java.util.Iterator;

public class CmykChannelMixerAdjustmentLayer extends ChannelMixerAdjustmentLayer {

	/**
	 * Keys 0..3; applyAdjustment looks channels up by loop index, so the keys have to stay
	 * contiguous from 0.
	 */
	private Dictionary2<Integer, ModuleContext> channels;

	CmykChannelMixerAdjustmentLayer(MemoryStream stream, LayerResource[] resources) {
		super(stream, resources);
		// Runs after the base constructor has found the mixer resource, which initChannels reads.
		initChannels();
	}

	public static CmykChannelMixerAdjustmentLayer create(MemoryStream stream, LayerResource[] resources) {
		return new CmykChannelMixerAdjustmentLayer(stream, resources);
	}

	@Override
	public RunStyleEntry<int[], Rectangle2> applyAdjustment(Rectangle2 rectangle2, int[] samples, ChangeSource source,
			ChangeSource changeSource1) {
		setRight(changeSource1.getX());
		setLeft(source.getX());
		setTop(source.getY());
		setBottom(changeSource1.getY());
		savePixels(rectangle2, samples);
		for (int i = 0; i < samples.length; i++) {
			int sample = samples[i];
			byte r = 0;
			byte g = 0;
			byte b = 0;
			byte k = 0;
			byte[] tempR0 = new byte[] { 0 };
			byte[] tempG0 = new byte[] { 0 };
			byte[] tempB0 = new byte[] { 0 };
			byte[] tempK0 = new byte[] { 0 };
			// The fourth byte from splitArgb becomes the last toArgb argument in both output
			// branches, unchanged.
			CmykConverter.splitArgb(sample, tempR0, tempG0, tempB0, tempK0);
			r = tempR0[0];
			g = tempG0[0];
			b = tempB0[0];
			k = tempK0[0];

			double c = 0;
			double m = 0;
			double y = 0;
			double blk = 0;
			double[] tempC0 = new double[] { 0 };
			double[] tempM0 = new double[] { 0 };
			double[] tempY0 = new double[] { 0 };
			double[] tempBlk0 = new double[] { 0 };
			CmykConverter.rgbToCmykValues(r, g, b, tempC0, tempM0, tempY0, tempBlk0);
			c = tempC0[0];
			m = tempM0[0];
			y = tempY0[0];
			blk = tempBlk0[0];
			double cyanChannel = c;
			double magentaChannel = m;
			double yellowChannel = y;
			double blackChannel = blk;
			// Four slots, one for each channel created in initChannels.
			double[] mixing = new double[4];
			for (int j = 0; j < channels.size(); j++) {
				ModuleContext channel = channels.get_Item(j);
				// Each mixed value is clamped to 0..100. With constant 0, a coefficient of 100 on
				// its own input and 0 on the others, mixing[j] equals that input.
				mixing[j] = MathUtil.min(100.0, MathUtil.max(0,
						0.01 * (100 * channel.getConstant() + channel.getCyan() * cyanChannel
								+ channel.getMagenta() * magentaChannel + channel.getYellow() * yellowChannel
								+ channel.getBlack() * blackChannel)));
			}
			if (isMonochrome()) {
				// A fourth mixed value of 25 gives 255 × (1 - 0.25) = 191.25, which is converted
				// to a byte near 191 and used for all three colour channels.
				byte mono = NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - mixing[3] / 100.0)));
				samples[i] = CmykConverter.toArgb(mono, mono, mono, k);
			} else {
				tempR0[0] = r;
				tempG0[0] = g;
				tempB0[0] = b;
				CmykConverter.cmykValuesToRgb(mixing[0], mixing[1], mixing[2], mixing[3], tempR0, tempG0, tempB0);
				r = tempR0[0];
				g = tempG0[0];
				b = tempB0[0];
				samples[i] = CmykConverter.toArgb(r, g, b, k);
			}
		}
		return new RunStyleEntry<>(samples, rectangle2);
	}

	private void initChannels() {
		channels = new Dictionary2<>();
		for (int i = 0; i < 4; i++) {
			// Each id is captured as a final copy for the anonymous handler, and ids 0 to 3 are
			// passed to getChannel.
			final int id = i;
			final ModuleContext channel = new ModuleContext(getMixerResource().getChannel(id));
			channels.addItem(id, channel);
			channel.updated.add(new EventDelegate<ChannelEventArgs>() {
				@Override
				public String getDelegateId() {
					// The delegate id joins this layer's identity hash to a fixed string, tying
					// the subscription to this instance.
					return System.identityHashCode(CmykChannelMixerAdjustmentLayer.this)
							+ "Aspose.PSD.FileFormats.Psd.Layers.AdjustmentLayers.CmykChannelMixerLayer.Channel_Updated(System.Object,System.EventArgs)";
				}

				@Override
				public void invoke(Object sender, ChannelEventArgs args) {
					CmykChannelMixerAdjustmentLayer.this.onChannelUpdated(sender, args);
				}
			});
		}
	}

	// Stores the changed channel in the mixer resource; in monochrome mode the other channels take its values too
	private void onChannelUpdated(Object sender, Band args) {
		// The sender is matched by reference (==); updatable stays null if no channel matches.
		byte[] updatable = null;
		Iterator entry = channels.getEnumerator();
		try {
			while (entry.hasNext()) {
				DictionaryEntry de = (DictionaryEntry) entry.next();
				if (de.getValue() == sender) {
					updatable = ((ModuleContext) ((Dictionary2) channels).get_Item(de.getKey())).toBytes();
					getMixerResource().setChannelData((Integer) de.getKey(), updatable);
					break;
				}
			}
		} finally {
			// The enumerator is disposed in finally, even when the search breaks early or
			// setChannelData throws.
			if (TypeUtils.canCast(entry, Disposable.class)) {
				((Disposable) entry).dispose();
			}
		}
		// In monochrome mode every other channel is overwritten with the sender's bytes, both in
		// its ModuleContext and in the resource, so all four match.
		if (isMonochrome()) {
			Iterator entry0 = channels.getEnumerator();
			try {
				while (entry0.hasNext()) {
					DictionaryEntry dic = (DictionaryEntry) entry0.next();
					if (dic.getValue() != sender) {
						((ModuleContext) dic.getValue()).setBytes(updatable);
						getMixerResource().setChannelData((Integer) dic.getKey(), updatable);
					}
				}
			} finally {
				if (TypeUtils.canCast(entry0, Disposable.class)) {
					((Disposable) entry0).dispose();
				}
			}
		}
	}
}
