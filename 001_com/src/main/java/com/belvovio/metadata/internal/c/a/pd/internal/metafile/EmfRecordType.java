package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Contains constants that specify Enhanced Metafile (EMF) record types.
 */
final class EmfRecordType extends EnumUtils {

	/**
	 * Specifies the record type is not defined.
	 */
	public static final int NONE = 0;

	/**
	 * Specifies the record type is an EMF header.
	 */
	public static final int EMF_HEADER = 1;

	/**
	 * Specifies the record type is EMR_POLYBEZIER.
	 */
	public static final int EMF_POLY_BEZIER = 2;

	/**
	 * Specifies the record type is EMR_POLYGON.
	 */
	public static final int EMF_POLYGON = 3;

	/**
	 * Specifies the record type is EMR_POLYLINE.
	 */
	public static final int EMF_POLYLINE = 4;

	/**
	 * Specifies the record type is EMR_POLYBEZIERTO.
	 */
	public static final int EMF_POLY_BEZIER_TO = 5;

	/**
	 * Specifies the record type is EMR_POLYLINETO.
	 */
	public static final int EMF_POLYLINE_TO = 6;

	/**
	 * Specifies the record type is EMR_POLYPOLYLINE.
	 */
	public static final int EMF_POLY_POLYLINE = 7;

	/**
	 * Specifies the record type is EMR_POLYPOLYGON.
	 */
	public static final int EMF_POLY_POLYGON = 8;

	/**
	 * Specifies the record type is EMR_SETWINDOWEXTEX.
	 */
	public static final int EMF_SET_WINDOW_EXT_EX = 9;

	/**
	 * Specifies the record type is EMR_SETWINDOWORGEX.
	 */
	public static final int EMF_SET_WINDOW_ORG_EX = 10;

	/**
	 * Specifies the record type is EMR_SETVIEWPORTEXTEX.
	 */
	public static final int EMF_SET_VIEWPORT_EXT_EX = 11;

	/**
	 * Specifies the record type is EMR_SETVIEWPORTORGEX.
	 */
	public static final int EMF_SET_VIEWPORT_ORG_EX = 12;

	/**
	 * Specifies the record type is EMR_SETBRUSHORGEX.
	 */
	public static final int EMF_SET_BRUSH_ORG_EX = 13;

	/**
	 * Specifies the record type is EMR_EOF.
	 */
	public static final int EMF_EOF = 14;

	/**
	 * Specifies the record type is EMR_SETPIXELV.
	 */
	public static final int EMF_SET_PIXEL_V = 15;

	/**
	 * Specifies the record type is EMR_SETMAPPERFLAGS.
	 */
	public static final int EMF_SET_MAPPER_FLAGS = 16;

	/**
	 * Specifies the record type is EMR_SETMAPMODE.
	 */
	public static final int EMF_SET_MAP_MODE = 17;

	/**
	 * Specifies the record type is EMR_SETBKMODE.
	 */
	public static final int EMF_SET_BK_MODE = 18;

	/**
	 * Specifies the record type is EMR_SETPOLYFILLMODE.
	 */
	public static final int EMF_SET_POLY_FILL_MODE = 19;

	/**
	 * Specifies the record type is EMR_SETROP2.
	 */
	public static final int EMF_SET_ROP2 = 20;

	/**
	 * Specifies the record type is EMR_SETSTRETCHBLTMODE.
	 */
	public static final int EMF_SET_STRETCH_BLT_MODE = 21;

	/**
	 * Specifies the record type is EMR_SETTEXTALIGN.
	 */
	public static final int EMF_SET_TEXT_ALIGN = 22;

	/**
	 * Specifies the record type is EMR_SETCOLORADJUSTMENT.
	 */
	public static final int EMF_SET_COLOR_ADJUSTMENT = 23;

	/**
	 * Specifies the record type is EMR_SETTEXTCOLOR.
	 */
	public static final int EMF_SET_TEXT_COLOR = 24;

	/**
	 * Specifies the record type is EMR_SETBKCOLOR.
	 */
	public static final int EMF_SET_BK_COLOR = 25;

	/**
	 * Specifies the record type is EMR_OFFSETCLIPRGN.
	 */
	public static final int EMF_OFFSET_CLIP_RGN = 26;

	/**
	 * Specifies the record type is EMR_MOVETOEX.
	 */
	public static final int EMF_MOVE_TO_EX = 27;

	/**
	 * Specifies the record type is EMR_SETMETARGN.
	 */
	public static final int EMF_SET_META_RGN = 28;

	/**
	 * Specifies the record type is EMR_EXCLUDECLIPRECT.
	 */
	public static final int EMF_EXCLUDE_CLIP_RECT = 29;

	/**
	 * Specifies the record type is EMR_INTERSECTCLIPRECT.
	 */
	public static final int EMF_INTERSECT_CLIP_RECT = 30;

	/**
	 * Specifies the record type is EMR_SCALEVIEWPORTEXTEX.
	 */
	public static final int EMF_SCALE_VIEWPORT_EXT_EX = 31;

	/**
	 * Specifies the record type is EMR_SCALEWINDOWEXTEX.
	 */
	public static final int EMF_SCALE_WINDOW_EXT_EX = 32;

	/**
	 * Specifies the record type is EMR_SAVEDC.
	 */
	public static final int EMF_SAVE_DC = 33;

	/**
	 * Specifies the record type is EMR_RESTOREDC.
	 */
	public static final int EMF_RESTORE_DC = 34;

	/**
	 * Specifies the record type is EMR_SETWORLDTRANSFORM.
	 */
	public static final int EMF_SET_WORLD_TRANSFORM = 35;

