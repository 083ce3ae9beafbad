/*
 * Maps integer keys from 0x60000000 to 0x60000103 to fixed name strings. The constructor loads
 * every supported key into a HashMap, and isContainsField answers membership from that map.
 * fieldNameFromKey names a key through a switch that calls one small method per name, and each of
 * those methods returns a constant non-empty literal. The map's values are all empty strings and
 * are never read, so the map serves only as a key set. Membership and naming live in two separate
 * places, so a new key must go into both the constructor and the switch, with its own name method,
 * for the two answers to agree. A DrawingContext can be attached with setContext and read back,
 * but no lookup depends on it.
 */
package com.belvovio.metadata.internal.digest;

import java.util.HashMap;

/**
 * The class is package-private, so only types in the same package can create one. Each instance
 * builds its own key map, and no method changes that map after construction, so an instance's
 * supported keys stay fixed for its whole lifetime.
 */
class FieldsFactory
{
	/**
	 * This is a raw HashMap. Its int keys are autoboxed to Integer on put and again on
	 * containsKey, so lookups match by numeric value. Every value is the empty string, so only the
	 * keys carry meaning. A second put of the same key would only overwrite that empty value and
	 * leave membership unchanged.
	 */
	private HashMap fieldNames = new HashMap();
	/**
	 * Holds whatever DrawingContext a caller attaches. It starts as null, and none of the name
	 * lookups read it, so it never changes which name a key resolves to.
	 */
	private DrawingContext context;

