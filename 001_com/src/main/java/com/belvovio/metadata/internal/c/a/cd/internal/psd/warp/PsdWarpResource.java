/*
 * Holds the warp settings of an image resource as a tree of descriptor items and exposes them as
 * typed properties. The items are style, orientation, value, a bounds rectangle, two perspectives,
 * u/v orders and an optional custom envelope of mesh points. createItems builds a default tree and
 * caches each item in a field. setItems takes a parsed array instead, and bindItemHandlers routes
 * each item by key into the same fields. The getters and setters then read and write through those
 * shared item objects, so changes land in the items array itself. setCustom adds or drops the
 * envelope item, and the mesh-point accessors work only while custom is set.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.engine.cad.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.imageresources.ImageResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.DoubleArrayRecord;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.serialization.records.IntItem;
import com.belvovio.metadata.internal.serialization.records.MeasurementUnit;
import com.belvovio.metadata.internal.serialization.records.WarpMeshGroup;
import com.belvovio.metadata.internal.imaging.engine.cad.system.EnumExtensions;
import com.belvovio.metadata.internal.imaging.engine.cad.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.engine.cad.system.collections.Generic.List;

/**
 * An object which provides access to the warp settings.
 */
public abstract class PsdWarpResource extends ImageResource implements WarpResource {
	
	public static final int DEFAULT_MESH_SIZE = 8;
	
	public static final int DEFAULT_ORDER = 4;
	
	static final int HEADER_SIZE = 12;
	public static final int DEFAULT_ORDER_COUNT = 8;
	public static final int DEFAULT_STYLE = 3;
	public static final int DEFAULT_GRID_ORDER = 8;
	static final int DEFAULT_MESH_POINTS = 16;
	static final String WARP_KEY = "warp";
	static final String WARP_NAME = "warp";
	static final String EMPTY_NAME = "\0";
	public static final int DEFAULT_RESOLUTION = 16;
	public static final int UNSET = 0;
	static final String STYLE_KEY = "warpStyle";
	static final String VALUE_KEY = "warpValue";
	static final String PERSPECTIVE_KEY = "warpPerspective";
	static final String PERSPECTIVE_OTHER_KEY = "warpPerspectiveOther";
	static final String ROTATE_KEY = "warpRotate";
	static final String U_ORDER_KEY = "uOrder";
	static final String V_ORDER_KEY = "vOrder";
	static final String ORIENTATION_KEY = "Ornt";
	static final String HORIZONTAL_KEY = "Hrzn";
	static final String VERTICAL_KEY = "Vrtc";
	static final String NONE_STYLE_KEY = "warpNone";
	static final String CUSTOM_STYLE_KEY = "warpCustom";
	static final String CUSTOM_ENVELOPE_KEY = "customEnvelopeWarp";
	static final char NUL_CHAR = '\0';
	static final String MESH_POINTS_KEY = "meshPoints";
	static final String RATIONAL_POINT_KEY = "rationalPoint";
	private static final String RECTANGLE_KEY = "Rctn";
	private static final String BOUNDS_KEY = "bounds";
	private static final String TOP_KEY = "Top ";
	private static final String LEFT_KEY = "Left";
	private static final String BOTTOM_KEY = "Btom";
	private static final String RIGHT_KEY = "Rght";
	private static final String TYPE_CONVERSION_MESSAGE = "{0} property has `{1}` type. Conversion to the default `{2}` type is not supported.";
	private static final String ITEMS_MISSING_MESSAGE = "Assigned {0} items miss the expected keys: {1}";
	private static final String UNEXPECTED_SUBSTRUCTURE_MESSAGE = "The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.";
	private static final String IGNORED_SUBSTRUCTURE_MESSAGE = "The unexpected substructure with key `{0}` of the smart object resource structure with key `{1}` is ignored.";
	/**
	 * Ordered top-level descriptor items; the typed property fields below point at objects inside
	 * this array or nested in its bounds and envelope items.
	 */
	private DescriptorItem[] items;
	/**
	 * Null whenever no envelope item is held; syncCustomEnvelope uses this to decide whether to
	 * add or remove the envelope.
	 */
	private CompositeItem customEnvelope;
	private int style;
	private int gridSize;
	private int index;
	private String name;
	private ResourceName nameToken;
	/**
	 * Maps key names to loaded items, including the bounds children ("Top ", "Left" and so on),
	 * because loadItems fills the same map for every level it walks.
	 */
	private Dictionary<String, DescriptorItem> itemsByKey;
	/**
	 * Each border is either a plain DoubleItem or a unit-bearing DoubleValueRecord; readNumeric
	 * and writeNumeric handle both kinds.
	 */
	private DescriptorItem topItem;
	private DescriptorItem leftItem;
	private DescriptorItem bottomItem;
	private DescriptorItem rightItem;
	/**
	 * Starts as eight zeros from the default constructor and is only replaced wholesale by
	 * setRationalPoints.
	 */
	private double[] rationalPoints;
	/**
	 * Final, so callers of getSizeInfo always receive this same buffer object.
	 */
	private final ByteBuffer2 sizeInfo = new ByteBuffer2();
	private int rowCount;
	private int colCount;
	private int pointCount;
	private int rationalCount;
	private boolean custom;
	// unit code '#Pxl' (pixels)
	private int defaultUnits = 592476268;
	/**
	 * Cached references into the item tree; they are set by createItems, by the bindItemHandlers
	 * handlers, or by the envelope helpers, and they stay null until one of those runs.
	 */
	private DescriptorEntry styleProperty;
	private DescriptorEntry orientationProperty;
	private DoubleItem valueProperty;
	private DoubleItem perspectiveProperty;
	private DoubleItem perspectiveOtherProperty;
	private IntItem uOrderProperty;
	private IntItem vOrderProperty;
	private DoubleArrayRecord horizontalMeshProperty;
	private DoubleArrayRecord verticalMeshProperty;

