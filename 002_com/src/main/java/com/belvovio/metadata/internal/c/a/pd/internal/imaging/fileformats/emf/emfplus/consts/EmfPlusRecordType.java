package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Record type codes are declared as short. They run without gaps from 0x4001 to 0x403A, so every
 * code has the 0x4000 bit set, and all of them fit in a signed short.
 */
public final class EmfPlusRecordType extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {

	/**
	 * Defines the attributes of the EMF+ stream.
	 */
	public static final short EmfPlusHeader = 0x4001;

	/**
	 * Defines the end of an EMF+ stream.
	 */
	public static final short EmfPlusEndOfFile = 0x4002;

	/**
	 * Specifies custom information to be recorded.
	 */
	public static final short EmfPlusComment = 0x4003;

	/**
	 * Sets the base-rendering target for subsequent rendering operations to the device context that is associated with the current graphics.
	 */
	public static final short EmfPlusGetDC = 0x4004;

	/**
	 * Indicates the start of a multi-format section in an EMF+ stream. 
	 */
	public static final short EmfPlusMultiFormatStart = 0x4005;

	/**
	 * Indicates the start of another format at the current position in a multi-format section of an EMF+ stream.
	 */
	public static final short EmfPlusMultiFormatSection = 0x4006;

	/**
	 * Indicates the end of a multi-format section in an EMF+ stream.
	 */
	public static final short EmfPlusMultiFormatEnd = 0x4007;

	/**
	 * Defines a graphics object, and adds the object to an index in the EMF+ object table.
	 */
	public static final short EmfPlusObject = 0x4008;

	/**
	 * Initializes the entire drawing surface to a particular color. 
	 */
	public static final short EmfPlusClear = 0x4009;

	/**
	 * Fills the interiors of a series of rectangles with a specified brush.
	 */
	public static final short EmfPlusFillRects = 0x400A;

	/**
	 * Draws a series of rectangles that are specified by structures of the RectF object. 
	 */
	public static final short EmfPlusDrawRects = 0x400B;

	/**
	 * Fills the interior of a polygon that is defined by an array of points specified by structures of the Point object.
	 */
	public static final short EmfPlusFillPolygon = 0x400C;

	/**
	 * Draws a series of line segments that connect an array of points specified by structures of the Point object.
	 */
	public static final short EmfPlusDrawLines = 0x400D;

	/**
	 * Fills the interior of an ellipse defined by a bounding rectangle specified by a RectF object. 
	 */
	public static final short EmfPlusFillEllipse = 0x400E;

	/**
	 * Draws an ellipse defined by a bounding rectangle specified by a RectF object.
	 */
	public static final short EmfPlusDrawEllipse = 0x400F;

	/**
	 * Fills the interior of a pie section that is defined by a bounding rectangle and two radial lines.
	 */
	public static final short EmfPlusFillPie = 0x4010;

	/**
	 * Draws a pie section that is defined by an ellipse and two radial lines.
	 */
	public static final short EmfPlusDrawPie = 0x4011;

	/**
	 * Draws an arc of an ellipse.
	 */
	public static final short EmfPlusDrawArc = 0x4012;

	/**
	 * Fills the interior of a Region object.
	 */
	public static final short EmfPlusFillRegion = 0x4013;

	/**
	 * Fills the interior of a path.
	 */
	public static final short EmfPlusFillPath = 0x4014;

	/**
	 * Draws a sequence of connected lines and curves.
	 */
	public static final short EmfPlusDrawPath = 0x4015;

	/**
	 * Fills the interior of a cardinal spline curve.
	 */
	public static final short EmfPlusFillClosedCurve = 0x4016;

	/**
	 * Draws a cardinal spline through a specified array of points.
	 */
	public static final short EmfPlusDrawClosedCurve = 0x4017;

	/**
	 * Draws a cardinal spline.
	 */
	public static final short EmfPlusDrawCurve = 0x4018;

	/**
	 * Draws a Bézier spline defined by four control points.
	 */
	public static final short EmfPlusDrawBeziers = 0x4019;

	/**
	 * Draws an image stored in a file. The file can be a metafile.
	 */
	public static final short EmfPlusDrawImage = 0x401A;

	/**
	 * Draws an image that is stored in a file.
	 */
	public static final short EmfPlusDrawImagePoints = 0x401B;

	/**
	 * Draws a string of text characters.
	 */
	public static final short EmfPlusDrawString = 0x401C;

	/**
	 * Sets the origin for rendering subsequent WMF records and GDI+ objects.
	 */
	public static final short EmfPlusSetRenderingOrigin = 0x401D;