	/**
	 * Registers the supported keys one put at a time. A HashMap does not keep insertion order, so
	 * the grouping below, which often differs from numeric order, has no effect on lookups. Only
	 * which keys are present matters.
	 */
	public FieldsFactory()
	{
		// Keys 0x60000000 to 0x60000008 form a contiguous run. The switch maps them, in order, to
		// PinX, PinY, Width, Height, LocPinX, LocPinY, Angle, FlipX and FlipY.
		this.fieldNames.put(0x60000000, "");
		this.fieldNames.put(0x60000001, "");
		this.fieldNames.put(0x60000002, "");
		this.fieldNames.put(0x60000003, "");
		this.fieldNames.put(0x60000004, "");
		this.fieldNames.put(0x60000005, "");
		this.fieldNames.put(0x60000006, "");
		this.fieldNames.put(0x60000007, "");
		// 0x60000009 is registered here and fieldNameFromKey has a case for it, which returns
		// "ResizeMode".
		this.fieldNames.put(0x60000008, "");
		this.fieldNames.put(0x60000009, "");
		// Keys 0x6000000E to 0x60000010 resolve to LineWeight, LineColor and LinePattern. They are
		// registered before 0x6000000A to 0x6000000D, which appear much further down, so reading
		// this list top to bottom is not a quick way to spot a missing key.
		this.fieldNames.put(0x6000000E, "");
		this.fieldNames.put(0x6000000F, "");
		this.fieldNames.put(0x60000010, "");
		// Keys 0x60000030, 0x6000002F, 0x6000002D and 0x6000002E come out of numeric order. The
		// values 0x60000024, 0x60000025 and 0x6000002A to 0x6000002C are absent both here and in
		// the switch. For those values isContainsField is false and fieldNameFromKey returns the
		// empty string.
		this.fieldNames.put(0x60000030, "");
		this.fieldNames.put(0x6000002F, "");
		this.fieldNames.put(0x6000002D, "");
		this.fieldNames.put(0x6000002E, "");
		this.fieldNames.put(0x60000062, "");
		// Keys 0x60000099 and 0x600000CD sit beside the nearby line keys although they are far
		// from them numerically. The switch resolves them to BeginArrowSize and LineColorTrans.
		this.fieldNames.put(0x60000099, "");
		this.fieldNames.put(0x600000CD, "");
		// Keys 0x60000011 to 0x60000016 resolve, in order, to FillForegnd, FillBkgnd, FillPattern,
		// ShdwForegnd, ShdwBkgnd and ShdwPattern.
		this.fieldNames.put(0x60000011, "");
		this.fieldNames.put(0x60000012, "");
		this.fieldNames.put(0x60000013, "");
		this.fieldNames.put(0x60000014, "");
		this.fieldNames.put(0x60000015, "");
		this.fieldNames.put(0x60000016, "");
		// Keys 0x600000CE to 0x600000D0, together with 0x600000D1 below, give the Trans names for
		// FillForegnd, FillBkgnd, ShdwForegnd and ShdwBkgnd. FillPattern and ShdwPattern have no
		// Trans key in this class.
		this.fieldNames.put(0x600000CE, "");
		this.fieldNames.put(0x600000CF, "");
		this.fieldNames.put(0x600000D0, "");
		// 0x600000D1 is registered here and fieldNameFromKey has a case for it, which returns
		// "ShdwBkgndTrans".
		this.fieldNames.put(0x600000D1, "");
		// Keys 0x600000DD to 0x600000E1 resolve to ShapeShdwType, ShapeShdwOffsetX,
		// ShapeShdwOffsetY, ShapeShdwObliqueAngle and ShapeShdwScaleFactor. The unprefixed
		// ShdwType, ShdwObliqueAngle and ShdwScaleFactor use 0x600000F6 to 0x600000F8, and
		// ShdwOffsetX and ShdwOffsetY use 0x60000055 and 0x60000056.
		this.fieldNames.put(0x600000DD, "");
		this.fieldNames.put(0x600000DE, "");
		this.fieldNames.put(0x600000DF, "");
		this.fieldNames.put(0x600000E0, "");
		this.fieldNames.put(0x600000E1, "");
		// Keys 0x6000000A to 0x6000000D resolve to BeginX, BeginY, EndX and EndY, which closes the
		// gap left after 0x60000009.
		this.fieldNames.put(0x6000000A, "");
		this.fieldNames.put(0x6000000B, "");
		this.fieldNames.put(0x6000000C, "");
		this.fieldNames.put(0x6000000D, "");
		// Keys 0x6000004B to 0x6000004F resolve to TheData, TheText, EventDblClick, EventXFMod and
		// EventDrop. The value 0x60000050 is skipped in both places, and EventMultiDrop comes from
		// 0x600000FF on the next line.
		this.fieldNames.put(0x6000004B, "");
		this.fieldNames.put(0x6000004C, "");
		this.fieldNames.put(0x6000004D, "");
		this.fieldNames.put(0x6000004E, "");
		this.fieldNames.put(0x6000004F, "");
		this.fieldNames.put(0x600000FF, "");
		// Key 0x60000076 is LayerMember, 0x600000CA to 0x600000CC are EnableLineProps,
		// EnableFillProps and EnableTextProps, and 0x600000BF is HideForApply.
		this.fieldNames.put(0x60000076, "");
		this.fieldNames.put(0x600000CA, "");
		this.fieldNames.put(0x600000CB, "");
		this.fieldNames.put(0x600000CC, "");
		this.fieldNames.put(0x600000BF, "");
		// Keys 0x60000026 to 0x60000029 resolve to ImgOffsetX, ImgOffsetY, ImgWidth and ImgHeight.
		this.fieldNames.put(0x60000026, "");
		this.fieldNames.put(0x60000027, "");
		this.fieldNames.put(0x60000028, "");
		this.fieldNames.put(0x60000029, "");
		// Keys 0x60000053 to 0x60000056 are PageWidth, PageHeight, ShdwOffsetX and ShdwOffsetY.
		// Next come 0x60000052, which is PageScale, and 0x60000051, which is DrawingScale. Keys
		// 0x6000005D and 0x6000005E are DrawingSizeType and DrawingScaleType.
		this.fieldNames.put(0x60000053, "");
		this.fieldNames.put(0x60000054, "");
		this.fieldNames.put(0x60000055, "");
		this.fieldNames.put(0x60000056, "");
		this.fieldNames.put(0x60000052, "");
		this.fieldNames.put(0x60000051, "");
		this.fieldNames.put(0x6000005D, "");
		this.fieldNames.put(0x6000005E, "");
		// Key 0x60000084 is InhibitSnap and 0x600000E2 is UIVisibility.
		this.fieldNames.put(0x60000084, "");
		this.fieldNames.put(0x600000E2, "");
		this.fieldNames.put(0x600000F6, "");
		this.fieldNames.put(0x600000F7, "");
		this.fieldNames.put(0x600000F8, "");
		// Key 0x60000103 is DrawingResizeType, the largest key in the class. The low part of the
		// keys therefore needs more than eight bits: 0x103 is 259.
		this.fieldNames.put(0x60000103, "");
		// Keys 0x60000034, 0x60000035, 0x60000032 and 0x60000033 resolve to LeftMargin,
		// RightMargin, TopMargin and BottomMargin. Key 0x60000031 is VerticalAlign and 0x60000036
		// is TextBkgnd.
		this.fieldNames.put(0x60000034, "");
		this.fieldNames.put(0x60000035, "");
		this.fieldNames.put(0x60000032, "");
		this.fieldNames.put(0x60000033, "");
		this.fieldNames.put(0x60000031, "");
		this.fieldNames.put(0x60000036, "");
		// Key 0x6000009A is DefaultTabStop, 0x6000009E is TextDirection and 0x600000D2 is
		// TextBkgndTrans, the highest of the Trans keys.
		this.fieldNames.put(0x6000009A, "");
		this.fieldNames.put(0x6000009E, "");
		this.fieldNames.put(0x600000D2, "");
		// Keys 0x6000001D to 0x60000023 resolve to TxtPinX, TxtPinY, TxtWidth, TxtHeight,
		// TxtLocPinX, TxtLocPinY and TxtAngle.
		this.fieldNames.put(0x6000001D, "");
		this.fieldNames.put(0x6000001E, "");
		this.fieldNames.put(0x6000001F, "");
		this.fieldNames.put(0x60000020, "");
		this.fieldNames.put(0x60000021, "");
		this.fieldNames.put(0x60000022, "");
		this.fieldNames.put(0x60000023, "");
		// Keys 0x60000017 to 0x6000001C resolve, in order, to AlignLeft, AlignCenter, AlignRight,
		// AlignTop, AlignMiddle and AlignBottom.
		this.fieldNames.put(0x60000017, "");
		this.fieldNames.put(0x60000018, "");
		this.fieldNames.put(0x60000019, "");
		this.fieldNames.put(0x6000001A, "");
		this.fieldNames.put(0x6000001B, "");
		this.fieldNames.put(0x6000001C, "");
		// Keys 0x60000037 to 0x6000004A form one contiguous run of 20 keys. They map one for one
		// to the Lock names, from LockWidth to LockThemeEffects. LockPreview does not belong to
		// this run and uses 0x600000C6.
		this.fieldNames.put(0x60000037, "");
		this.fieldNames.put(0x60000038, "");
		this.fieldNames.put(0x60000039, "");
		this.fieldNames.put(0x6000003A, "");
		this.fieldNames.put(0x6000003B, "");
		this.fieldNames.put(0x6000003C, "");
		this.fieldNames.put(0x6000003D, "");
		this.fieldNames.put(0x6000003E, "");
		this.fieldNames.put(0x6000003F, "");
		this.fieldNames.put(0x60000040, "");
		this.fieldNames.put(0x60000041, "");
		this.fieldNames.put(0x60000042, "");
		this.fieldNames.put(0x60000043, "");
		this.fieldNames.put(0x60000044, "");
		this.fieldNames.put(0x60000045, "");
		this.fieldNames.put(0x60000046, "");
		this.fieldNames.put(0x60000047, "");
		this.fieldNames.put(0x60000048, "");
		this.fieldNames.put(0x60000049, "");
		this.fieldNames.put(0x6000004A, "");
		this.fieldNames.put(0x60000074, "");
		this.fieldNames.put(0x60000075, "");
		this.fieldNames.put(0x60000057, "");
		this.fieldNames.put(0x60000058, "");
		this.fieldNames.put(0x60000059, "");
		this.fieldNames.put(0x6000005A, "");
		this.fieldNames.put(0x6000005B, "");
		this.fieldNames.put(0x6000005C, "");
		// Key 0x60000064 is registered before 0x60000063. In the switch, 0x60000063 is DynFeedback
		// and 0x60000064 is GlueType. Keys 0x60000065 to 0x60000067 are WalkPreference, BegTrigger
		// and EndTrigger.
		this.fieldNames.put(0x60000064, "");
		this.fieldNames.put(0x60000063, "");
		this.fieldNames.put(0x60000065, "");
		this.fieldNames.put(0x60000066, "");
		this.fieldNames.put(0x60000067, "");
		// Key 0x60000077 is ObjType, 0x60000098 is Comment, 0x600000C0 is IsDropSource, 0x60000085
		// is NoLiveDynamics and 0x600000FE is LocalizeMerge. Keys 0x600000D7 to 0x600000D9 are
		// Calendar, LangID and ShapeKeywords, and 0x600000F5 is DropOnPageScale.
		this.fieldNames.put(0x60000077, "");
		this.fieldNames.put(0x60000098, "");
		this.fieldNames.put(0x600000C0, "");
		this.fieldNames.put(0x60000085, "");
		this.fieldNames.put(0x600000FE, "");
		this.fieldNames.put(0x600000D7, "");
		this.fieldNames.put(0x600000D8, "");
		this.fieldNames.put(0x600000D9, "");
		this.fieldNames.put(0x600000F5, "");
		// Keys 0x60000068 and 0x60000069 are XRulerDensity and YRulerDensity. The values
		// 0x6000006A and 0x6000006B are unregistered, and the run resumes at 0x6000006C with the
		// ruler origin keys and then the grid density, spacing and origin keys up to 0x60000073.
		this.fieldNames.put(0x60000068, "");
		this.fieldNames.put(0x60000069, "");
		this.fieldNames.put(0x6000006C, "");
		this.fieldNames.put(0x6000006D, "");
		this.fieldNames.put(0x6000006E, "");
		this.fieldNames.put(0x6000006F, "");
		this.fieldNames.put(0x60000070, "");
		this.fieldNames.put(0x60000071, "");
		this.fieldNames.put(0x60000072, "");
		this.fieldNames.put(0x60000073, "");
		// Key 0x60000086 is OutputFormat, 0x600000C6 is LockPreview, 0x600000E3 and 0x600000E4 are
		// AddMarkup and ViewMarkup, 0x60000087 is PreviewQuality and 0x600000C1 is PreviewScope.
		// Key 0x600000E8 is DocLangID, and 0x600000E5 to 0x600000E7 are not registered.
		this.fieldNames.put(0x60000086, "");
		this.fieldNames.put(0x600000C6, "");
		this.fieldNames.put(0x600000E3, "");
		this.fieldNames.put(0x600000E4, "");
		this.fieldNames.put(0x60000087, "");
		this.fieldNames.put(0x600000C1, "");
		this.fieldNames.put(0x600000E8, "");
		// Keys 0x60000088 to 0x6000008E resolve to Gamma, Contrast, Brightness, Sharpen, Blur,
		// Denoise and Transparency. The values 0x6000008F and 0x60000090 are skipped in both
		// places.
		this.fieldNames.put(0x60000088, "");
		this.fieldNames.put(0x60000089, "");
		this.fieldNames.put(0x6000008A, "");
		this.fieldNames.put(0x6000008B, "");
		this.fieldNames.put(0x6000008C, "");
		this.fieldNames.put(0x6000008D, "");
		this.fieldNames.put(0x6000008E, "");
		// Keys 0x60000091 to 0x60000095 are SelectMode, DisplayMode, IsDropTarget, IsSnapTarget
		// and IsTextEditTarget. Key 0x600000C7 is DontMoveChildren.
		this.fieldNames.put(0x60000091, "");
		this.fieldNames.put(0x60000092, "");
		this.fieldNames.put(0x60000093, "");
		this.fieldNames.put(0x60000094, "");
		this.fieldNames.put(0x60000095, "");
		this.fieldNames.put(0x600000C7, "");
		// Keys 0x6000009F to 0x600000A4 are the first six Shape routing names, and 0x600000A6 to
		// 0x600000A8 are ConFixedCode, ConLineJumpCode and ConLineJumpStyle. The value 0x600000A5
		// between them is registered a few lines further down.
		this.fieldNames.put(0x6000009F, "");
		this.fieldNames.put(0x600000A0, "");
		this.fieldNames.put(0x600000A1, "");
		this.fieldNames.put(0x600000A2, "");
		this.fieldNames.put(0x600000A3, "");
		this.fieldNames.put(0x600000A4, "");
		this.fieldNames.put(0x600000A6, "");
		this.fieldNames.put(0x600000A7, "");
		this.fieldNames.put(0x600000A8, "");
		// Keys 0x600000C4 and 0x600000C5 are ConLineJumpDirX and ConLineJumpDirY, and 0x600000D5
		// is ShapePlaceFlip.
		this.fieldNames.put(0x600000C4, "");
		this.fieldNames.put(0x600000C5, "");
		this.fieldNames.put(0x600000D5, "");
		// Key 0x600000A5, which is ShapePlaceStyle, is registered here rather than between
		// 0x600000A4 and 0x600000A6. The map does not depend on that order, and the switch still
		// lists it in numeric order.
		this.fieldNames.put(0x600000A5, "");
		// Key 0x600000D6 is ConLineRouteExt, 0x600000DB and 0x600000DC are ShapeSplit and
		// ShapeSplittable, and 0x60000100 and 0x60000101 are DisplayLevel and Relationships.
		this.fieldNames.put(0x600000D6, "");
		this.fieldNames.put(0x600000DB, "");
		this.fieldNames.put(0x600000DC, "");
		this.fieldNames.put(0x60000100, "");
		this.fieldNames.put(0x60000101, "");
		// Keys 0x600000AA to 0x600000AD are ResizePage, EnableGrid, DynamicsOff and CtrlAsInput.
		// Key 0x60000102 is AvoidPageBreaks.
		this.fieldNames.put(0x600000AA, "");
		this.fieldNames.put(0x600000AB, "");
		this.fieldNames.put(0x600000AC, "");
		this.fieldNames.put(0x600000AD, "");
		this.fieldNames.put(0x60000102, "");
		// Keys 0x600000AE to 0x600000B3 resolve to PlaceStyle, RouteStyle, PlaceDepth, PlowCode,
		// LineJumpCode and LineJumpStyle. Keys 0x600000C2 and 0x600000C3 are PageLineJumpDirX and
		// PageLineJumpDirY.
		this.fieldNames.put(0x600000AE, "");
		this.fieldNames.put(0x600000AF, "");
		this.fieldNames.put(0x600000B0, "");
		this.fieldNames.put(0x600000B1, "");
		this.fieldNames.put(0x600000B2, "");
		this.fieldNames.put(0x600000B3, "");
		this.fieldNames.put(0x600000C2, "");
		this.fieldNames.put(0x600000C3, "");
		// Keys 0x600000B4 to 0x600000BD come in X/Y pairs: LineToNode, BlockSize, AvenueSize,
		// LineToLine and LineJumpFactor. The value 0x600000BE is skipped in both places.
		this.fieldNames.put(0x600000B4, "");
		this.fieldNames.put(0x600000B5, "");
		this.fieldNames.put(0x600000B6, "");
		this.fieldNames.put(0x600000B7, "");
		this.fieldNames.put(0x600000B8, "");
		this.fieldNames.put(0x600000B9, "");
		this.fieldNames.put(0x600000BA, "");
		this.fieldNames.put(0x600000BB, "");
		this.fieldNames.put(0x600000BC, "");
		this.fieldNames.put(0x600000BD, "");
		// Keys 0x600000C8 and 0x600000C9 are LineAdjustFrom and LineAdjustTo. Key 0x600000D3 is
		// PlaceFlip, 0x600000D4 is LineRouteExt and 0x600000DA is PageShapeSplit.
		this.fieldNames.put(0x600000C8, "");
		this.fieldNames.put(0x600000C9, "");
		this.fieldNames.put(0x600000D3, "");
		this.fieldNames.put(0x600000D4, "");
		this.fieldNames.put(0x600000DA, "");
		// Keys 0x600000E9 to 0x600000F4 resolve, in order, to the four PageMargin names, then
		// ScaleX, ScaleY, PagesX, PagesY, CenterX, CenterY, OnPage and PrintGrid.
		this.fieldNames.put(0x600000E9, "");
		this.fieldNames.put(0x600000EA, "");
		this.fieldNames.put(0x600000EB, "");
		this.fieldNames.put(0x600000EC, "");
		this.fieldNames.put(0x600000ED, "");
		this.fieldNames.put(0x600000EE, "");
		this.fieldNames.put(0x600000EF, "");
		this.fieldNames.put(0x600000F0, "");
		this.fieldNames.put(0x600000F1, "");
		this.fieldNames.put(0x600000F2, "");
		this.fieldNames.put(0x600000F3, "");
		this.fieldNames.put(0x600000F4, "");
		// Keys 0x600000F9 to 0x600000FB are PrintPageOrientation, PaperKind and PaperSource. The
		// values 0x600000FC and 0x600000FD are not registered.
		this.fieldNames.put(0x600000F9, "");
		this.fieldNames.put(0x600000FA, "");
		this.fieldNames.put(0x600000FB, "");
	}

