/*
 * Keeps a list of per-shape origin settings in sync with the nested descriptor tree that this
 * image resource saves. setItems takes the raw descriptor items, finds the first
 * "keyDescriptorList" array and reads each composite in it into a ShapeProperties, covering flags,
 * index, type, resolution, bounding box, radii, transform and corner points. descriptorsByKey
 * links each setting's lifetime token id to the composite it came from, so updateDescriptorList
 * (called by setOriginSettings and by save) can reuse and rewrite those composites in place and
 * build new ones only for new settings. The paired read and write helpers all route through
 * applyItems, which dispatches child items by key name and fails when an expected key is absent.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.serialization.records.ArrayItem;
import com.belvovio.metadata.internal.serialization.records.BoolResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.serialization.records.IntItem;
import com.belvovio.metadata.internal.serialization.records.MeasurementUnit;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.StringExtensions;
import com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry.AffineTransform2;
import com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry.BoundingRect;
import com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry.CornerRadii;
import com.belvovio.metadata.internal.c.a.cd.internal.shapeGeometry.ShapeProperties;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * The {@code vogk} resource holding vector shape origin settings.
 */
public final class ShapeOriginResource extends ImageResource {
	/**
	 * Key of the {@code vogk} resource.
	 */
	public static final int structureVersion = 1987012459;

	/**
	 * Only the first top-level item with this key is parsed, and createDescriptorList gives a
	 * newly built list the same key.
	 */
	static final String descriptorListKey = "keyDescriptorList";

	static final String cornerAKey = "rectangleCornerA";

	static final String cornerBKey = "rectangleCornerB";

	static final String cornerCKey = "rectangleCornerC";

	static final String cornerDKey = "rectangleCornerD";

	/**
	 * Used as the one-character unicode name for the composites built here, except the transform.
	 */
	static final char terminator = '\0';

	private static final String nullName = "null";

	/**
	 * {0} is the source item's key name with trailing '\0' trimmed, and {1} is the comma-joined
	 * list of expected keys that never appeared.
	 */
	private static final String missingKeysMessage = "Assigned {0} items miss the expected keys in vogk resource: {1}";

	private static final String unexpectedTypeMessage = "The substructure type with key `{0}` of the vogk resource structure with key `{1}` is unexpected.";

	private static final String ignoredSubstructureMessage = "The unexpected substructure with key `{0}` of the vogk resource structure with key `{1}` is ignored.";

	private static final String pointKey = "Pnt ";

	private static final String horizontalKey = "Hrzn";

	private static final String verticalKey = "Vrtc";

	/**
	 * Order sets the child order of a new box-corners composite: corner A, then B, C and D.
	 */
	private static final String[] cornerKeys = { cornerAKey, cornerBKey, cornerCKey, cornerDKey };

	/**
	 * Order matters: readCornerPoint takes the first child as x and the second as y by position,
	 * so new corner composites must hold "Hrzn" before "Vrtc".
	 */
	private static final String[] axisKeys = { horizontalKey, verticalKey };

	/**
	 * The class identifier and unicode name are both written by save and counted by getLength, and
	 * createDescriptor copies them into every new settings composite.
	 */
	private ResourceName classIdentifier;
	private String unicodeName;
	/**
	 * The top-level items that save writes and getLength sizes; descriptorList is one of these
	 * entries, not a copy.
	 */
	private DescriptorItem[] items;
	/**
	 * Stays null until setItems or setOriginSettings runs; after a parse it is a possibly empty
	 * array, never null.
	 */
	private ShapeProperties[] originSettings;
	/**
	 * Maps a setting's lifetime token id to the composite holding that setting, whether parsed or
	 * newly built, so that buildItems can reuse it rather than rebuild it.
	 */
	private Dictionary<ByteBuffer2, CompositeItem> descriptorsByKey = new Dictionary<ByteBuffer2, CompositeItem>();
	/**
	 * The array whose children are replaced on each update; it is null when the parsed items held
	 * no "keyDescriptorList".
	 */
	private ArrayItem descriptorList;
	private int flags;
	/**
	 * Positions 0 to 7 match the switch cases in readOriginSettings and writeOriginSettings, so
	 * reordering or inserting a name silently changes which branch handles a key.
	 */
	private static final KeywordTable originKeyTable = new KeywordTable("keyShapeInvalidated", "keyOriginIndex", "keyOriginType", "keyOriginResolution",
		"keyOriginShapeBBox", "keyOriginRRectRadii", "Trnf", "keyOriginBoxCorners");

	/**
	 * Initialize new instance of ShapeOriginResource image resource
	 */
	public ShapeOriginResource() {
		// Starts with no items and no settings, so getOriginSettings throws until setItems or
		// setOriginSettings is called.
		setKeyAndClass("\0", new ResourceName("null"));
	}

