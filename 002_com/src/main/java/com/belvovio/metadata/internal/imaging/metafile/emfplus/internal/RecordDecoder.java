/*
 * Decodes metafile object payloads from one shared RecordReader: fills and textures, outlines with
 * optional cap strokes, fonts, region trees, graphics states, resources and binary blobs. Each
 * public read method consumes one object from the current stream position, so callers must invoke
 * them in the order the data lies in the stream. ResourceLoader and DocumentContext are built on
 * the same reader, so nested state or resource reads advance the shared cursor. Textures flagged
 * for it are post-processed into evenly spaced, gamma-corrected color stops.
 */
package com.belvovio.metadata.internal.imaging.metafile.emfplus.internal;

import java.util.ArrayList;

final class RecordDecoder {
	private RecordReader reader;
	private ResourceLoader loader;
	private DocumentContext docContext;
	private RenderContext renderContext;
	/**
	 * Stream offset taken at construction; every resource and image load resolves against it
	 * rather than the current position.
	 */
	private long baseOffset;

	public RecordDecoder(StreamSource s, RenderContext renderContext) throws Exception {
		this.renderContext = renderContext;
		reader = new RecordReader(s);
		loader = new ResourceLoader(reader, this.renderContext);
		docContext = new DocumentContext(reader, this.renderContext);
		baseOffset = s.getOffset();
	}

	public final TextureSource readNode() throws Exception {
		// The first int is skipped and the second selects the node kind; any value outside 0 to 4
		// throws IllegalArgumentException.
		reader.readInt();
		int nodeType = reader.readInt();
		switch (nodeType) {
			case 0:
				return readSolidFill();
			case 1:
				return readTypedPair();
			case 2:
				return readImage(baseOffset);
			case 3:
				return readGroup();
			case 4:
				return readTexture();
			default:
				throw new IllegalArgumentException();
		}
	}

	public final OutlineEntry readOutlineEntry() throws Exception {
		// Two leading ints are skipped; the outline must be read before its fill node, which is
		// then appended to the outline's children.
		reader.readInt();
		reader.readInt();
		OutlineEntry outline = this.readOutline();
		TextureSource texture = this.readNode();
		outline.getChildren().add(texture);
		return outline;
	}

	public final GraphicsState readGraphicsState() throws Exception {
		return docContext.readState();
	}

	public final ResourceEntry readResource() throws Exception {
		return loader.load(baseOffset);
	}

	public final BinaryData readBinaryData() throws Exception {
		return BinaryData.read(reader);
	}

	public final FontInfo readFont() throws Exception {
		// Fields are read strictly in stream order: a skipped int, the size as float bits, a
		// ushort, the character set, another skipped int, then a length-prefixed name that is
		// normalized before use.
		reader.readInt();
		float textSize = Float.intBitsToFloat(reader.readInt());
		int encoderId = reader.readUShort();
		int characterSet = reader.readInt();
		reader.readInt();
		int nameLength = reader.readInt();
		String rawName = reader.readString(nameLength);
		String fontName = TextUtils.normalize(rawName);
		return new FontInfo(textSize, encoderId, characterSet, fontName, renderContext);
	}

	public final RegionExpr readRegionExpr() throws Exception {
		reader.readInt();
		reader.readInt();
		return readRegionNode();
	}

	private RegionExpr readRegionNode() throws Exception {
		// Leaf types build a region directly; operator types 1 to 5 read a left then a right
		// subtree, since Java evaluates the receiver call before the argument. For example 1, then
		// a rect leaf, then 0x10000002 gives the rect united with the infinite region. An unknown
		// type returns the null region without consuming more data.
		int type = reader.readInt();

		switch (type) {
			case 0x10000000: {
				RectF rect = reader.readRect();
				return new RectRegion(rect);
			}
			case 0x10000001: {
				reader.readInt();
				GraphicsState gs = docContext.readState();
				return new FormatExtent(gs);
			}
			case 0x10000002:
				return InfiniteRegion.instance();
			case 0x10000003:
				return NullRegion.instance();
			case 1:
				return readRegionNode().union(readRegionNode());
			case 2:
				return readRegionNode().intersect(readRegionNode());
			case 3:
				return readRegionNode().xor(readRegionNode());
			case 4:
				return readRegionNode().exclude(readRegionNode());
			case 5:
				return readRegionNode().combine(readRegionNode());
		}

		return NullRegion.instance();
	}