	/**
	 * Returns the context last passed to setContext, or null if none has been set.
	 */
	public DrawingContext getContext()
	{
		return this.context;
	}

	/**
	 * Replaces any earlier context without checking it. Passing null puts the object back in its
	 * initial state, and because no lookup reads the field, the change never alters a returned
	 * name.
	 */
	public void setContext(DrawingContext value)
	{
		this.context = value;
	}

	/**
	 * Tests membership in the registered key set only. Names themselves come from
	 * fieldNameFromKey.
	 */
	public boolean isContainsField(int key)
	{
		// The int argument is boxed to Integer, so it matches the keys boxed in the constructor.
		// For example, isContainsField(0x6000001D) is true, while isContainsField(0x60000024) is
		// false because that value was never put.
		return this.fieldNames.containsKey(key);
	}

	/**
	 * Names a key through the switch without consulting fieldNames, so its result does not depend
	 * on isContainsField. Every key the constructor registers has a case here, though, so the two
	 * agree. For example, 0x6000001D reaches txtPinXField and yields "TxtPinX". A value with no
	 * case, such as 0x60000050 or any negative int, falls out of the switch.
	 */
	public String fieldNameFromKey(int key) throws Exception
	{
		// The catch only rethrows the exception it receives, so any exception raised inside the
		// switch reaches the caller as the same object.
		try
		{
			// Case labels must be distinct compile-time constants, so a duplicated key here is a
			// compile error. A duplicated put in the constructor would pass unnoticed.
			switch (key)
			{
				case 0x60000000:
					return this.pinXField();
				case 0x60000001:
					return this.pinYField();
				case 0x60000002:
					return this.widthField();
				case 0x60000003:
					return this.heightField();
				case 0x60000004:
					return this.locPinXField();
				case 0x60000005:
					return this.locPinYField();
				case 0x60000006:
					return this.angleField();
				case 0x60000007:
					return this.flipXField();
				case 0x60000008:
					return this.flipYField();
				case 0x60000009:
					return this.resizeModeField();
				case 0x6000000A:
					return this.beginXField();
				case 0x6000000B:
					return this.beginYField();
				case 0x6000000C:
					return this.endXField();
				case 0x6000000D:
					return this.endYField();
				case 0x6000000E:
					return this.lineWeightField();
				case 0x6000000F:
					return this.lineColorField();
				case 0x60000010:
					return this.linePatternField();
				case 0x60000011:
					return this.fillForegndField();
				case 0x60000012:
					return this.fillBkgndField();
				case 0x60000013:
					return this.fillPatternField();
				case 0x60000014:
					return this.shdwForegndField();
				case 0x60000015:
					return this.shdwBkgndField();
				case 0x60000016:
					return this.shdwPatternField();
				case 0x60000017:
					return this.alignLeftField();
				case 0x60000018:
					return this.alignCenterField();
				case 0x60000019:
					return this.alignRightField();
				case 0x6000001A:
					return this.alignTopField();
				case 0x6000001B:
					return this.alignMiddleField();
				case 0x6000001C:
					return this.alignBottomField();
				case 0x6000001D:
					return this.txtPinXField();
				case 0x6000001E:
					return this.txtPinYField();
				case 0x6000001F:
					return this.txtWidthField();
				case 0x60000020:
					return this.txtHeightField();
				case 0x60000021:
					return this.txtLocPinXField();
				case 0x60000022:
					return this.txtLocPinYField();
				case 0x60000023:
					return this.txtAngleField();
				case 0x60000026:
					return this.imgOffsetXField();
				case 0x60000027:
					return this.imgOffsetYField();
				case 0x60000028:
					return this.imgWidthField();
				case 0x60000029:
					return this.imgHeightField();
				case 0x6000002D:
					return this.beginArrowField();
				case 0x6000002E:
					return this.endArrowField();
				case 0x6000002F:
					return this.endArrowSizeField();
				case 0x60000030:
					return this.roundingField();
				case 0x60000031:
					return this.verticalAlignField();
				case 0x60000032:
					return this.topMarginField();
				case 0x60000033:
					return this.bottomMarginField();
				case 0x60000034:
					return this.leftMarginField();
				case 0x60000035:
					return this.rightMarginField();
				case 0x60000036:
					return this.textBkgndField();
				case 0x60000037:
					return this.lockWidthField();
				case 0x60000038:
					return this.lockHeightField();
				case 0x60000039:
					return this.lockMoveXField();
				case 0x6000003A:
					return this.lockMoveYField();
				case 0x6000003B:
					return this.lockAspectField();
				case 0x6000003C:
					return this.lockDeleteField();
				case 0x6000003D:
					return this.lockBeginField();
				case 0x6000003E:
					return this.lockEndField();
				case 0x6000003F:
					return this.lockRotateField();
				case 0x60000040:
					return this.lockCropField();
				case 0x60000041:
					return this.lockVtxEditField();
				case 0x60000042:
					return this.lockTextEditField();
				case 0x60000043:
					return this.lockFormatField();
				case 0x60000044:
					return this.lockGroupField();
				case 0x60000045:
					return this.lockCalcWHField();
				case 0x60000046:
					return this.lockSelectField();
				case 0x60000047:
					return this.lockCustPropField();
				case 0x60000048:
					return this.lockFromGroupFormatField();
				case 0x60000049:
					return this.lockThemeColorsField();
				case 0x6000004A:
					return this.lockThemeEffectsField();
				case 0x6000004B:
					return this.theDataField();
				case 0x6000004C:
					return this.theTextField();
				case 0x6000004D:
					return this.eventDblClickField();
				case 0x6000004E:
					return this.eventXFModField();
				case 0x6000004F:
					return this.eventDropField();
				case 0x60000051:
					return this.drawingScaleField();
				case 0x60000052:
					return this.pageScaleField();
				case 0x60000053:
					return this.pageWidthField();
				case 0x60000054:
					return this.pageHeightField();
				case 0x60000055:
					return this.shdwOffsetXField();
				case 0x60000056:
					return this.shdwOffsetYField();
				case 0x60000057:
					return this.noObjHandlesField();
				case 0x60000058:
					return this.nonPrintingField();
				case 0x60000059:
					return this.noCtlHandlesField();
				case 0x6000005A:
					return this.noAlignBoxField();
				case 0x6000005B:
					return this.updateAlignBoxField();
				case 0x6000005C:
					return this.hideTextField();
				case 0x6000005D:
					return this.drawingSizeTypeField();
				case 0x6000005E:
					return this.drawingScaleTypeField();
				case 0x60000062:
					return this.lineCapField();
				case 0x60000063:
					return this.dynFeedbackField();
				case 0x60000064:
					return this.glueTypeField();
				case 0x60000065:
					return this.walkPreferenceField();
				case 0x60000066:
					return this.begTriggerField();
				case 0x60000067:
					return this.endTriggerField();
				case 0x60000068:
					return this.xRulerDensityField();
				case 0x60000069:
					return this.yRulerDensityField();
				case 0x6000006C:
					return this.xRulerOriginField();
				case 0x6000006D:
					return this.yRulerOriginField();
				case 0x6000006E:
					return this.xGridDensityField();
				case 0x6000006F:
					return this.yGridDensityField();
				case 0x60000070:
					return this.xGridSpacingField();
				case 0x60000071:
					return this.yGridSpacingField();
				case 0x60000072:
					return this.xGridOriginField();
				case 0x60000073:
					return this.yGridOriginField();
				case 0x60000074:
					return this.helpTopicField();
				case 0x60000075:
					return this.copyrightField();
				case 0x60000076:
					return this.layerMemberField();
				case 0x60000077:
					return this.objTypeField();
				case 0x60000084:
					return this.inhibitSnapField();
				case 0x60000085:
					return this.noLiveDynamicsField();
				case 0x60000086:
					return this.outputFormatField();
				case 0x60000087:
					return this.previewQualityField();
				case 0x60000088:
					return this.gammaField();
				case 0x60000089:
					return this.contrastField();
				case 0x6000008A:
					return this.brightnessField();
				case 0x6000008B:
					return this.sharpenField();
				case 0x6000008C:
					return this.blurField();
				case 0x6000008D:
					return this.denoiseField();
				case 0x6000008E:
					return this.transparencyField();
				case 0x60000091:
					return this.selectModeField();
				case 0x60000092:
					return this.displayModeField();
				case 0x60000093:
					return this.isDropTargetField();
				case 0x60000094:
					return this.isSnapTargetField();
				case 0x60000095:
					return this.isTextEditTargetField();
				case 0x60000098:
					return this.commentField();
				case 0x60000099:
					return this.beginArrowSizeField();
				case 0x6000009A:
					return this.defaultTabStopField();
				case 0x6000009E:
					return this.textDirectionField();
				case 0x6000009F:
					return this.shapePermeableXField();
				case 0x600000A0:
					return this.shapePermeableYField();
				case 0x600000A1:
					return this.shapePermeablePlaceField();
				case 0x600000A2:
					return this.shapeFixedCodeField();
				case 0x600000A3:
					return this.shapePlowCodeField();
				case 0x600000A4:
					return this.shapeRouteStyleField();
				case 0x600000A5:
					return this.shapePlaceStyleField();
				case 0x600000A6:
					return this.conFixedCodeField();
				case 0x600000A7:
					return this.conLineJumpCodeField();
				case 0x600000A8:
					return this.conLineJumpStyleField();
				case 0x600000AA:
					return this.resizePageField();
				case 0x600000AB:
					return this.enableGridField();
				case 0x600000AC:
					return this.dynamicsOffField();
				case 0x600000AD:
					return this.ctrlAsInputField();
				case 0x600000AE:
					return this.placeStyleField();
				case 0x600000AF:
					return this.routeStyleField();
				case 0x600000B0:
					return this.placeDepthField();
				case 0x600000B1:
					return this.plowCodeField();
				case 0x600000B2:
					return this.lineJumpCodeField();
				case 0x600000B3:
					return this.lineJumpStyleField();
				case 0x600000B4:
					return this.lineToNodeXField();
				case 0x600000B5:
					return this.lineToNodeYField();
				case 0x600000B6:
					return this.blockSizeXField();
				case 0x600000B7:
					return this.blockSizeYField();
				case 0x600000B8:
					return this.avenueSizeXField();
				case 0x600000B9:
					return this.avenueSizeYField();
				case 0x600000BA:
					return this.lineToLineXField();
				case 0x600000BB:
					return this.lineToLineYField();
				case 0x600000BC:
					return this.lineJumpFactorXField();
				case 0x600000BD:
					return this.lineJumpFactorYField();
				case 0x600000BF:
					return this.hideForApplyField();
				case 0x600000C0:
					return this.isDropSourceField();
				case 0x600000C1:
					return this.previewScopeField();
				case 0x600000C2:
					return this.pageLineJumpDirXField();
				case 0x600000C3:
					return this.pageLineJumpDirYField();
				case 0x600000C4:
					return this.conLineJumpDirXField();
				case 0x600000C5:
					return this.conLineJumpDirYField();
				case 0x600000C6:
					return this.lockPreviewField();
				case 0x600000C7:
					return this.dontMoveChildrenField();
				case 0x600000C8:
					return this.lineAdjustFromField();
				case 0x600000C9:
					return this.lineAdjustToField();
				case 0x600000CA:
					return this.enableLinePropsField();
				case 0x600000CB:
					return this.enableFillPropsField();
				case 0x600000CC:
					return this.enableTextPropsField();
				case 0x600000CD:
					return this.lineColorTransField();
				case 0x600000CE:
					return this.fillForegndTransField();
				case 0x600000CF:
					return this.fillBkgndTransField();
				case 0x600000D0:
					return this.shdwForegndTransField();
				case 0x600000D1:
					return this.shdwBkgndTransField();
				case 0x600000D2:
					return this.textBkgndTransField();
				case 0x600000D3:
					return this.placeFlipField();
				case 0x600000D4:
					return this.lineRouteExtField();
				case 0x600000D5:
					return this.shapePlaceFlipField();
				case 0x600000D6:
					return this.conLineRouteExtField();
				case 0x600000D7:
					return this.calendarField();
				case 0x600000D8:
					return this.langIDField();
				case 0x600000D9:
					return this.shapeKeywordsField();
				case 0x600000DA:
					return this.pageShapeSplitField();
				case 0x600000DB:
					return this.shapeSplitField();
				case 0x600000DC:
					return this.shapeSplittableField();
				case 0x600000DD:
					return this.shapeShdwTypeField();
				case 0x600000DE:
					return this.shapeShdwOffsetXField();
				case 0x600000DF:
					return this.shapeShdwOffsetYField();
				case 0x600000E0:
					return this.shapeShdwObliqueAngleField();
				case 0x600000E1:
					return this.shapeShdwScaleFactorField();
				case 0x600000E2:
					return this.uIVisibilityField();
				case 0x600000E3:
					return this.addMarkupField();
				case 0x600000E4:
					return this.viewMarkupField();
				case 0x600000E8:
					return this.docLangIDField();
				case 0x600000E9:
					return this.pageLeftMarginField();
				case 0x600000EA:
					return this.pageRightMarginField();
				case 0x600000EB:
					return this.pageTopMarginField();
				case 0x600000EC:
					return this.pageBottomMarginField();
				case 0x600000ED:
					return this.scaleXField();
				case 0x600000EE:
					return this.scaleYField();
				case 0x600000EF:
					return this.pagesXField();
				case 0x600000F0:
					return this.pagesYField();
				case 0x600000F1:
					return this.centerXField();
				case 0x600000F2:
					return this.centerYField();
				case 0x600000F3:
					return this.onPageField();
				case 0x600000F4:
					return this.printGridField();
				case 0x600000F5:
					return this.dropOnPageScaleField();
				case 0x600000F6:
					return this.shdwTypeField();
				case 0x600000F7:
					return this.shdwObliqueAngleField();
				case 0x600000F8:
					return this.shdwScaleFactorField();
				case 0x600000F9:
					return this.printPageOrientationField();
				case 0x600000FA:
					return this.paperKindField();
				case 0x600000FB:
					return this.paperSourceField();
				case 0x600000FE:
					return this.localizeMergeField();
				case 0x600000FF:
					return this.eventMultiDropField();
				case 0x60000100:
					return this.displayLevelField();
				case 0x60000101:
					return this.relationshipsField();
				case 0x60000102:
					return this.avoidPageBreaksField();
				case 0x60000103:
					return this.drawingResizeTypeField();
			}
			// Reached only when no case matched. Every name method returns a non-empty literal, so
			// an empty result means the key has no name in this class.
			return "";
		}
		catch (Exception exception)
		{
			throw exception;
		}
	}