	/**
	 * Sets anti-aliasing mode for the Graphics object identified by the graphics state. 
	 */
	public static final short EmfPlusSetAntiAliasMode = 0x401E;

	/**
	 * Sets the text-rendering hint for the Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusSetTextRenderingHint = 0x401F;

	/**
	 * Sets the gamma correction value for rendering text.
	 */
	public static final short EmfPlusSetTextContrast = 0x4020;

	/**
	 * Sets the interpolation mode for drawing images, converting bitmaps, and filling paths.
	 */
	public static final short EmfPlusSetInterpolationMode = 0x4021;

	/**
	 * Sets the pixel offset mode for the Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusSetPixelOffsetMode = 0x4022;

	/**
	 * Sets the compositing mode for the Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusSetCompositingMode = 0x4023;

	/**
	 * Sets the rendering quality for composited images drawn to the Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusSetCompositingQuality = 0x4024;

	/**
	 * Saves the entire graphics state of a Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusSave = 0x4025;

	/**
	 * Restores the state of a Graphics object to a previously saved state.
	 */
	public static final short EmfPlusRestore = 0x4026;

	/**
	 * Begins a new graphics container for the Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusBeginContainer = 0x4027;

	/**
	 * Begins a new graphics container for the Graphics object identified by the graphics state. 
	 */
	public static final short EmfPlusBeginContainerNoParams = 0x4028;

	/**
	 * Ends a graphics container and restores its previous state. 
	 */
	public static final short EmfPlusEndContainer = 0x4029;

	/**
	 * Sets the world transform of a Graphics object identified by the graphics state. 
	 */
	public static final short EmfPlusSetWorldTransform = 0x402A;

	/**
	 * Resets the world transform of a Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusResetWorldTransform = 0x402B;

	/**
	 * Multiplies the world transform of a Graphics object identified by the graphics state. 
	 */
	public static final short EmfPlusMultiplyWorldTransform = 0x402C;

	/**
	 * Applies a translation operation to the world transform of a Graphics object identified by the graphics state. 
	 */
	public static final short EmfPlusTranslateWorldTransform = 0x402D;

	/**
	 * Applies a scaling operation to the world transform of a Graphics object identified by the graphics state. 
	 */
	public static final short EmfPlusScaleWorldTransform = 0x402E;

	/**
	 * Applies a rotation operation to the world transform of a Graphics object identified by the graphics state.
	 */
	public static final short EmfPlusRotateWorldTransform = 0x402F;

	/**
	 * Sets the page transform of a Graphics object identified by the graphics state. 
	 */
	public static final short EmfPlusSetPageTransform = 0x4030;

	/**
	 * Sets the clipping region of a Graphics object to its maximum size. 
	 */
	public static final short EmfPlusResetClip = 0x4031;

	/**
	 * Sets the clipping region of a Graphics object to the rectangle that is specified by a RectF object.
	 */
	public static final short EmfPlusSetClipRect = 0x4032;

	/**
	 * Sets the clipping region of a Graphics object that is identified by the graphics state to the combination of an existing clipping region and a path. 
	 */
	public static final short EmfPlusSetClipPath = 0x4033;

	/**
	 * Sets the clipping region of a Graphics object to the combination of an existing clipping region and a Region object. 
	 */
	public static final short EmfPlusSetClipRegion = 0x4034;

	/**
	 * Updates the clipping region of a Graphics object to the prior clipping state plus an offset.
	 */
	public static final short EmfPlusOffsetClip = 0x4035;

	/**
	 * Draws a driver-implemented string of text characters.
	 */
	public static final short EmfPlusDrawDriverString = 0x4036;

	/**
	 * Fills the interior of a path with the color or texture of a brush, and then draws a line along the path. 
	 */
	public static final short EmfPlusStrokeFillPath = 0x4037;

	/**
	 * Obsolete (not used). Defines an object that is not specified in this specification.
	 */
	public static final short EmfPlusSerializableObject = 0x4038;

	/**
	 * Obsolete (not used). Sets the GDI graphics object used for drawing on the current EMF+ page to the specified  TerminalServerEnhRenderer object.
	 */
	public static final short EmfPlusSetTSGraphics = 0x4039;

	/**
	 * Obsolete (not used). Sets the Terminal Server (TS) clip.
	 */
	public static final short EmfPlusSetTSClip = 0x403A;