	private OutlineEntry readOutline() throws Exception {
		// Each flag bit gates one optional field, and the checks run from bit 1 upward because the
		// fields appear in that order; reordering them would misread everything after. The width
		// is converted to pixels through the scale model using the depth value read before it.
		final int flags = reader.readInt();
		final int depth = reader.readUShort();
		final float width = Float.intBitsToFloat(reader.readInt());
		OutlineSource ol = new OutlineSource();
		ol.setWidth((float) renderContext.getScaleModel().toPixels(width, depth));
		boolean needStroke = false;
		if ((flags & 1) != 0) {
			// The matrix is consumed to keep the cursor aligned but is not applied.
			reader.readMatrix();
		}
		if ((flags & 2) != 0) {
			ol.getCaps().setScale(width);
			GeometryUtils.applyStroke(ol, reader.readInt(), true);
		}
		if ((flags & 4) != 0) {
			ol.getCaps().setScale(width);
			GeometryUtils.applyStroke(ol, reader.readInt(), false);
		}
		if ((flags & 8) != 0) {
			ol.setJoinType(reader.readInt());
		}
		if ((flags & 16) != 0) {
			ol.setMiterLimit(Float.intBitsToFloat(reader.readInt()));
		}
		if ((flags & 32) != 0) {
			ol.setCapType(reader.readInt());
		}
		if ((flags & 64) != 0) {
			ol.setDashCap(reader.readInt());
		}
		if ((flags & 128) != 0) {
			ol.setDashOffset(Float.intBitsToFloat(reader.readInt()));
		}
		if ((flags & 256) != 0) {
			float[] dashPattern = readDashPattern();
			ol.setDashPattern(dashPattern);
			// A pattern that does not count as dashed resets the cap type to 0.
			if (!OutlineSource.isDashed(ol.getDash())) {
				ol.setCapType(0);
			}
		}
		if ((flags & 512) != 0) {
			ol.setBlend(reader.readInt());
		}
		if ((flags & 1024) != 0) {
			float[] dashArray = readDashes();
			ol.setDashArray(dashArray);
		}
		if ((flags & 2048) != 0) {
			// When both cap blocks are present, the end cap's result overwrites the needStroke
			// value from the start cap.
			needStroke = !readLineCap(ol.getCaps().getStartCap());
		}
		if ((flags & 4096) != 0) {
			needStroke = !readLineCap(ol.getCaps().getEndCap());
		}
		return new OutlineEntry(ol, needStroke);
	}

	private boolean readLineCap(CapSink sink) throws Exception {
		// The position is taken just after the length, and the final seek moves to pos plus that
		// length, so any unread bytes in the cap block are passed over whatever the type. Types
		// other than 0 and 1 throw.
		final int capLength = reader.readInt();
		final long pos = reader.getStream().position();
		reader.readInt();
		int capType = reader.readInt();

		boolean needStroke;
		switch (capType) {
			case 0:
				readStroke(sink);
				needStroke = true;
				break;
			case 1:
				needStroke = false;
				break;
			default:
				throw new IllegalStateException("Unexpected line cap type.");
		}

		reader.getStream().seek(pos + capLength);
		return needStroke;
	}

	private void readStroke(CapSink sink) throws Exception {
		final int flags = reader.readInt();
		reader.readInt();
		final float width = Float.intBitsToFloat(reader.readInt());
		final int beginCap = reader.readInt();
		final int endCap = reader.readInt();
		final int dashCap = reader.readInt();
		final float dashOffset = Float.intBitsToFloat(reader.readInt());
		final float miter = Float.intBitsToFloat(reader.readInt());
		// Two longs are read and discarded so the cursor reaches the optional states that follow.
		reader.readLong();
		reader.readLong();
		GraphicsState startCap = null;
		GraphicsState endCapState = null;
		if ((flags & 1) != 0) {
			reader.readInt();
			startCap = docContext.readState();
		}
		if ((flags & 2) != 0) {
			reader.readInt();
			endCapState = docContext.readState();
		}
		// When both states are present, the end cap state is used
		if (endCapState != null && startCap != null) {
			startCap = null;
		}
		// isStartCap is true only when the start state alone was present; with neither present the
		// brush is null.
		boolean isStartCap = startCap != null;
		GraphicsState brush = isStartCap ? startCap : endCapState;
		StrokeStyle stroke = new StrokeStyle(brush, isStartCap);
		stroke.setWidth(width);
		stroke.setMiter(miter);
		stroke.setStartCap(beginCap);
		stroke.setEndCap(endCap);
		stroke.setDashCap(dashCap);
		stroke.setDashOffset(dashOffset);
		sink.add(stroke);
	}

	private float[] readDashes() throws Exception {
		int length = reader.readInt();
		float[] array = reader.readFloats(length);
		return array;
	}

	private float[] readDashPattern() throws Exception {
		int length = reader.readInt();
		float[] pattern = reader.readFloats(length);
		return pattern;
	}