	/**
	 * fieldNameFromKey selects this for 0x60000000, the smallest key. All the name methods are
	 * public, so a caller that already knows which name it wants can call one directly without
	 * going through a key.
	 */
	public String pinXField()
	{
		return "PinX";
	}

	public String pinYField()
	{
		return "PinY";
	}

	public String widthField()
	{
		return "Width";
	}

	public String heightField()
	{
		return "Height";
	}

	/**
	 * LocPinX uses key 0x60000004, separate from PinX at 0x60000000. The text variants TxtPinX and
	 * TxtLocPinX use 0x6000001D and 0x60000021.
	 */
	public String locPinXField()
	{
		return "LocPinX";
	}

	public String locPinYField()
	{
		return "LocPinY";
	}

	/**
	 * Angle is 0x60000006. TxtAngle, the only other angle name apart from the two ObliqueAngle
	 * names, uses 0x60000023.
	 */
	public String angleField()
	{
		return "Angle";
	}

	public String flipXField()
	{
		return "FlipX";
	}

	public String flipYField()
	{
		return "FlipY";
	}

	/**
	 * fieldNameFromKey returns this name for key 0x60000009.
	 */
	public String resizeModeField()
	{
		return "ResizeMode";
	}

	public String lineWeightField()
	{
		return "LineWeight";
	}