	static {
		// Registers every record type with Short.class to match the fields. The values are written
		// as hex long literals so each line can be checked against its field directly.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new SimpleEnum(EmfPlusRecordType.class, Short.class) {
			{
				// 0x4001 is the lowest code. No record type is registered for 0x4000 or below, so
				// such a value has no name here.
				addConstant("EmfPlusHeader", 0x4001L);
				addConstant("EmfPlusEndOfFile", 0x4002L);
				addConstant("EmfPlusComment", 0x4003L);
				addConstant("EmfPlusGetDC", 0x4004L);
				addConstant("EmfPlusMultiFormatStart", 0x4005L);
				addConstant("EmfPlusMultiFormatSection", 0x4006L);
				addConstant("EmfPlusMultiFormatEnd", 0x4007L);
				addConstant("EmfPlusObject", 0x4008L);
				addConstant("EmfPlusClear", 0x4009L);
				// From this point on, the hex letters must keep the L suffix, for example 0x400AL.
				// Dropping the L would still compile, but only as an int.
				addConstant("EmfPlusFillRects", 0x400AL);
				addConstant("EmfPlusDrawRects", 0x400BL);
				addConstant("EmfPlusFillPolygon", 0x400CL);
				addConstant("EmfPlusDrawLines", 0x400DL);
				addConstant("EmfPlusFillEllipse", 0x400EL);
				addConstant("EmfPlusDrawEllipse", 0x400FL);
				addConstant("EmfPlusFillPie", 0x4010L);
				addConstant("EmfPlusDrawPie", 0x4011L);
				addConstant("EmfPlusDrawArc", 0x4012L);
				addConstant("EmfPlusFillRegion", 0x4013L);
				addConstant("EmfPlusFillPath", 0x4014L);
				addConstant("EmfPlusDrawPath", 0x4015L);
				addConstant("EmfPlusFillClosedCurve", 0x4016L);
				addConstant("EmfPlusDrawClosedCurve", 0x4017L);
				addConstant("EmfPlusDrawCurve", 0x4018L);
				addConstant("EmfPlusDrawBeziers", 0x4019L);
				// The name and the value must both change together with the field. Swapping two
				// names here would make name lookups return the wrong code.
				addConstant("EmfPlusDrawImage", 0x401AL);
				addConstant("EmfPlusDrawImagePoints", 0x401BL);
				addConstant("EmfPlusDrawString", 0x401CL);
				addConstant("EmfPlusSetRenderingOrigin", 0x401DL);
				addConstant("EmfPlusSetAntiAliasMode", 0x401EL);
				addConstant("EmfPlusSetTextRenderingHint", 0x401FL);
				addConstant("EmfPlusSetTextContrast", 0x4020L);
				addConstant("EmfPlusSetInterpolationMode", 0x4021L);
				addConstant("EmfPlusSetPixelOffsetMode", 0x4022L);
				addConstant("EmfPlusSetCompositingMode", 0x4023L);
				addConstant("EmfPlusSetCompositingQuality", 0x4024L);
				addConstant("EmfPlusSave", 0x4025L);
				addConstant("EmfPlusRestore", 0x4026L);
				addConstant("EmfPlusBeginContainer", 0x4027L);
				addConstant("EmfPlusBeginContainerNoParams", 0x4028L);
				addConstant("EmfPlusEndContainer", 0x4029L);
				addConstant("EmfPlusSetWorldTransform", 0x402AL);
				addConstant("EmfPlusResetWorldTransform", 0x402BL);
				addConstant("EmfPlusMultiplyWorldTransform", 0x402CL);
				addConstant("EmfPlusTranslateWorldTransform", 0x402DL);
				addConstant("EmfPlusScaleWorldTransform", 0x402EL);
				addConstant("EmfPlusRotateWorldTransform", 0x402FL);
				addConstant("EmfPlusSetPageTransform", 0x4030L);
				addConstant("EmfPlusResetClip", 0x4031L);
				addConstant("EmfPlusSetClipRect", 0x4032L);
				addConstant("EmfPlusSetClipPath", 0x4033L);
				addConstant("EmfPlusSetClipRegion", 0x4034L);
				addConstant("EmfPlusOffsetClip", 0x4035L);
				addConstant("EmfPlusDrawDriverString", 0x4036L);
				addConstant("EmfPlusStrokeFillPath", 0x4037L);
				// The three last codes, 0x4038 to 0x403A, are still registered even though their
				// fields are described as obsolete. Values read from a file with these codes
				// therefore still resolve to a name.
				addConstant("EmfPlusSerializableObject", 0x4038L);
				addConstant("EmfPlusSetTSGraphics", 0x4039L);
				// 0x403A is the highest code. A new record type would take 0x403B in both the
				// field and this list.
				addConstant("EmfPlusSetTSClip", 0x403AL);
			}
		});
	}

	/**
	 * Private constructor: the class only holds short constants.
	 */
	private EmfPlusRecordType() {}
}
