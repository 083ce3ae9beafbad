/*
 * Turns metafile drawing records into a scene of drawing nodes. Each public draw method builds
 * bitmap, text or path nodes and adds them to currentStream, which is the drawing open at that
 * moment. The current graphics state lives in an EmfGraphicsState held in the inherited state
 * field, and the DeviceState object table supplies the selected pen, brush and font that
 * getPenStyle, getBrushStyle and getTextFormat turn into paint objects. saveState and restoreState
 * work in pairs: a save pushes the state, the object table and the open drawing, then nests a
 * child drawing that receives later output until a restore pops back. Text goes through
 * drawTextRun, which measures, aligns and transforms each run and hands it to the nested
 * TextLayout2 helper.
 */
package com.belvovio.metadata.internal.devicestate;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.DoubleIntPair;
import com.belvovio.metadata.internal.streams2.FormatSettings;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.streams2.TextDrawer;
import com.belvovio.metadata.internal.streams2.active;
import com.belvovio.metadata.internal.c.a.i.brushes.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.i.fileformats.bmp.BmpFrame;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.EmfImage;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfBrushObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfObject2;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfObject3;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfRegionData;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfBitmapObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfDibObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.collections.BooleanBuffer;
import com.belvovio.metadata.internal.c.a.i.internal.context.GraphicsContext;
import com.belvovio.metadata.internal.c.a.i.internal.converters.EmfBrushConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.EmfFontConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.EmfPathStyleConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.EmfPenConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.ImageLoader;
import com.belvovio.metadata.internal.c.a.i.internal.converters.RegionDataConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Size;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.VectorF;
import com.belvovio.metadata.internal.c.a.i.internal.emfplayer.MatrixHelper;
import com.belvovio.metadata.internal.c.a.i.internal.emfplayer.PathStateOps;
import com.belvovio.metadata.internal.imaging.internal.raster.FontTables;
import com.belvovio.metadata.internal.c.a.i.internal.formats.ImageFormat;
import com.belvovio.metadata.internal.graphics.paths.DrawingSource;
import com.belvovio.metadata.internal.graphics.paths.GraphicsState;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.ImageRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.PathConverter;
import com.belvovio.metadata.internal.drawing.util.ImageBytesHelper;
import com.belvovio.metadata.internal.raster.ImageReader2;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.RectangleConverter;
import com.belvovio.metadata.internal.raster.SurrogateStrings;
import com.belvovio.metadata.internal.c.a.i.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.imaging.shared.core.internal.io.BitmapStreams;
import com.belvovio.metadata.internal.c.a.i.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.paint.BitmapSource;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Brush2;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Font2;
import com.belvovio.metadata.internal.c.a.i.internal.paint.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.paint.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.patterns.PatternSource;
import com.belvovio.metadata.internal.c.a.i.internal.rasters.BlankImage;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.DrawingScope;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.scene.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.scene.BoundsCalculator;
import com.belvovio.metadata.internal.c.a.i.internal.scene.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.scene.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.scene.PathBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.scene.TextNode;
import com.belvovio.metadata.internal.c.a.i.internal.text.TextGlyphs;
import com.belvovio.metadata.internal.streams2.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class ObjectRef extends DrawingSource {
	public final EmfImage emfImage;
	/**
	 * States saved by saveState. This stack moves in step with nodeStack and the object table's
	 * own save stack: each save pushes once onto all three and each restore pops all three.
	 */
	private final BooleanBuffer<EmfGraphicsState> stateStack = new BooleanBuffer<>();
	/**
	 * The drawings that were open before each saveState; restoreState makes a popped one the
	 * current stream again.
	 */
	private final BooleanBuffer<Drawing> nodeStack = new BooleanBuffer<>();
	private final DeviceState objectTable;
	/**
	 * Extra advance added to each character while measuring and laying out text; zero until
	 * setCharSpacing changes it. Any nonzero value forces drawTextRun into per-code-point layout
	 * even without deltas.
	 */
	private int charSpacing;

	public ObjectRef(EmfImage emfImage, ExportOptions options) {
		super(new GraphicsContext(), options);
		// A null image is replaced by a new EmfObject, so the field and the state below never
		// receive null.
		if (emfImage == null) {
			emfImage = new EmfObject();
		}

		this.emfImage = emfImage;
		this.objectTable = new DeviceState();
		// Without options the background color falls back to the fixed value 16777215.
		int backgroundColor = options != null ? options.getBackgroundColor().toArgb() : 16777215;
		// Every change to this state calls finishPending first, so pending drawing work is closed
		// off before the state moves on.
		this.state = new EmfGraphicsState(emfImage, new GraphicsState.ChangeListener() {
			@Override
			public void onChanged() {
				ObjectRef.this.finishPending();
			}
		}, backgroundColor);
	}

	public final DeviceState getObjectTable() {
		return this.objectTable;
	}

	public final EmfGraphicsState getContext() {
		return (EmfGraphicsState) this.state;
	}

	/**
	 * Loads the record's image and creates a blank target sized from sourceRect. When loading
	 * yields an image, renderImageTo blends it onto the target and adds the target to the scene.
	 */
	public final void drawBitmapRecord(WmfRecord record, DoubleIntPair sourceRect, DoubleIntPair destRect, active rasterOp, EmfRecord emfRecord, int usage) {
		FormatSettings sourceImage = null;
		FormatSettings targetImage = null;

		try {
			// A one-element array works as an in/out parameter: loadImage may leave an adjusted
			// rectangle in slot 0, which is read back on the next lines.
			DoubleIntPair[] destRef = new DoubleIntPair[]{destRect};
			sourceImage = ImageLoader.loadImage(record, sourceRect, destRef, rasterOp, usage, this.getContext().getTextSpacing());
			DoubleIntPair loadedRect = destRef[0];
			// The target canvas takes its width and height from sourceRect, not from the rectangle
			// the loader returned.
			targetImage = createBlankImage(sourceRect);
			if (sourceImage != null) {
				renderImageTo(sourceImage, loadedRect, targetImage, sourceRect, emfRecord);
			}
		} finally {
			if (sourceImage != null) {
				sourceImage.dispose();
			}

			if (targetImage != null) {
				targetImage.dispose();
			}

		}

	}

	/**
	 * Builds destination and source rectangles of the same size, loads the record's image, then
	 * picks what to add from the raster-operation code in rop.
	 */
	public final void playRasterOp(WmfRecord record, int x, int y, int width, int height, int rop, int sourceX, int sourceY, active rasterOp, int usage, int reserved) {
		DoubleIntPair destRect = new DoubleIntPair(x, y, width, height);
		DoubleIntPair sourceRect = new DoubleIntPair(sourceX, sourceY, width, height);
		DoubleIntPair[] sourceRef = new DoubleIntPair[]{sourceRect};
		// Here destRect goes in the rectangle argument and the source rectangle goes in the in/out
		// slot; whatever loadImage leaves there is copied back into sourceRect.
		FormatSettings sourceImage = ImageLoader.loadImage(record, destRect, sourceRef, rasterOp, usage, this.getContext().getTextSpacing());
		sourceRef[0].copyTo(sourceRect);

		try {
			FormatSettings brushImage;
			// GDI ternary raster operation codes
			switch (rop) {
				// Code 5898313 paints the selected brush into an image over the destination and
				// adds that image under code 6684742. Code 10485961 below does the same and adds
				// the image under 8913094.
				case 5898313:
					sourceRef[0] = sourceRect;
					brushImage = this.renderSourceImage(destRect, sourceRef, rasterOp, usage);
					sourceRef[0].copyTo(sourceRect);
					if (brushImage != null) {
						this.addImageFromSource(RectangleF.fromRectangle(destRect), brushImage, 6684742);
						brushImage.close();
					}
					break;
				// These three codes add the loaded source image with the code passed through
				// unchanged.
				case 6684742:
				case 8913094:
				case 15597702:
					this.addImageFromSource(RectangleF.fromRectangle(destRect), sourceImage, rop);
					break;
				case 10485961:
					sourceRef[0] = sourceRect;
					brushImage = this.renderSourceImage(destRect, sourceRef, rasterOp, usage);
					sourceRef[0].copyTo(sourceRect);
					if (brushImage != null) {
						this.addImageFromSource(RectangleF.fromRectangle(destRect), brushImage, 8913094);
						brushImage.close();
					}
					break;
				// With no source image, code 13369376 becomes a plain rectangle fill.
				case 13369376:
					if (sourceImage == null) {
						this.addRectangleFill(RectangleF.fromRectangle(destRect));
					} else {
						this.addImageFromSource(RectangleF.fromRectangle(destRect), sourceImage, 13369376);
					}
					break;
				// Code 15728673 ignores the source and fills the destination rectangle. Codes not
				// listed add nothing.
				case 15728673:
					this.addRectangleFill(RectangleF.fromRectangle(destRect));
			}
		} finally {
			// Only the loaded source image is disposed here; each brush image is closed inside its
			// own case.
			if (sourceImage != null) {
				sourceImage.dispose();
			}

		}

	}

	/**
	 * Adds a bitmap node at the given location and size, with the record's image mirrored first
	 * when the record carries a WMF object and an extent is negative.
	 */
	public final void drawBitmapAt(WmfRecord record, PointF2 location, VectorF size, int marker) {
		Stream2 stream = BitmapStreams.createStream(record);
		if (record.getWmfObject() != null) {
			// Copies keep rotateImage's changes to the extents and origin from reaching the
			// caller's objects.
			size = size.copy();
			location = location.copy();
			stream = rotateImage(stream, size, location);
		}

		BitmapNode node = new BitmapNode(location, size, stream);
		node.setMarker(marker);
		this.appendNode(node);
	}

	public final void drawBitmapWithBounds(WmfRecord record, Rectangle2 sourceRect, PointF2 location, VectorF size, int marker) {
		Stream2 stream = BitmapStreams.createStream(record);
		stream.setPosition(0L);
		// Mirroring is applied only when the destination, mapped through the combined transform,
		// differs from sourceRect; when they match, negative extents are kept as given.
		if (!this.getContext().getCombinedTransform().transformRect(new RectangleF2(location, size)).equals(RectangleF2.fromInt(sourceRect))) {
			size = size.copy();
			location = location.copy();
			stream = rotateImage(stream, size, location);
		}

		// When no mirroring happened, size is still the caller's object, so this rounding changes
		// it in place.
		size.setX(MathHelper.roundFloat(size.getX()));
		size.setY(MathHelper.roundFloat(size.getY()));
		BitmapNode node = new BitmapNode(location, size, stream);
		node.setMarker(marker);
		// Cropping runs before the node is wrapped, so the node that gets added already holds the
		// cropped stream.
		fitImageToBounds(record, sourceRect, node);
		this.appendNode(node);
	}

	/**
	 * Wraps a single bitmap node in its own Drawing, which is given the combined transform in
	 * force at the time of the call.
	 */
	private void appendNode(BitmapNode node) {
		Drawing drawing = new Drawing();
		drawing.addNode(node);
		drawing.setTransform(this.getContext().getCombinedTransform());
		this.currentStream.addNode(drawing);
	}

	// Crops the embedded image when the record only uses a part of it.
	private static void fitImageToBounds(WmfRecord record, Rectangle2 sourceRect, BitmapNode node) {
		// Without a WMF object there is no image size to compare against, so nothing is cropped.
		if (record.getWmfObject() == null) {
			return;
		}

		if (record.getWmfObject() instanceof WmfBitmapObject) {
			WmfBitmapObject bitmap = (WmfBitmapObject) record.getWmfObject();
			// A rectangle that starts at 0,0 and has the bitmap's full width and height uses the
			// whole image, so no crop is needed. The DIB branch below does the same test with the
			// DIB size.
			if (sourceRect.getX() == 0 && sourceRect.getY() == 0 && sourceRect.getWidth() == bitmap.getWidth() && sourceRect.getHeight() == bitmap.getHeight()) {
				return;
			}
		} else if (record.getWmfObject() instanceof WmfDibObject) {
			WmfDibObject dib = (WmfDibObject) record.getWmfObject();
			if (sourceRect.getX() == 0 && sourceRect.getY() == 0 && sourceRect.getWidth() == dib.getDibWidth() && sourceRect.getHeight() == dib.getDibHeight()) {
				return;
			}
		}

		Stream2 stream = node.getStream();
		stream.setPosition(0L);

		RasterImage raster;
		try {
			// If the stream cannot be read as a raster image, the node keeps its stream unchanged.
			// A null result falls through to the Bitmap path below.
			raster = (RasterImage) ImageBytesHelper.readImageStream(stream);
		} catch (Exception e) {
			return;
		}

		if (raster != null) {
			Size imageSize = raster.getSize();
			// A crop is needed when the rectangle is offset or smaller than the image in either
			// dimension. For example, a 50×50 rectangle at 0,0 in a 100×80 image is cropped, while
			// a 120×80 one at 0,0 is not.
			if (sourceRect.getX() != 0 || sourceRect.getY() != 0 || sourceRect.getWidth() < imageSize.getWidth() || sourceRect.getHeight() < imageSize.getHeight()) {
				RasterImage cropped = ImageReader2.cropCanvas(raster, sourceRect);
				try {
					ByteStream output = new ByteStream();
					// The cropped image is re-encoded in the default format, and the node is
					// pointed at the new stream, rewound to 0 for its readers.
					cropped.saveWithFormat(output, ImageFormat.getDefaultFormat());
					node.setStream(output);
					output.setPosition(0L);
				} finally {
					raster.dispose();
				}
			}
		} else {
			// Fallback path: the stream is loaded as a Bitmap, and only the source rectangle is
			// rendered into a new stream.
			FormatSettings image;
			try {
				image = (FormatSettings) Bitmap.load(stream);
			} catch (Exception e) {
				Log.warn("Can not load the image");
				Log.error(e);
				return;
			}

			try {
				if (sourceRect.getX() != 0 || sourceRect.getY() != 0 || sourceRect.getWidth() < image.getWidth() || sourceRect.getHeight() < image.getHeight()) {
					ByteStream output = ImageRenderer.renderToStream(image, RectangleConverter.toRectangle(sourceRect), null);
					output.setPosition(0L);
					node.setStream(output);
				}
			} finally {
				image.close();
			}
		}

	}

	// Negative extents mean a mirrored image: make them positive, move the origin and flip the pixels.
	private static Stream2 rotateImage(Stream2 stream, VectorF size, PointF2 location) {
		// Returns the input stream untouched when neither extent is negative; otherwise the
		// returned stream is a new one holding the flipped image.
		float width = size.getX();
		float height = size.getY();
		if (width >= 0.0F && height >= 0.0F) {
			return stream;
		} else {
			int rotateFlipType;
			// When both extents are negative, flip type 2 is used, both extents become positive
			// and the origin moves by both. For example, location (100, 50) with size (-40, -20)
			// becomes location (60, 30) with size (40, 20).
			if (width < 0.0F && height < 0.0F) {
				rotateFlipType = 2;
				size.setX(MathHelper.roundFloat(-width));
				size.setY(MathHelper.roundFloat(-height));
				location.setY(location.getY() + height);
				location.setX(location.getX() + width);
			} else if (height < 0.0F) {
				rotateFlipType = 6;
				location.setY(location.getY() + height);
				size.setY(MathHelper.roundFloat(-height));
			} else {
				// When only the width is negative, flip type 4 is used, and only the horizontal
				// origin and extent change.
				rotateFlipType = 4;
				location.setX(location.getX() + width);
				size.setX(MathHelper.roundFloat(-width));
			}

			BaseImage image;
			try {
				// The input stream is closed once decoding ends, even when decoding throws, so
				// callers must use the returned stream from here on.
				image = ImageReader2.loadImage(stream);
			} finally {
				stream.close();
			}

			ByteStream output = new ByteStream();

			try {
				image.rotateFlip(rotateFlipType);
				image.saveWithFormat(output, ImageFormat.getDefaultFormat());
			} catch (RuntimeException e) {
				Log.warn(StringHelper.concatAll(new String[]{"RotateImageIfNeed:", e.getMessage()}));
			} finally {
				image.dispose();
			}

			// Rewound so the bitmap node reads from the start.
			output.setPosition(0L);
			return output;
		}
	}

	/**
	 * Draws one text record and, when collectBounds is set, returns the rounded bounds of each
	 * run. The flags come from getBkColor on the state. Records with glyph indices and flag 16 go
	 * to drawTextGlyphs; everything else is measured, aligned, optionally backed by a fill and
	 * laid out by TextLayout2.
	 */
	public final DoubleIntPair[] drawTextRun(EmfObject3 textRecord, int graphicsMode, float exScale, float eyScale, boolean collectBounds) {
		int scaleSign = 1;
		float scaleX = 1.0F;
		float scaleY = 1.0F;
		EmfGraphicsState context = this.getContext();
		int textAlign = context.getBkColor();
		// Flag bit 1 makes the run start at, and then update, the state's current point instead of
		// the record's reference point.
		boolean updateCurrentPoint = (textAlign & 1) == 1;
		PointF reference;
		if (updateCurrentPoint) {
			reference = context.getCurrentPoint();
		} else {
			reference = Point2.toPointF(textRecord.getReference());
			// In graphics mode 1 with an explicit reference, the truncated value of eyScale (zero
			// treated as 1) becomes scaleSign. For example, -1.5 gives -1, and this value feeds
			// the escapement rotation angle.
			if (graphicsMode == 1) {
				int sign = MathHelper.truncateFloat(eyScale);
				scaleSign = sign == 0 ? 1 : sign;
			}
		}

		int flags = textRecord.getFlags();
		// The run gets a background fill when the color mode is 2 or record flag 2 is set.
		boolean opaque = context.getColorMode() == 2 || (flags & 2) == 2;
		// The glyph-outline path returns a one-element bounds array whether or not collectBounds
		// is set.
		if ((flags & 16) == 16 && textRecord.getGlyphs() != null) {
			return this.drawTextGlyphs(textRecord, reference, scaleSign, updateCurrentPoint, opaque);
		} else {
			// A copy, so the flips and rotation below do not touch the state's transform.
			Matrix transform = context.getCombinedTransform().copy();
			// In graphics mode 1 a negative scale is moved out of the reference point and into the
			// transform. For example, scaleY -2.3 truncates to -2, a reference y of 40 becomes
			// -80, and the transform is then scaled by -1 on y.
			if (graphicsMode == 1) {
				float signX = clampScale(transform.getScaleX());
				float signY = clampScale(transform.getScaleY());
				boolean flipped = false;
				if (signX < 0.0F) {
					reference.setX(reference.getX() * signX);
					signX = -1.0F;
					flipped = true;
				}

				if (signY < 0.0F) {
					reference.setY(reference.getY() * signY);
					signY = -1.0F;
					flipped = true;
				}

				if (flipped) {
					transform.scale(signX, signY);
				}
			}

			EmfObject2 font = this.objectTable.getSelectedFont();
			int pitchFamily = 0;
			// Only the low byte of the pitch-family value counts. A nonzero byte gives the glyphs
			// an outline in the text color.
			if (font != null) {
				pitchFamily = font.getPitchFamily() & 255;
			}

			Font2 textFormat = this.getTextFormat();
			PointF origin = reference.copy();
			// Right-to-left layout is chosen by alignment bit 256 or by record flag 128.
			boolean rightToLeft = (textAlign & 256) != 0 || (flags & 128) == 128;
			int[] deltas = textRecord.getDeltas();
			// Explicit deltas or nonzero character spacing switch to per-code-point layout.
			boolean useDeltas = deltas.length > 0 || this.charSpacing != 0;
			String text = applyReplacements(textRecord.getText());
			// Counting code points means a surrogate pair takes one bounds slot.
			int codePointCount = SurrogateStrings.countCodePoints(text);
			DoubleIntPair bounds = textRecord.getBounds();
			// The baseline is adjusted for an escaped font only when both bits 8 and 16 are set.
			if ((textAlign & 24) == 24) {
				adjustBaseline(font, textFormat, origin);
			}

			boolean hasDy = (flags & 8192) == 8192;
			VectorF textSize = measureTextRun(text, textFormat, useDeltas, hasDy, deltas);
			// The array has one slot per code point in per-code-point mode and one slot otherwise.
			// It is null when bounds are not wanted.
			DoubleIntPair[] result = collectBounds ? new DoubleIntPair[useDeltas ? codePointCount : 1] : null;
			PointF position = computeTextPosition(origin, textFormat, textSize, rightToLeft);
			// Escapements 0 and 3600 both leave the text unrotated; any other value rotates the
			// transform about the reference point.
			if (font != null && font.getEscapement() != 0 && font.getEscapement() != 3600) {
				transform.rotateAt(-this.objectTable.getSelectedFont().getEscapement() * MathHelper.truncateFloat(reference.getY() * scaleSign) / 10.0F, new PointF2(reference.getX(), reference.getY()), 0);
			}

			transform.scale(scaleX, scaleY);
			if (opaque) {
				GraphicsPath background;
				// An empty or negative-sized record rectangle is replaced by the measured text
				// box. That box is widened by one unit on each side and spans the font's line
				// height from the ascent above the baseline.
				if (bounds.isEmpty() || bounds.getWidth() < 0 || bounds.getHeight() < 0) {
					background = GraphicsPath.fromVector(new RectangleF2(position.getX() - 1.0F, position.getY() - textFormat.getAscent(), textSize.getX() + 2.0F, textFormat.getLineHeight()));
				} else {
					background = GraphicsPath.fromVector(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
				}

				background.setBrush(new SolidBrush(new Color2(context.getColor())));
				background.setTransform(transform);
				this.currentStream.addNode(background);
			}

			// The aligned position is written back into origin, which then seeds the layout's pen
			// position.
			position.copyTo(origin);
			Brush textBrush = this.getTextBrush();
			// Fonts with a nonzero pitch-family byte get an outline in the text color; all others
			// use Color2.DEFAULT_COLOR.
			Color2 outlineColor = pitchFamily > 0 ? ((SolidBrush) textBrush).getColor() : Color2.DEFAULT_COLOR;
			TextLayout2 layout = new TextLayout2(textFormat, textBrush, new Brush2(outlineColor), PathConverter.toPoint(origin.copy()).copy(), rightToLeft, transform, this.currentStream, collectBounds);
			if (!useDeltas) {
				DoubleIntPair runBounds = layout.drawGlyphRun(text, textSize, 0);
				if (collectBounds) {
					result[0] = runBounds;
				}
			} else {
				// deltaIndex is an in/out cursor shared across the loop, so each code point
				// consumes its own entries of deltas.
				int[] deltaIndex = new int[]{0};
				VectorF charSize = new VectorF();
				int boundsIndex = 0;

				for (String codePoint : SurrogateStrings.iterateCodePoints(text)) {
					int offset = layout.layoutGlyphs(codePoint, this.charSpacing, deltas, hasDy, deltaIndex, charSize);
					DoubleIntPair charBounds = layout.drawGlyphRun(codePoint, charSize, offset);
					if (collectBounds) {
						result[boundsIndex++] = charBounds;
					}
				}
			}

			// The layout's pen has moved past the last run, so the current point ends right after
			// the text.
			if (updateCurrentPoint) {
				context.setCurrentPoint(PathConverter.toPointF(layout.position));
			}

			return result;
		}
	}

	/**
	 * For callers that only draw; the bounds array is discarded.
	 */
	public final void drawTextRunNoBounds(EmfObject3 textRecord, int graphicsMode, float exScale, float eyScale) {
		this.drawTextRun(textRecord, graphicsMode, exScale, eyScale, false);
	}

	/**
	 * Shifts by the alignment offsets, then takes negative scale signs out of the matrix and the
	 * origin. Each truncated diagonal element multiplies both itself and the matching origin
	 * coordinate; for example, a scale of -2.5 truncates to -2, giving scale 5 and origin x times
	 * -2. A translation keeps its truncated sign only when that axis was negative, otherwise its
	 * factor is 1. Finally the matrix rotates by the selected font's escapement about the origin
	 * shifted back by the offsets. origin is an in/out one-element array.
	 */
	protected final Matrix computeTextTransform(PointF[] origin, VectorF size, Font2 textFormat, int scaleSign) {
		Matrix transform = this.getContext().getCombinedTransform().copy();
		transform.translate(-this.textAlignOffsetX(size), MathHelper.truncateFloat(transform.getScaleY()) * this.textAlignOffsetY(textFormat), 0);
		float[] elements = transform.getElements();
		float[] signs = new float[]{MathHelper.truncateFloat(elements[0]), MathHelper.truncateFloat(elements[3]), MathHelper.truncateFloat(elements[4]), MathHelper.truncateFloat(elements[5])};
		signs[2] = signs[0] < 0.0F ? signs[2] : 1.0F;
		signs[3] = signs[1] < 0.0F ? signs[3] : 1.0F;
		origin[0] = new PointF(signs[0] * origin[0].getX(), signs[1] * origin[0].getY());
		Matrix result = new Matrix(signs[0] * elements[0], elements[1], elements[2], signs[1] * elements[3], signs[2] * elements[4], signs[3] * elements[5]);
		result.rotateAt(-this.objectTable.getSelectedFont().getEscapement() * MathHelper.truncateFloat(origin[0].getY() * scaleSign) / 10.0F, new PointF2(origin[0].getX() + this.textAlignOffsetX(size), origin[0].getY() - this.textAlignOffsetY(textFormat)), 0);
		return result;
	}

	/**
	 * Horizontal alignment bits use mask 6. Value 2 offsets by the full width, 6 by half, and
	 * anything else by nothing; for example, 120-wide text with value 6 shifts by 60.
	 */
	private float textAlignOffsetX(VectorF size) {
		switch (6 & this.getContext().getBkColor()) {
			case 2:
				return size.getX();
			case 6:
				return size.getX() / 2.0F;
			default:
				return 0.0F;
		}
	}

	/**
	 * The value applies to every later text run until it is set again.
	 */
	public final void setCharSpacing(int charSpacing) {
		this.charSpacing = charSpacing;
	}

	/**
	 * Vertical alignment bits use mask 24. Value 0 offsets by the ascent, 8 by minus the descent,
	 * and 16 or 24 by nothing.
	 */
	private float textAlignOffsetY(Font2 textFormat) {
		switch (24 & this.getContext().getBkColor()) {
			case 0:
				return textFormat.getAscent();
			case 8:
				return -textFormat.getDescent();
			default:
				return 0.0F;
		}
	}

	/**
	 * Walks point types with their points. While batching, segments join the pending figure and
	 * nothing is appended here; otherwise a fresh builder is appended as its own figure at the
	 * end.
	 */
	public final void applyPathCommands(PointF[] points, byte[] types, boolean strict) {
		PathBuilder builder;
		if (this.batching) {
			this.ensurePendingFigure();
			builder = this.pendingFigure;
		} else {
			builder = new PathBuilder();
		}

		// The current point starts each segment and advances as types are consumed; it is written
		// back to the state after the loop.
		PointF current = this.getContext().getCurrentPoint();

		for (int i = 0; i < types.length; ++i) {
			byte type = types[i];
			// Types carrying both bits 2 and 4 only move the current point and draw nothing. Types
			// with neither bit are skipped.
			if ((type & 6) == 6) {
				points[i].copyTo(current);
			} else if ((type & 2) == 2) {
				builder.addLine(PathConverter.toPoint(current), PathConverter.toPoint(points[i]));
				points[i].copyTo(current);
				// Bit 1 on a line stops processing the whole array, not just the current figure.
				if ((type & 1) == 1) {
					break;
				}
			} else if ((type & 4) == 4) {
				// A Bezier needs the next two types to be 4, the last one may also carry the
				// close-figure bit. If they are not, strict mode throws and lax mode skips this point.
				boolean hasBezierPoints = i + 2 < types.length && types[i + 1] == 4 && (types[i + 2] & ~1) == 4;
				// A valid Bezier starts at the current point, uses the next three points and skips
				// the two entries it consumed.
				if (hasBezierPoints) {
					builder.addBezier(PathConverter.toPointArray(new PointF[]{current, points[i], points[i + 1], points[i + 2]}));
					points[i + 2].copyTo(current);
					i += 2;
					// Here the stop bit is read from the first of the three types.
					if ((type & 1) == 1) {
						break;
					}
				} else if (strict) {
					throw new ImageFormatException("Invalid EmfPointEnum value, PT_BEZIERTO expected.");
				}
			}
		}

		this.getContext().setCurrentPoint(current);
		if (!this.batching) {
			this.appendFigure(builder);
		}

	}

	/**
	 * Maps the region through the combined transform, and a null region draws nothing. The brush
	 * comes from the object table at brushIndex, not from the selected brush.
	 */
	public final void drawPathRecord(EmfRegionData regionData, int brushIndex) {
		Region region = RegionDataConverter.convertRegionData(regionData, this.getContext().getCombinedTransform());
		if (region != null) {
			GraphicsPath path = FontTables.extractTableEntries(region);
			path.setBrush(this.getObjectBrush(brushIndex));
			this.currentStream.addNode(path);
		}

	}

	/**
	 * Each region rectangle becomes one eight-point polygon: the four inner corners, then the same
	 * corners pushed outward by the frame width and height. For example, rect (10,10)-(30,20) with
	 * frame 2×1 gives outer corners (8,9), (32,9), (32,21) and (8,21).
	 */
	public final void drawRectFrames(int frameWidth, int frameHeight, EmfRegionData regionData, int brushIndex) {
		Brush brush = this.getObjectBrush(brushIndex);
		GraphicsPath path = new GraphicsPath();
		path.setBrush(brush);
		PathBuilder builder = new PathBuilder();
		DoubleIntPair[] rects = regionData.getRects();
		int count = rects.length;

		for (int i = 0; i < count; ++i) {
			DoubleIntPair rect = rects[i];
			// The setters below need every one of the eight slots to hold a PointF.
			PointF[] corners = (PointF[]) SystemArray.wrapArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(PointF.class), 8));
			corners[0].setX(rect.getLeft());
			corners[0].setY(rect.getTop());
			corners[1].setX(rect.getRight());
			corners[1].setY(rect.getTop());
			corners[2].setX(rect.getRight());
			corners[2].setY(rect.getBottom());
			corners[3].setX(rect.getLeft());
			corners[3].setY(rect.getBottom());
			corners[4].setX((float) rect.getLeft() - frameWidth);
			corners[4].setY((float) rect.getTop() - frameHeight);
			corners[5].setX((float) rect.getRight() + frameWidth);
			corners[5].setY((float) rect.getTop() - frameHeight);
			corners[6].setX((float) rect.getRight() + frameWidth);
			corners[6].setY((float) rect.getBottom() + frameHeight);
			corners[7].setX((float) rect.getLeft() - frameWidth);
			corners[7].setY((float) rect.getBottom() + frameHeight);
			builder.addPolygon(PathConverter.toPointArray(corners));
		}

		path.setNodes(builder);
		this.appendPath(path);
	}

	/**
	 * Unlike drawPathRecord, the region is converted with no transform and handed to applyPath
	 * with a style derived from mode.
	 */
	public final void drawPathFill(int mode, EmfRegionData regionData) {
		this.prepareStream();
		PathStateOps.applyPath(this.getContext(), EmfPathStyleConverter.toStyle(mode), RegionDataConverter.convertRegionData(regionData, null));
	}

	/**
	 * Each region rectangle is added as its own rect in one path filled with the selected brush;
	 * drawRegionRects does the same.
	 */
	public final void drawPolyPolygon(EmfRegionData regionData) {
		GraphicsPath path = new GraphicsPath();
		path.setBrush(this.getBrushStyle());
		PathBuilder builder = new PathBuilder();
		DoubleIntPair[] rects = regionData.getRects();
		int count = rects.length;

		for (int i = 0; i < count; ++i) {
			DoubleIntPair rect = rects[i];
			builder.addRect(RectangleF2.fromInt(PathConverter.toRectangleF(rect)));
		}

		path.setNodes(builder);
		this.appendPath(path);
	}

	/**
	 * Same steps as strokeRectangle, but with style 4 and without catching failures.
	 */
	public final void drawRectangle(DoubleIntPair rect) {
		this.prepareStream();
		PathStateOps.applyPath(this.getContext(), 4, PathConverter.toPath(PathConverter.toRectangleF(rect), this.getContext().getCombinedTransform()));
	}

	public final void strokeRectangle(DoubleIntPair rect) {
		this.prepareStream();

		// Runtime failures while applying this rectangle are logged, and the record is skipped.
		try {
			PathStateOps.applyPath(this.getContext(), 1, PathConverter.toPath(PathConverter.toRectangleF(rect), this.getContext().getCombinedTransform()));
		} catch (RuntimeException e) {
			Log.error(e);
		}

	}

	/**
	 * Does nothing without a pending path. The open figure is closed into it first, and the field
	 * is cleared before the path is applied.
	 */
	public final void flushPendingPath(int mode) {
		if (this.pendingPath == null) {
			return;
		}

		this.finishFigure(true);
		GraphicsPath path = this.pendingPath;
		this.pendingPath = null;
		this.prepareStream();
		PathStateOps.applyPath(this.getContext(), EmfPathStyleConverter.toStyle(mode), path);
	}

	public final void clearClip() {
		// Sets the state's pattern region to null; offsetPendingPath below moves that same region.
		this.getContext().setPattern((Region) null);
	}

	/**
	 * Offsets are scaled by the combined transform's scale factors; for example, dx 5 with scaleX
	 * 2 moves the region by 10. Nothing happens when there is no region.
	 */
	public final void offsetPendingPath(int dx, int dy) {
		Region region = this.state.getPattern();
		if (region != null) {
			this.prepareStream();
			Matrix transform = this.state.getCombinedTransform();
			region.translate(dx * transform.getScaleX(), dy * transform.getScaleY());
			this.state.setPattern(region);
		}
	}

	public final void drawRegionRects(EmfRegionData regionData) {
		GraphicsPath path = new GraphicsPath();
		path.setBrush(this.getBrushStyle());
		PathBuilder builder = new PathBuilder();
		DoubleIntPair[] rects = regionData.getRects();

		for (DoubleIntPair rect : rects) {
			builder.addRect(RectangleF2.fromInt(PathConverter.toRectangleF(rect)));
		}

		path.setNodes(builder);
		this.appendPath(path);
	}

	/**
	 * Draws sourceImage through an alpha-blend filter onto targetImage, then adds the target at
	 * targetRect with code 13369376. Only the width and height of sourceRect are used, and drawing
	 * starts at 0,0. drawBitmapRecord passes the loaded rectangle as sourceRect and its own source
	 * rectangle as targetRect.
	 */
	private void renderImageTo(FormatSettings sourceImage, DoubleIntPair sourceRect, FormatSettings targetImage, DoubleIntPair targetRect, EmfRecord record) {
		AlphaBlendFilter filter = new AlphaBlendFilter(targetImage, record);
		DrawingScope scope = DrawingScope.getInstance();
		// The image is registered with the shared scope under a key mixing the scope's and the
		// image's hash codes.
		scope.register(sourceImage, scope.hashCode() ^ sourceImage.hashCode());
		scope.render(sourceImage, new DoubleIntPair(0, 0, sourceRect.getWidth(), sourceRect.getHeight()), filter);
		this.addImageFromSource(RectangleF.fromRectangle(targetRect), targetImage, 13369376);
	}

	/**
	 * Order matters. The old state is pushed before a copy replaces it, so later changes touch
	 * only the copy. Then the current drawing is pushed, and a new child drawing is nested in it
	 * and made current.
	 */
	public final void saveState() {
		this.stateStack.push(this.getContext());
		this.state = this.getContext().copyState();
		this.objectTable.saveState();
		this.nodeStack.push(this.currentStream);
		Drawing drawing = new Drawing();
		this.currentStream.addNode(drawing);
		this.currentStream = drawing;
	}

	public final void restoreState(int savedDC) {
		if (savedDC == 0) {
			// Zero is rejected before any state changes.
			throw new ArgumentException2("savedDC", "This value must be nonzero.");
		}

		this.ensureStreamRoot();
		if (savedDC < 0) {
			// A negative value counts back from the most recent save.
			do {
				this.currentStream = this.nodeStack.pop();
				this.objectTable.restoreState();
				this.state = this.stateStack.pop();
			} while (++savedDC < 0);
		} else {
			// With nothing saved, a positive value is ignored.
			if (this.nodeStack.size() == 0) {
				return;
			}

			// A positive value is an absolute depth: deeper levels are discarded, then one more
			// pop restores the state saved at that depth. For example, after three saves, 1
			// discards two levels and then restores the state from the first save.
			while (this.nodeStack.size() > savedDC) {
				this.nodeStack.pop();
				this.objectTable.restoreState();
				this.stateStack.pop();
			}

			this.currentStream = this.nodeStack.pop();
			this.objectTable.restoreState();
			this.state = this.stateStack.pop();
		}
	}

	/**
	 * Only the width and height of rect are used.
	 */
	public static FormatSettings createBlankImage(DoubleIntPair rect) {
		return new BlankImage(null, rect.getWidth(), rect.getHeight());
	}

	@Override
	public Brush2 getPenStyle() {
		// When getTextAlign returns 11, the pen is transparent with width -1; otherwise it is
		// built from the selected pen and getColor.
		return this.getContext().getTextAlign() == 11 ? new Brush2(Color2.TRANSPARENT, -1.0F) : EmfPenConverter.createPen(this.objectTable.getSelectedPen(), this.getContext().getColor());
	}

	@Override
	public Brush2 getOutlineStyle() {
		return this.getPenStyle();
	}

	@Override
	public Brush getBrushStyle() {
		// Gives null when nothing is selected. An EmfBrushObject goes through createBrush with
		// getColor and getTextAlignFlags, and a PatternSource gets a brush built with the combined
		// transform. Anything else gives null.
		PatternSource pattern;
		EmfImage selected = this.objectTable.getSelectedBrush();
		if (selected == null) {
			return null;
		} else {
			EmfBrushObject brushObject = ObjectConverter.castTo(selected, EmfBrushObject.class);
			if (brushObject != null) {
				return EmfBrushConverter.createBrush(brushObject, this.getContext().getColor(), this.getContext().getTextAlignFlags());
			} else {
				return (pattern = ObjectConverter.castTo(selected, PatternSource.class)) != null ? EmfBrushConverter.createBrushFromStream(pattern, MatrixHelper.toMatrix(this.getContext().getCombinedTransform())) : null;
			}
		}
	}

	protected final Brush getObjectBrush(int index) {
		// Looks up by index instead of using the selection. The object there must be an
		// EmfBrushObject or null, since any other type fails the cast.
		return EmfBrushConverter.createBrush((EmfBrushObject) this.objectTable.getObject(index), this.getContext().getColor(), this.getContext().getTextAlignFlags());
	}

	@Override
	public Font2 getTextFormat() {
		return EmfFontConverter.createFont(this.objectTable.getSelectedFont());
	}

	@Override
	public Brush getTextBrush() {
		// The text color is read from getTextAlignFlags on the state.
		return new SolidBrush(new Color2(this.getContext().getTextAlignFlags()));
	}

	/**
	 * A solid brush becomes a 1×1 24-bit bitmap whose pixel bytes are written blue, green, red.
	 * Brushes that are neither solid nor bitmap, and bitmap brushes without data, give null.
	 */
	private FormatSettings renderSourceImage(DoubleIntPair rect, DoubleIntPair[] destRef, active rasterOp, int usage) {
		Brush brush = this.getBrushStyle();
		if (ObjectConverter.isInstanceOf(brush, SolidBrush.class)) {
			// A single 24-bit pixel holding the brush color.
			WmfRecord record = new WmfRecord();
			WmfBitmapObject bitmap = new WmfBitmapObject();
			bitmap.setBitCount((short) 24);
			bitmap.setType(0);
			bitmap.setHeight(1);
			bitmap.setWidth(1);
			bitmap.setPlanes((short) 1);
			bitmap.setHeaderSize(40);
			record.addObject(bitmap);
			Color2 color = ((SolidBrush) brush).getColor();
			record.setRecordData(new byte[]{(byte) color.getBlue(), (byte) color.getGreen(), (byte) color.getRed()});
			return ImageLoader.loadImage(record, rect, destRef, rasterOp, usage, this.getContext().getTextSpacing());
		} else if (!ObjectConverter.isInstanceOf(brush, BitmapSource.class)) {
			return null;
		} else {
			BitmapSource source = (BitmapSource) brush;
			if (source.getData() == null) {
				return null;
			} else {
				ByteStream stream = new ByteStream(source.getData());

				try {
					Bitmap image = Bitmap.load(stream);

					try {
						boolean failed = true;
						// The brush image is painted across a frame of the rectangle's size. The
						// frame is closed only if drawing fails; otherwise it is returned open and
						// the caller owns it.
						BmpFrame frame = new BmpFrame(rect.getWidth(), rect.getHeight());

						try {
							ImageBrush imageBrush = new ImageBrush(image, image.getPixelFormat());
							(new TextDrawer(frame)).draw(imageBrush, rect);
							failed = false;
							return frame;
						} finally {
							if (failed) {
								frame.close();
							}

						}
					} finally {
						image.close();
					}
				} finally {
					// The decoded image and the data stream are released whether drawing succeeded
					// or not.
					stream.dispose();
				}
			}
		}
	}

	/**
	 * Builds outline shapes for the glyph indices at the reference point and measures them.
	 * computeTextTransform's aligned, sign-corrected matrix is then appended to the shapes' own
	 * matrix. When opaque, the background uses the measured bounds and a copy of that final
	 * matrix. The result is always one element: the measured bounds before the transform.
	 */
	private DoubleIntPair[] drawTextGlyphs(EmfObject3 textRecord, PointF reference, int scaleSign, boolean updateCurrentPoint, boolean opaque) {
		EmfObject2 font = this.objectTable.getSelectedFont();
		int pitchFamily = 0;
		if (font != null) {
			pitchFamily = font.getPitchFamily() & 255;
		}

		EmfGraphicsState context = this.getContext();
		Font2 textFormat = this.getTextFormat();
		Brush textBrush = this.getTextBrush();
		Color2 outlineColor = pitchFamily > 0 ? ((SolidBrush) textBrush).getColor() : Color2.DEFAULT_COLOR;
		PointF origin = reference.copy();
		Drawing glyphs = TextGlyphs.buildTextShape(textRecord.getGlyphs(), textFormat, textFormat.getSize(), new Brush2(outlineColor), textBrush, PathConverter.toPoint(origin));
		BoundsCalculator calculator = new BoundsCalculator();
		RectangleF2 bounds = calculator.measure(glyphs);
		VectorF size = bounds.getSize();
		Matrix transform = this.computeTextTransform(new PointF[]{origin}, size, textFormat, scaleSign);
		glyphs.getMatrix().append(transform, 1);
		if (opaque) {
			GraphicsPath background = GraphicsPath.fromVector(bounds);
			background.setBrush(new SolidBrush(new Color2(context.getColor())));
			background.setTransform(glyphs.getMatrix().copy());
			this.currentStream.addNode(background);
		}

		this.currentStream.addNode(glyphs);
		if (updateCurrentPoint) {
			// The current point moves to the calculator's last point from measuring.
			context.setCurrentPoint(PathConverter.toPointF(calculator.getLastPoint()));
		}

		return new DoubleIntPair[]{DoubleIntPair.fromRectangleF(PathConverter.toBounds(bounds))};
	}

	/**
	 * Returns the truncated value, except that a value truncating to zero gives 1, so callers
	 * never get a zero factor.
	 */
	private static float clampScale(float value) {
		float sign = MathHelper.truncateFloat(value);
		return sign == 0.0F ? 1.0F : sign;
	}

	/**
	 * For left-to-right text the horizontal offset is subtracted; for right-to-left it is added.
	 * The vertical offset is always added. For example, centered 80-wide text at x 100 starts at
	 * 60, or at 140 when right-to-left.
	 */
	private PointF computeTextPosition(PointF origin, Font2 textFormat, VectorF size, boolean rightToLeft) {
		float offsetX = this.textAlignOffsetX(size) * (rightToLeft ? 1 : -1);
		float offsetY = this.textAlignOffsetY(textFormat);
		return new PointF(origin.getX() + offsetX, origin.getY() + offsetY);
	}

	/**
	 * Without deltas, the font's measurement is returned as is. When deltas cover every char, the
	 * width is the sum of each delta plus the spacing; with hasDy, entries are read in x,y pairs
	 * and the largest y becomes the height. Otherwise each code point is measured and the spacing
	 * added. For example, deltas {10, 12, 9} for "abc" with spacing 1 give width 34.
	 */
	private VectorF measureTextRun(String text, Font2 textFormat, boolean useDeltas, boolean hasDy, int[] deltas) {
		VectorF size = textFormat.measureText(text);
		if (!useDeltas) {
			return size;
		} else {
			int maxDy = 0;
			int length = text.length();
			if (length <= deltas.length) {
				int width = 0;

				for (int i = 0; i < length; ++i) {
					width += deltas[i] + this.charSpacing;
					if (hasDy) {
						maxDy = Math.max(maxDy, deltas[i + 1]);
						++i;
					}
				}

				size.setX(width);
			} else {
				float width = 0.0F;

				for (String codePoint : SurrogateStrings.iterateCodePoints(text)) {
					width += textFormat.measureWidth(codePoint) + this.charSpacing;
				}

				size.setX(width);
			}

			if (hasDy && maxDy > 0) {
				size.setY(maxDy);
			}

			return size;
		}
	}

	/**
	 * Subtracts the font's extra line height (line height minus size, never negative) from y. This
	 * happens only for escapements beyond ±900 that are not 0 or ±3600. For example, line height
	 * 14 and size 12 at escapement 1800 subtract 2.
	 */
	private static void adjustBaseline(EmfObject2 font, Font2 textFormat, PointF origin) {
		if (font == null) {
			return;
		}

		int escapement = font.getEscapement();
		int absEscapement = Math.abs(escapement);
		float extraHeight = Math.max(0.0F, textFormat.getLineHeight() - textFormat.getSize());
		if (absEscapement != 0 && absEscapement != 3600 && extraHeight != 0.0F) {
			if (escapement > 900 || escapement < -900) {
				origin.setY(origin.getY() - extraHeight);
			}

		}
	}

	/**
	 * Draws successive runs from a shared pen position and advances it by each run's width,
	 * leftward when reversed. When returnBounds is set, runs are only measured and never added to
	 * nodeSink.
	 */
	private static final class TextLayout2 {
		private final Font2 metrics;
		private final Brush paint;
		private final Brush2 brush;
		private final PointF2 position;
		private final boolean reversed;
		private final Matrix transform;
		private final Drawing nodeSink;
		private final boolean returnBounds;

		public TextLayout2(Font2 metrics, Brush paint, Brush2 brush, PointF2 position, boolean reversed, Matrix transform, Drawing nodeSink, boolean returnBounds) {
			this.metrics = metrics;
			this.paint = paint;
			this.brush = brush;
			this.position = position;
			this.reversed = reversed;
			this.transform = transform;
			this.nodeSink = nodeSink;
			this.returnBounds = returnBounds;
		}

		/**
		 * Starts from the measured size plus spacing, and returns the spacing as the offset when
		 * no deltas remain at the cursor. Otherwise the width becomes the sum of deltas (every
		 * other entry with hasDy) plus spacing per step. The offset is then that sum minus the
		 * measured width, rounded, and the cursor advances. For example, measured width 7, spacing
		 * 1 and delta 10 give size 8, advance 11 and offset 3.
		 */
		private int layoutGlyphs(String text, int spacing, int[] deltas, boolean hasDy, int[] deltaIndex, VectorF size) {
			this.metrics.measureText(text).copyTo(size);
			size.setX(size.getX() + spacing);
			int offset = spacing;
			int index = deltaIndex[0];
			if (deltas.length > index) {
				int advance = 0;
				int step = hasDy ? 2 : 1;
				int length = text.length();

				for (int i = 0; i < length; i += step) {
					advance += deltas[index + i] + spacing;
				}

				offset = Math.round(advance - size.getX());
				size.setX(advance);
				if (hasDy) {
					int height = 0;
					int dyIndex = index + 1;

					for (int i = 0; i < length; i += 2) {
						height += Math.max(0, deltas[dyIndex + i]);
					}

					size.setY(height);
					index += length;
				}

				index += length;
			}

			deltaIndex[0] = index;
			return offset;
		}

		/**
		 * When collecting bounds, the node's rectangle is mapped through its matrix, normalized
		 * and rounded to ints; when not collecting, the result is null.
		 */
		private DoubleIntPair drawGlyphRun(String text, VectorF size, int offset) {
			DoubleIntPair bounds = null;
			TextNode node = new TextNode(this.metrics, this.paint, this.brush, this.position, text, size, offset);
			node.setReversed(this.reversed);
			node.setTransform(this.transform.copy());
			if (!this.returnBounds) {
				this.nodeSink.addNode(node);
			} else {
				RectangleF2 nodeBounds = node.getBounds();
				Matrix matrix = node.getMatrix();
				if (matrix != null && !matrix.isIdentity()) {
					nodeBounds = normalizeRect(matrix.transformRect(nodeBounds));
				}

				bounds = new DoubleIntPair(ObjectConverter.doubleToInt(MathHelper.roundDouble(nodeBounds.getX())), ObjectConverter.doubleToInt(MathHelper.roundDouble(nodeBounds.getY())), ObjectConverter.doubleToInt(MathHelper.roundDouble(nodeBounds.getWidth())), ObjectConverter.doubleToInt(MathHelper.roundDouble(nodeBounds.getHeight())));
			}

			// The pen moves by the run width whether or not the node was added.
			this.position.setX(this.position.getX() + (this.reversed ? -1 : 1) * size.getX());
			return bounds;
		}

		/**
		 * Reorders the corners so width and height are non-negative after a transform that flips
		 * an axis.
		 */
		private static RectangleF2 normalizeRect(RectangleF2 rect) {
			PointF2 location = rect.getLocation();
			PointF2 corner = new PointF2(rect.getRight(), rect.getBottom());
			return RectangleF2.ofEdges(Math.min(location.getX(), corner.getX()), Math.min(location.getY(), corner.getY()), Math.max(location.getX(), corner.getX()), Math.max(location.getY(), corner.getY()));
		}
	}
}