	public String lineColorField()
	{
		return "LineColor";
	}

	public String linePatternField()
	{
		return "LinePattern";
	}

	public String roundingField()
	{
		return "Rounding";
	}

	/**
	 * EndArrowSize is key 0x6000002F, but BeginArrowSize uses 0x60000099. The two size names are
	 * therefore far apart in key space, while BeginArrow and EndArrow sit next to each other at
	 * 0x6000002D and 0x6000002E.
	 */
	public String endArrowSizeField()
	{
		return "EndArrowSize";
	}

	public String beginArrowField()
	{
		return "BeginArrow";
	}

	public String endArrowField()
	{
		return "EndArrow";
	}

	public String lineCapField()
	{
		return "LineCap";
	}

	public String beginArrowSizeField()
	{
		return "BeginArrowSize";
	}

	/**
	 * LineColorTrans is key 0x600000CD, while LineColor is 0x6000000F. Each Trans name uses a key
	 * between 0x600000CD and 0x600000D2, well away from its base name.
	 */
	public String lineColorTransField()
	{
		return "LineColorTrans";
	}

	public String fillForegndField()
	{
		return "FillForegnd";
	}

	public String fillBkgndField()
	{
		return "FillBkgnd";
	}

	public String fillPatternField()
	{
		return "FillPattern";
	}