	/**
	 * this() runs first so the names, style, grid size and key map get their defaults before the
	 * buffer is copied and the counts are set to 1 by 1 with 16 points.
	 */
	PsdWarpResource(ByteBuffer2 buffer, boolean custom) {
		this();
		buffer.cloneTo(sizeInfo);
		this.custom = custom;
		this.colCount = 1;
		this.rowCount = 1;
		this.pointCount = DEFAULT_RESOLUTION;
	}

	/**
	 * Neither this constructor nor createItems assigns items, so items stays null until setItems
	 * or setItemsInternal is called.
	 */
	PsdWarpResource() {
		this.gridSize = DEFAULT_RESOLUTION;
		this.style = DEFAULT_STYLE;
		this.name = EMPTY_NAME;
		this.nameToken = new ResourceName(WARP_NAME);
		this.rationalPoints = new double[DEFAULT_GRID_ORDER];
		this.initItemMap();
	}

    /**
     * Gets the warp effect style.
     */
	@Override
	public final int getStyle() {
		return this.style;
	}

    /**
     * Sets the warp effect style.
     */
	public final void setStyle(int value) {
		this.style = value;
	}

    @Override
	public ByteBuffer2 getSizeInfo() {
		return this.sizeInfo;
	}
    
	@Override
	public void exportSizeInfo(ByteBuffer2 sizeInfoTarget)
	{
		sizeInfoTarget.cloneTo(this.sizeInfo);
	}

    /**
     * Gets a value indicating whether the warp mesh is in a custom state.
     */
	@Override
	public final boolean isCustom() {
		return this.custom;
	}

    /**
     * Sets a value indicating whether the warp mesh is in a custom state.
     */
	@Override
	public final void setCustom(boolean value) {
		this.custom = value;
		// syncCustomEnvelope reads items.length and styleProperty, so both must already be set
		// before calling this.
		this.syncCustomEnvelope();
	}

	@Override
	public int getRowCount() {
		return this.rowCount;
	}

	@Override
	public void setRowCount(int value) {
		this.rowCount = value;
	}

	@Override
	public int getColCount() {
		return this.colCount;
	}

	@Override
	public void setColCount(int value) {
		this.colCount = value;
	}