	@Override
	public int getSignature() {
		return 943868237;
	}

	@Override
	public int getKey() {
		return structureVersion;
	}

	@Override
	public int getPsdVersion() {
		return 6;
	}

	@Override
	public int getLength() {
		// The leading 8 matches the two ints that save writes before the descriptor (the flags and
		// the constant 16), and the name costs 4 bytes plus 2 per char; the default name "\0"
		// gives 8 + 4 + 2 = 14 before the class identifier's size.
		int resourceBlockSize = 8 + (4
			+ (this.unicodeName.length() * 2))
			+ this.classIdentifier.getSize();

		resourceBlockSize += 4;
		// The extra 4 bytes are the item count; after it, the sizes of all non-null items are
		// added, so the result reflects the items as they stand now, and an update that has not
		// run yet is not counted.
		resourceBlockSize = addItemsSize(resourceBlockSize);

		return PaddingHelper.alignSize(resourceBlockSize);
	}

	/**
	 * Gets parsed vector origin settings.
	 *
	 * @return ShapeOriginSettings[]
	 */
	public final ShapeProperties[] getOriginSettings() {
		// After a successful setItems this never throws, because parseItems always assigns an
		// array, empty if no descriptor list was found.
		if (originSettings == null) {
			throw new NotSupportedException(StringExtensions.concat(new String[] {
				"The vogk resource does not have parsed shape origin settings.",
				"Looks like either property Items was not set or has unknown structure, which is not supported yet."
				}));
		}

		return originSettings;
	}

	/**
	 * Sets parsed vector origin settings.
	 *
	 * @param value ShapeOriginSettings[]
	 */
	public final void setOriginSettings(ShapeProperties[] value) {
		if (value == null) {
			throw new ArgumentNullException("ShapeOriginSettings");
		}

		// The field is assigned before the update because buildItems reads the settings back
		// through getOriginSettings.
		this.originSettings = value;
		// descriptorsByKey is synchronized in updateDescriptorList
		updateDescriptorList();
	}

	/**
	 * Gets the descriptor items.
	 *
	 * @return DescriptorItem[]
	 */
	final DescriptorItem[] getItems() {
		return items;
	}

	/**
	 * Sets the descriptor items and parses the origin settings from them.
	 *
	 * @param value DescriptorItem[]
	 */
	public final void setItems(DescriptorItem[] value) {
		// The raw items are kept even though parsing may replace descriptorList and the index; a
		// cast failure inside parseItems propagates after items has already been assigned.
		this.items = value;
		parseItems(value);
	}

	@Override
	public void save(StreamContainer stream, int resourceNameSize) {
		// Must run first so that settings changed since parsing are written into the descriptor
		// tree before it is serialized.
		updateDescriptorList();
		writeHeader(stream);

		// Taken after the header, so the block that finishBlock later pads starts at the flags.
		final long resourceStart = stream.getPosition();

		// write descriptor
		stream.write(ByteConverter.toBytes(getFlags()));
		stream.write(ByteConverter.toBytes(16));

		// descriptor
		PsdIoHelper.writeUnicodeString(stream, this.unicodeName);
		this.classIdentifier.write(stream);

		// The count and children come from getItems(), which after updateDescriptorList may be a
		// freshly created single-list array.
		stream.write(ByteConverter.toBytes(getItems().length));
		for (DescriptorItem child : getItems()) {
			child.write(stream);
		}
		// Closes the block measured from resourceStart, the counterpart of the alignSize rounding
		// in getLength.
		PaddingHelper.finishBlock(stream, resourceStart);
	}

	/**
	 * Sets name of the structure, located inside the resource and its identifier.
	 *
	 * @param unicodeName
	 * @param classIdentifier
	 */
	public final void setKeyAndClass(String unicodeName, ResourceName classIdentifier) {
		this.unicodeName = unicodeName;
		this.classIdentifier = classIdentifier;
	}

	/**
	 * Each child is cast to the type its key implies; a child whose key is not in originKeyTable
	 * marks the settings dirty, and that later lets writeOriginSettings keep such children instead
	 * of throwing.
	 */
	private static ShapeProperties readOriginSettings(CompositeItem originDescriptor) {
		final ShapeProperties settings = new ShapeProperties();
		DescriptorItem[] descriptorItemCollection = originDescriptor.getItems();
		for (DescriptorItem item : descriptorItemCollection) {
			switch (originKeyTable.indexOf(item.getKey().getName())) {
			case 0:
				/*ShapeInvalidated*/
				settings.setShapeInvalidated(((BoolResource) item).getValue());
				break;
			case 1:
				/*OriginIndex*/
				settings.setOriginIndex(((IntItem) item).getValue());
				break;
			case 2:
				/*OriginType*/
				settings.setOriginType(((IntItem) item).getValue());
				break;
			case 3:
				/*OriginResolution*/
				settings.setOriginResolution(((DoubleItem) item).getValue());
				break;
			case 4:
				/*OriginBoundingBox*/
				settings.setOriginShapeBBox(readBoundingRect((CompositeItem) item));
				break;
			case 5:
				/*OriginRadii*/
				settings.setOriginRRectRadii(readCornerQuad((CompositeItem) item));
				break;
			case 6:
				/*Transform*/
				settings.setTransform(readTransform((CompositeItem) item));
				break;
			case 7:
				/*RectangleCorners*/
				settings.setOriginBoxCorners(readRectangleCorners((CompositeItem) item));
				break;
			// Unknown keys are not stored, but the dirty flag records that the source composite
			// held extra data.
			default:
				settings.setDirty(true);
				break;
			}
		}

		// Settings read from a file end with suspended false, so buildItems leaves their composite
		// as is unless something sets suspended to true.
		settings.setSuspended(false);

		return settings;
	}