	public String shdwForegndField()
	{
		return "ShdwForegnd";
	}

	public String shdwBkgndField()
	{
		return "ShdwBkgnd";
	}

	public String shdwPatternField()
	{
		return "ShdwPattern";
	}

	public String fillForegndTransField()
	{
		return "FillForegndTrans";
	}

	public String fillBkgndTransField()
	{
		return "FillBkgndTrans";
	}

	public String shdwForegndTransField()
	{
		return "ShdwForegndTrans";
	}

	/**
	 * fieldNameFromKey returns this name for key 0x600000D1.
	 */
	public String shdwBkgndTransField()
	{
		return "ShdwBkgndTrans";
	}

	/**
	 * ShapeShdwType is key 0x600000DD. ShdwType further down uses 0x600000F6, so names with and
	 * without the Shape prefix come from different keys and neither is derived from the other.
	 */
	public String shapeShdwTypeField()
	{
		return "ShapeShdwType";
	}

	public String shapeShdwOffsetXField()
	{
		return "ShapeShdwOffsetX";
	}

	public String shapeShdwOffsetYField()
	{
		return "ShapeShdwOffsetY";
	}

	public String shapeShdwObliqueAngleField()
	{
		return "ShapeShdwObliqueAngle";
	}

	public String shapeShdwScaleFactorField()
	{
		return "ShapeShdwScaleFactor";
	}

	/**
	 * BeginX to EndY use keys 0x6000000A to 0x6000000D, one for one in method order.
	 */
	public String beginXField()
	{
		return "BeginX";
	}

	public String beginYField()
	{
		return "BeginY";
	}

	public String endXField()
	{
		return "EndX";
	}

	public String endYField()
	{
		return "EndY";
	}

	public String theDataField()
	{
		return "TheData";
	}

	public String theTextField()
	{
		return "TheText";
	}

	public String eventDblClickField()
	{
		return "EventDblClick";
	}

	public String eventXFModField()
	{
		return "EventXFMod";
	}

	public String eventDropField()
	{
		return "EventDrop";
	}

	/**
	 * EventMultiDrop is key 0x600000FF, outside the 0x6000004B to 0x6000004F run that holds the
	 * other Event names and the two The names.
	 */
	public String eventMultiDropField()
	{
		return "EventMultiDrop";
	}

	public String layerMemberField()
	{
		return "LayerMember";
	}

	public String enableLinePropsField()
	{
		return "EnableLineProps";
	}

	public String enableFillPropsField()
	{
		return "EnableFillProps";
	}

	public String enableTextPropsField()
	{
		return "EnableTextProps";
	}

	public String hideForApplyField()
	{
		return "HideForApply";
	}

	public String imgOffsetXField()
	{
		return "ImgOffsetX";
	}

	public String imgOffsetYField()
	{
		return "ImgOffsetY";
	}

	public String imgWidthField()
	{
		return "ImgWidth";
	}

	public String imgHeightField()
	{
		return "ImgHeight";
	}

	public String pageWidthField()
	{
		return "PageWidth";
	}

	public String pageHeightField()
	{
		return "PageHeight";
	}

	public String shdwOffsetXField()
	{
		return "ShdwOffsetX";
	}

	public String shdwOffsetYField()
	{
		return "ShdwOffsetY";
	}

	/**
	 * PageScale is key 0x60000052 and DrawingScale, the next method, is 0x60000051. In this pair
	 * the key order is the reverse of the method order.
	 */
	public String pageScaleField()
	{
		return "PageScale";
	}

	public String drawingScaleField()
	{
		return "DrawingScale";
	}

	/**
	 * DrawingSizeType and DrawingScaleType use keys 0x6000005D and 0x6000005E, while
	 * DrawingResizeType uses 0x60000103, the largest key overall.
	 */
	public String drawingSizeTypeField()
	{
		return "DrawingSizeType";
	}