	@Override
	public int getPointCount() {
		return this.pointCount;
	}

	@Override
	public void setPointCount(int value) {
		this.pointCount = value;
	}

	@Override
	public int getRationalCount() {
		return this.rationalCount;
	}

	@Override
	public void setRationalCount(int value) {
		this.rationalCount = value;
	}

    /**
     * Gets warp bounds left border.
     */
	@Override
	public final double getLeft() {
		// The name string is used only in the error message when the item's unit differs from
		// defaultUnits.
		return this.readNumeric(this.leftItem, "Left");
	}

    /**
     * Sets warp bounds left border.
     */
	@Override
	public final void setLeft(double value) {
		this.writeNumeric(this.leftItem, value);
	}

    /**
     * Gets warp bounds top border.
     */
	@Override
	public final double getTop() {
		return this.readNumeric(this.topItem, "Top");
	}

    /**
     * Sets warp bounds top border
     */
	@Override
	public final void setTop(double value) {
		this.writeNumeric(this.topItem, value);
	}

    /**
     * Gets warp bounds right border.
     */
	@Override
	public final double getRight() {
		return this.readNumeric(this.rightItem, "Right");
	}

    /**
     * Sets warp bounds right border.
     */
	@Override
	public final void setRight(double value) {
		this.writeNumeric(this.rightItem, value);
	}

    /**
     * Gets warp bounds bottom border.
     */
	@Override
	public final double getBottom() {
		return this.readNumeric(this.bottomItem, "Bottom");
	}

    /**
     * Sets warp bounds bottom border.
     */
	@Override
	public final void setBottom(double value) {
		this.writeNumeric(this.bottomItem, value);
	}

    /**
     * Gets warp bounds.
     */
	@Override
	public final Rectangle getBounds() {
		// Each border is rounded and then narrowed to int, so a left of 10.6 and a top of 3.2 give
		// a rectangle starting at (11, 3).
		return Rectangle.fromLeftTopRightBottom(TypeConverter.toInt32(MathUtils.round(this.getLeft())), TypeConverter.toInt32(MathUtils.round(this.getTop())), TypeConverter.toInt32(MathUtils.round(this.getRight())), TypeConverter.toInt32(MathUtils.round(this.getBottom())));
	}

    /**
     * Sets warp bounds.
     */
	@Override
	public final void setBounds(Rectangle value) {
		// Each border goes through writeNumeric, which also forces unit-bearing records to
		// defaultUnits.
		this.setLeft((double)value.getLeft());
		this.setTop((double)value.getTop());
		this.setRight((double)value.getRight());
		this.setBottom((double)value.getBottom());
	}

	@Override
	public double[] getRationalPoints() {
		return this.rationalPoints;
	}

	@Override
	public void setRationalPoints(double[] value) {
		this.rationalPoints = value;
	}

    /**
     * Gets the mesh horizontal points.
     */
	@Override
	public final double[] getHorizontalMeshPoints() {
		// horizontalMeshProperty is assigned only by createCustomEnvelope or loadCustomEnvelope,
		// and custom is the gate for both getting and setting it.
		if (this.custom) {
			return this.horizontalMeshProperty.getValues();
		}
		
		throw new PsdImageException("HorizontalMeshPoints can not be got because resource style is not custom");
	}

    /**
     * Sets the mesh horizontal points.
     */
	@Override
	public final void setHorizontalMeshPoints(double[] value) {
		// The null check runs before the custom check, so passing null fails with
		// ArgumentNullException even when the resource is not custom.
		if (value == null) {
			throw new ArgumentNullException("value", "HorizontalMeshPoints can not be set to null");
		}
		
		if (!this.custom) {
			throw new PsdImageException("HorizontalMeshPoints can not be set because resource style is not custom");
		}
		
		this.horizontalMeshProperty.setValues(value);  
	}

    /**
     * Gets the mesh vertical points.
     */
	@Override
	public final double[] getVerticalMeshPoints() {
		if (this.custom) {
			return this.verticalMeshProperty.getValues();
		}
		
		throw new PsdImageException("VerticalMeshPoints can not be got because resource style is not custom");
	}