	/**
	 * Throws PsdImageException when the two values differ under ObjectEquality.areEqual; the
	 * message names objB as expected and objA as actual.
	 */
	private static void assertEqual(Object objA, Object objB) { // objB is expected value
		if (!ObjectEquality.areEqual(objA, objB)) {
			throw new PsdImageException(StringExtensions.format("The expected {0} object is not equal to actual {1}.", new Object[] {objB, objA}));
		}
	}

	/**
	 * The single-element array lets the anonymous handlers fill one BoundingRect; all five keys
	 * must be present or applyItems throws, and each side must use the unit that
	 * readVectorOriginBound accepts.
	 */
	private static BoundingRect readBoundingRect(CompositeItem originBoundsDescriptor) {
		final BoundingRect[] rect = {new BoundingRect()};
		Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<String, ItemHandler<DescriptorItem>>();
		handlers.addItem("unitValueQuadVersion", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					rect[0].setUnitValueQuadVersion(((IntItem) item).getValue());
				}
			});
		handlers.addItem("Top ", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					rect[0].setTop(ShapeOriginResource.readVectorOriginBound(item));
				}
			});
		handlers.addItem("Left", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					rect[0].setLeft(ShapeOriginResource.readVectorOriginBound(item));
				}
			});
		handlers.addItem("Btom", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					rect[0].setBottom(ShapeOriginResource.readVectorOriginBound(item));
				}
			});
		handlers.addItem("Rght", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					rect[0].setRight(ShapeOriginResource.readVectorOriginBound(item));
				}
			});

		applyItems(originBoundsDescriptor.getKey().getName(), originBoundsDescriptor.getItems(), handlers);
		return rect[0];
	}

	/**
	 * Corners map to fields in this way: "topLeft" to left, "topRight" to top, "bottomRight" to
	 * right and "bottomLeft" to bottom; writeCornerQuad uses the same mapping, so values survive a
	 * round trip.
	 */
	private static CornerRadii readCornerQuad(CompositeItem radiiDescriptor) {
		Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<String, ItemHandler<DescriptorItem>>();
		final CornerRadii[] radii = {new CornerRadii()};
		handlers.addItem("unitValueQuadVersion", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					radii[0].setUnitValueQuadVersion(((IntItem) item).getValue());
				}
			});
		handlers.addItem("topLeft", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					radii[0].setLeft(ShapeOriginResource.readVectorOriginBound(item));
				}
			});
		handlers.addItem("topRight", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					radii[0].setTop(ShapeOriginResource.readVectorOriginBound(item));
				}
			});
		handlers.addItem("bottomRight", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					radii[0].setRight(ShapeOriginResource.readVectorOriginBound(item));
				}
			});
		handlers.addItem("bottomLeft", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					radii[0].setBottom(ShapeOriginResource.readVectorOriginBound(item));
				}
			});

		applyItems(radiiDescriptor.getKey().getName(), radiiDescriptor.getItems(), handlers);
		return radii[0];
	}

	/**
	 * Result layout is x,y pairs: A at 0 and 1, B at 2 and 3, C at 4 and 5, D at 6 and 7;
	 * writeRectangleCorners reads the same indices back.
	 */
	private static double[] readRectangleCorners(CompositeItem cornersDescriptor) {
		final double[] corners = new double[8];
		Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<String, ItemHandler<DescriptorItem>>();
		handlers.addItem(cornerAKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					// One-element arrays serve as out parameters for readCornerPoint, seeded with
					// the current values.
					double[] x = {corners[0]};
					double[] y = {corners[1]};
					readCornerPoint(item, x, y);
					corners[0] = x[0];
					corners[1] = y[0];
				}
			});
		handlers.addItem(cornerBKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					double[] x = {corners[2]};
					double[] y = {corners[3]};
					readCornerPoint(item, x, y);
					corners[2] = x[0];
					corners[3] = y[0];
				}
			});
		handlers.addItem(cornerCKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					double[] x = {corners[4]};
					double[] y = {corners[5]};
					readCornerPoint(item, x, y);
					corners[4] = x[0];
					corners[5] = y[0];
				}
			});
		handlers.addItem(cornerDKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					double[] x = {corners[6]};
					double[] y = {corners[7]};
					readCornerPoint(item, x, y);
					corners[6] = x[0];
					corners[7] = y[0];
				}
			});

		applyItems(cornersDescriptor.getKey().getName(), cornersDescriptor.getItems(), handlers);
		return corners;
	}

	/**
	 * All six of "xx", "xy", "yx", "yy", "tx" and "ty" must appear, and each must be a double
	 * item, or readDoubleStructure throws.
	 */
	private static AffineTransform2 readTransform(CompositeItem transformEntry) {
		Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<String, ItemHandler<DescriptorItem>>();
		final AffineTransform2[] transform = {new AffineTransform2()};
		handlers.addItem("xx", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					transform[0].setXx(ShapeOriginResource.readDoubleStructure(item));
				}
			});
		handlers.addItem("xy", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					transform[0].setXy(ShapeOriginResource.readDoubleStructure(item));
				}
			});
		handlers.addItem("yx", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					transform[0].setYx(ShapeOriginResource.readDoubleStructure(item));
				}
			});
		handlers.addItem("yy", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					transform[0].setYy(ShapeOriginResource.readDoubleStructure(item));
				}
			});
		handlers.addItem("tx", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					transform[0].setTx(ShapeOriginResource.readDoubleStructure(item));
				}
			});
		handlers.addItem("ty", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					transform[0].setTy(ShapeOriginResource.readDoubleStructure(item));
				}
			});

		applyItems(transformEntry.getKey().getName(), transformEntry.getItems(), handlers);
		return transform[0];
	}

	/**
	 * A null item gets a fixed message, and a cast result of null gets one naming the item's key.
	 */
	private static double readDoubleStructure(DescriptorItem item) {
		DoubleItem value = TypeConverter.cast(item, DoubleItem.class);
		if (item == null) {
			throw new ArgumentException2("Point coordinate value should be not null DoubleStructure in RectangleCorners item");
		} else if (value == null) {
			throw new ArgumentException2(StringExtensions.concat(new String[] {item.getKey().getName(), " should be not null DoubleStructure"}));
		}

		return value.getValue();
	}

	/**
	 * Coordinates are taken by position, not by key: the first child is x and the second is y, and
	 * any count other than two throws.
	 */
	private static void readCornerPoint(DescriptorItem descriptorItem, double[] x, double[] y) {
		CompositeItem pointStructure = TypeConverter.cast(descriptorItem, CompositeItem.class);
		if (descriptorItem == null) {
			throw new ArgumentException2("Point value should be not null DescriptorStructure in RectangleCorners structure");
		} else if (pointStructure == null) {
			throw new ArgumentException2(StringExtensions.concat(new String[] {descriptorItem.getKey().getName(), " should be DescriptorStructure in RectangleCorners structure"}));
		} else if (pointStructure.getItems() == null || pointStructure.getItems().length != 2) {
			throw new ArgumentException2(StringExtensions.concat(new String[] {descriptorItem.getKey().getName(), " should have exactly two DoubleStructures in RectangleCorners structure"}));
		}

		DescriptorItem x1 = pointStructure.getItems()[0];
		DescriptorItem y1 = pointStructure.getItems()[1];

		x[0] = readDoubleStructure(x1);
		y[0] = readDoubleStructure(y1);
	}

	/**
	 * Any unit other than the one built into createRadiiDescriptor and createBoundsDescriptor is
	 * rejected, naming the unit through EnumExtensions.
	 */
	private static double readVectorOriginBound(DescriptorItem item) {
		final DoubleValueRecord entry = (DoubleValueRecord) item;
		if (entry.getUnit() != 592476268) { // pixels unit
			throw new NotSupportedException(StringExtensions.concat(new String[] {EnumExtensions.toString(MeasurementUnit.class, entry.getUnit()), " for vector origin bounds is not supported yet"}));
		}

		return entry.getValue();
	}

	/**
	 * Rebuilds the composite's children in ShapeProperties.keyNames order, reusing an existing
	 * child of the same key so that its class and unit survive and creating a fresh one otherwise.
	 * Example: old children "keyOriginIndex" and "foo" with index set to 3 give a reused IntItem
	 * holding 3, then "foo" appended, provided the settings are dirty.
	 */
	private static void writeOriginSettings(CompositeItem originSettingsDescriptor, ShapeProperties originSettings) {
		Dictionary<String, DescriptorItem> oldItems = new Dictionary<String, DescriptorItem>(ShapeProperties.keyNames.length);
		for (DescriptorItem item : originSettingsDescriptor.getItems()) {
			oldItems.addItem(item.getKey().getName(), item);
		}

		List<DescriptorItem> newItems = new List<DescriptorItem>();
		for (String key : ShapeProperties.keyNames) {
			boolean isOldContainsKey = oldItems.containsKey(key);
			// A key that is not set is dropped even if the old composite held it, because the
			// removal below still runs.
			if (originSettings.isKeySet(key)) {
				BoundingRect bbox;
				CornerRadii cornerRadii;
				AffineTransform2 transform;
				DescriptorItem item;
				double[] corners;

				switch (originKeyTable.indexOf(key)) {
				case 0:
					/*ShapeInvalidated*/
					BoolResource newItem = isOldContainsKey ? (BoolResource) oldItems.get_Item(key) : new BoolResource(new ResourceName(key));
					newItem.setValue(originSettings.getShapeInvalidated());
					newItems.addItem(newItem);
					break;
				case 1:
					/*OriginIndex*/
					IntItem newItem2 = isOldContainsKey ? (IntItem) oldItems.get_Item(key) : new IntItem(new ResourceName(key));
					newItem2.setValue(originSettings.getOriginIndex());
					newItems.addItem(newItem2);
					break;
				case 2:
					/*OriginType*/
					newItem2 = isOldContainsKey ? (IntItem) oldItems.get_Item(key) : new IntItem(new ResourceName(key));
					newItem2.setValue(originSettings.getOriginType());
					newItems.addItem(newItem2);
					break;
				case 3:
					/*OriginResolution*/
					DoubleItem newItem3 = isOldContainsKey ? (DoubleItem) oldItems.get_Item(key) : new DoubleItem(new ResourceName(key));
					newItem3.setValue(originSettings.getOriginResolution());
					newItems.addItem(newItem3);
					break;
				case 4:
					/*OriginBoundingBox*/
					bbox = originSettings.getOriginShapeBBox();
					item = isOldContainsKey ? oldItems.get_Item(key) : createBoundsDescriptor();
					writeBoundingRect((CompositeItem) item, bbox);
					newItems.addItem(item);
					break;
				case 5:
					/*OriginRadii*/
					cornerRadii = originSettings.getOriginRRectRadii();
					item = isOldContainsKey ? oldItems.get_Item(key) : createRadiiDescriptor();
					writeCornerQuad((CompositeItem) item, cornerRadii);
					newItems.addItem(item);
					break;
				case 6:
					/*Transform*/
					transform = originSettings.getTransform();
					item = isOldContainsKey ? oldItems.get_Item(key) : createTransformDescriptor();
					writeTransform((CompositeItem) item, transform);
					newItems.addItem(item);
					break;
				case 7:
					/*RectangleCorners*/
					corners = originSettings.getOriginBoxCorners();
					item = isOldContainsKey ? oldItems.get_Item(key) : createBoxCornersDescriptor();
					writeRectangleCorners((CompositeItem) item, corners);
					newItems.addItem(item);
					break;
				default:
					// Reached for a name in keyNames that originKeyTable does not list.
					throw new NotSupportedException(StringExtensions.concat(new String[] {"This shape origin settings cannot be updated because it has the unsupported property: ", key}));
				}
			}

			// Removing every known key, set or not, leaves in oldItems only the children whose
			// names are outside keyNames.
			if (isOldContainsKey) {
				oldItems.removeItemByKey(key);
			}
		}

		// Leftover children are kept only for dirty settings, meaning settings that were read with
		// unknown keys; otherwise they cause an exception.
		if (oldItems.size() > 0) {
			if (!originSettings.isDirty()) {
				throw new PsdImageException("Some known VectorShapeOriginSettings properties are not set.");
			}

			/*Copied*/
			newItems.addRange(oldItems.getValues());
		}

		originSettingsDescriptor.setItems(newItems.toArray(new DescriptorItem[0]));
	}

	/**
	 * Builds four corner composites with zeroed coordinates, which writeRectangleCorners then
	 * fills; the structure matches what readRectangleCorners and readCornerPoint expect.
	 */
	private static CompositeItem createBoxCornersDescriptor() {
		List<DescriptorItem> items = new List<DescriptorItem>(cornerKeys.length);
		String[] cornerKeys1 = cornerKeys;
		for (String key : cornerKeys1) {
			items.addItem(createCornerDescriptor(key));
		}

		return new CompositeItem(
			new ResourceName("keyOriginBoxCorners"),
			new ResourceName(nullName),
			CharHelper.charToString(terminator),
			items.toArray(new DescriptorItem[0]));
	}

	/**
	 * Children are created in axisKeys order, so the positional read in readCornerPoint sees
	 * "Hrzn" first and "Vrtc" second.
	 */
	private static CompositeItem createCornerDescriptor(String cornerKey) {
		List<DescriptorItem> items = new List<DescriptorItem>(axisKeys.length);
		for (String key : axisKeys) {
			items.addItem(new DoubleItem(new ResourceName(key)));
		}

		return new CompositeItem(new ResourceName(cornerKey), new ResourceName(pointKey), CharHelper.charToString(terminator), items.toArray(new DescriptorItem[0]));
	}

	/**
	 * Gets one double item per AffineTransform2.keyNames entry, with "Trnf" as both key and class;
	 * writeTransform then sets the values by key.
	 */
	private static CompositeItem createTransformDescriptor() {
		List<DescriptorItem> transformItems = new List<DescriptorItem>(AffineTransform2.keyNames.length);
		for (String key : AffineTransform2.keyNames) {
			transformItems.addItem(new DoubleItem(new ResourceName(key)));
		}

		CompositeItem item = new CompositeItem(new ResourceName("Trnf"), new ResourceName("Trnf"),
			"Transform\0", transformItems.toArray(new DescriptorItem[0]));
		return item;
	}

	/**
	 * All four corners get the same unit that readVectorOriginBound requires, so a composite built
	 * here can be read back.
	 */
	private static CompositeItem createRadiiDescriptor() {
		IntItem quadVersion = new IntItem(new ResourceName("unitValueQuadVersion"));
		DoubleValueRecord topLeft = new DoubleValueRecord(new ResourceName("topLeft"));
		DoubleValueRecord topRight = new DoubleValueRecord(new ResourceName("topRight"));
		DoubleValueRecord bottomLeft = new DoubleValueRecord(new ResourceName("bottomLeft"));
		DoubleValueRecord bottomRight = new DoubleValueRecord(new ResourceName("bottomRight"));

		// pixels unit
		topLeft.setUnit(592476268);
		topRight.setUnit(592476268);
		bottomLeft.setUnit(592476268);
		bottomRight.setUnit(592476268);

		DescriptorItem[] radii = {quadVersion, topLeft, topRight, bottomLeft, bottomRight};
		return new CompositeItem(
			new ResourceName("keyOriginRRectRadii"),
			new ResourceName("radii"),
			CharHelper.charToString(terminator),
			radii);
	}

	/**
	 * Same unit rule as for the radii; the key order here is top, left, bottom, right, but
	 * applyItems matches by name, so order does not matter for writing.
	 */
	private static CompositeItem createBoundsDescriptor() {
		IntItem quadVersion = new IntItem(new ResourceName("unitValueQuadVersion"));
		DoubleValueRecord top = new DoubleValueRecord(new ResourceName("Top "));
		DoubleValueRecord left = new DoubleValueRecord(new ResourceName("Left"));
		DoubleValueRecord bottom = new DoubleValueRecord(new ResourceName("Btom"));
		DoubleValueRecord right = new DoubleValueRecord(new ResourceName("Rght"));

		// pixels unit
		left.setUnit(592476268);
		top.setUnit(592476268);
		bottom.setUnit(592476268);
		right.setUnit(592476268);

		DescriptorItem[] bounds = {quadVersion, top, left, bottom, right};
		return new CompositeItem(
			new ResourceName("keyOriginShapeBBox"),
			new ResourceName("unitRect"),
			CharHelper.charToString(terminator),
			bounds);
	}

	/**
	 * Sets each child of an existing radii composite by key; a child of an unexpected type causes
	 * a ClassCastException, which applyItems wraps as PsdImageException.
	 */
	private static void writeCornerQuad(CompositeItem cornerQuad, final CornerRadii radii) {
		Dictionary<String, ItemHandler<DescriptorItem>> items = new Dictionary<String, ItemHandler<DescriptorItem>>();
		items.addItem("unitValueQuadVersion", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((IntItem) item).setValue(radii.getUnitValueQuadVersion());
				}
			});
		items.addItem("topLeft", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(radii.getLeft());
				}
			});
		items.addItem("topRight", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(radii.getTop());
				}
			});
		items.addItem("bottomLeft", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(radii.getBottom());
				}
			});
		items.addItem("bottomRight", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(radii.getRight());
				}
			});

		applyItems(cornerQuad.getKey().getName(), cornerQuad.getItems(), items);
	}

	/**
	 * The target must hold all six transform keys, otherwise applyItems reports the missing ones.
	 */
	private static void writeTransform(CompositeItem transformValues, final AffineTransform2 transform) {
		Dictionary<String, ItemHandler<DescriptorItem>> items = new Dictionary<String, ItemHandler<DescriptorItem>>();
		items.addItem("xx", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleItem) item).setValue(transform.getXx());
				}
			});
		items.addItem("xy", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleItem) item).setValue(transform.getXy());
				}
			});
		items.addItem("yx", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleItem) item).setValue(transform.getYx());
				}
			});
		items.addItem("yy", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleItem) item).setValue(transform.getYy());
				}
			});
		items.addItem("tx", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleItem) item).setValue(transform.getTx());
				}
			});
		items.addItem("ty", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleItem) item).setValue(transform.getTy());
				}
			});

		applyItems(transformValues.getKey().getName(), transformValues.getItems(), items);
	}

	/**
	 * Expects corners with at least 8 entries in the pair layout used by readRectangleCorners.
	 */
	private static void writeRectangleCorners(CompositeItem boxCorners, final double[] corners) {
		Dictionary<String, ItemHandler<DescriptorItem>> items = new Dictionary<String, ItemHandler<DescriptorItem>>();
		items.addItem(cornerAKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					writeCornerPoint(item, corners[0], corners[1]);
				}
			});
		items.addItem(cornerBKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					writeCornerPoint(item, corners[2], corners[3]);
				}
			});
		items.addItem(cornerCKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					writeCornerPoint(item, corners[4], corners[5]);
				}
			});
		items.addItem(cornerDKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					writeCornerPoint(item, corners[6], corners[7]);
				}
			});

		applyItems(boxCorners.getKey().getName(), boxCorners.getItems(), items);
	}

	/**
	 * Writes by key ("Hrzn" and "Vrtc"), unlike readCornerPoint, which reads by position.
	 */
	private static void writeCornerPoint(DescriptorItem item, final double corner0X, final double corner0Y) {
		CompositeItem corner = TypeConverter.cast(item, CompositeItem.class);
		if (corner == null) {
			throw new PsdImageException(StringExtensions.format("The structure with key {0} must be descriptor structure", new Object[] {item.getKey().getName()}));
		}

		Dictionary<String, ItemHandler<DescriptorItem>> items = new Dictionary<String, ItemHandler<DescriptorItem>>();
		items.addItem(horizontalKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem coordinate) {
					((DoubleItem) coordinate).setValue(corner0X);
				}
			});
		items.addItem(verticalKey, new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem coordinate) {
					((DoubleItem) coordinate).setValue(corner0Y);
				}
			});

		applyItems(corner.getKey().getName(), corner.getItems(), items);
	}

	/**
	 * Any missing side or version key makes applyItems throw, so a reused composite must be
	 * complete.
	 */
	private static void writeBoundingRect(CompositeItem originBoundsDescriptor, final BoundingRect bounds) {
		Dictionary<String, ItemHandler<DescriptorItem>> items = new Dictionary<String, ItemHandler<DescriptorItem>>();
		items.addItem("unitValueQuadVersion", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((IntItem) item).setValue(bounds.getUnitValueQuadVersion());
				}
			});
		items.addItem("Top ", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(bounds.getTop());
				}
			});
		items.addItem("Left", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(bounds.getLeft());
				}
			});
		items.addItem("Btom", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(bounds.getBottom());
				}
			});
		items.addItem("Rght", new ItemHandler<DescriptorItem>() {
				@Override
				public void invoke(DescriptorItem item) {
					((DoubleValueRecord) item).setValue(bounds.getRight());
				}
			});

		applyItems(originBoundsDescriptor.getKey().getName(), originBoundsDescriptor.getItems(), items);
	}

	/**
	 * Passes no ignored keys, so every handler key must appear among the values.
	 */
	private static void applyItems(String soureName, DescriptorItem[] values, Dictionary<String, ItemHandler<DescriptorItem>> handlers) {
		applyItems(soureName, values, handlers, null);
	}

	/**
	 * Each value's handler runs in item order; a repeated key runs its handler again and the last
	 * value wins. Keys with no handler are skipped, and a wrong item type is rethrown with the
	 * offending key and source name. Example: a bounds composite lacking "Btom" throws with "Btom"
	 * listed as missing.
	 */
	private static void applyItems(String soureName, DescriptorItem[] values, Dictionary<String, ItemHandler<DescriptorItem>> handlers, String[] ignoredKeys) {
		List<String> missingKeys = new List<String>(handlers.getKeys());
		for (DescriptorItem item : values) {
			String key = item.getKey().getName();
			missingKeys.removeItem(key);

			try {
				// get_Item throwing KeyNotFoundException is the path by which items without a
				// handler are skipped.
				handlers.get_Item(key).invoke(item);
			} catch (KeyNotFoundException ex) {
				// items without a handler are skipped
			} catch (ClassCastException ex) {
				throw new PsdImageException(StringExtensions.format(unexpectedTypeMessage, new Object[] {key, soureName}), ex);
			}
		}

		if (ignoredKeys != null) {
			for (String str : ignoredKeys) {
				missingKeys.removeItem(str);
			}
		}

		// Checked only after every item has been handled, so handlers for the keys that are
		// present have already taken effect when this throws.
		if (missingKeys.size() > 0) {
			throw new PsdImageException(StringExtensions.format(missingKeysMessage, new Object[] {StringExtensions.trimEnd(soureName, new char[]{'\0'}), StringExtensions.join(",", missingKeys.toArray(new String[0]))}));
		}
	}

	/**
	 * Replaces all top-level items with one new descriptor list, dropping any other items that
	 * were set before.
	 */
	private void createDefaultItems() {
		this.items = new DescriptorItem[] {descriptorList = createDescriptorList()};
	}

	/**
	 * Does nothing until settings exist; with no parsed descriptor list, the items are rebuilt
	 * from scratch instead of updated in place.
	 */
	private void updateDescriptorList() {
		if (originSettings != null) {
			if (this.items != null && this.descriptorList != null) {
				descriptorList.setItems(buildItems().toArray(new DescriptorItem[0]));
			} else {
				createDefaultItems();
			}
		}
	}

	private ArrayItem createDescriptorList() {
		List<DescriptorItem> items = buildItems();
		ArrayItem arrayItem = new ArrayItem(new ResourceName(descriptorListKey));
		arrayItem.setItems(items.toArray(new DescriptorItem[0]));
		return arrayItem;
	}

	/**
	 * Walks the settings in array order, so the list order follows the settings array.
	 */
	private List<DescriptorItem> buildItems() {
		List<DescriptorItem> items = new List<DescriptorItem>();
		if (getOriginSettings() != null) {
			Dictionary<ByteBuffer2, CompositeItem> newDescriptorsIndex = new Dictionary<ByteBuffer2, CompositeItem>(getOriginSettings().length);

			for (ShapeProperties settings : getOriginSettings()) {
				CompositeItem pathDescriptor;
				// Matching is by the lifetime token id, not by position, so reordering the
				// settings array reuses each setting's own composite.
				if (descriptorsByKey.containsKey(settings.getLifetimeToken().getId())) {
					pathDescriptor = descriptorsByKey.get_Item(settings.getLifetimeToken().getId());

					// Reused composites are rewritten only for suspended settings; others keep
					// their stored children unchanged.
					if (settings.isSuspended()) {
						writeOriginSettings(pathDescriptor, settings);
					}
				} else {
					pathDescriptor = createDescriptor(settings);
				}

				items.addItem(pathDescriptor);
				newDescriptorsIndex.addItem(settings.getLifetimeToken().getId(), pathDescriptor);
			}

			// Rebuilding the index drops entries for settings no longer in the array.
			descriptorsByKey = newDescriptorsIndex;
		}

		return items;
	}

	/**
	 * The local name hides the field; the new composite is registered in descriptorsByKey before
	 * it is filled, and writeOriginSettings writes every set key into it.
	 */
	private CompositeItem createDescriptor(ShapeProperties settings) {
		CompositeItem originSettings = new CompositeItem(ResourceName.createEmpty(), this.classIdentifier, unicodeName, new DescriptorItem[0]);

		descriptorsByKey.addItem(settings.getLifetimeToken().getId(), originSettings);
		writeOriginSettings(originSettings, settings);
		return originSettings;
	}

	/**
	 * Clears the old index first, so settings from an earlier setItems call cannot be matched
	 * later.
	 */
	private void parseItems(DescriptorItem[] rawData) {
		descriptorList = null;
		descriptorsByKey = new Dictionary<ByteBuffer2, CompositeItem>();

		List<ShapeProperties> originSettingsList = new List<ShapeProperties>();

		for (DescriptorItem item : rawData) {
			if (descriptorListKey.equals(item.getKey().getName())) {
				ArrayItem de = (ArrayItem) item;
				// A second "keyDescriptorList" stops the scan, so only the first list is read.
				if (descriptorList != null) {
					break;
				}
				descriptorList = de;

				for (int i = 0; i < de.getItems().length; i++) {
					// Every list element must be a composite; otherwise the cast throws before the
					// settings array is assigned.
					CompositeItem originPathDescriptor = (CompositeItem) de.getItems()[i];
					ShapeProperties settings = readOriginSettings(originPathDescriptor);
					descriptorsByKey.addItem(settings.getLifetimeToken().getId(), originPathDescriptor);
					originSettingsList.addItem(settings);
				}
			}
		}

		// Assigned even when empty; with no descriptor list, settings become an empty array and
		// descriptorList stays null.
		this.originSettings = originSettingsList.toArray(new ShapeProperties[0]);
	}

	/**
	 * Null items add nothing, and null getItems() leaves the offset unchanged.
	 */
	private int addItemsSize(int offset) {
		if (this.getItems() != null) {
			for (DescriptorItem item : this.getItems()) {
				if (item != null) {
					offset += item.getSize();
				}
			}
		}

		return offset;
	}

	/**
	 * Gets flags.
	 *
	 * @return int
	 */
	public final int getFlags() {
		return flags;
	}


	/**
	 * Sets flags.
	 *
	 * @param value int
	 */
	public final void setFlags(int value) {
		flags = value;
	}

}