	private TextureSource readTexture() throws Exception {
		int flags = reader.readInt();
		int order = reader.readInt();
		RectF rect = reader.readRect();
		ColorValue start = reader.readColor();
		ColorValue end = reader.readColor();
		reader.readInt();
		reader.readInt();
		FrameSource texture = new FrameSource(rect, start, end);
		readAttributes(flags, texture);
		texture.setOrder(order);
		// Only with flag 128 are stops built, resampled and gamma-corrected.
		if ((flags & 128) != 0) {
			finishTexture(texture);
		}
		return texture;
	}

	private static void finishTexture(FrameSource texture) {
		// Without explicit stops they are built from positions and factors, which are then cleared
		// so the stops are the only color source.
		if (texture.getStops() == null) {
			texture.setStops(buildStops(texture));
			texture.setPositions(null);
			texture.setFactors(null);
		}
		texture.setStops(resample(texture.getStops()));
		// Colors are corrected in place on whichever stop array resample returned.
		for (ColorStop stop : texture.getStops()) {
			stop.setColor(gammaCorrect(stop.getColor()));
		}
	}

	private static ColorStop[] buildStops(FrameSource texture) {
		// With zero or one position the gradient is just start at 0 and end at 1. Otherwise stops
		// are padded at the ends: positions {0.2, 0.8} give four stops at 0, 0.2, 0.8 and 1, the
		// one at 0 colored with factor 0. Factors are indexed by position, so that array must be
		// at least as long.
		if (texture.getPositions() == null || texture.getPositions().length <= 1) {
			return new ColorStop[] {
				new ColorStop(texture.getStart(), 0.0f),
				new ColorStop(texture.getEnd(), 1.0f)
			};
		}

		ArrayList<ColorStop> stops = new ArrayList<>(texture.getPositions().length);
		if (!FloatUtils.isNearZeroF(texture.getPositions()[0])) {
			CollectionUtil.add(stops, new ColorStop(
				GeometryUtils.lerpColor(texture.getStart(), texture.getEnd(), texture.getFactors()[0]),
				0.0f));
		}

		for (int i = 0; i < texture.getPositions().length; i++) {
			CollectionUtil.add(stops, new ColorStop(
				GeometryUtils.lerpColor(texture.getStart(), texture.getEnd(), texture.getFactors()[i]),
				texture.getPositions()[i]));
		}

		if (!FloatUtils.approxEqualsF(texture.getPositions()[texture.getPositions().length - 1], 1.0f)) {
			CollectionUtil.add(stops, new ColorStop(
				GeometryUtils.lerpColor(texture.getStart(), texture.getEnd(), texture.getPositions()[texture.getPositions().length - 1]),
				1.0f));
		}

		return stops.toArray(new ColorStop[0]);
	}

	private static final int GRADIENT_SAMPLES = 100;

	private static ColorStop[] resample(ColorStop[] stops) {
		// Arrays of more than 100 stops are kept as they are; smaller ones become 100 stops evenly
		// spaced from 0 to 1, e.g. sample 50 sits at 50/99, about 0.505, colored by interpolating
		// between the stops that bracket it.
		if (stops.length > GRADIENT_SAMPLES) {
			return stops;
		}

		ColorStop[] resampledStops = new ColorStop[GRADIENT_SAMPLES];
		int delta = (GRADIENT_SAMPLES - 1);

		for (int i = 0; i < GRADIENT_SAMPLES; i++) {
			float stopPosition = (float) i / (float) delta;
			StopPair stopPair = findSegment(stops, stopPosition);
			ColorStop lo = (ColorStop) stopPair.first();
			ColorStop hi = (ColorStop) stopPair.second();
			float relativePosition = (stopPosition - lo.getPosition()) /
				(hi.getPosition() - lo.getPosition());
			ColorValue sampledColor = GeometryUtils.lerpColor(lo.getColor(), hi.getColor(), relativePosition);
			resampledStops[i] = new ColorStop(sampledColor, stopPosition);
		}

		return resampledStops;
	}

	private static StopPair findSegment(ColorStop[] stops, float pos) {
		// Returns the first adjacent pair whose positions bracket pos; if none does it falls back
		// to the first two stops, so at least two stops are required.
		for (int i = 0; i < stops.length - 1; i++) {
			if (stops[i].getPosition() <= pos && stops[i + 1].getPosition() >= pos) {
				return new StopPair(stops[i], stops[i + 1]);
			}
		}

		return new StopPair(stops[0], stops[1]);
	}

	private static ColorValue gammaCorrect(final ColorValue color) {
		// Alpha is passed through unchanged; only the color channels go through the curve.
		int alpha = color.getAlpha();
		int red = gammaChannel(color.getRed());
		int green = gammaChannel(color.getGreen());
		int blue = gammaChannel(color.getBlue());
		return new ColorValue(alpha, red, green, blue);
	}