	/**
	 * Specifies the record type is EMR_MODIFYWORLDTRANSFORM.
	 */
	public static final int EMF_MODIFY_WORLD_TRANSFORM = 36;

	/**
	 * Specifies the record type is EMR_SELECTOBJECT.
	 */
	public static final int EMF_SELECT_OBJECT = 37;

	/**
	 * Specifies the record type is EMR_CREATEPEN.
	 */
	public static final int EMF_CREATE_PEN = 38;

	/**
	 * Specifies the record type is EMR_CREATEBRUSHINDIRECT.
	 */
	public static final int EMF_CREATE_BRUSH_INDIRECT = 39;

	/**
	 * Specifies the record type is EMR_DELETEOBJECT.
	 */
	public static final int EMF_DELETE_OBJECT = 40;

	/**
	 * Specifies the record type is EMR_ANGLEARC.
	 */
	public static final int EMF_ANGLE_ARC = 41;

	/**
	 * Specifies the record type is EMR_ELLIPSE.
	 */
	public static final int EMF_ELLIPSE = 42;

	/**
	 * Specifies the record type is EMR_RECTANGLE.
	 */
	public static final int EMF_RECTANGLE = 43;

	/**
	 * Specifies the record type is EMR_ROUNDRECT.
	 */
	public static final int EMF_ROUND_RECT = 44;

	/**
	 * Specifies the record type is EMR_ARC.
	 */
	public static final int EMF_ARC = 45;

	/**
	 * Specifies the record type is EMR_CHORD.
	 */
	public static final int EMF_CHORD = 46;

	/**
	 * Specifies the record type is EMR_PIE.
	 */
	public static final int EMF_PIE = 47;

	/**
	 * Specifies the record type is EMR_SELECTPALETTE.
	 */
	public static final int EMF_SELECT_PALETTE = 48;

	/**
	 * Specifies the record type is EMR_CREATEPALETTE.
	 */
	public static final int EMF_CREATE_PALETTE = 49;

	/**
	 * Specifies the record type is EMR_SETPALETTEENTRIES.
	 */
	public static final int EMF_SET_PALETTE_ENTRIES = 50;

	/**
	 * Specifies the record type is EMR_RESIZEPALETTE.
	 */
	public static final int EMF_RESIZE_PALETTE = 51;

	/**
	 * Specifies the record type is EMR_REALIZEPALETTE.
	 */
	public static final int EMF_REALIZE_PALETTE = 52;

	/**
	 * Specifies the record type is EMR_EXTFLOODFILL.
	 */
	public static final int EMF_EXT_FLOOD_FILL = 53;

	/**
	 * Specifies the record type is EMR_LINETO.
	 */
	public static final int EMF_LINE_TO = 54;

	/**
	 * Specifies the record type is EMR_ARCTO.
	 */
	public static final int EMF_ARC_TO = 55;

	/**
	 * Specifies the record type is EMR_POLYDRAW.
	 */
	public static final int EMF_POLY_DRAW = 56;

	/**
	 * Specifies the record type is EMR_SETARCDIRECTION.
	 */
	public static final int EMF_SET_ARC_DIRECTION = 57;

	/**
	 * Specifies the record type is EMR_SETMITERLIMIT.
	 */
	public static final int EMF_SET_MITER_LIMIT = 58;

	/**
	 * Specifies the record type is EMR_BEGINPATH.
	 */
	public static final int EMF_BEGIN_PATH = 59;

	/**
	 * Specifies the record type is EMR_ENDPATH.
	 */
	public static final int EMF_END_PATH = 60;

	/**
	 * Specifies the record type is EMR_CLOSEFIGURE.
	 */
	public static final int EMF_CLOSE_FIGURE = 61;

	/**
	 * Specifies the record type is EMR_FILLPATH.
	 */
	public static final int EMF_FILL_PATH = 62;

	/**
	 * Specifies the record type is EMR_STROKEANDFILLPATH.
	 */
	public static final int EMF_STROKE_AND_FILL_PATH = 63;

	/**
	 * Specifies the record type is EMR_STROKEPATH.
	 */
	public static final int EMF_STROKE_PATH = 64;

	/**
	 * Specifies the record type is EMR_FLATTENPATH.
	 */
	public static final int EMF_FLATTEN_PATH = 65;

	/**
	 * Specifies the record type is EMR_WIDENPATH.
	 */
	public static final int EMF_WIDEN_PATH = 66;

	/**
	 * Specifies the record type is EMR_SELECTCLIPPATH.
	 */
	public static final int EMF_SELECT_CLIP_PATH = 67;

	/**
	 * Specifies the record type is EMR_ABORTPATH.
	 */
	public static final int EMF_ABORT_PATH = 68;

	/**
	 * Specifies a reserved record type.
	 */
	public static final int EMF_RESERVED_069 = 69;

	/**
	 * Specifies the record type is EMR_GDICOMMENT.
	 */
	public static final int EMF_GDI_COMMENT = 70;

	/**
	 * Specifies the record type is EMR_FILLRGN.
	 */
	public static final int EMF_FILL_RGN = 71;

	/**
	 * Specifies the record type is EMR_FRAMERGN.
	 */
	public static final int EMF_FRAME_RGN = 72;

	/**
	 * Specifies the record type is EMR_INVERTRGN.
	 */
	public static final int EMF_INVERT_RGN = 73;

	/**
	 * Specifies the record type is EMR_PAINTRGN.
	 */
	public static final int EMF_PAINT_RGN = 74;