    /**
     * Sets the mesh vertical points.
     */
	@Override
	public final void setVerticalMeshPoints(double[] value) {
		if (value == null) {
			throw new ArgumentNullException("value", "VerticalMeshPointsItem can not be set to null");
		}
		
		if (!this.custom) {
			throw new PsdImageException("VerticalMeshPoints can not be set because resource style is not custom");
		}
		
		this.verticalMeshProperty.setValues(value);
	}

    /**
     * Gets the count of the values in the array associated with the horizontal
     * direction.
     */
	@Override
	public final int getHorizontalMeshCount() {
		// Unlike the point accessors this does not check custom; it reads whichever record
		// createCustomEnvelope or loadCustomEnvelope last assigned.
		return this.horizontalMeshProperty.getDimension();
	}

    /**
     * Sets the count of the values in the array associated with the horizontal
     * direction.
     */
	@Override
	public final void setHorizontalMeshCount(int value) {
		this.horizontalMeshProperty.setDimension(value);
	}

    /**
     * Gets the count of the values in the array associated with the vertical
     * direction.
     */
	@Override
	public final int getVerticalMeshCount() {
		return this.verticalMeshProperty.getDimension();
	}

    /**
     * Sets the count of the values in the array associated with the vertical
     * direction.
     */
	@Override
	public final void setVerticalMeshCount(int value) {
		this.verticalMeshProperty.setDimension(value);
	}

    // '8BIM' signature
	@Override
	public int getResourceId() {
		return 943868237;
	}

    @Override
	public final double getValue() {
		// The value, perspective and order accessors delegate to the cached items, so after
		// setItems they read and write the loaded items directly.
		return this.valueProperty.getValue();
	}

    @Override
	public final void setValue(double value) {
		this.valueProperty.setValue(value);
	}

    @Override
	public final double getPerspective() {
		return this.perspectiveProperty.getValue();
	}

    @Override
	public final void setPerspective(double value) {
		this.perspectiveProperty.setValue(value);
	}

    @Override
	public final double getPerspectiveOther() {
		return this.perspectiveOtherProperty.getValue();
	}

    @Override
	public final void setPerspectiveOther(double value) {
		this.perspectiveOtherProperty.setValue(value);
	}

    @Override
	public final int getUOrder() {
		return this.uOrderProperty.getValue();
	}

    @Override
	public final void setUOrder(int value) {
		this.uOrderProperty.setValue(value);
	}

    @Override
	public final int getVOrder() {
		return this.vOrderProperty.getValue();
	}

    @Override
	public final void setVOrder(int value) {
		this.vOrderProperty.setValue(value);
	}

    @Override
	public DescriptorItem[] getItems() {
		return this.items;
	}

    @Override
	public void setItems(DescriptorItem[] value) {
		// The order matters: a fresh key map and a null envelope come first, so that
		// bindItemHandlers can refill both from the new array.
		this.items = value;
		this.initItemMap();
		this.customEnvelope = null;
		this.bindItemHandlers();
	}

	final boolean isHorizontal() {
		// Only the exact name "Hrzn" counts as horizontal; "Vrtc" or any other name gives false.
		return HORIZONTAL_KEY.equals(this.orientationProperty.getEnumValue().getName());
	}

	final void setHorizontal(boolean value) {
		this.orientationProperty.setEnumValue(value ? new ResourceName(HORIZONTAL_KEY) : new ResourceName(VERTICAL_KEY));
	}

	final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	final ResourceName getNameToken() {
		return this.nameToken;
	}

	public final void setNameToken(ResourceName value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		
		this.nameToken = value;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int value) {
		this.index = value;
	}

	public final int getGridSize() {
		return this.gridSize;
	}

	public final void setGridSize(int value) {
		this.gridSize = value;
	}

    /**
     * Gets the default measurement unit of this warp class items.
     */
	final int getDefaultUnits() {
		return this.defaultUnits;
	}

    /**
     * Sets the default measurement unit of this warp class items.
     */
	final void setDefaultUnits(int value) {
		this.defaultUnits = value;
	}