	// Gamma curve with a linear segment below intensity 24
	private static int gammaChannel(int intensity) {
		double INV_GAMMA = 0.45454545454545453;
		double T = 0.09411764705882353;
		// T equals 24/255, so the linear branch scales intensity toward the curve's value at 24.
		// For example 12 gives about 0.342 times 12/24 times 255, truncated to 43, while 128 gives
		// (128/255)^0.4545 times 255, truncated to 186.
		if (intensity < 24) {
			return (int) (Math.pow(T, INV_GAMMA) * intensity / 24.0 * 255.0);
		}
		else {
			double v = intensity / 255.0;
			return (int) (Math.pow(v, INV_GAMMA) * 255.0);
		}
	}

	private TextureSource readGroup() throws Exception {
		int flags = reader.readInt();
		int order = reader.readInt();
		ColorValue fill = reader.readColor();
		// The long length is passed to GroupSource; a count-prefixed color array follows it.
		long length = reader.readLong();
		ColorValue[] colors = new ColorValue[reader.readInt()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = reader.readColor();
		}
		// The brush is read after the colors and before the attributes, matching stream order.
		GraphicsState brush = readBrush(flags);
		GroupSource ts = new GroupSource(brush, length);
		ts.setColors(colors);
		ts.setBackground(fill);
		readAttributes(flags, ts);
		// Flag 64 marks a trailing point of three ints that is consumed and discarded.
		if ((flags & 64) != 0) {
			skipPoint();
		}
		ts.setOrder(order);
		// An invalid group yields null, which readNode passes straight to its caller.
		if (ts.isValid()) {
			return ts;
		}
		return null;
	}

	private void readAttributes(int flags, ChartAxis ax) throws Exception {
		// Flag 2 reads a matrix; flag 4 reads explicit stops and returns early, so positions and
		// factors are never read with it. Flag 8 or 16 reads a count, then all positions, then all
		// factors.
		if ((flags & 2) != 0) {
			ax.setMatrix(reader.readMatrix());
		}
		if ((flags & 4) != 0) {
			ax.setStops(readPoints());
			return;
		}
		if ((flags & 8) != 0 || (flags & 16) != 0) {
			int count = reader.readInt();
			ax.setPositions(new float[count]);
			ax.setFactors(new float[count]);
			for (int i = 0; i < count; i++) {
				ax.getPositions()[i] = Float.intBitsToFloat(reader.readInt());
			}
			for (int i = 0; i < count; i++) {
				ax.getFactors()[i] = Float.intBitsToFloat(reader.readInt());
			}
		}
	}

	private void skipPoint() throws Exception {
		reader.readInt();
		Float.intBitsToFloat(reader.readInt());
		Float.intBitsToFloat(reader.readInt());
	}

	private ColorStop[] readPoints() throws Exception {
		// Data is laid out as a count, all positions, then all colors, hence the separate passes.
		ColorStop[] points = new ColorStop[reader.readInt()];
		for (int i = 0; i < points.length; i++) {
			points[i] = new ColorStop();
		}
		for (int i = 0; i < points.length; i++) {
			points[i].setPosition(Float.intBitsToFloat(reader.readInt()));
		}
		for (int i = 0; i < points.length; i++) {
			points[i].setColor(reader.readColor());
		}
		return points;
	}

	private GraphicsState readBrush(int flags) throws Exception {
		// A length-prefixed state is read and the cursor then moved to its end, so trailing bytes
		// are skipped; without flag 1 the context's default state is used.
		if ((flags & 1) != 0) {
			int length = reader.readInt();
			long pos = reader.getStream().position();
			GraphicsState brush = docContext.readState();
			reader.getStream().seek(pos + length);
			return brush;
		}
		return docContext.defaultState();
	}

	private ImageSource readImage(long baseOffset) throws Exception {
		// Flag 2 marks a matrix, which stays null when absent; the image data comes from a
		// resource loaded against the base offset.
		int flags = reader.readInt();
		boolean hasMatrix = (flags & 2) != 0;
		int order = reader.readInt();
		AffineMatrix matrix = null;
		if (hasMatrix) {
			matrix = reader.readMatrix();
		}
		ResourceEntry res = loader.load(baseOffset);
		ImageSource image = new ImageSource(res.getData(), order);
		image.setMatrix(matrix);
		return image;
	}

	private TypedPair readTypedPair() throws Exception {
		// A type int is read before the two colors, in that order.
		int type = reader.readInt();
		ColorValue color1 = reader.readColor();
		ColorValue color2 = reader.readColor();
		return new TypedPair(type, color1, color2);
	}

	private ReferenceSource readSolidFill() throws Exception {
		ColorValue color = reader.readColor();
		return new ReferenceSource(color);
	}
}
