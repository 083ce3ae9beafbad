/*
 * Converts stored shape geometry into paths, guides, connection sites and angle guides on a Color
 * object. Each constructor first collects the inputs into fields: the path extents, the offsets
 * and five array buffers, taken either from shape options or from a GeometryDefinition.
 * buildGeometry then runs a fixed sequence of steps. It decodes vertex pairs, turns formula
 * entries into guides and segment commands into SvgPathData, and resolves guide dependencies. It
 * then reads connection ranges and adjust points, and finally reorders guides so each follows its
 * operands. Operands and coordinates share one long encoding: values below -27273042329600 index a
 * table whose first 11 slots are built-ins and whose later slots are guides, and values above
 * 27273042316900 name adjust values.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.shapes.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.shapes.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ArrayProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PathCommandHeader;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PathSegment;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.SegmentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeOptions;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.css.BinaryUtils;
import com.belvovio.metadata.internal.core.office.shapes.internal.util.CssHelper;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.IntegerExtensions;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.office.shapes.ms.System.StringExtensions;

/**
 * All work runs inside the constructors. Afterwards the Color object holds the results, and the
 * getters expose the working guide list and the flag table built along the way.
 */
final class ShapeGeometryLoader {
	private long[] iv;
	private Color shape;
	/**
	 * Working guide list. Slot i holds guide "G" + i, which the encoded reference form addresses
	 * as table index i + 11.
	 */
	private ItemList<ShapeGuide> _vertices;
	/**
	 * One flag byte per table slot, with 11 built-in slots followed by one slot per guide. Bit 16
	 * marks a slot as resolved; bits 1, 2, 4 and 8 record a dependency on built-in slots 7, 9, 8
	 * and 10.
	 */
	private byte[] _flags;
	final Color getShape() {
		return shape;
	}
	final void setShape(Color value) {
		shape = value;
	}
	final ItemList<ShapeGuide> getVertices() {
		return _vertices;
	}
	final void setVertices(ItemList<ShapeGuide> value) {
		_vertices = value;
	}
	final byte[] getFlags() {
		return _flags;
	}
	final void setFlags(byte[] value) {
		_flags = value;
	}