	public String drawingScaleTypeField()
	{
		return "DrawingScaleType";
	}

	public String inhibitSnapField()
	{
		return "InhibitSnap";
	}

	public String uIVisibilityField()
	{
		return "UIVisibility";
	}

	public String shdwTypeField()
	{
		return "ShdwType";
	}

	public String shdwObliqueAngleField()
	{
		return "ShdwObliqueAngle";
	}

	public String shdwScaleFactorField()
	{
		return "ShdwScaleFactor";
	}

	public String drawingResizeTypeField()
	{
		return "DrawingResizeType";
	}

	/**
	 * The four margin names use keys 0x60000034, 0x60000035, 0x60000032 and 0x60000033, so left
	 * and right come numerically after top and bottom.
	 */
	public String leftMarginField()
	{
		return "LeftMargin";
	}

	public String rightMarginField()
	{
		return "RightMargin";
	}

	public String topMarginField()
	{
		return "TopMargin";
	}

	public String bottomMarginField()
	{
		return "BottomMargin";
	}

	public String verticalAlignField()
	{
		return "VerticalAlign";
	}

	public String textBkgndField()
	{
		return "TextBkgnd";
	}

	public String defaultTabStopField()
	{
		return "DefaultTabStop";
	}

	public String textDirectionField()
	{
		return "TextDirection";
	}

	public String textBkgndTransField()
	{
		return "TextBkgndTrans";
	}

	/**
	 * TxtPinX through TxtAngle use the contiguous keys 0x6000001D to 0x60000023 in method order.
	 * The values 0x60000024 and 0x60000025 that follow are unnamed.
	 */
	public String txtPinXField()
	{
		return "TxtPinX";
	}

	public String txtPinYField()
	{
		return "TxtPinY";
	}

	public String txtWidthField()
	{
		return "TxtWidth";
	}

	public String txtHeightField()
	{
		return "TxtHeight";
	}

	public String txtLocPinXField()
	{
		return "TxtLocPinX";
	}

	public String txtLocPinYField()
	{
		return "TxtLocPinY";
	}

	public String txtAngleField()
	{
		return "TxtAngle";
	}

	public String alignLeftField()
	{
		return "AlignLeft";
	}

	public String alignCenterField()
	{
		return "AlignCenter";
	}

	public String alignRightField()
	{
		return "AlignRight";
	}

	public String alignTopField()
	{
		return "AlignTop";
	}

	public String alignMiddleField()
	{
		return "AlignMiddle";
	}

	public String alignBottomField()
	{
		return "AlignBottom";
	}

	/**
	 * This is the first of the Lock names. Keys 0x60000037 to 0x6000004A map to them one for one,
	 * in the order the methods appear, ending with LockThemeEffects.
	 */
	public String lockWidthField()
	{
		return "LockWidth";
	}

	public String lockHeightField()
	{
		return "LockHeight";
	}

	public String lockMoveXField()
	{
		return "LockMoveX";
	}

	public String lockMoveYField()
	{
		return "LockMoveY";
	}

	public String lockAspectField()
	{
		return "LockAspect";
	}

	public String lockDeleteField()
	{
		return "LockDelete";
	}

	public String lockBeginField()
	{
		return "LockBegin";
	}

	public String lockEndField()
	{
		return "LockEnd";
	}

	public String lockRotateField()
	{
		return "LockRotate";
	}

	public String lockCropField()
	{
		return "LockCrop";
	}

	public String lockVtxEditField()
	{
		return "LockVtxEdit";
	}

	public String lockTextEditField()
	{
		return "LockTextEdit";
	}

	public String lockFormatField()
	{
		return "LockFormat";
	}

	public String lockGroupField()
	{
		return "LockGroup";
	}

	public String lockCalcWHField()
	{
		return "LockCalcWH";
	}

	public String lockSelectField()
	{
		return "LockSelect";
	}

	public String lockCustPropField()
	{
		return "LockCustProp";
	}

	public String lockFromGroupFormatField()
	{
		return "LockFromGroupFormat";
	}

	public String lockThemeColorsField()
	{
		return "LockThemeColors";
	}

	public String lockThemeEffectsField()
	{
		return "LockThemeEffects";
	}

	public String helpTopicField()
	{
		return "HelpTopic";
	}

	public String copyrightField()
	{
		return "Copyright";
	}

	public String noObjHandlesField()
	{
		return "NoObjHandles";
	}

	public String nonPrintingField()
	{
		return "NonPrinting";
	}

	public String noCtlHandlesField()
	{
		return "NoCtlHandles";
	}

	public String noAlignBoxField()
	{
		return "NoAlignBox";
	}

	public String updateAlignBoxField()
	{
		return "UpdateAlignBox";
	}

	public String hideTextField()
	{
		return "HideText";
	}

	/**
	 * GlueType is key 0x60000064 and DynFeedback, the next method, is 0x60000063.
	 */
	public String glueTypeField()
	{
		return "GlueType";
	}

	public String dynFeedbackField()
	{
		return "DynFeedback";
	}

	public String walkPreferenceField()
	{
		return "WalkPreference";
	}

	public String begTriggerField()
	{
		return "BegTrigger";
	}

	public String endTriggerField()
	{
		return "EndTrigger";
	}

	public String objTypeField()
	{
		return "ObjType";
	}

	public String commentField()
	{
		return "Comment";
	}

	public String isDropSourceField()
	{
		return "IsDropSource";
	}

	public String noLiveDynamicsField()
	{
		return "NoLiveDynamics";
	}

	public String localizeMergeField()
	{
		return "LocalizeMerge";
	}

	public String calendarField()
	{
		return "Calendar";
	}

	public String langIDField()
	{
		return "LangID";
	}

	public String shapeKeywordsField()
	{
		return "ShapeKeywords";
	}

	public String dropOnPageScaleField()
	{
		return "DropOnPageScale";
	}

	/**
	 * The ruler and grid names from XRulerDensity to YGridOrigin use 0x60000068, 0x60000069 and
	 * then 0x6000006C to 0x60000073, in method order.
	 */
	public String xRulerDensityField()
	{
		return "XRulerDensity";
	}

	public String yRulerDensityField()
	{
		return "YRulerDensity";
	}

	public String xRulerOriginField()
	{
		return "XRulerOrigin";
	}

	public String yRulerOriginField()
	{
		return "YRulerOrigin";
	}

	public String xGridDensityField()
	{
		return "XGridDensity";
	}

	public String yGridDensityField()
	{
		return "YGridDensity";
	}

	public String xGridSpacingField()
	{
		return "XGridSpacing";
	}

	public String yGridSpacingField()
	{
		return "YGridSpacing";
	}

	public String xGridOriginField()
	{
		return "XGridOrigin";
	}

	public String yGridOriginField()
	{
		return "YGridOrigin";
	}

	public String outputFormatField()
	{
		return "OutputFormat";
	}

	/**
	 * LockPreview is key 0x600000C6, separate from the contiguous Lock run, so a range check over
	 * 0x60000037 to 0x6000004A would miss it.
	 */
	public String lockPreviewField()
	{
		return "LockPreview";
	}