	/**
	 * Specifies the record type is EMR_EXTSELECTCLIPRGN.
	 */
	public static final int EMF_EXT_SELECT_CLIP_RGN = 75;

	/**
	 * Specifies the record type is EMR_BITBLT.
	 */
	public static final int EMF_BIT_BLT = 76;

	/**
	 * Specifies the record type is EMR_STRETCHBLT.
	 */
	public static final int EMF_STRETCH_BLT = 77;

	/**
	 * Specifies the record type is EMR_MASKBLT.
	 */
	public static final int EMF_MASK_BLT = 78;

	/**
	 * Specifies the record type is EMR_PLGBLT.
	 */
	public static final int EMF_PLG_BLT = 79;

	/**
	 * Specifies the record type is EMR_SETDIBITSTODEVICE.
	 */
	public static final int EMF_SET_DIBITS_TO_DEVICE = 80;

	/**
	 * Specifies the record type is EMR_STRETCHDIBITS.
	 */
	public static final int EMF_STRETCH_DIBITS = 81;

	/**
	 * Specifies the record type is EMR_EXTCREATEFONTINDIRECTW.
	 */
	public static final int EMF_EXT_CREATE_FONT_INDIRECT = 82;

	/**
	 * Specifies the record type is EMR_EXTTEXTOUTA.
	 */
	public static final int EMF_EXT_TEXT_OUT_A = 83;

	/**
	 * Specifies the record type is EMR_EXTTEXTOUTW.
	 */
	public static final int EMF_EXT_TEXT_OUT_W = 84;

	/**
	 * Specifies the record type is EMR_POLYBEZIER16.
	 */
	public static final int EMF_POLY_BEZIER16 = 85;

	/**
	 * Specifies the record type is EMR_POLYGON16.
	 */
	public static final int EMF_POLYGON16 = 86;

	/**
	 * Specifies the record type is EMR_POLYLINE16.
	 */
	public static final int EMF_POLYLINE16 = 87;

	/**
	 * Specifies the record type is EMR_POLYBEZIERTO16.
	 */
	public static final int EMF_POLY_BEZIER_TO16 = 88;

	/**
	 * Specifies the record type is EMR_POLYLINETO16.
	 */
	public static final int EMF_POLYLINE_TO16 = 89;

	/**
	 * Specifies the record type is EMR_POLYPOLYLINE16.
	 */
	public static final int EMF_POLY_POLYLINE16 = 90;

	/**
	 * Specifies the record type is EMR_POLYPOLYGON16.
	 */
	public static final int EMF_POLY_POLYGON16 = 91;

	/**
	 * Specifies the record type is EMR_POLYDRAW16.
	 */
	public static final int EMF_POLY_DRAW16 = 92;

	/**
	 * Specifies the record type is EMR_CREATEMONOBRUSH.
	 */
	public static final int EMF_CREATE_MONO_BRUSH = 93;

	/**
	 * Specifies the record type is EMR_CREATEDIBPATTERNBRUSHPT.
	 */
	public static final int EMF_CREATE_DIB_PATTERN_BRUSH_PT = 94;

	/**
	 * Specifies the record type is EMR_EXTCREATEPEN.
	 */
	public static final int EMF_EXT_CREATE_PEN = 95;

	/**
	 * Specifies the record type is EMR_POLYTEXTOUTA.
	 */
	public static final int EMF_POLY_TEXT_OUT_A = 96;

	/**
	 * Specifies the record type is EMR_POLYTEXTOUTW.
	 */
	public static final int EMF_POLY_TEXT_OUT_W = 97;

	/**
	 * Specifies the record type is EMR_SETICMMODE.
	 */
	public static final int EMF_SET_ICM_MODE = 98;

	/**
	 * Specifies the record type is EMR_CREATECOLORSPACE.
	 */
	public static final int EMF_CREATE_COLOR_SPACE = 99;

	/**
	 * Specifies the record type is EMR_SETCOLORSPACE.
	 */
	public static final int EMF_SET_COLOR_SPACE = 100;

	/**
	 * Specifies the record type is EMR_DELETECOLORSPACE.
	 */
	public static final int EMF_DELETE_COLOR_SPACE = 101;

	/**
	 * Specifies the record type is EMR_GLSRECORD.
	 */
	public static final int EMF_GLS_RECORD = 102;

	/**
	 * Specifies the record type is EMR_GLSBOUNDEDRECORD.
	 */
	public static final int EMF_GLS_BOUNDED_RECORD = 103;

	/**
	 * Specifies the record type is EMR_PIXELFORMAT.
	 */
	public static final int EMF_PIXEL_FORMAT = 104;

	/**
	 * Specifies the record type is EMR_DRAWESCAPE.
	 */
	public static final int EMF_DRAW_ESCAPE = 105;

	/**
	 * Specifies the record type is EMR_EXTESCAPE.
	 */
	public static final int EMF_EXT_ESCAPE = 106;

	/**
	 * Specifies the record type is EMR_STARTDOC.
	 */
	public static final int EMF_START_DOC = 107;

	/**
	 * Specifies the record type is EMR_SMALLTEXTOUT.
	 */
	public static final int EMF_SMALL_TEXT_OUT = 108;

	/**
	 * Specifies the record type is EMR_FORCEUFIMAPPING.
	 */
	public static final int EMF_FORCE_UFI_MAPPING = 109;

	/**
	 * Specifies the record type is EMR_NAMEDESCAPE.
	 */
	public static final int EMF_NAMED_ESCAPE = 110;