	int pathWidth;
	int pathHeight;
	int sourceWidth;
	int sourceHeight;
	int pathType;
	ArrayProperty vertexBuffer;
	ArrayProperty segmentBuffer;
	ArrayProperty subpathBuffer;
	ArrayProperty complexBuffer;
	ArrayProperty adjustBuffer;
	/**
	 * Decoded offsets. When an offset is zero, coordinates are copied as read; otherwise each
	 * coordinate on that axis passes through operation 1 together with the offset before it is
	 * stored.
	 */
	long offsetX;
	long offsetY;
	/**
	 * Extents handed to every SvgPathData. resolveCoordinate also uses them to replace references
	 * to built-in slots 9 and 10.
	 */
	long extentX;
	long extentY;
	ShapeGeometryLoader(Color shape, ShapeProperties properties) {
		setShape(shape);
		ShapeOptions options;
		{
			options = properties.getOptions();
		}
		// Raw offsets stay 0 when their properties are absent, so decodeValue is skipped and the
		// offsets end up 0.
		int offsetXRaw = 0;
		int offsetYRaw = 0;
		// Defaults used when the options carry no size properties.
		this.pathWidth = 21600;
		this.pathHeight = 21600;
		{
			IntProperty property;
			if ((property = TypeConverter.castTo(options.getProperties().getProperty(322), IntProperty.class)) != null) {
				this.pathWidth = (int) property.getValue();
			}
			if ((property = TypeConverter.castTo(options.getProperties().getProperty(323), IntProperty.class)) != null) {
				this.pathHeight = (int) property.getValue();
			}
			if ((property = TypeConverter.castTo(options.getProperties().getProperty(320), IntProperty.class)) != null) {
				offsetXRaw = (int) property.getValue();
			}
			if ((property = TypeConverter.castTo(options.getProperties().getProperty(321), IntProperty.class)) != null) {
				offsetYRaw = (int) property.getValue();
			}
			// A source size of -1 means the property is missing. The aspect correction below and
			// the path transform in applyPathFlags both test for it.
			if ((property = TypeConverter.castTo(options.getProperties().getProperty(339), IntProperty.class)) != null) {
				this.sourceWidth = (int) property.getValue();
			} else {
				this.sourceWidth = -1;
			}
			if ((property = TypeConverter.castTo(options.getProperties().getProperty(340), IntProperty.class)) != null) {
				this.sourceHeight = (int) property.getValue();
			} else {
				this.sourceHeight = -1;
			}
		}
		this.offsetX = offsetXRaw != 0 ? decodeValue(offsetXRaw) : 0L;
		this.offsetY = offsetYRaw != 0 ? decodeValue(offsetYRaw) : 0L;
		// Extent equals the decoded size minus the offset; for example, a size of 21600 with
		// offset 600 gives 21000.
		this.extentX = (decodeValue(pathWidth) - this.offsetX);
		this.extentY = (decodeValue(pathHeight) - this.offsetY);
		// When both source sizes exist and the extents are square, one extent is stretched to the
		// aspect of the attached array. For example, extents of 21600 with dx = 100 and dy = 200
		// take the dx < dy branch, so extentY = 21600 * 200 / 100 = 43200.
		if (sourceWidth > -1 && sourceHeight > -1 && this.extentX == this.extentY) {
			long dx = this.extentX;
			long dy = this.extentY;
			if (properties.getPrimaryArray() != null) {
				dx = properties.getPrimaryArray().getRank();
				dy = properties.getPrimaryArray().getLength();
			} else if (properties.getFallbackArray() != null) {
				dx = properties.getFallbackArray().getRank();
				dy = properties.getFallbackArray().getLength();
			}
			// A zero dimension would divide by zero, so the square extents are then kept.
			if (dx != 0L && dy != 0L) {
				if (dx < dy) {
					this.extentY = this.extentX * dy / dx;
				} else {
					this.extentX = this.extentY * dx / dy;
				}
			}
		}
		// Path type 4 selects the default branch in buildPathSegments, which emits no segments
		// when the segment buffer is empty.
		this.pathType = 4;
		{
			IntProperty property;
			if ((property = TypeConverter.castTo(options.getProperties().getProperty(324), IntProperty.class)) != null) {
				pathType = (int) property.getValue();
			}
		}
		// A property that is missing or of another type leaves its buffer null, and the matching
		// build step then returns early.
		this.vertexBuffer = TypeConverter.castTo(options.getProperties().getProperty(325), ArrayProperty.class);
		this.segmentBuffer = TypeConverter.castTo(options.getProperties().getProperty(326), ArrayProperty.class);
		this.subpathBuffer = TypeConverter.castTo(options.getProperties().getProperty(342), ArrayProperty.class);
		this.complexBuffer = TypeConverter.castTo(options.getProperties().getProperty(343), ArrayProperty.class);
		this.adjustBuffer = TypeConverter.castTo(options.getProperties().getProperty(337), ArrayProperty.class);
		// buildGeometry must run last, after every field it reads has been set.
		buildGeometry();
	}
	/**
	 * If options is null, only the geometry is used. Offsets, pathType, sourceWidth and
	 * sourceHeight keep their default 0, and every buffer comes from the geometry.
	 */
	ShapeGeometryLoader(Color shape, GeometryDefinition geometry, ShapeOptions options) {
		setShape(shape);
		this.extentX = geometry.getWidth();
		this.extentY = geometry.getHeight();
		boolean fromPictureOptions = options != null;
		if (fromPictureOptions) {
			int offsetXRaw = 0;
			int offsetYRaw = 0;
			{
				IntProperty property;
				// Unlike the first constructor, each property here overwrites its field directly.
				// An absent width or height property leaves the extent taken from the geometry.
				if ((property = TypeConverter.castTo(options.getProperties().getProperty(320), IntProperty.class)) != null) {
					int offsetX = (int) property.getValue();
					this.offsetX = offsetX != 0 ? decodeValue(offsetX) : 0L;
				}
				if ((property = TypeConverter.castTo(options.getProperties().getProperty(321), IntProperty.class)) != null) {
					int offsetY = (int) property.getValue();
					this.offsetY = offsetY != 0 ? decodeValue(offsetY) : 0L;
				}
				if ((property = TypeConverter.castTo(options.getProperties().getProperty(322), IntProperty.class)) != null) {
					this.pathWidth = (int) property.getValue();
					this.extentX = (decodeValue(pathWidth) - this.offsetX);
				}
				if ((property = TypeConverter.castTo(options.getProperties().getProperty(323), IntProperty.class)) != null) {
					this.pathHeight = (int) property.getValue();
					this.extentY = (decodeValue(pathHeight) - this.offsetY);
				}
				if ((property = TypeConverter.castTo(options.getProperties().getProperty(339), IntProperty.class)) != null) {
					this.sourceWidth = (int) property.getValue();
				} else {
					this.sourceWidth = -1;
				}
				if ((property = TypeConverter.castTo(options.getProperties().getProperty(340), IntProperty.class)) != null) {
					this.sourceHeight = (int) property.getValue();
				} else {
					this.sourceHeight = -1;
				}
			}
			// The same aspect correction as the first constructor, but it stretches by the
			// geometry's own width and height.
			if (this.sourceWidth > -1 && this.sourceHeight > -1 && this.extentX == this.extentY && geometry.getWidth() != 0
					&& geometry.getHeight() != 0) {
				if (geometry.getWidth() < geometry.getHeight()) {
					this.extentY = this.extentX * geometry.getHeight() / geometry.getWidth();
				} else {
					this.extentX = this.extentY * geometry.getWidth() / geometry.getHeight();
				}
			}
			this.pathType = 4;
			{
				IntProperty property;
				if ((property = TypeConverter.castTo(options.getProperties().getProperty(324), IntProperty.class)) != null) {
					pathType = (int) property.getValue();
				}
			}
		}
		// The vertex and adjust buffers from the options take precedence over the geometry's
		// buffers. Segment, subpath and complex buffers always come from the geometry.
		if (!fromPictureOptions || options.getProperties().getProperty(325) == null) {
			this.vertexBuffer = geometry.getVertexBuffer();
		} else {
			this.vertexBuffer = TypeConverter.castTo(options.getProperties().getProperty(325), ArrayProperty.class);
		}
		this.segmentBuffer = geometry.getSegmentBuffer();
		this.subpathBuffer = geometry.getSubpathBuffer();
		this.complexBuffer = geometry.getComplexBuffer();
		if (!fromPictureOptions || options.getProperties().getProperty(337) == null) {
			this.adjustBuffer = geometry.getAdjustBuffer();
		} else {
			this.adjustBuffer = TypeConverter.castTo(options.getProperties().getProperty(337), ArrayProperty.class);
		}
		buildGeometry();
	}
	/**
	 * Order matters. Subpaths must exist before segments, because segment coordinates may
	 * reference guides. applyPathFlags needs both the paths and the guides. The guides are stored
	 * on the shape before buildComplexData reads them back. compactVertexTable runs last, so it
	 * can remap every reference the earlier steps created.
	 */
	private void buildGeometry() {
		getShape().setStartIndex(0);
		decodeVertexData();
		buildSubpaths();
		buildPathSegments();
		applyPathFlags();
		getShape().setGuides(getVertices().toArray(new ShapeGuide[0]));
		buildComplexData();
		buildAdjustValues();
		compactVertexTable();
	}
	/**
	 * Fills the pair array with an x followed by a y for each entry, so it holds twice as many
	 * values as the buffer has entries.
	 */
	private void decodeVertexData() {
		if (vertexBuffer == null) {
			return;
		}
		// Only the 4, 8 and 65520 element sizes are understood. Any other size clears the pair
		// array, and buildPathSegments then returns without producing paths.
		if ((vertexBuffer.getElementSize() & 65535) != 4 && (vertexBuffer.getElementSize() & 65535) != 8 && (vertexBuffer.getElementSize() & 65535) != 65520) {
			this.iv = null;
			return;
		}
		this.iv = new long[(vertexBuffer.getElementCount() & 65535) * 2];
		// A 4-byte entry holds x in its low 16 bits and y in its high 16 bits; for example,
		// 0x00200010 gives x = 16 and y = 32. The halves are never negative, so decodeValue
		// returns them unchanged.
		if ((vertexBuffer.getElementSize() & 65535) == 4 || (vertexBuffer.getElementSize() & 65535) == 65520) {
			for (int i = 0; i < (vertexBuffer.getElementCount() & 65535); i++) {
				long t = vertexBuffer.getLong(i) & 4294967295L;
				iv[2 * i] = decodeValue((int) (t & 65535));
				iv[2 * i + 1] = decodeValue((int) ((t & 4294967295L) >> 16));
			}
		} else {
			// An 8-byte entry holds x in its low 32 bits and y in its high 32 bits. Values in the
			// lowest 4096 int values decode to guide references.
			for (int i = 0; i < (vertexBuffer.getElementCount() & 65535); i++) {
				long t = vertexBuffer.getLong(i);
				iv[2 * i] = decodeValue((int) (t & 4294967295L));
				iv[2 * i + 1] = decodeValue((int) (t >> 32));
			}
		}
	}
	/**
	 * Turns each 8-byte formula entry into a ShapeGuide named G<index>. The guide's kind is mapped
	 * to an operation byte, and its three operands are decoded. Entries flagged as references go
	 * through decodeOperand; the others are used as plain 16-bit values.
	 */
	private void buildSubpaths() {
		setVertices(new ItemList<ShapeGuide>());
		if (subpathBuffer == null || (subpathBuffer.getElementCount() & 65535) == 0) {
			return;
		}
		int adjustsRank = -1;
		// Checked before any placeholder is added, so a bad element size leaves an empty guide
		// list and throws.
		if ((subpathBuffer.getElementSize() & 65535) != 8) {
			throw new GeometryException("Wrong SG structure size in IMsoArray.");
		}
		// Placeholders come first, so set_Item can place each guide at its own index i. This keeps
		// guide numbering equal to entry numbering, which the encoded references rely on.
		for (int i = 0; i < (subpathBuffer.getElementCount() & 65535); i++) {
			getVertices().addItem(null);
		}
		for (int i = 0; i < (subpathBuffer.getElementCount() & 65535); i++) {
			SegmentInfo t = new SegmentInfo(subpathBuffer.getBytes(i));
			// A one-element array stands in for an out parameter, so decodeOperand can raise the
			// highest adjust index seen across all three operands.
			int[] adjustsRankRef = {adjustsRank};
			long operand1 = t.hasFirstRef() ? decodeOperand(t.getFirstValue() & 65535, adjustsRankRef) : (t.getFirstValue() & 65535);
			long operand2 = t.hasSecondRef() ? decodeOperand(t.getSecondValue() & 65535, adjustsRankRef) : (t.getSecondValue() & 65535);
			long operand3 = t.hasThirdRef() ? decodeOperand(t.getThirdValue() & 65535, adjustsRankRef) : (t.getThirdValue() & 65535);
			adjustsRank = adjustsRankRef[0];
			String name = StringExtensions.concat("G", IntegerExtensions.format(i));
			switch (t.getKind()) {
				case 0:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 1, operand1, operand2, operand3));
					break;
				// For this kind, a zero third operand is replaced by 1 before the guide is built.
				case 1:
					if (operand3 == 0L) {
						operand3 = 1L;
					}
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 0, operand1, operand2, operand3));
					break;
				// Kind 2 always gets a third operand of 2, ignoring the stored one.
				case 2:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 2, operand1, operand2, 2L));
					break;
				case 3:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 4, operand1, 0L, 0L));
					break;
				case 4:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 9, operand1, operand2, 0L));
					break;
				case 5:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 8, operand1, operand2, 0L));
					break;
				case 6:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 3, operand1, operand2, operand3));
					break;
				case 7:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 10, operand1, operand2, operand3));
					break;
				// Kinds 8, 9, 10, 14, 15 and 16 wrap an operand in extra operation nodes, built
				// with fixed constants through evaluateOperation, before storing the guide.
				case 8:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 0,
							evaluateOperation(getVertices(), (byte) 5, operand1, operand2, 0L), 65536L, 60000L));
					break;
				case 9:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 13, operand1,
							evaluateOperation(getVertices(), (byte) 0, operand2, 60000L, 65536L), 0L));
					break;
				case 10:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 7, operand1,
							evaluateOperation(getVertices(), (byte) 0, operand2, 60000L, 65536L), 0L));
					break;
				case 11:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 6, operand1, operand2, operand3));
					break;
				case 12:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 12, operand1, operand2, operand3));
					break;
				case 13:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 14, operand1, 0L, 0L));
					break;
				case 14:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 1, operand1,
							evaluateOperation(getVertices(), (byte) 0, 65536L,
									evaluateOperation(getVertices(), (byte) 1, operand2, 0L, operand3), 1L), 0L));
					break;
				case 15: {
					long quotient = evaluateOperation(getVertices(), (byte) 0, operand1, 1L, operand2);
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 0, operand3,
							evaluateOperation(getVertices(), (byte) 14,
									evaluateOperation(getVertices(), (byte) 1, 1L, 0L,
											evaluateOperation(getVertices(), (byte) 0, quotient, quotient, 1L)), 0L, 0L), 1L));
					break;
				}
				case 16:
					getVertices().set_Item(i, new ShapeGuide(name, (byte) 15, operand1,
							evaluateOperation(getVertices(), (byte) 0, operand2, 60000L, 65536L), 0L));
					break;
				default:
					break;
			}
		}
		// The adjust array gets one slot per index up to the highest used. For example, operand
		// codes 327 and 330 give a highest index of 3 and an array of 4.
		if (adjustsRank >= 0) {
			getShape().setAdjustValues(new AdjustValue[adjustsRank + 1]);
		}
	}
	/**
	 * Walks the segment buffer and consumes the pair array through a running counter, appending a
	 * flag byte per command and that command's values to the coordinates. Flag 1 and flag 2 each
	 * carry one point. Flags 3 and 4 each carry four values, and flag 5 carries six. Flag 0
	 * carries none.
	 */
	private void buildPathSegments() {
		if (iv == null) {
			return;
		}
		ItemList<SvgPathData> paths;
		ItemList<Long> coordinates;
		ItemList<Byte> flags;
		{
			paths = new ItemList<SvgPathData>();
			coordinates = new ItemList<Long>(iv.length + 16);
			flags = new ItemList<Byte>();
			int fill = 1;
			boolean stroke = true;
			boolean enabled = true;
			int pathStart = 0;
			int counter = 0;
			int segmentStart = 0;
			int firstPointIsOrigin = 1;
			// Without segment commands, the pair array is read as one figure: the first point,
			// then a run chosen by pathType.
			if (segmentBuffer == null || (segmentBuffer.getElementCount() & 65535) == 0) {
				// Fewer than two points leaves the shape's paths unset.
				if (iv.length < 4) {
					return;
				}
				flags.addItem((byte) 1);
				{
					coordinates.addItem(offsetX == 0L ? iv[counter] : evaluateOperation(getVertices(), (byte) 1, iv[counter], 0L, offsetX));
					coordinates
							.addItem(offsetY == 0L ? iv[counter + 1] : evaluateOperation(getVertices(), (byte) 1, iv[counter + 1], 0L, offsetY));
				}
				counter += 2;
				switch (pathType) {
					case 0:
						// Remaining values are split into 2-value line steps. For example, 10
						// values minus the first point leaves 8, which gives 4 steps. Types 1 and
						// 3 also append a closing flag 0.
						segmentStart = (iv.length - counter) / 2;
						appendSegmentRun((byte) 2, flags, coordinates, iv, segmentStart, counter, 2, false);
						break;
					case 1:
						segmentStart = (iv.length - counter) / 2;
						appendSegmentRun((byte) 2, flags, coordinates, iv, segmentStart, counter, 2, true);
						break;
					case 2:
						// Types 2 and 3 consume 6 values per step, so any remainder below 6 values
						// is dropped.
						segmentStart = (iv.length - counter) / 6;
						appendSegmentRun((byte) 5, flags, coordinates, iv, segmentStart, counter, 6, false);
						break;
					case 3:
						segmentStart = (iv.length - counter) / 6;
						appendSegmentRun((byte) 5, flags, coordinates, iv, segmentStart, counter, 6, true);
						break;
					default:
						flags.setCapacity(iv.length / 2);
						break;
				}
				// Types 0 to 3 emit their path here and empty the lists, so the final check below
				// does not add it twice. Type 4 leaves only the first point, which the final check
				// then emits.
				if (pathType != 4) {
					paths.addItem(new SvgPathData(CssHelper.toByteArray(flags), coordinates, 0, coordinates.size(), extentX, extentY, (byte) fill, stroke, enabled));
					flags.clear();
					coordinates.clear();
					pathStart = coordinates.size();
				}
			} else {
				// segmentStart is incremented as each entry is read. A failing entry is therefore
				// skipped by the catch below rather than retried.
				while (segmentStart < (segmentBuffer.getElementCount() & 65535)) {
					try {
						PathSegment segment = PathSegment.fromValue((int) (segmentBuffer.getLong(segmentStart++) & 65535));
						// If a point-consuming command finds the pair array exhausted, all
						// collected paths and coordinates are discarded and the walk stops, so the
						// shape gets no paths.
						if (counter >= iv.length - 1 && (segment.getCount() & 255) > 0 && segment.getType() < 3) {
							coordinates.clear();
							paths.clear();
							break;
						}
						switch (segment.getType()) {
							case 0:
								// A line command right after a flag 4 entry is skipped, so no new
								// points are consumed.
								if (flags.size() > 1 && flags.get_Item(flags.size() - 1) == 4) {
									continue;
								}
								// The first point of a figure is written once, as flag 1. Offsets
								// are applied in place in the pair array, so later reads of the
								// same slot see the offset value.
								if (firstPointIsOrigin != 0) {
									flags.addItem((byte) 1);
									{
										iv[counter] = offsetX == 0L ? iv[counter]
												: evaluateOperation(getVertices(), (byte) 1, iv[counter], 0L, offsetX);
										iv[counter + 1] = offsetY == 0L ? iv[counter + 1]
												: evaluateOperation(getVertices(), (byte) 1, iv[counter + 1], 0L, offsetY);
									}
									appendLongs(coordinates, iv, counter, 2);
									counter += 2;
									firstPointIsOrigin = 0;
								}
								// count line steps of 2 values each. appendSegmentRun does not
								// move the counter, so the counter is advanced here.
								appendSegmentRun((byte) 2, flags, coordinates, iv, segment.getCount() & 255, counter, 2, false);
								counter += (segment.getCount() & 255) * 2;
								break;
							case 1:
								if (firstPointIsOrigin != 0) {
									flags.addItem((byte) 1);
									{
										iv[counter] = offsetX == 0L ? iv[counter]
												: evaluateOperation(getVertices(), (byte) 1, iv[counter], 0L, offsetX);
										iv[counter + 1] = offsetY == 0L ? iv[counter + 1]
												: evaluateOperation(getVertices(), (byte) 1, iv[counter + 1], 0L, offsetY);
									}
									appendLongs(coordinates, iv, counter, 2);
									counter += 2;
									firstPointIsOrigin = 0;
								}
								// count steps of 6 values each, emitted as flag 5.
								appendSegmentRun((byte) 5, flags, coordinates, iv, segment.getCount() & 255, counter, 6, false);
								counter += (segment.getCount() & 255) * 6;
								break;
							case 2:
								// Always starts a new figure at the next point, even when one was
								// already started.
								flags.addItem((byte) 1);
								{
									iv[counter] = offsetX == 0L ? iv[counter]
											: evaluateOperation(getVertices(), (byte) 1, iv[counter], 0L, offsetX);
									iv[counter + 1] = offsetY == 0L ? iv[counter + 1]
											: evaluateOperation(getVertices(), (byte) 1, iv[counter + 1], 0L, offsetY);
								}
								appendLongs(coordinates, iv, counter, 2);
								counter += 2;
								firstPointIsOrigin = 0;
								break;
							case 5:
							case 6:
								PathCommandHeader commandHeader = (PathCommandHeader) segment;
								switch (commandHeader.getSubType()) {
									case 1:
									case 2:
										// Each group of 3 in count consumes 6 values: two
										// positions, two sizes and two angles. A count that is 0
										// or not a multiple of 3 consumes nothing.
										if ((commandHeader.getCount() & 255) != 0 && (commandHeader.getCount() & 255) % 3 == 0) {
											for (int k = commandHeader.getCount() & 255; k > 0; k -= 3) {
												long centerX = offsetX == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
												long centerY = offsetY == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
												long radiusX = offsetX == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
												long radiusY = offsetY == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
												long rotationZ = iv[counter++];
												long rotationY = iv[counter++];
												// The first group starts the figure with flag 1.
												// Later groups are joined with flag 2 before the
												// flag 3 entry.
												if (firstPointIsOrigin != 0) {
													flags.addItem((byte) 1);
													firstPointIsOrigin = 0;
												} else {
													flags.addItem((byte) 2);
												}
												coordinates.addItem(centerX);
												coordinates.addItem(centerY);
												flags.addItem((byte) 3);
												coordinates.addItem(radiusX);
												coordinates.addItem(radiusY);
												// degrees to radians
												coordinates.addItem(TypeConverter.toInt64(0.017453292519943295 * rotationZ, 14));
												coordinates.addItem(TypeConverter.toInt64(0.017453292519943295 * rotationY, 14));
											}
										}
										break;
									case 3:
									case 4:
									case 5:
									case 6:
										// A count of exactly 2 reads one box of four values. It
										// emits a flag 1 point built from right and from operation
										// 2 on top and bottom, then a flag 3 entry with two half
										// sizes and the constants 0 and 21600000.
										if ((commandHeader.getCount() & 255) == 2) {
											long left = offsetX == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
											long top = offsetY == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
											long right = offsetX == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
											long bottom = offsetY == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
											flags.addItem((byte) 1);
											coordinates.addItem(right);
											coordinates.addItem(evaluateOperation(getVertices(), (byte) 2, top, bottom, 2L));
											flags.addItem((byte) 3);
											long hd = evaluateOperation(getVertices(), (byte) 1, bottom, 0L, top);
											long wd = evaluateOperation(getVertices(), (byte) 1, right, 0L, left);
											coordinates.addItem(evaluateOperation(getVertices(), (byte) 0, wd, 1L, 2L));
											coordinates.addItem(evaluateOperation(getVertices(), (byte) 0, hd, 1L, 2L));
											coordinates.addItem(0L);
											coordinates.addItem(21600000L);
										} else {
											// Any other count must be a multiple of 4, and each
											// group of 4 consumes 8 values: a box, a start point
											// and an end point.
											if ((commandHeader.getCount() & 255) % 4 != 0) {
												throw new DuplicateElementException("Invalid data autoshape segment" + commandHeader);
											}
											for (int k = commandHeader.getCount() & 255; k > 0; k -= 4) {
												long left = offsetX == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
												long top = offsetY == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
												long right = offsetX == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
												long bottom = offsetY == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
												long startX = offsetX == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
												long startY = offsetY == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
												long endX = offsetX == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
												long endY = offsetY == 0L ? iv[counter++]
														: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
												if (firstPointIsOrigin != 0) {
													flags.addItem((byte) 1);
													firstPointIsOrigin = 0;
												} else {
													flags.addItem((byte) 2);
												}
												coordinates.addItem(startX);
												coordinates.addItem(startY);
												flags.addItem((byte) 3);
												long wd = evaluateOperation(getVertices(), (byte) 1, right, 0L, left);
												long hd = evaluateOperation(getVertices(), (byte) 1, bottom, 0L, top);
												coordinates.addItem(evaluateOperation(getVertices(), (byte) 0, wd, 1L, 2L));
												coordinates.addItem(evaluateOperation(getVertices(), (byte) 0, hd, 1L, 2L));
												long cwd = evaluateOperation(getVertices(), (byte) 2, left, right, 2L);
												long chd = evaluateOperation(getVertices(), (byte) 2, top, bottom, 2L);
												long startDx = evaluateOperation(getVertices(), (byte) 1, startX, 0L, cwd);
												long startDy = evaluateOperation(getVertices(), (byte) 1, startY, 0L, chd);
												long endDx = evaluateOperation(getVertices(), (byte) 1, endX, 0L, cwd);
												long endDy = evaluateOperation(getVertices(), (byte) 1, endY, 0L, chd);
												// rotation1 and rotation2 come from operation 5
												// applied to each point's offsets from the box
												// centre. rotation3 is derived from the two, and a
												// zero rotation3 is written as is.
												long rotation1 = evaluateOperation(getVertices(), (byte) 5, startDx, startDy, 0L);
												long rotation2 = evaluateOperation(getVertices(), (byte) 5, endDx, endDy, 0L);
												coordinates.addItem(rotation1);
												long rotation3 = evaluateOperation(getVertices(), (byte) 1, rotation2, 0L, rotation1);
												if (rotation3 == 0L) {
													coordinates.addItem(rotation3);
												} else {
													// Subtypes 5 and 6 build the last value with a
													// different argument order from subtypes 3 and 4.
													if (commandHeader.getSubType() != 5 && commandHeader.getSubType() != 6) {
														coordinates.addItem(evaluateOperation(getVertices(), (byte) 3, rotation3, evaluateOperation(getVertices(),
																(byte) 1, rotation3, 0L, 21600000L), rotation3));
													} else {
														coordinates.addItem(evaluateOperation(getVertices(), (byte) 3, rotation3, rotation3,
																evaluateOperation(getVertices(), (byte) 1, rotation3, 21600000L, 0L)));
													}
												}
											}
										}
										break;
									case 9:
										if ((commandHeader.getCount() & 255) == 0) {
											break;
										}
										// Each count step consumes 4 values and emits one flag 4
										// entry holding two points.
										for (int k = commandHeader.getCount() & 255; k-- > 0;) {
											long controlX = offsetX == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
											long controlY = offsetY == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
											long targetX = offsetX == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetX);
											long targetY = offsetY == 0L ? iv[counter++]
													: evaluateOperation(getVertices(), (byte) 1, iv[counter++], 0L, offsetY);
											flags.addItem((byte) 4);
											coordinates.addItem(controlX);
											coordinates.addItem(controlY);
											coordinates.addItem(targetX);
											coordinates.addItem(targetY);
										}
										break;
									// Fill and stroke changes last only until the next flag-4 path
									// break, which resets them.
									case 10:
										fill = 0;
										break;
									case 11:
										stroke = false;
										break;
									default: {
										// Any other subtype with a nonzero count uses the previous
										// point as its start, starting a figure first if needed.
										// Subtype 7 flips the sign passed to the operation 3 node;
										// all others use +1.
										if ((commandHeader.getCount() & 255) == 0) {
											break;
										}
										if (firstPointIsOrigin != 0) {
											flags.addItem((byte) 1);
											appendLongs(coordinates, iv, counter, 2);
											counter += 2;
											firstPointIsOrigin = 0;
										}
										long startX = iv[counter - 2];
										long startY = iv[counter - 1];
										long endX = iv[counter];
										long endY = iv[counter + 1];
										long wd = evaluateOperation(getVertices(), (byte) 1, endX, 0L, startX);
										long hd = evaluateOperation(getVertices(), (byte) 1, endY, 0L, startY);
										long wdg = commandHeader.getSubType() != 7 ? 1L : -1L;
										long dist = evaluateOperation(getVertices(), (byte) 3,
												evaluateOperation(getVertices(), (byte) 0, wd, hd, 1L), wdg, -wdg);
										// Each step reads one raw point and emits a flag 5 entry
										// with six values. The first four are chosen through
										// operation 3 on the angle node, and the last two are the
										// point itself.
										for (int k = commandHeader.getCount() & 255; k-- > 0;) {
											long endX1 = iv[counter++];
											long endY1 = iv[counter++];
											long wd2 = evaluateOperation(getVertices(), (byte) 1, endX1, 0L, startX);
											long hd2 = evaluateOperation(getVertices(), (byte) 1, endY1, 0L, startY);
											long angle = evaluateOperation(getVertices(), (byte) 0, wd2, hd2, dist);
											long halfWd = evaluateOperation(getVertices(), (byte) 0, wd2, 1L, 2L);
											long halfHd = evaluateOperation(getVertices(), (byte) 0, hd2, 1L, 2L);
											flags.addItem((byte) 5);
											coordinates.addItem(evaluateOperation(getVertices(), (byte) 3, angle, startX, evaluateOperation(getVertices(),
													(byte) 1, startX, halfWd, 0L)));
											coordinates.addItem(evaluateOperation(getVertices(), (byte) 3, angle, evaluateOperation(getVertices(),
													(byte) 1, startY, halfHd, 0L), startY));
											coordinates.addItem(evaluateOperation(getVertices(), (byte) 3, angle, evaluateOperation(getVertices(),
													(byte) 1, endX1, 0L, halfWd), endX1));
											coordinates.addItem(evaluateOperation(getVertices(), (byte) 3, angle, endY1, evaluateOperation(getVertices(),
													(byte) 1, endY1, 0L, halfHd)));
											coordinates.addItem(endX1);
											coordinates.addItem(endY1);
										}
										break;
									}
								}
								break;
							case 3:
								// With two or fewer values left, only the closing flag is added.
								if (counter >= iv.length - 2) {
									flags.addItem((byte) 0);
									break;
								}
								// On the last segment, any leftover points are flushed as single
								// line steps before closing, so no vertex is dropped.
								if (segmentStart == (segmentBuffer.getElementCount() & 65535)) {
									while (counter < iv.length - 1) {
										appendSegmentRun((byte) 2, flags, coordinates, iv, 1, counter, 2, false);
										counter += 2;
									}
									flags.addItem((byte) 0);
									break;
								}
								// The same flush happens when the next raw entry has 4 in its bits
								// from 13 upward.
								if ((int) (segmentBuffer.getLong(segmentStart) >> 13) == 4) {
									while (counter < iv.length - 1) {
										appendSegmentRun((byte) 2, flags, coordinates, iv, 1, counter, 2, false);
										counter += 2;
									}
								}
								flags.addItem((byte) 0);
								break;
							case 4:
								// Ends the current path. A non-empty path is emitted, drawing
								// state is reset, and the next figure starts again with a flag 1
								// point.
								if (flags.size() > 0 && coordinates.size() > 0) {
									paths.addItem(new SvgPathData(CssHelper.toByteArray(flags), coordinates, 0, coordinates.size(), extentX, extentY, (byte) fill,
											stroke, enabled));
								}
								fill = 1;
								stroke = true;
								enabled = true;
								flags.clear();
								coordinates.clear();
								pathStart = coordinates.size();
								firstPointIsOrigin = 1;
								break;
							default:
								break;
						}
					} catch (RuntimeException re) {
						CssHelper.logException(re);
						continue;
					}
				}
			}
			// Emits whatever is left after the last path break.
			if (pathStart < coordinates.size()) {
				paths.addItem(new SvgPathData(CssHelper.toByteArray(flags), coordinates, 0, coordinates.size(), extentX, extentY, (byte) fill, stroke, enabled));
			}
			{
				getShape().setPaths(paths.toArray(new SvgPathData[0]));
			}
		}
	}

	/**
	 * Resolves guides in dependency order and rewrites the operands of each resolved guide. It
	 * then transforms any path whose extents are references, or whose coordinates reference a slot
	 * carrying any of bits 1, 2, 4 or 8.
	 */
	private void applyPathFlags() {
		{
			setFlags(new byte[getVertices().size() + 11]);
		}
		int unresolved = 0;
		int max = -1;
		for (int i = 0; i < 11; i++) {
			// The 11 built-in slots count as resolved from the start.
			getFlags()[i] = 16;
		}
		getFlags()[7] |= 1;
		getFlags()[8] |= 4;
		getFlags()[9] |= 2;
		getFlags()[10] |= 8;
		// Resolve guides whose operands are already resolved, repeating while progress is made
		int resolved;
		// Each pass resumes at the lowest slot left unresolved by the previous pass. For example,
		// if G0 uses G1, the first pass skips slot 11 and resolves slot 12, and the second pass
		// returns to slot 11 and resolves it. The loop stops when a pass resolves nothing or no
		// unresolved slot remains.
		do {
			resolved = 0;
			int start = unresolved;
			unresolved = getFlags().length;
			for (int i = MathHelper.max(start, 11); i < getFlags().length; i++) {
				if ((getFlags()[i] & 16) == 16) {
					continue;
				}
				ShapeGuide v = getVertices().get_Item(i - 11);
				byte flag1 = flagAt(getFlags(), v.getOperand1());
				byte flag2 = flagAt(getFlags(), v.getOperand2());
				byte flag3 = flagAt(getFlags(), v.getOperand3());
				if ((flag1 & 16) == 16 && (flag2 & 16) == 16 && (flag3 & 16) == 16) {
					// ORing the operand flags passes dependency bits from slots 7 to 10 on to
					// every guide built on them.
					getFlags()[i] = (byte) (flag1 | flag2 | flag3);
					resolved++;
					// References to slots 7 and 8 become 0, those to slots 9 and 10 become the
					// extents, and adjust references are wrapped by resolveCoordinate.
					v.setOperand1(resolveCoordinate(getVertices(), v.getOperand1(), extentX, extentY));
					v.setOperand2(resolveCoordinate(getVertices(), v.getOperand2(), extentX, extentY));
					v.setOperand3(resolveCoordinate(getVertices(), v.getOperand3(), extentX, extentY));
				} else if (i < unresolved) {
					unresolved = i;
				}
			}
		} while (resolved > 0 && unresolved < getFlags().length);
		int mask = 15;
		SvgPathData[] paths = getShape().getPaths();
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				long[] coordinates = paths[i].getCoordinates();
				// A width or height below the reference threshold is itself a guide reference, so
				// the path needs a transform regardless of its coordinates.
				boolean resolve = paths[i].getWidthEmu() < -27273042329600L || paths[i].getHeightEmu() < -27273042329600L;
				if (!resolve) {
					for (int j = 0; j < coordinates.length; j++) {
						if (coordinates[j] < -27273042329600L) {
							// Decodes the table slot from the coordinate. Slots outside the flag
							// table, and unresolved guides, whose low bits are 0, do not trigger
							// the transform.
							int index = (int) (-27273042329600L - coordinates[j] - 1L);
							if (index < getFlags().length && (getFlags()[index] & mask) != 0) {
								resolve = true;
								break;
							}
						}
					}
				}
				// The transform is skipped when both source sizes are present and the extents
				// differ.
				if (resolve && (sourceWidth <= -1 || sourceHeight <= -1 || extentX == extentY)) {
					paths[i].transform(getVertices(), getFlags());
				}
			}
		}
	}
	/**
	 * Each entry holds four values: start x, start y, end x and end y. They are 16-bit for element
	 * size 8 and 32-bit for element size 16. Each pair is resolved into a connection site.
	 */
	private void buildComplexData() {
		if (complexBuffer == null || (complexBuffer.getElementCount() & 65535) == 0) {
			return;
		}
		if ((complexBuffer.getElementSize() & 65535) != 8 && (complexBuffer.getElementSize() & 65535) != 16) {
			throw new GeometryException("Wront element size in IMsoArray p_Inscape_complex property.");
		}
		getShape().setRangeStarts(new ShapeConnectionSite[complexBuffer.getElementCount()]);
		getShape().setRangeEnds(new ShapeConnectionSite[complexBuffer.getElementCount()]);
		CoordinateResolver resolver = new CoordinateResolver(extentX, extentY);
		// Works on a list built from the shape's guides. After each entry, the shape's guides are
		// replaced from this list, so whatever the resolver leaves in it is kept.
		ItemList<ShapeGuide> vertices = new ItemList<ShapeGuide>(ArrayHelper.toEnumerable(getShape().getGuides()));
		for (int i = 0; i < (complexBuffer.getElementCount() & 65535); i++) {
			byte[] temp = complexBuffer.getBytes(i);
			int full;
			int t1;
			int t2;
			int t3;
			// Values are decoded through decodeValue first, so packed guide references become
			// table references before the resolver sees them.
			if ((complexBuffer.getElementSize() & 65535) == 8) {
				full = BinaryUtils.readInt16(temp, 0);
				t1 = BinaryUtils.readInt16(temp, 2);
				t2 = BinaryUtils.readInt16(temp, 4);
				t3 = BinaryUtils.readInt16(temp, 6);
			} else {
				full = BinaryUtils.readInt32(temp, 0);
				t1 = BinaryUtils.readInt32(temp, 4);
				t2 = BinaryUtils.readInt32(temp, 8);
				t3 = BinaryUtils.readInt32(temp, 12);
			}
			long x = resolver.resolveX(vertices, decodeValue(full), getFlags());
			long y = resolver.resolveY(vertices, decodeValue(t1), getFlags());
			if (getShape().getRangeStarts() != null) {
				getShape().getRangeStarts()[i] = new ShapeConnectionSite(x, y);
			}
			long x1 = resolver.resolveX(vertices, decodeValue(t2), getFlags());
			long y1 = resolver.resolveY(vertices, decodeValue(t3), getFlags());
			if (getShape().getRangeEnds() != null) {
				getShape().getRangeEnds()[i] = new ShapeConnectionSite(x1, y1);
			}
			getShape().setGuides(vertices.toArray(new ShapeGuide[0]));
		}
	}
	/**
	 * Reads adjust points with the same size rules as the vertex buffer and stores each point as
	 * an AngleGuide with a zero third value. An unsupported size gives an empty AngleGuide array.
	 */
	private void buildAdjustValues() {
		if (adjustBuffer == null) {
			return;
		}
		if ((adjustBuffer.getElementSize() & 65535) != 4 && (adjustBuffer.getElementSize() & 65535) != 8 && (adjustBuffer.getElementSize() & 65535) != 65520) {
			getShape().setAngleGuides(new AngleGuide[0]);
			return;
		}
		ShapeConnectionSite[] points = new ShapeConnectionSite[adjustBuffer.getElementCount()];
		if ((adjustBuffer.getElementSize() & 65535) == 4 || (adjustBuffer.getElementSize() & 65535) == 65520) {
			for (int i = 0; i < (adjustBuffer.getElementCount() & 65535); i++) {
				long t = adjustBuffer.getLong(i) & 4294967295L;
				// Casting the 16-bit halves to short sign-extends them; for example, 0xFFFF gives
				// -1.
				points[i] = new ShapeConnectionSite(decodeValue((short) (int) (t & 65535)),
						decodeValue((short) (int) ((t & 4294967295L) >> 16)));
			}
		} else {
			for (int i = 0; i < (adjustBuffer.getElementCount() & 65535); i++) {
				long t = adjustBuffer.getLong(i);
				points[i] = new ShapeConnectionSite(decodeValue((int) (t & 4294967295L)), decodeValue((int) (t >> 32)));
			}
		}
		// Without any guides, points whose x or y references table index 11 or above are dropped,
		// since no guide slot exists for them. The value -27273042329612 encodes index 11.
		if (getVertices().size() == 0) {
			ItemList<ShapeConnectionSite> tr = new ItemList<ShapeConnectionSite>();
			for (ShapeConnectionSite cn : points) {
				if (cn.getX() > -27273042329612L && cn.getY() > -27273042329612L) {
					tr.addItem(cn);
				}
			}
			points = tr.toArray(new ShapeConnectionSite[0]);
		}
		getShape().setAngleGuides(new AngleGuide[points.length]);
		for (int i = 0; i < points.length; i++) {
			getShape().getAngleGuides()[i] = new AngleGuide(points[i].getX(), points[i].getY(), 0L);
		}
	}
	// Values below the threshold are packed guide references and map into the reference range
	private long decodeValue(int value) {
		if (value < -2147479552) {
			return -27273042329600L - (value & 2147483647) - 11L - 1L;
		}
		return value;
	}
	// Maps formula operand codes to guide, adjust value or built-in references; tracks the highest adjust index
	private long decodeOperand(int value, int[] refLevel) {
		if (value >= 1024 && value <= 1151) {
			return -27273042329600L - (value - 1024) - 11L - 1L;
		}
		if (value >= 327 && value <= 334) {
			int v = value - 327;
			if (v > refLevel[0]) {
				refLevel[0] = v;
			}
			return v + 27273042316900L + 1L;
		}
		if (value >= 320 && value <= 323) {
			return -27273042329600L - (value - 320 + 7) - 1L;
		}
		return value;
	}
	/**
	 * Reorders the shape's guides so that each resolvable guide comes after every guide it depends
	 * on. It then rewrites every encoded reference held by guides, paths, connection ranges, angle
	 * guides and arc guides through the translation table.
	 */
	private void compactVertexTable() {
		byte[] flags = new byte[getShape().getGuides().length + 11];
		int[] translate = new int[getShape().getGuides().length + 11];
		ShapeGuide[] newvertices = new ShapeGuide[getShape().getGuides().length];
		int placed = 0;
		int unresolved = 0;
		int max = -1;
		for (int i = 0; i < 11; i++) {
			flags[i] = 16;
			translate[i] = i;
		}
		int passes = 0;
		int resolved;
		do {
			resolved = 0;
			passes++;
			int start = unresolved;
			unresolved = flags.length;
			for (int i = MathHelper.max(start, 11); i < flags.length; i++) {
				if ((flags[i] & 16) == 16) {
					continue;
				}
				ShapeGuide v = getShape().getGuides()[i - 11];
				byte flag1 = flagAt(flags, v.getOperand1());
				byte flag2 = flagAt(flags, v.getOperand2());
				byte flag3 = flagAt(flags, v.getOperand3());
				// A guide is placed only once its operands are resolved. Those operands were
				// placed in an earlier pass or earlier in the same pass, so they end up in lower
				// slots.
				if ((flag1 & 16) == 16 && (flag2 & 16) == 16 && (flag3 & 16) == 16) {
					flags[i] = (byte) (flag1 | flag2 | flag3);
					translate[i] = placed + 11;
					newvertices[placed++] = v;
					resolved++;
				} else if (i < unresolved) {
					unresolved = i;
				}
			}
		} while (resolved > 0 && unresolved < flags.length);
		// Guides that never resolve are appended in their original order and keep working
		// references.
		if (placed < newvertices.length) {
			for (int i = 11; i < flags.length; i++) {
				if ((flags[i] & 16) == 16) {
					continue;
				}
				ShapeGuide v = getShape().getGuides()[i - 11];
				translate[i] = placed + 11;
				newvertices[placed++] = v;
			}
		}
		// A single pass places every guide in its original order, which makes the translation
		// table the identity. Skipping the rewrite in that case leaves every reference unchanged.
		if (passes == 1) {
			return;
		}
		getShape().setGuides(newvertices);
		for (int i = 0; i < getShape().getGuides().length; i++) {
			ShapeGuide v = getShape().getGuides()[i];
			v.setOperand1(remapCoordinate(translate, v.getOperand1()));
			v.setOperand2(remapCoordinate(translate, v.getOperand2()));
			v.setOperand3(remapCoordinate(translate, v.getOperand3()));
		}
		// The path coordinate arrays are changed in place, element by element.
		for (int i = 0; getShape().getPaths() != null && i < getShape().getPaths().length; i++) {
			long[] coordinates = getShape().getPaths()[i].getCoordinates();
			for (int j = 0; j < coordinates.length; j++) {
				coordinates[j] = remapCoordinate(translate, coordinates[j]);
			}
		}
		if (getShape().getRangeStarts() != null) {
			for (int i = 0; i < getShape().getRangeStarts().length; i++) {
				getShape().getRangeStarts()[i].setX(remapCoordinate(translate, getShape().getRangeStarts()[i].getX()));
				getShape().getRangeStarts()[i].setY(remapCoordinate(translate, getShape().getRangeStarts()[i].getY()));
			}
		}
		if (getShape().getRangeEnds() != null) {
			for (int i = 0; i < getShape().getRangeEnds().length; i++) {
				getShape().getRangeEnds()[i].setX(remapCoordinate(translate, getShape().getRangeEnds()[i].getX()));
				getShape().getRangeEnds()[i].setY(remapCoordinate(translate, getShape().getRangeEnds()[i].getY()));
			}
		}
		if (getShape().getAngleGuides() != null) {
			for (int i = 0; i < getShape().getAngleGuides().length; i++) {
				getShape().getAngleGuides()[i].getPoint().setX(remapCoordinate(translate, getShape().getAngleGuides()[i].getPoint().getX()));
				getShape().getAngleGuides()[i].getPoint().setY(remapCoordinate(translate, getShape().getAngleGuides()[i].getPoint().getY()));
				getShape().getAngleGuides()[i].setX(remapCoordinate(translate, getShape().getAngleGuides()[i].getY()));
			}
		}
		if (getShape().getArcGuides() != null) {
			for (int i = 0; i < getShape().getArcGuides().length; i++) {
				getShape().getArcGuides()[i].center.setX(remapCoordinate(translate, getShape().getArcGuides()[i].center.getX()));
				getShape().getArcGuides()[i].center.setY(remapCoordinate(translate, getShape().getArcGuides()[i].center.getY()));
				getShape().getArcGuides()[i].left = remapCoordinate(translate, getShape().getArcGuides()[i].left);
				getShape().getArcGuides()[i].top = remapCoordinate(translate, getShape().getArcGuides()[i].top);
				getShape().getArcGuides()[i].right = remapCoordinate(translate, getShape().getArcGuides()[i].right);
				getShape().getArcGuides()[i].bottom = remapCoordinate(translate, getShape().getArcGuides()[i].bottom);
				getShape().getArcGuides()[i].xRadius = remapCoordinate(translate, getShape().getArcGuides()[i].xRadius);
				getShape().getArcGuides()[i].yRadius = remapCoordinate(translate, getShape().getArcGuides()[i].yRadius);
			}
		}
	}
	/**
	 * Swaps built-in references for values. Slots 7 and 8 become 0, slot 9 becomes w and slot 10
	 * becomes h. Adjust references above 27273042316900 are wrapped in an operation 0 node with
	 * 21600 and 100000. Every other value is returned unchanged.
	 */
	private long resolveCoordinate(ItemList<ShapeGuide> vertices, long value, long w, long h) {
		long originXRef = -27273042329608L;
		long originYRef = -27273042329609L;
		long widthRef = -27273042329610L;
		long heightRef = -27273042329611L;
		if (value >= heightRef && value <= originXRef) {
			if (value != originXRef && value != originYRef) {
				if (value == widthRef) {
					value = w;
				} else if (value == heightRef) {
					value = h;
				}
			} else {
				value = 0L;
			}
		}
		if (value > 27273042316900L) {
			value = evaluateOperation(vertices, (byte) 0, value, 21600L, 100000L);
		}
		return value;
	}
	/**
	 * Plain numbers and adjust references count as resolved. A guide reference past the end of the
	 * table returns 0, so a guide using it never resolves.
	 */
	private byte flagAt(byte[] flags, long value) {
		if (value > 27273042316900L) {
			return 16;
		}
		if (value < -27273042329600L) {
			long index = -27273042329600L - value - 1L;
			if (index >= flags.length) {
				return 0;
			}
			return flags[(int) index];
		}
		return 16;
	}
	/**
	 * Maps an old table slot to its new slot and re-encodes it. Non-references and slots past the
	 * table are returned as they are.
	 */
	private long remapCoordinate(int[] translate, long value) {
		if (value < -27273042329600L) {
			long index = -27273042329601L - value;
			if (index >= translate.length) {
				return value;
			}
			return -27273042329601L - translate[(int) index];
		}
		return value;
	}
	/**
	 * Every formula node in this class is created through this single call, with the current
	 * working guide list.
	 */
	private long evaluateOperation(final ItemList<ShapeGuide> vertices, byte operator, long operand1, long operand2, long operand3) {
		return FormulaNode.internOperation(vertices, operator, operand1, operand2, operand3);
	}
	/**
	 * Copies length values starting at startIndex, with no bounds check beyond the array's own.
	 */
	private void appendLongs(ItemList<Long> coordinates, long[] iv, int startIndex, int length) {
		for (int i = startIndex, j = startIndex + length; i < j; i++) {
			coordinates.addItem(iv[i]);
		}
	}
	/**
	 * Adds count flags, applies the nonzero offsets in place to each x/y pair of every step, and
	 * then copies count * elementSize values starting at counter. For example, count 2 with
	 * elementSize 6 copies 12 values. The caller must advance its own counter afterwards.
	 */
	private void appendSegmentRun(byte flag, ItemList<Byte> flags, ItemList<Long> coordinates, long[] iv, int count, int counter, int elementSize,
			boolean appendZero) {
		for (int k = 0; k < count; k++) {
			flags.addItem(flag);
			if (offsetX != 0L || offsetY != 0L) {
				for (int t = 0; t < elementSize; t += 2) {
					iv[counter + elementSize * k + t] = evaluateOperation(getVertices(), (byte) 1, iv[counter + elementSize * k + t], 0L, offsetX);
					iv[1 + counter + elementSize * k + t] = evaluateOperation(getVertices(), (byte) 1, iv[1 + counter + elementSize * k + t], 0L,
							offsetY);
				}
			}
		}
		appendLongs(coordinates, iv, counter, count * elementSize);
		// With appendZero, the run is followed by a single flag 0, which carries no values.
		if (appendZero) {
			flags.addItem((byte) 0);
		}
	}
}