	DescriptorItem[] getItemsInternal() {
		return this.items;
	}

	void setItemsInternal(DescriptorItem[] value) {
		this.items = value;
	}

    /**
     * Gets a value indicating whether the top of this warp class is numeric data.
     */
	final boolean hasNumericTop() {
		// True only when the top border is a DoubleValueRecord that carries a unit; a plain
		// DoubleItem top gives false.
		return TypeConverter.isInstanceOf(this.topItem, DoubleValueRecord.class);
	}

	final DescriptorItem getItemByKey(String key) {
		// Returns null for an absent key instead of letting the dictionary lookup throw.
		return this.itemsByKey.containsKey(key) ? this.itemsByKey.get_Item(key) : null;
	}

	public static void assertEqual(Object expected, Object actual, String message) {
		if (!ObjectEquality.areEqual(expected, actual)) {
			throw new PsdImageException(message);
		}
	}

	abstract void initialize();

	final void initItemMap() {
		// Called by the default constructor and by setItems; it discards all earlier key mappings.
		this.itemsByKey = new Dictionary<String, DescriptorItem>();
	}

	final DescriptorItem[] createItems() {
		// Builds eight items, or nine with the envelope, and the capacity matches that maximum.
		// The bounds records use the defaultUnits value current at call time. Items built here are
		// not entered into itemsByKey.
		List items = new List(9);
		this.topItem = DoubleValueRecord.create(new ResourceName(TOP_KEY), this.defaultUnits, 0.0);
		this.leftItem = DoubleValueRecord.create(new ResourceName(LEFT_KEY), this.defaultUnits, 0.0);
		this.bottomItem = DoubleValueRecord.create(new ResourceName(BOTTOM_KEY), this.defaultUnits, 0.0);
		this.rightItem = DoubleValueRecord.create(new ResourceName(RIGHT_KEY), this.defaultUnits, 0.0);
		// The style value follows custom: "warpCustom" when set and "warpNone" otherwise, matching
		// what syncCustomEnvelope writes later.
		DescriptorEntry styleItem = new DescriptorEntry(new ResourceName(STYLE_KEY), new ResourceName(STYLE_KEY), new ResourceName(this.custom ? CUSTOM_STYLE_KEY : NONE_STYLE_KEY));
		this.styleProperty = styleItem;
		
		items.add(styleItem);
		// Orientation starts as "Hrzn", so isHorizontal returns true for a freshly created set.
		DescriptorEntry rotateItem = new DescriptorEntry(new ResourceName(ROTATE_KEY), new ResourceName(ORIENTATION_KEY), new ResourceName(HORIZONTAL_KEY));
		this.orientationProperty = rotateItem;
		items.add(rotateItem);
		DoubleItem valueItem = new DoubleItem(new ResourceName(VALUE_KEY));
		valueItem.setValue(0.0);
		this.valueProperty = valueItem;
		
		items.addItem(valueItem);
		// Bounds children go in top, left, bottom, right order, and each is a zero-valued record
		// in defaultUnits.
		items.addItem(new CompositeItem(new ResourceName(BOUNDS_KEY), new ResourceName(RECTANGLE_KEY), EMPTY_NAME, new DescriptorItem[] { this.topItem, this.leftItem, this.bottomItem, this.rightItem }));
		DoubleItem perspectiveItem = new DoubleItem(new ResourceName(PERSPECTIVE_KEY));
		perspectiveItem.setValue(0.0);
		this.perspectiveProperty = perspectiveItem;
		
		items.addItem(perspectiveItem);
		DoubleItem perspectiveOtherItem = new DoubleItem(new ResourceName(PERSPECTIVE_OTHER_KEY));
		perspectiveOtherItem.setValue(0.0);
		this.perspectiveOtherProperty = perspectiveOtherItem;
		
		items.addItem(perspectiveOtherItem);
		IntItem uOrderItem = new IntItem(new ResourceName(U_ORDER_KEY));
		uOrderItem.setValue(DEFAULT_ORDER);
		this.uOrderProperty = uOrderItem;
		
		items.addItem(uOrderItem);
		IntItem vOrderItem = new IntItem(new ResourceName(V_ORDER_KEY));
		vOrderItem.setValue(DEFAULT_ORDER);
		this.vOrderProperty = vOrderItem;
		
		items.addItem(vOrderItem);
		// The envelope goes last, which is the same position syncCustomEnvelope uses when it
		// appends one.
		if (this.custom) {
			items.addItem(this.createCustomEnvelope());
		}
		
		return (DescriptorItem[]) items.toArray(new DescriptorItem[0]);
	}

