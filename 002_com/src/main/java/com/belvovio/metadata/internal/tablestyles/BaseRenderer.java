/*
 * Holds the slide's text-frame holder and offers two rendering services: drawing centred
 * evaluation watermark text on a canvas, and building a fill renderer for an animation effect.
 * drawEvaluationWatermark chooses the watermark lines, resolves the code page and returns early
 * when its signature, context or code-page checks say to skip. Otherwise it passes the lines to
 * drawWatermarkLines, which measures every line before drawing them from top to bottom.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Arrays;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.evaluation.CodePageManager;
import com.belvovio.metadata.internal.tablestyles.internal.evaluation.CodePages;
import com.belvovio.metadata.internal.tablestyles.internal.evaluation.CurrentContext;
import com.belvovio.metadata.internal.tablestyles.internal.evaluation.Logger2;
import com.belvovio.metadata.internal.tablestyles.internal.evaluation.Signatures;
import com.belvovio.metadata.internal.tablestyles.internal.evaluation.TextDefaults;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

class BaseRenderer {
	/**
	 * Never null after construction; it supplies the host for getSlideData and is passed into each
	 * SegmentContext built by createRenderer.
	 */
	public final TextFrameHolder slide;

	public BaseRenderer(TextFrameHolder slide) {
		if (slide == null) {
			throw new ArgumentNullException("slide");
		}

		this.slide = slide;
	}

	public final Presentation2 getSlideData() {
		// The cast expects the holder's host to be a Presentation2; any other host type throws
		// ClassCastException here.
		return (Presentation2)slide.asHost();
	}

	final void drawEvaluationWatermark(BaseCanvas canvas) {
		Presentation2 slideData = getSlideData();
		// The one-element arrays act as out-parameters. resolveSlideIds fills arr2[0] with a byte
		// payload and returns the payload's type signature.
		String[][] arr = new String[][] { ((String[]) null) };
		byte[][] arr2 = new byte[][] { ((byte[]) null) };
		int[] watermarkTextTypeSig2 = Presentation2.resolveSlideIds((TextContent)slideData.getTag(), arr2);
		byte[] bs = arr2[0];
		// The default lines stay in use unless a non-empty payload is present and its signature
		// equals UNICODE_ENCODING.
		arr[0] = TextDefaults.getDefaultLines();

		if (Arrays.equals(watermarkTextTypeSig2, TextEncodings.UNICODE_ENCODING) && bs != null
				&& bs.length > 0) {
			// Splits the decoded text into one watermark line per line break, whether written as
			// CR LF, LF, CR or LF CR.
			arr[0] = StringHelper.splitLimit(Presentation2.decodeXor(bs), new String[]
			{ "\r\n", "\n", "\r", "\n\r" }, 0);
		}

		int[] watermarkCodePageInt = CodePages.DEFAULT_CODE_PAGE;
		// The code page is loaded only when the current one is unresolved. If loading throws
		// IllegalStateException, the default is kept and the error is logged, so rendering goes
		// on.
		if (CodePageManager.getCurrent() == CodePages.UNRESOLVED_CODE_PAGE) {
			try {
				CodePageManager.getInstance().ensureLoaded();
				watermarkCodePageInt = CodePageManager.getCurrent();
			} catch (IllegalStateException e) {
				watermarkCodePageInt = CodePages.DEFAULT_CODE_PAGE;
				Logger2.log(e);
			}
		}

		String[] watermarkText = arr[0];
		boolean bIsSignatureValid = Arrays.equals(TextDefaults.getSignature(), Signatures.DEFAULT_SIGNATURE);
		// Drawing is skipped in any of three cases: the signature equals the default and the
		// current context is a TextDefaults, the payload signature is SKIP_ENCODING, or the code
		// page is still unresolved.
		if (bIsSignatureValid && (CurrentContext.getCurrent() != null) && (CurrentContext.getCurrent() instanceof TextDefaults)
				|| Arrays.equals(watermarkTextTypeSig2, TextEncodings.SKIP_ENCODING)
				|| Arrays.equals(watermarkCodePageInt, CodePages.UNRESOLVED_CODE_PAGE)) {
			return;
		}

		TextStyle2.Builder textParams = new TextStyle2.Builder();
		textParams.fontName = "Arial";
		textParams.fontSize = 24.0F;
		textParams.enabled = true;

		drawWatermarkLines(canvas, slideData, watermarkText, textParams.build());
	}

	private void drawWatermarkLines(BaseCanvas canvas, Presentation2 slidemaster, String[] watermarkLines,
			TextStyle2.Builder textParams) {
		// The style uses a size value of 72 and a colour with alpha 192 out of 255, so the text is
		// partly transparent.
		TextStyle2 text = new TextStyle2(slidemaster, 72.0F, textParams.build());
		text.setColor(ColorValue.fromArgb(192, 255, 216, 207).toColor());
		text.setVisible(true);
		text.setOverride(new NullableValue<>(true));
		SizeF[] lineSizes = (SizeF[]) SystemArray.asArray(
				SystemArray.createArray(TypeConverter.getTypeInfo(SizeF.class), watermarkLines.length));

		PointF anchorPoint = new PointF(0.0F, 0.0F);
		float totalWatermarkHeight = 0.0F;
		// The first pass measures every line, so the total block height is known before any line
		// is placed.
		for (int i = 0; i < watermarkLines.length; i++) {
			canvas.measureText(watermarkLines[i], text).copyTo(lineSizes[i]);
			totalWatermarkHeight += lineSizes[i].getHeight();
		}

		// Lines are centred horizontally and the whole block vertically.
		anchorPoint.setY((canvas.getPixelHeight() - totalWatermarkHeight) / 2.0F);

		// For example, a 1000 by 600 canvas with lines measuring 400x50 and 300x50 gives a block
		// height of 100, so y starts at 250. The first line is drawn at (300, 250) and the second
		// at (350, 300).
		for (int i = 0; i < watermarkLines.length; i++) {
			anchorPoint.setX((canvas.getPixelWidth() - lineSizes[i].getWidth()) / 2.0F);
			canvas.drawText(watermarkLines[i], new RectF(anchorPoint.toPointF(), lineSizes[i].getSize()), text);
			anchorPoint.setY(anchorPoint.getY() + lineSizes[i].getHeight());
		}
	}

	/**
	 * Returns null when no effect is given. With a picture, SegmentContext is built with the
	 * canvas and the value 5; without one, the shorter constructor is used.
	 */
	final FillStyle createRenderer(AnimationEffectNode effect, RotatedBounds shape, BaseCanvas picture,
			GraphicsContext parentStyle) {
		if (effect != null) {
			SegmentContext params;
			if (picture != null) {
				params = new SegmentContext(shape.copy(), picture, null, slide, 5,
						parentStyle);
			} else {
				params = new SegmentContext(shape.copy(), null, null, slide, parentStyle);
			}

			EffectMenu table = effect.getEffectMenuLazy();
			FillStyle brush = FillStyle.create(params, (FillData) table.getFillSource());
			// When the created fill is an image fill, it also receives the effect menu's image
			// source.
			if (TypeConverter.isInstanceOf(brush, ImageContent.class)) {
				((ImageContent) TypeConverter.castTo(brush, ImageContent.class)).setImageSource(table.getImageSource());
			}

			return brush;
		} else {
			return null;
		}
	}
}