	public String addMarkupField()
	{
		return "AddMarkup";
	}

	public String viewMarkupField()
	{
		return "ViewMarkup";
	}

	public String previewQualityField()
	{
		return "PreviewQuality";
	}

	public String previewScopeField()
	{
		return "PreviewScope";
	}

	public String docLangIDField()
	{
		return "DocLangID";
	}

	/**
	 * Gamma to Transparency use keys 0x60000088 to 0x6000008E in method order.
	 */
	public String gammaField()
	{
		return "Gamma";
	}

	public String contrastField()
	{
		return "Contrast";
	}

	public String brightnessField()
	{
		return "Brightness";
	}

	public String sharpenField()
	{
		return "Sharpen";
	}

	public String blurField()
	{
		return "Blur";
	}

	public String denoiseField()
	{
		return "Denoise";
	}

	public String transparencyField()
	{
		return "Transparency";
	}

	public String selectModeField()
	{
		return "SelectMode";
	}

	public String displayModeField()
	{
		return "DisplayMode";
	}

	public String isDropTargetField()
	{
		return "IsDropTarget";
	}

	public String isSnapTargetField()
	{
		return "IsSnapTarget";
	}

	public String isTextEditTargetField()
	{
		return "IsTextEditTarget";
	}

	public String dontMoveChildrenField()
	{
		return "DontMoveChildren";
	}

	/**
	 * The Shape routing names from ShapePermeableX to ShapeRouteStyle use 0x6000009F to
	 * 0x600000A4. ShapePlaceStyle is placed apart, at 0x600000A5.
	 */
	public String shapePermeableXField()
	{
		return "ShapePermeableX";
	}

	public String shapePermeableYField()
	{
		return "ShapePermeableY";
	}

	public String shapePermeablePlaceField()
	{
		return "ShapePermeablePlace";
	}

	public String shapeFixedCodeField()
	{
		return "ShapeFixedCode";
	}

	public String shapePlowCodeField()
	{
		return "ShapePlowCode";
	}

	public String shapeRouteStyleField()
	{
		return "ShapeRouteStyle";
	}

	public String conFixedCodeField()
	{
		return "ConFixedCode";
	}

	public String conLineJumpCodeField()
	{
		return "ConLineJumpCode";
	}

	public String conLineJumpStyleField()
	{
		return "ConLineJumpStyle";
	}

	public String conLineJumpDirXField()
	{
		return "ConLineJumpDirX";
	}

	public String conLineJumpDirYField()
	{
		return "ConLineJumpDirY";
	}

	public String shapePlaceFlipField()
	{
		return "ShapePlaceFlip";
	}

	/**
	 * ShapePlaceStyle is key 0x600000A5, the one value between the Shape run and ConFixedCode at
	 * 0x600000A6.
	 */
	public String shapePlaceStyleField()
	{
		return "ShapePlaceStyle";
	}

	public String conLineRouteExtField()
	{
		return "ConLineRouteExt";
	}

	public String shapeSplitField()
	{
		return "ShapeSplit";
	}

	public String shapeSplittableField()
	{
		return "ShapeSplittable";
	}

	public String displayLevelField()
	{
		return "DisplayLevel";
	}

	public String relationshipsField()
	{
		return "Relationships";
	}

	public String resizePageField()
	{
		return "ResizePage";
	}

	public String enableGridField()
	{
		return "EnableGrid";
	}

	public String dynamicsOffField()
	{
		return "DynamicsOff";
	}

	public String ctrlAsInputField()
	{
		return "CtrlAsInput";
	}

	public String avoidPageBreaksField()
	{
		return "AvoidPageBreaks";
	}

	public String placeStyleField()
	{
		return "PlaceStyle";
	}

	public String routeStyleField()
	{
		return "RouteStyle";
	}

	public String placeDepthField()
	{
		return "PlaceDepth";
	}

	public String plowCodeField()
	{
		return "PlowCode";
	}

	public String lineJumpCodeField()
	{
		return "LineJumpCode";
	}

	public String lineJumpStyleField()
	{
		return "LineJumpStyle";
	}

	/**
	 * PageLineJumpDirX and PageLineJumpDirY use 0x600000C2 and 0x600000C3, while the Con versions
	 * use 0x600000C4 and 0x600000C5.
	 */
	public String pageLineJumpDirXField()
	{
		return "PageLineJumpDirX";
	}

	public String pageLineJumpDirYField()
	{
		return "PageLineJumpDirY";
	}

	public String lineToNodeXField()
	{
		return "LineToNodeX";
	}

	public String lineToNodeYField()
	{
		return "LineToNodeY";
	}

	/**
	 * The X/Y pairs from LineToNodeX to LineJumpFactorY use keys 0x600000B4 to 0x600000BD in
	 * method order.
	 */
	public String blockSizeXField()
	{
		return "BlockSizeX";
	}

	public String blockSizeYField()
	{
		return "BlockSizeY";
	}

	public String avenueSizeXField()
	{
		return "AvenueSizeX";
	}

	public String avenueSizeYField()
	{
		return "AvenueSizeY";
	}

	public String lineToLineXField()
	{
		return "LineToLineX";
	}

	public String lineToLineYField()
	{
		return "LineToLineY";
	}

	public String lineJumpFactorXField()
	{
		return "LineJumpFactorX";
	}

	public String lineJumpFactorYField()
	{
		return "LineJumpFactorY";
	}

	public String lineAdjustFromField()
	{
		return "LineAdjustFrom";
	}

	public String lineAdjustToField()
	{
		return "LineAdjustTo";
	}

	public String placeFlipField()
	{
		return "PlaceFlip";
	}

	public String lineRouteExtField()
	{
		return "LineRouteExt";
	}

	public String pageShapeSplitField()
	{
		return "PageShapeSplit";
	}

	/**
	 * PageLeftMargin through PrintGrid use the contiguous keys 0x600000E9 to 0x600000F4 in the
	 * order the methods appear.
	 */
	public String pageLeftMarginField()
	{
		return "PageLeftMargin";
	}

	public String pageRightMarginField()
	{
		return "PageRightMargin";
	}

	public String pageTopMarginField()
	{
		return "PageTopMargin";
	}

	public String pageBottomMarginField()
	{
		return "PageBottomMargin";
	}

	public String scaleXField()
	{
		return "ScaleX";
	}

	public String scaleYField()
	{
		return "ScaleY";
	}

	public String pagesXField()
	{
		return "PagesX";
	}

	public String pagesYField()
	{
		return "PagesY";
	}

	public String centerXField()
	{
		return "CenterX";
	}

	public String centerYField()
	{
		return "CenterY";
	}

	public String onPageField()
	{
		return "OnPage";
	}

	public String printGridField()
	{
		return "PrintGrid";
	}

	public String printPageOrientationField()
	{
		return "PrintPageOrientation";
	}

	public String paperKindField()
	{
		return "PaperKind";
	}

	/**
	 * PaperSource is key 0x600000FB, the last of the print keys. The switch's next case is
	 * 0x600000FE, which is LocalizeMerge.
	 */
	public String paperSourceField()
	{
		return "PaperSource";
	}
}