	/**
	 * Specifies the record type is EMR_COLORCORRECTPALETTE.
	 */
	public static final int EMF_COLOR_CORRECT_PALETTE = 111;

	/**
	 * Specifies the record type is EMR_SETICMPROFILEA.
	 */
	public static final int EMF_SET_ICM_PROFILE_A = 112;

	/**
	 * Specifies the record type is EMR_SETICMPROFILEW.
	 */
	public static final int EMF_SET_ICM_PROFILE_W = 113;

	/**
	 * Specifies the record type is EMR_ALPHABLEND.
	 */
	public static final int EMF_ALPHA_BLEND = 114;

	/**
	 * Specifies the record type is EMR_SETLAYOUT.
	 */
	public static final int EMF_SET_LAYOUT = 115;

	/**
	 * Specifies the record type is EMR_TRANSPARENTBLT.
	 */
	public static final int EMF_TRANSPARENT_BLT = 116;

	/**
	 * Specifies a reserved record type.
	 */
	public static final int EMF_RESERVED_117 = 117;

	/**
	 * Specifies the record type is EMR_GRADIENTFILL.
	 */
	public static final int EMF_GRADIENT_FILL = 118;

	/**
	 * Specifies the record type is EMR_SETLINKEDUFIS.
	 */
	public static final int EMF_SET_LINKED_UFIS = 119;

	/**
	 * Specifies the record type is EMR_SETTEXTJUSTIFICATION.
	 */
	public static final int EMF_SET_TEXT_JUSTIFICATION = 120;

	/**
	 * Specifies the record type is EMR_COLORMATCHTOTARGETW.
	 */
	public static final int EMF_COLOR_MATCH_TO_TARGET_W = 121;

	/**
	 * Specifies the record type is EMR_CREATECOLORSPACEW.
	 */
	public static final int EMF_CREATE_COLOR_SPACE_W = 122;

	/**
	 * Specifies the maximum value for the enumeration.
	 */
	public static final int EMF_MAX = EMF_CREATE_COLOR_SPACE_W;

	/**
	 * Specifies the minimum value for the enumeration.
	 */
	public static final int EMF_MIN = EMF_HEADER;

	/**
	 * Specifies the record type is invalid GDI+ EMF+
	 */
	public static final int EMF_PLUS_INVALID = 0x4000;

	/**
	 * Specifies a GDI+-specific EMR_HEADER
	 */
	public static final int EMF_PLUS_HEADER = 0x4001;

	/**
	 * Specifies a GDI+-specific EOF
	 */
	public static final int EMF_PLUS_END_OF_FILE = 0x4002;

	/**
	 * Specifies a GDI+-specific GDICOMMENT
	 */
	public static final int EMF_PLUS_COMMENT = 0x4003;

	/**
	 * Specifies a GDI+-specific GETDC
	 */
	public static final int EMF_PLUS_GET_DC = 0x4004;

	/**
	 * Specifies a GDI+-specific MULTIFORMATSTART
	 */
	public static final int EMF_PLUS_MULTI_FORMAT_START = 0x4005;

	/**
	 * Specifies a GDI+-specific MULTIFORMATSECTION
	 */
	public static final int EMF_PLUS_MULTI_FORMAT_SECTION = 0x4006;

	/**
	 * Specifies a GDI+-specific MULTIFORMATEND
	 */
	public static final int EMF_PLUS_MULTI_FORMAT_END = 0x4007;

	/**
	 * Specifies a GDI+-specific OBJECT
	 */
	public static final int EMF_PLUS_OBJECT = 0x4008;

	/**
	 * Specifies a GDI+-specific CLEAR
	 */
	public static final int EMF_PLUS_CLEAR = 0x4009;

	/**
	 * Specifies a GDI+-specific FILLRECTS
	 */
	public static final int EMF_PLUS_FILL_RECTS = 0x400A;

	/**
	 * Specifies a GDI+-specific DRAWRECTS
	 */
	public static final int EMF_PLUS_DRAW_RECTS = 0x400B;

	/**
	 * Specifies a GDI+-specific FILLPOLYGON
	 */
	public static final int EMF_PLUS_FILL_POLYGON = 0x400C;

	/**
	 * Specifies a GDI+-specific DRAWLINES
	 */
	public static final int EMF_PLUS_DRAW_LINES = 0x400D;

	/**
	 * Specifies a GDI+-specific FILLELLIPSE
	 */
	public static final int EMF_PLUS_FILL_ELLIPSE = 0x400E;

	/**
	 * Specifies a GDI+-specific DRAWELLIPSE
	 */
	public static final int EMF_PLUS_DRAW_ELLIPSE = 0x400F;

	/**
	 * Specifies a GDI+-specific FILLPIE
	 */
	public static final int EMF_PLUS_FILL_PIE = 0x4010;

	/**
	 * Specifies a GDI+-specific DRAWPIE
	 */
	public static final int EMF_PLUS_DRAW_PIE = 0x4011;

	/**
	 * Specifies a GDI+-specific DRAWARC
	 */
	public static final int EMF_PLUS_DRAW_ARC = 0x4012;

	/**
	 * Specifies a GDI+-specific FILLREGION
	 */
	public static final int EMF_PLUS_FILL_REGION = 0x4013;

	/**
	 * Specifies a GDI+-specific FILLPATH
	 */
	public static final int EMF_PLUS_FILL_PATH = 0x4014;

	/**
	 * Specifies a GDI+-specific DRAWPATH
	 */
	public static final int EMF_PLUS_DRAW_PATH = 0x4015;