	final void loadItems(String key, DescriptorItem[] items, Dictionary<String, ItemHandler<DescriptorItem>> itemActions) {
		this.loadItems(key, items, itemActions, null);
	}

	final void loadItems(String key, DescriptorItem[] items, Dictionary<String, ItemHandler<DescriptorItem>> itemActions, String[] ignoredKeys) {
		// keys starts as every handler key, and each matched item removes its own key. Any key
		// still left after ignoredKeys are removed names a required item that was absent.
		List keys = new List(itemActions.getKeys());
		for (DescriptorItem item : items) {
			String itemKey = item.getKey().getName();
			// The item is mapped before its handler runs, so items with no handler are still
			// reachable through getItemByKey. With duplicate keys the later item wins both in the
			// map and in the fields.
			this.itemsByKey.set_Item(itemKey, item);
			keys.removeItem(itemKey);
			try {
				// A key with no handler makes get_Item throw KeyNotFoundException, which is
				// swallowed, so unknown items are kept but otherwise ignored.
				itemActions.get_Item(itemKey).invoke(item);
			}
			catch (KeyNotFoundException ignored) {
			}			
			catch (ClassCastException ex) {
				// A ClassCastException here means a handler's cast met an item of an unexpected
				// type; it is rethrown naming the item key and the parent key.
				throw new PsdImageException(StringHelper.format(UNEXPECTED_SUBSTRUCTURE_MESSAGE, new Object[] { itemKey, key }), ex);
			}
		}
		
		if (ignoredKeys != null) {
			for (String ignoredKey : ignoredKeys) {
				keys.removeItem(ignoredKey);
			}
		}
		
		if (keys.size() > 0) {
			// For example, if a warp array lacks "warpPerspective", the message reads "Assigned
			// warp items miss the expected keys: warpPerspective", with NUL characters trimmed
			// from the parent key.
			throw new PsdImageException(StringHelper.format(ITEMS_MISSING_MESSAGE, new Object[] { StringHelper.trim(key, new char[] { NUL_CHAR }), StringHelper.join(",", (String[]) keys.toArray(new String[0])) }));
		}
	}

