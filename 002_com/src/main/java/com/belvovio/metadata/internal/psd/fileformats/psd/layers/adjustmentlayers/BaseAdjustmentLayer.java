/*
 * Base for adjustment layers that read and rewrite pixel data held in a MemoryStream. Construction
 * connects the stream, the report, a MarkerHandler and a LayerChangeHandler, and each subclass
 * supplies applyAdjustment. The two pixel helpers convert one pixel between packed int RGB form
 * and the channel bytes of the stream's color mode. They read that mode from
 * getStream().getColorMode() on every call, so the stream must already be set. Modes 0, 2 and 7
 * make both helpers throw PsdFormatException.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.Report;
import com.belvovio.metadata.internal.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.psd.internal.events.LayerChangeHandler;
import com.belvovio.metadata.internal.psd.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.psd.internal.transform.CmykConverter;
import com.belvovio.metadata.internal.psd.internal.transform.MarkerHandler;
import com.belvovio.metadata.internal.psd.internal.tuples.RunStyleEntry;

public abstract class BaseAdjustmentLayer extends Layer {

	/**
	 * Created once in the private constructor from this layer and handed out by getLayerHandler.
	 */
	private ChangeListener layerHandler;

	/**
	 * Resources are set only after the stream, report, marker handler and change handler exist.
	 */
	BaseAdjustmentLayer(MemoryStream stream, Report report, LayerResource[] resources) {
		this(stream, report);
		setResources(resources);
	}

	private BaseAdjustmentLayer(MemoryStream stream, Report report) {
		setStream(stream);
		setReport(report);
		// The marker handler gets this layer and the same report and stream passed to the
		// constructor.
		setMarkerHandler(new MarkerHandler(this, report, stream));
		layerHandler = new LayerChangeHandler(this);
	}

	public final ChangeListener getLayerHandler() {
		return layerHandler;
	}

	/**
	 * BlackWhiteAdjustmentLayer, BrightnessContrastAdjustmentLayer and
	 * CmykChannelMixerAdjustmentLayer take left and top from source, right and bottom from
	 * changeSource1, and save the samples. They then adjust the samples as packed ARGB ints and
	 * return them paired with rectangle2.
	 */
	public abstract RunStyleEntry<int[], Rectangle2> applyAdjustment(final Rectangle2 rectangle2, final int[] samples,
			final ChangeSource source, final ChangeSource changeSource1);

	// Stores an RGB pixel in the channel bytes, converted to the image's color mode
	final void writePixel(int newPixel, byte[][] rows) {
		// Only rows[0] is written: three bytes in modes 1, 3, 8 and 9, and four in mode 4. A mode
		// outside the listed cases, such as 5, leaves rows unchanged because the switch has no
		// default.
		byte r = 0;
		byte g = 0;
		byte b = 0;
		switch (getStream().getColorMode()) {

		case 3: {
			// Mode 3 copies the channels straight out of the int; for 0x00FF8040 the bytes become
			// 0xFF, 0x80 and 0x40.
			rows[0][0] = (byte) ((newPixel >> 16) & 255);
			rows[0][1] = ((byte) ((newPixel >> 8) & 255));
			rows[0][2] = (byte) (((newPixel) & 255));
			break;
		}

		case 1:
		case 8: {
			// CmykConverter returns its results through one-element arrays, which are read back
			// right after each call.
			byte[] tempR2 = new byte[] { rows[0][0] };
			byte[] tempG2 = new byte[] { rows[0][1] };
			byte[] tempB2 = new byte[] { rows[0][2] };
			CmykConverter.splitRgb(newPixel, tempR2, tempG2, tempB2);
			r = tempR2[0];
			g = tempG2[0];
			b = tempB2[0];
			rows[0][0] = r;
			rows[0][1] = g;
			rows[0][2] = b;
			break;
		}

		case 4: {
			byte[] tempR0 = new byte[] { 0 };
			byte[] tempG0 = new byte[] { 0 };
			byte[] tempB0 = new byte[] { 0 };
			// Mode 4 first splits the pixel into RGB bytes and then converts them to four CMYK
			// bytes, so rows[0] needs at least four entries.
			CmykConverter.splitRgb(newPixel, tempR0, tempG0, tempB0);
			r = tempR0[0];
			g = tempG0[0];
			b = tempB0[0];
			byte[] tempR01 = new byte[] { rows[0][0] };
			byte[] tempG01 = new byte[] { rows[0][1] };
			byte[] tempB01 = new byte[] { rows[0][2] };
			byte[] tempK01 = new byte[] { rows[0][3] };
			CmykConverter.rgbToCmykBytes(r, g, b, tempR01, tempG01, tempB01, tempK01);
			r = tempR01[0];
			g = tempG01[0];
			b = tempB01[0];
			byte k = tempK01[0];

			rows[0][0] = r;
			rows[0][1] = g;
			rows[0][2] = b;
			rows[0][3] = k;
			break;
		}

		case 9: {
			byte[] tempR1 = new byte[] { 0 };
			byte[] tempG1 = new byte[] { 0 };
			byte[] tempB1 = new byte[] { 0 };
			CmykConverter.splitRgb(newPixel, tempR1, tempG1, tempB1);
			r = tempR1[0];
			g = tempG1[0];
			b = tempB1[0];

			double l;
			double b0;
			double a0;
			double[] tempL0 = new double[] { 0 };
			double[] tempA01 = new double[] { 0 };
			double[] tempB02 = new double[] { 0 };
			// The bytes are masked to 0..255 before the Lab conversion, and encodeLab then packs
			// the L, a and b doubles into three bytes.
			CmykConverter.rgbToLab(((int) r & 0xFF), ((int) g & 0xFF), ((int) b & 0xFF), tempL0, tempA01, tempB02, 0);
			l = tempL0[0];
			a0 = tempA01[0];
			b0 = tempB02[0];

			byte[] tempR02 = new byte[] { rows[0][0] };
			byte[] tempG02 = new byte[] { rows[0][1] };
			byte[] tempB03 = new byte[] { rows[0][2] };
			CmykConverter.encodeLab(l, a0, b0, tempR02, tempG02, tempB03);
			r = tempR02[0];
			g = tempG02[0];
			b = tempB03[0];

			rows[0][0] = r;
			rows[0][1] = g;
			rows[0][2] = b;
			break;
		}
		case 0:
		case 2:
		case 7: {
			throw new PsdFormatException("Bitmap, Indexed and MultiChannel Color Modes are not supported");
		}

		}
	}

	// Reads the channel bytes of the image's color mode as an RGB pixel
	final int readPixel(byte[] pixels, byte alpha) {
		byte r = 0;
		byte g = 0;
		byte b = 0;
		// Modes 3 and 4 put the given alpha into the result; modes 1, 8 and 9 go through toRgb,
		// which takes no alpha argument.
		switch (getStream().getColorMode()) {
		case 1:
		case 8: {
			// Only the first byte is read, and it is passed as red, green and blue alike.
			r = pixels[0];
			return CmykConverter.toRgb(pixels[0], r, r);
		}

		case 3: {
			return CmykConverter.toArgb(pixels[0], pixels[1], pixels[2], alpha);
		}

		case 4: {
			byte[] tempR1 = new byte[1];
			byte[] tempG1 = new byte[1];
			byte[] tempB1 = new byte[1];
			CmykConverter.cmykBytesToRgb(pixels[0], pixels[1], pixels[2], pixels[3], tempR1, tempG1, tempB1);
			r = tempR1[0];
			g = tempG1[0];
			b = tempB1[0];
			return CmykConverter.toArgb(r, g, b, alpha);
		}

		case 9: {
			double l;
			double b0;
			double a0;
			double[] tempL0 = new double[1];
			double[] tempA01 = new double[1];
			double[] tempB02 = new double[1];
			// Masking with 255 keeps bytes above 127 from being read as negative values.
			CmykConverter.decodeLab((double) (pixels[0] & 255), (double) (pixels[1] & 255), (double) (pixels[2] & 255),
					tempL0, tempA01, tempB02);
			l = tempL0[0];
			a0 = tempA01[0];
			b0 = tempB02[0];

			byte[] tempR0 = new byte[1];
			byte[] tempG0 = new byte[1];
			byte[] tempB01 = new byte[1];
			CmykConverter.labToRgb(l, a0, b0, tempR0, tempG0, tempB01);
			r = tempR0[0];
			g = tempG0[0];
			b = tempB01[0];
			return CmykConverter.toRgb(r, g, b);
		}

		case 0:
		case 2:
		case 7: {
			throw new PsdFormatException("Bitmap, Indexed and MultiChannel Color Modes are not supported");
		}

		default: {
			// Modes without a case return 0 instead of throwing.
			return 0;
		}

		}
	}
}