	/**
	 * Specifies a GDI+-specific FILLCLOSEDCURVE
	 */
	public static final int EMF_PLUS_FILL_CLOSED_CURVE = 0x4016;

	/**
	 * Specifies a GDI+-specific DRAWCLOSEDCURVE
	 */
	public static final int EMF_PLUS_DRAW_CLOSED_CURVE = 0x4017;

	/**
	 * Specifies a GDI+-specific DRAWCURVE
	 */
	public static final int EMF_PLUS_DRAW_CURVE = 0x4018;

	/**
	 * Specifies a GDI+-specific DRAWBEZIERS
	 */
	public static final int EMF_PLUS_DRAW_BEZIERS = 0x4019;

	/**
	 * Specifies a GDI+-specific DRAWIMAGE
	 */
	public static final int EMF_PLUS_DRAW_IMAGE = 0x401A;

	/**
	 * Specifies a GDI+-specific DRAWIMAGEPOINTS
	 */
	public static final int EMF_PLUS_DRAW_IMAGE_POINTS = 0x401B;

	/**
	 * Specifies a GDI+-specific DRAWSTRING
	 */
	public static final int EMF_PLUS_DRAW_STRING = 0x401C;

	/**
	 * Specifies a GDI+-specific SETRENDERINGORIGIN
	 */
	public static final int EMF_PLUS_SET_RENDERING_ORIGIN = 0x401D;

	/**
	 * Specifies a GDI+-specific SETANTIALIASMODE
	 */
	public static final int EMF_PLUS_SET_ANTI_ALIAS_MODE = 0x401E;

	/**
	 * Specifies a GDI+-specific SETTEXTRENDERINGHINT
	 */
	public static final int EMF_PLUS_SET_TEXT_RENDERING_HINT = 0x401F;

	/**
	 * Specifies a GDI+-specific SETTEXTCONTRAST
	 */
	public static final int EMF_PLUS_SET_TEXT_CONTRAST = 0x4020;

	/**
	 * Specifies a GDI+-specific SETINTERPOLATIONMODE
	 */
	public static final int EMF_PLUS_SET_INTERPOLATION_MODE = 0x4021;

	/**
	 * Specifies a GDI+-specific SETPIXELOFFSETMODE
	 */
	public static final int EMF_PLUS_SET_PIXEL_OFFSET_MODE = 0x4022;

	/**
	 * Specifies a GDI+-specific SETCOMPOSITINGMODE
	 */
	public static final int EMF_PLUS_SET_COMPOSITING_MODE = 0x4023;

	/**
	 * Specifies a GDI+-specific SETCOMPOSITINGQUALITY
	 */
	public static final int EMF_PLUS_SET_COMPOSITING_QUALITY = 0x4024;

	/**
	 * Specifies a GDI+-specific SAVE
	 */
	public static final int EMF_PLUS_SAVE = 0x4025;

	/**
	 * Specifies a GDI+-specific RESTORE
	 */
	public static final int EMF_PLUS_RESTORE = 0x4026;

	/**
	 * Specifies a GDI+-specific BEGINCONTAINER
	 */
	public static final int EMF_PLUS_BEGIN_CONTAINER = 0x4027;

	/**
	 * Specifies a GDI+-specific BEGINCONTAINERNOPARAMS
	 */
	public static final int EMF_PLUS_BEGIN_CONTAINER_NO_PARAMS = 0x4028;

	/**
	 * Specifies a GDI+-specific ENDCONTAINER
	 */
	public static final int EMF_PLUS_END_CONTAINER = 0x4029;

	/**
	 * Specifies a GDI+-specific SETWORLDTRANSFORM
	 */
	public static final int EMF_PLUS_SET_WORLD_TRANSFORM = 0x402A;

	/**
	 * Specifies a GDI+-specific RESETWORLDTRANSFORM
	 */
	public static final int EMF_PLUS_RESET_WORLD_TRANSFORM = 0x402B;

	/**
	 * Specifies a GDI+-specific MULTIPLYWORLDTRANSFORM
	 */
	public static final int EMF_PLUS_MULTIPLY_WORLD_TRANSFORM = 0x402C;

	/**
	 * Specifies a GDI+-specific TRANSLATEWORLDTRANSFORM
	 */
	public static final int EMF_PLUS_TRANSLATE_WORLD_TRANSFORM = 0x402D;

	/**
	 * Specifies a GDI+-specific SCALEWORLDTRANSFORM
	 */
	public static final int EMF_PLUS_SCALE_WORLD_TRANSFORM = 0x402E;

	/**
	 * Specifies a GDI+-specific ROTATEWORLDTRANSFORM
	 */
	public static final int EMF_PLUS_ROTATE_WORLD_TRANSFORM = 0x402F;

	/**
	 * Specifies a GDI+-specific SETPAGETRANSFORM
	 */
	public static final int EMF_PLUS_SET_PAGE_TRANSFORM = 0x4030;

	/**
	 * Specifies a GDI+-specific RESETCLIP
	 */
	public static final int EMF_PLUS_RESET_CLIP = 0x4031;

	/**
	 * Specifies a GDI+-specific SETCLIPRECT
	 */
	public static final int EMF_PLUS_SET_CLIP_RECT = 0x4032;

	/**
	 * Specifies a GDI+-specific SETCLIPPATH
	 */
	public static final int EMF_PLUS_SET_CLIP_PATH = 0x4033;

	/**
	 * Specifies a GDI+-specific SETCLIPREGION
	 */
	public static final int EMF_PLUS_SET_CLIP_REGION = 0x4034;