	final void bindItemHandlers() {
		// Every handler key except the custom envelope is required. The envelope is listed as
		// ignored so that non-custom warps still load.
		Dictionary itemActions = new Dictionary();
		itemActions.addItem(BOUNDS_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.loadBounds((CompositeItem)item);
			}
		});
		
		itemActions.addItem(STYLE_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.styleProperty = (DescriptorEntry) item;
			}
		});
		itemActions.addItem(ROTATE_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.orientationProperty = (DescriptorEntry) item;
			}
		});
		itemActions.addItem(VALUE_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.valueProperty = (DoubleItem) item;
			}
		});
		itemActions.addItem(PERSPECTIVE_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.perspectiveProperty = (DoubleItem) item;
			}
		});
		itemActions.addItem(PERSPECTIVE_OTHER_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.perspectiveOtherProperty = (DoubleItem) item;
			}
		});
		itemActions.addItem(U_ORDER_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.uOrderProperty = (IntItem) item;
			}
		});
		itemActions.addItem(V_ORDER_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.vOrderProperty = (IntItem) item;
			}
		});
		itemActions.addItem(CUSTOM_ENVELOPE_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.loadCustomEnvelope((CompositeItem)item);
			}
		});
		loadItems(WARP_KEY, this.items, itemActions, new String[] { CUSTOM_ENVELOPE_KEY });
	}

	private double readNumeric(DescriptorItem item, String itemName) {
		// A plain DoubleItem is returned as is. Anything else is cast to DoubleValueRecord, and no
		// unit conversion is done: a unit other than defaultUnits raises NotSupportedException
		// naming both units.
		DoubleItem doubleItem = TypeConverter.cast(item, DoubleItem.class);
		if (doubleItem != null) {
			return doubleItem.getValue();
		}
		
		DoubleValueRecord record = (DoubleValueRecord)item;
		if (record.getUnit() == this.defaultUnits) {
			return record.getValue();
		}
		
		throw new NotSupportedException(StringHelper.format(TYPE_CONVERSION_MESSAGE, new Object[] { itemName, EnumExtensions.toString(MeasurementUnit.class, record.getUnit()), EnumExtensions.toString(MeasurementUnit.class, this.defaultUnits) }));
	}

	private void writeNumeric(DescriptorItem item, double value) {
		// Setting a record also overwrites its unit with defaultUnits, so a later readNumeric on
		// that record succeeds.
		DoubleItem doubleItem = TypeConverter.cast(item, DoubleItem.class);
		if (doubleItem != null) {
			doubleItem.setValue(value);
		}
		else {
			DoubleValueRecord record = (DoubleValueRecord) item;
			record.setValue(value);
			record.setUnit(this.defaultUnits);
		}
	}

	private CompositeItem createCustomEnvelope() {
		// Replaces both mesh fields and customEnvelope with a fresh tree: envelope, then a mesh
		// group holding horizontal and vertical records of 16 zeros each.
		this.horizontalMeshProperty = new DoubleArrayRecord(new ResourceName(HORIZONTAL_KEY), this.defaultUnits, new double[DEFAULT_MESH_POINTS]);
		this.verticalMeshProperty = new DoubleArrayRecord(new ResourceName(VERTICAL_KEY), this.defaultUnits, new double[DEFAULT_MESH_POINTS]);
		DescriptorItem[] meshPoints = new DescriptorItem[] { this.horizontalMeshProperty, this.verticalMeshProperty };
		WarpMeshGroup meshGroup = new WarpMeshGroup( MESH_POINTS_KEY,  RATIONAL_POINT_KEY, meshPoints);
		this.customEnvelope = new CompositeItem(new ResourceName(CUSTOM_ENVELOPE_KEY), new ResourceName(CUSTOM_ENVELOPE_KEY), EMPTY_NAME, new DescriptorItem[] { meshGroup });
		return this.customEnvelope;
	}

	private void syncCustomEnvelope() {
		// There are three cases: turning custom on without an envelope appends one, turning it off
		// with an envelope removes it, and any other combination returns with nothing changed.
		boolean customEnvelopeAssigned = this.customEnvelope != null;
		int length = this.items.length;
		int newLength = length;
		boolean reduce = false;
		if (this.custom && !customEnvelopeAssigned) {
			this.styleProperty.setEnumValue(new ResourceName(CUSTOM_STYLE_KEY));
			this.itemsByKey.addItem(CUSTOM_ENVELOPE_KEY, this.createCustomEnvelope());
			newLength++;
		}
		else if (!this.custom && customEnvelopeAssigned) {
			this.styleProperty.setEnumValue(new ResourceName(NONE_STYLE_KEY));
			this.itemsByKey.removeItemByKey(CUSTOM_ENVELOPE_KEY);
			this.customEnvelope = null;
			newLength--;
			reduce = true;
		}
		else {
			return;
		}
		
		// When adding, eight items become nine: indexes 0 to 7 copy the source, and index 8, being
		// at least length, takes the new envelope. When removing, a source item with the envelope
		// key is skipped by advancing oldOffset, so nine items with the envelope at index 3 copy
		// source 0 to 2 and then 4 to 8.
		DescriptorItem[] destinationArray = new DescriptorItem[newLength];
		DescriptorItem[] source = this.items;
		int oldOffset = 0;
		for (int i = 0; i < newLength; i++) {
			if (reduce && CUSTOM_ENVELOPE_KEY.equals(source[oldOffset].getKey().getName())) {
				oldOffset++;
			}
			destinationArray[i] = i >= (length) ? this.customEnvelope : source[oldOffset++];
		}
		this.items = destinationArray;
	}

	private void loadCustomEnvelope(CompositeItem customEnvelopeItem) {
		// custom comes from styleProperty, which reflects this item set only if "warpStyle" came
		// before the envelope in items. A non-custom style leaves customEnvelope null even though
		// the envelope stays in items.
		this.custom = CUSTOM_STYLE_KEY.equals(this.styleProperty.getEnumValue().getName());
		if (this.custom) {
			this.customEnvelope = customEnvelopeItem;
			// Only the first child of the envelope is read, as a mesh group. Keys other than
			// "Hrzn" and "Vrtc" are skipped, and a missing one keeps the previous record.
			for (DescriptorItem item : ((WarpMeshGroup) customEnvelopeItem.getItems()[0]).getItems()) {
				if (HORIZONTAL_KEY.equals(item.getKey().getName())) {
					this.horizontalMeshProperty = (DoubleArrayRecord)item;
				}
				else if (VERTICAL_KEY.equals(item.getKey().getName())) {
					this.verticalMeshProperty = (DoubleArrayRecord)item;
				}
			}
		}
	}

	private void loadBounds(CompositeItem boundsItem) {
		// All four border keys are required here, because no ignored keys are passed.
		Dictionary itemActions = new Dictionary();
		itemActions.addItem(TOP_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.topItem = item;
			}
		});
		itemActions.addItem(LEFT_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.leftItem = item;
			}
		});
		itemActions.addItem(BOTTOM_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.bottomItem = item;
			}
		});
		itemActions.addItem(RIGHT_KEY, new ItemHandler<DescriptorItem>() {
			@Override
			public void invoke(DescriptorItem item) {
				PsdWarpResource.this.rightItem = item;
			}
		});
		this.loadItems(BOUNDS_KEY, boundsItem.getItems(), itemActions);
		DoubleValueRecord topRecord = TypeConverter.cast(this.topItem, DoubleValueRecord.class);
		// falls back to the '#Pxl' (pixels) unit code
		this.defaultUnits = topRecord == null ? 592476268 : topRecord.getUnit();
		this.validateBounds();
	}

	private void validateBounds() {
		// Plain DoubleItem borders cast to null and skip the check. The top is not checked, since
		// defaultUnits was just taken from it. For example, a top and left in one unit with a
		// right in another fails with a message naming "Right".
		DoubleValueRecord rightRecord = TypeConverter.cast(this.rightItem, DoubleValueRecord.class);
		if (rightRecord != null && rightRecord.getUnit() != this.defaultUnits) {
			throw new NotSupportedException(StringHelper.format(TYPE_CONVERSION_MESSAGE, new Object[] { "Right", EnumExtensions.toString(MeasurementUnit.class, rightRecord.getUnit()), EnumExtensions.toString(MeasurementUnit.class, this.defaultUnits) }));
		}

		DoubleValueRecord bottomRecord = TypeConverter.cast(this.bottomItem, DoubleValueRecord.class);
		if (bottomRecord != null && bottomRecord.getUnit() != this.defaultUnits) {
			throw new NotSupportedException(StringHelper.format(TYPE_CONVERSION_MESSAGE, new Object[] { "Bottom", EnumExtensions.toString(MeasurementUnit.class, bottomRecord.getUnit()), EnumExtensions.toString(MeasurementUnit.class, this.defaultUnits) }));
		}

		DoubleValueRecord leftRecord = TypeConverter.cast(this.leftItem, DoubleValueRecord.class);
		if (leftRecord != null && leftRecord.getUnit() != this.defaultUnits) {
			throw new NotSupportedException(StringHelper.format(TYPE_CONVERSION_MESSAGE, new Object[] { "Left", EnumExtensions.toString(MeasurementUnit.class, leftRecord.getUnit()), EnumExtensions.toString(MeasurementUnit.class, this.defaultUnits) }));
		}
	}
}