	/**
	 * Specifies a GDI+-specific OFFSETCLIP
	 */
	public static final int EMF_PLUS_OFFSET_CLIP = 0x4035;

	/**
	 * Specifies a GDI+-specific DRAWDRIVERSTRING
	 */
	public static final int EMF_PLUS_DRAW_DRIVER_STRING = 0x4036;

	static {
		// Registers names for all record types. Classic EMF types are contiguous from 0 (None)
		// through 122. EMF+ types are contiguous from 0x4000 through 0x4036, which is 55 values.
		// Nothing is defined between 123 and 0x3FFF, so a value in that gap has no registered
		// name. A value of the form 0x40xx belongs to the EMF+ set.
		EnumUtils.register(new EnumUtils.EnumDefinition(EmfRecordType.class, Integer.class) {
			{
				// None (0) lies below EMF_MIN (1), so a check against EMF_MIN..EMF_MAX excludes
				// it.
				add("None", NONE);
				add("EmfHeader", EMF_HEADER);
				add("EmfPolyBezier", EMF_POLY_BEZIER);
				add("EmfPolygon", EMF_POLYGON);
				add("EmfPolyline", EMF_POLYLINE);
				add("EmfPolyBezierTo", EMF_POLY_BEZIER_TO);
				add("EmfPolylineTo", EMF_POLYLINE_TO);
				add("EmfPolyPolyline", EMF_POLY_POLYLINE);
				add("EmfPolyPolygon", EMF_POLY_POLYGON);
				add("EmfSetWindowExtEx", EMF_SET_WINDOW_EXT_EX);
				add("EmfSetWindowOrgEx", EMF_SET_WINDOW_ORG_EX);
				add("EmfSetViewportExtEx", EMF_SET_VIEWPORT_EXT_EX);
				add("EmfSetViewportOrgEx", EMF_SET_VIEWPORT_ORG_EX);
				add("EmfSetBrushOrgEx", EMF_SET_BRUSH_ORG_EX);
				add("EmfEOF", EMF_EOF);
				add("EmfSetPixelV", EMF_SET_PIXEL_V);
				add("EmfSetMapperFlags", EMF_SET_MAPPER_FLAGS);
				add("EmfSetMapMode", EMF_SET_MAP_MODE);
				add("EmfSetBkMode", EMF_SET_BK_MODE);
				add("EmfSetPolyFillMode", EMF_SET_POLY_FILL_MODE);
				add("EmfSetROP2", EMF_SET_ROP2);
				add("EmfSetStretchBltMode", EMF_SET_STRETCH_BLT_MODE);
				add("EmfSetTextAlign", EMF_SET_TEXT_ALIGN);
				add("EmfSetColorAdjustment", EMF_SET_COLOR_ADJUSTMENT);
				add("EmfSetTextColor", EMF_SET_TEXT_COLOR);
				add("EmfSetBkColor", EMF_SET_BK_COLOR);
				add("EmfOffsetClipRgn", EMF_OFFSET_CLIP_RGN);
				add("EmfMoveToEx", EMF_MOVE_TO_EX);
				add("EmfSetMetaRgn", EMF_SET_META_RGN);
				add("EmfExcludeClipRect", EMF_EXCLUDE_CLIP_RECT);
				add("EmfIntersectClipRect", EMF_INTERSECT_CLIP_RECT);
				add("EmfScaleViewportExtEx", EMF_SCALE_VIEWPORT_EXT_EX);
				add("EmfScaleWindowExtEx", EMF_SCALE_WINDOW_EXT_EX);
				add("EmfSaveDC", EMF_SAVE_DC);
				add("EmfRestoreDC", EMF_RESTORE_DC);
				add("EmfSetWorldTransform", EMF_SET_WORLD_TRANSFORM);
				add("EmfModifyWorldTransform", EMF_MODIFY_WORLD_TRANSFORM);
				add("EmfSelectObject", EMF_SELECT_OBJECT);
				add("EmfCreatePen", EMF_CREATE_PEN);
				add("EmfCreateBrushIndirect", EMF_CREATE_BRUSH_INDIRECT);
				add("EmfDeleteObject", EMF_DELETE_OBJECT);
				add("EmfAngleArc", EMF_ANGLE_ARC);
				add("EmfEllipse", EMF_ELLIPSE);
				add("EmfRectangle", EMF_RECTANGLE);
				add("EmfRoundRect", EMF_ROUND_RECT);
				add("EmfArc", EMF_ARC);
				add("EmfChord", EMF_CHORD);
				add("EmfPie", EMF_PIE);
				add("EmfSelectPalette", EMF_SELECT_PALETTE);
				add("EmfCreatePalette", EMF_CREATE_PALETTE);
				add("EmfSetPaletteEntries", EMF_SET_PALETTE_ENTRIES);
				add("EmfResizePalette", EMF_RESIZE_PALETTE);
				add("EmfRealizePalette", EMF_REALIZE_PALETTE);
				add("EmfExtFloodFill", EMF_EXT_FLOOD_FILL);
				add("EmfLineTo", EMF_LINE_TO);
				add("EmfArcTo", EMF_ARC_TO);
				add("EmfPolyDraw", EMF_POLY_DRAW);
				add("EmfSetArcDirection", EMF_SET_ARC_DIRECTION);
				add("EmfSetMiterLimit", EMF_SET_MITER_LIMIT);
				add("EmfBeginPath", EMF_BEGIN_PATH);
				add("EmfEndPath", EMF_END_PATH);
				add("EmfCloseFigure", EMF_CLOSE_FIGURE);
				add("EmfFillPath", EMF_FILL_PATH);
				add("EmfStrokeAndFillPath", EMF_STROKE_AND_FILL_PATH);
				add("EmfStrokePath", EMF_STROKE_PATH);
				add("EmfFlattenPath", EMF_FLATTEN_PATH);
				add("EmfWidenPath", EMF_WIDEN_PATH);
				add("EmfSelectClipPath", EMF_SELECT_CLIP_PATH);
				add("EmfAbortPath", EMF_ABORT_PATH);
				// Reserved slots 69 and 117 are registered too, so every value in 1..122 has a
				// name and the classic range has no holes.
				add("EmfReserved_069", EMF_RESERVED_069);
				add("EmfGdiComment", EMF_GDI_COMMENT);
				add("EmfFillRgn", EMF_FILL_RGN);
				add("EmfFrameRgn", EMF_FRAME_RGN);
				add("EmfInvertRgn", EMF_INVERT_RGN);
				add("EmfPaintRgn", EMF_PAINT_RGN);
				add("EmfExtSelectClipRgn", EMF_EXT_SELECT_CLIP_RGN);
				add("EmfBitBlt", EMF_BIT_BLT);
				add("EmfStretchBlt", EMF_STRETCH_BLT);
				add("EmfMaskBlt", EMF_MASK_BLT);
				add("EmfPlgBlt", EMF_PLG_BLT);
				add("EmfSetDIBitsToDevice", EMF_SET_DIBITS_TO_DEVICE);
				add("EmfStretchDIBits", EMF_STRETCH_DIBITS);
				add("EmfExtCreateFontIndirect", EMF_EXT_CREATE_FONT_INDIRECT);
				add("EmfExtTextOutA", EMF_EXT_TEXT_OUT_A);
				add("EmfExtTextOutW", EMF_EXT_TEXT_OUT_W);
				add("EmfPolyBezier16", EMF_POLY_BEZIER16);
				add("EmfPolygon16", EMF_POLYGON16);
				add("EmfPolyline16", EMF_POLYLINE16);
				add("EmfPolyBezierTo16", EMF_POLY_BEZIER_TO16);
				add("EmfPolylineTo16", EMF_POLYLINE_TO16);
				add("EmfPolyPolyline16", EMF_POLY_POLYLINE16);
				add("EmfPolyPolygon16", EMF_POLY_POLYGON16);
				add("EmfPolyDraw16", EMF_POLY_DRAW16);
				add("EmfCreateMonoBrush", EMF_CREATE_MONO_BRUSH);
				add("EmfCreateDIBPatternBrushPt", EMF_CREATE_DIB_PATTERN_BRUSH_PT);
				add("EmfExtCreatePen", EMF_EXT_CREATE_PEN);
				add("EmfPolyTextOutA", EMF_POLY_TEXT_OUT_A);
				add("EmfPolyTextOutW", EMF_POLY_TEXT_OUT_W);
				add("EmfSetICMMode", EMF_SET_ICM_MODE);
				add("EmfCreateColorSpace", EMF_CREATE_COLOR_SPACE);
				add("EmfSetColorSpace", EMF_SET_COLOR_SPACE);
				add("EmfDeleteColorSpace", EMF_DELETE_COLOR_SPACE);
				add("EmfGLSRecord", EMF_GLS_RECORD);
				add("EmfGLSBoundedRecord", EMF_GLS_BOUNDED_RECORD);
				add("EmfPixelFormat", EMF_PIXEL_FORMAT);
				add("EmfDrawEscape", EMF_DRAW_ESCAPE);
				add("EmfExtEscape", EMF_EXT_ESCAPE);
				add("EmfStartDoc", EMF_START_DOC);
				add("EmfSmallTextOut", EMF_SMALL_TEXT_OUT);
				add("EmfForceUFIMapping", EMF_FORCE_UFI_MAPPING);
				add("EmfNamedEscape", EMF_NAMED_ESCAPE);
				add("EmfColorCorrectPalette", EMF_COLOR_CORRECT_PALETTE);
				add("EmfSetICMProfileA", EMF_SET_ICM_PROFILE_A);
				add("EmfSetICMProfileW", EMF_SET_ICM_PROFILE_W);
				add("EmfAlphaBlend", EMF_ALPHA_BLEND);
				add("EmfSetLayout", EMF_SET_LAYOUT);
				add("EmfTransparentBlt", EMF_TRANSPARENT_BLT);
				add("EmfReserved_117", EMF_RESERVED_117);
				add("EmfGradientFill", EMF_GRADIENT_FILL);
				add("EmfSetLinkedUFIs", EMF_SET_LINKED_UFIS);
				add("EmfSetTextJustification", EMF_SET_TEXT_JUSTIFICATION);
				add("EmfColorMatchToTargetW", EMF_COLOR_MATCH_TO_TARGET_W);
				add("EmfCreateColorSpaceW", EMF_CREATE_COLOR_SPACE_W);
				// EmfMax and EmfMin are aliases. EmfMax repeats value 122 (EmfCreateColorSpaceW)
				// and EmfMin repeats value 1 (EmfHeader), so those two values each have two
				// registered names. If a record type is added after 122, update EMF_MAX to match,
				// or range checks against it will reject the new type.
				add("EmfMax", EMF_MAX);
				add("EmfMin", EMF_MIN);
				// The EMF+ group starts at 0x4000 with EmfPlusInvalid. EmfPlusHeader (0x4001) is
				// the first real EMF+ record type.
				add("EmfPlusInvalid", EMF_PLUS_INVALID);
				add("EmfPlusHeader", EMF_PLUS_HEADER);
				add("EmfPlusEndOfFile", EMF_PLUS_END_OF_FILE);
				add("EmfPlusComment", EMF_PLUS_COMMENT);
				add("EmfPlusGetDC", EMF_PLUS_GET_DC);
				add("EmfPlusMultiFormatStart", EMF_PLUS_MULTI_FORMAT_START);
				add("EmfPlusMultiFormatSection", EMF_PLUS_MULTI_FORMAT_SECTION);
				add("EmfPlusMultiFormatEnd", EMF_PLUS_MULTI_FORMAT_END);
				add("EmfPlusObject", EMF_PLUS_OBJECT);
				add("EmfPlusClear", EMF_PLUS_CLEAR);
				add("EmfPlusFillRects", EMF_PLUS_FILL_RECTS);
				add("EmfPlusDrawRects", EMF_PLUS_DRAW_RECTS);
				add("EmfPlusFillPolygon", EMF_PLUS_FILL_POLYGON);
				add("EmfPlusDrawLines", EMF_PLUS_DRAW_LINES);
				add("EmfPlusFillEllipse", EMF_PLUS_FILL_ELLIPSE);
				add("EmfPlusDrawEllipse", EMF_PLUS_DRAW_ELLIPSE);
				add("EmfPlusFillPie", EMF_PLUS_FILL_PIE);
				add("EmfPlusDrawPie", EMF_PLUS_DRAW_PIE);
				add("EmfPlusDrawArc", EMF_PLUS_DRAW_ARC);
				add("EmfPlusFillRegion", EMF_PLUS_FILL_REGION);
				add("EmfPlusFillPath", EMF_PLUS_FILL_PATH);
				add("EmfPlusDrawPath", EMF_PLUS_DRAW_PATH);
				add("EmfPlusFillClosedCurve", EMF_PLUS_FILL_CLOSED_CURVE);
				add("EmfPlusDrawClosedCurve", EMF_PLUS_DRAW_CLOSED_CURVE);
				add("EmfPlusDrawCurve", EMF_PLUS_DRAW_CURVE);
				add("EmfPlusDrawBeziers", EMF_PLUS_DRAW_BEZIERS);
				add("EmfPlusDrawImage", EMF_PLUS_DRAW_IMAGE);
				add("EmfPlusDrawImagePoints", EMF_PLUS_DRAW_IMAGE_POINTS);
				add("EmfPlusDrawString", EMF_PLUS_DRAW_STRING);
				add("EmfPlusSetRenderingOrigin", EMF_PLUS_SET_RENDERING_ORIGIN);
				add("EmfPlusSetAntiAliasMode", EMF_PLUS_SET_ANTI_ALIAS_MODE);
				add("EmfPlusSetTextRenderingHint", EMF_PLUS_SET_TEXT_RENDERING_HINT);
				add("EmfPlusSetTextContrast", EMF_PLUS_SET_TEXT_CONTRAST);
				add("EmfPlusSetInterpolationMode", EMF_PLUS_SET_INTERPOLATION_MODE);
				add("EmfPlusSetPixelOffsetMode", EMF_PLUS_SET_PIXEL_OFFSET_MODE);
				add("EmfPlusSetCompositingMode", EMF_PLUS_SET_COMPOSITING_MODE);
				add("EmfPlusSetCompositingQuality", EMF_PLUS_SET_COMPOSITING_QUALITY);
				add("EmfPlusSave", EMF_PLUS_SAVE);
				add("EmfPlusRestore", EMF_PLUS_RESTORE);
				add("EmfPlusBeginContainer", EMF_PLUS_BEGIN_CONTAINER);
				add("EmfPlusBeginContainerNoParams", EMF_PLUS_BEGIN_CONTAINER_NO_PARAMS);
				add("EmfPlusEndContainer", EMF_PLUS_END_CONTAINER);
				add("EmfPlusSetWorldTransform", EMF_PLUS_SET_WORLD_TRANSFORM);
				add("EmfPlusResetWorldTransform", EMF_PLUS_RESET_WORLD_TRANSFORM);
				add("EmfPlusMultiplyWorldTransform", EMF_PLUS_MULTIPLY_WORLD_TRANSFORM);
				add("EmfPlusTranslateWorldTransform", EMF_PLUS_TRANSLATE_WORLD_TRANSFORM);
				add("EmfPlusScaleWorldTransform", EMF_PLUS_SCALE_WORLD_TRANSFORM);
				add("EmfPlusRotateWorldTransform", EMF_PLUS_ROTATE_WORLD_TRANSFORM);
				add("EmfPlusSetPageTransform", EMF_PLUS_SET_PAGE_TRANSFORM);
				add("EmfPlusResetClip", EMF_PLUS_RESET_CLIP);
				add("EmfPlusSetClipRect", EMF_PLUS_SET_CLIP_RECT);
				add("EmfPlusSetClipPath", EMF_PLUS_SET_CLIP_PATH);
				add("EmfPlusSetClipRegion", EMF_PLUS_SET_CLIP_REGION);
				add("EmfPlusOffsetClip", EMF_PLUS_OFFSET_CLIP);
				// EmfPlusDrawDriverString (0x4036) is the highest value registered. There is no
				// EMF+ counterpart to EMF_MAX, so code that bounds the EMF+ range must name this
				// constant itself.
				add("EmfPlusDrawDriverString", EMF_PLUS_DRAW_DRIVER_STRING);
			}
		});
	}

	/**
	 * The private constructor prevents instances. The class exists only for its constants and
	 * static registration.
	 */
	private EmfRecordType() {
	}
}
