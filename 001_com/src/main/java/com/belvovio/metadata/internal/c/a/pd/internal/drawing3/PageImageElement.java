/*
 * Models an image placed on a page as a Box that carries either raster bytes with an extension or,
 * for vector images, a path figure. It also holds flags for text on either side, page and document
 * numbers, scale, margin and indents. The four-argument constructor runs init, which picks the
 * payload and sets the starting values, and updateIndents widens the indents across repeated
 * calls. The other overrides expose the same state by string name, so getMember, setMember, their
 * number variants, invokeMember and collectMemberNames must stay in step when a member is added.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing3;

import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.BinaryContent;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;

public class PageImageElement extends Box {
	/**
	 * Passes Context.EMPTY instead of the given context and skips init. The fields therefore keep
	 * Java defaults: numbers are 0 rather than -1 or 1, flags are false and payload references are
	 * null.
	 */
	public PageImageElement(Context context) {
		super(Context.EMPTY);
	}
	public PageImageElement(BinaryContent bytes, String extension, boolean isVector, Paragraph pathFigureInfo) {
		super(Context.EMPTY);
		init(this, bytes, extension, isVector, pathFigureInfo);
	}

	/**
	 * Runs initialize on $t first, then chooses the payload and sets the starting values. The
	 * image numbers and marginBottom start at -1 and the scales at 1. Every flag is false except
	 * isVector, which copies the argument.
	 */
	protected static void init(PageImageElement $t, BinaryContent bytes, String extension, boolean isVector, Paragraph pathFigureInfo) {
		initialize($t);
		// a vector image keeps only its path figure, a raster image only its bytes and extension
		if (!isVector) {
			$t.extension = extension;
			$t.bytes = bytes;
			$t.pathFigureInfo = null;
		}
		else {
			$t.extension = null;
			$t.bytes = null;
			$t.pathFigureInfo = pathFigureInfo;
		}

		$t.isBackground = false;
		$t.hasTextLefter = false;
		$t.hasTextRighter = false;
		$t.pageImageNumber = -1;
		$t.globalImageNumber = -1;
		$t.hasIndents = false;
		$t.scaleX = 1;
		$t.scaleY = 1;
		$t.marginBottom = -1;
		$t.isVector = isVector;
	}

	/**
	 * Returns a colour only when all four borders exist and the right, bottom and left colours
	 * each equal the top one by ObjectHelper.valuesEqual. For example, three red borders with a
	 * blue left border give null. The result is a new ArgbColor built from the top colour's string
	 * form.
	 */
	public ArgbColor getStrokeColor() {
		if (borderTop != null && borderRight != null && borderBottom != null && borderLeft != null) {
			if (ObjectHelper.valuesEqual(borderTop.color, borderRight.color) 
				&& ObjectHelper.valuesEqual(borderTop.color, borderBottom.color)
				&& ObjectHelper.valuesEqual(borderTop.color, borderLeft.color)) {
				return new ArgbColor(ObjectHelper.toStringValue(borderTop.color), null);
			}
		}
		return null;
	}

	/**
	 * Two images count as the same when DoubleComparer.areEqual accepts their top values with
	 * argument 1 and their bytes compare as 0. Left position and size are not checked.
	 */
	public boolean isSame(PageImageElement b) {
		if (DoubleComparer.areEqual(this.top, b.top, 1)) {
			return bytes.compareTo(b.bytes) == 0;
		}
		return false;
	}

	public boolean isInlineWithText() {
		if (!hasTextLefter) {
			return hasTextRighter;
		}
		return true;
	}

	/**
	 * The first call sets the indents from this box: top 100 with baseLine 112 gives topIndent 12,
	 * and bottom 150 with lowLine 140 gives bottomIndent 10. Later calls only widen them, so a
	 * second baseLine of 108 (indent 8) leaves topIndent at 12.
	 */
	public void updateIndents(double baseLine, double lowLine) {
		if (!hasIndents) {
			topIndent = baseLine - top;
			bottomIndent = bottom - lowLine;
			hasIndents = true;
		}
		else {
			topIndent = Math.max(topIndent, baseLine - top);
			bottomIndent = Math.max(bottomIndent, bottom - lowLine);
		}
	}

	@Override
	public String toString() {
		// Builds a pipe-separated debug line with both image numbers, the indents, the position,
		// and the width and height from Box.
		return pageImageNumber + "| DocNumber " + globalImageNumber
			+ "|TopIndent " + ObjectHelper.toStringValue((Object)topIndent)
			+ "|BottomIndent " + ObjectHelper.toStringValue((Object)bottomIndent)
			+ "|Left " + ObjectHelper.toStringValue((Object)left) + "|Top " + ObjectHelper.toStringValue((Object)top)
			+ "|Width " + ObjectHelper.toStringValue((Object)getWidth())
			+ "|Height " + ObjectHelper.toStringValue((Object)getHeight());
	}

	@Override
	public double setNumberMember(String name, double value, boolean flag) {
		// Switching on a null String throws NullPointerException, so a null name skips straight to
		// the superclass, as do unknown names.
		if (name != null) {
			switch (name) {
				case "PageImageNumber":
					// The int members are truncated by the cast, so 3.9 stores 3.
					pageImageNumber = (int)value;
					return value;
				case "ScaleX":
					scaleX = value;
					return value;
				case "ScaleY":
					scaleY = value;
					return value;
				case "MarginBottom":
					marginBottom = value;
					return value;
				case "TopIndent":
					topIndent = value;
					return value;
				case "GlobalImageNumber":
					globalImageNumber = (int)value;
					return value;
				case "BottomIndent":
					bottomIndent = value;
					return value;
				default:
					break;
			}
		}
		return super.setNumberMember(name, value, flag);
	}

	@Override
	public Object setMember(String name, Object value, boolean flag) {
		if (name != null) {
			switch (name) {
				case "PageImageNumber":
					pageImageNumber = ObjectHelper.toInt(value);
					return value;
				case "Parent":
					parent = (TextFragment)value;
					return value;
				case "ScaleX":
					scaleX = ObjectHelper.toDouble(value);
					return value;
				case "ScaleY":
					scaleY = ObjectHelper.toDouble(value);
					return value;
				case "HasTextLefter":
					// The boolean members are cast to Boolean first, so a value of any other type
					// throws ClassCastException.
					hasTextLefter = ObjectHelper.toBoolean((Boolean)value);
					return value;
				case "HasTextRighter":
					hasTextRighter = ObjectHelper.toBoolean((Boolean)value);
					return value;
				case "MarginBottom":
					marginBottom = ObjectHelper.toDouble(value);
					return value;
				case "IsVector":
					isVector = ObjectHelper.toBoolean((Boolean)value);
					return value;
				case "bytes":
					bytes = (BinaryContent)value;
					return value;
				case "IsBackground":
					isBackground = ObjectHelper.toBoolean((Boolean)value);
					return value;
				case "PathFigureInfo":
					pathFigureInfo = (Paragraph)value;
					return value;
				// Keys must match exactly, including this spelling and the lowercase bytes key, or
				// the call falls through to Box.
				case "Extention":
					extension = ObjectHelper.toStringValue(value);
					return value;
				case "TopIndent":
					topIndent = ObjectHelper.toDouble(value);
					return value;
				case "HasIndents":
					hasIndents = ObjectHelper.toBoolean((Boolean)value);
					return value;
				case "ParentPage":
					parentPage = (Page3)value;
					return value;
				case "GlobalImageNumber":
					globalImageNumber = ObjectHelper.toInt(value);
					return value;
				case "BottomIndent":
					bottomIndent = ObjectHelper.toDouble(value);
					return value;
				default:
					break;
			}
		}
		return super.setMember(name, value, flag);
	}

	@Override
	public Object getMember(String name, boolean flag, boolean secondFlag, boolean thirdFlag) {
		if (name != null) {
			switch (name) {
				case "PageImageNumber":
					return pageImageNumber;
				case "Parent":
					return parent;
				case "ScaleX":
					return scaleX;
				case "ScaleY":
					return scaleY;
				case "toString":
					// Method names return a MemberAccessor bound to this object and the name. Each
					// of the five such names has a matching case in invokeMember, which makes the
					// call.
					return new MemberAccessor(this, "toString");
				case "isSame":
					return new MemberAccessor(this, "isSame");
				case "HasTextLefter":
					return hasTextLefter;
				case "HasTextRighter":
					return hasTextRighter;
				case "StrokeColor":
					return getStrokeColor();
				case "MarginBottom":
					return marginBottom;
				case "IsVector":
					return isVector;
				case "bytes":
					return bytes;
				case "get_StrokeColor":
					return new MemberAccessor(this, "get_StrokeColor");
				case "updateIndents":
					return new MemberAccessor(this, "updateIndents");
				case "IsInlineWithText":
					return isInlineWithText();
				case "IsBackground":
					return isBackground;
				case "PathFigureInfo":
					return pathFigureInfo;
				case "Extention":
					return extension;
				case "TopIndent":
					return topIndent;
				case "HasIndents":
					return hasIndents;
				case "ParentPage":
					return parentPage;
				case "GlobalImageNumber":
					return globalImageNumber;
				case "BottomIndent":
					return bottomIndent;
				case "get_IsInlineWithText":
					return new MemberAccessor(this, "get_IsInlineWithText");
				default:
					break;
			}
		}
		return super.getMember(name, flag, secondFlag, thirdFlag);
	}

	@Override
	public double getNumberMember(String name, boolean flag, boolean secondFlag) {
		if (name != null) {
			switch (name) {
				case "PageImageNumber":
					return pageImageNumber;
				case "ScaleX":
					return scaleX;
				case "ScaleY":
					return scaleY;
				case "MarginBottom":
					return marginBottom;
				case "TopIndent":
					return topIndent;
				case "GlobalImageNumber":
					return globalImageNumber;
				case "BottomIndent":
					return bottomIndent;
				default:
					break;
			}
		}
		return super.getNumberMember(name, flag, secondFlag);
	}

	@Override
	public Object invokeMember(String name, Object[] args) {
		if (name != null) {
			switch (name) {
				case "toString":
					return toString();
				case "isSame":
					// args[0] is cast to PageImageElement, so a value of another type throws
					// ClassCastException.
					return isSame((PageImageElement)args[0]);
				case "get_StrokeColor":
					return getStrokeColor();
				case "updateIndents":
					updateIndents(ObjectHelper.toDouble(args[0]), ObjectHelper.toDouble(args[1]));
					return null;
				case "get_IsInlineWithText":
					return isInlineWithText();
				default:
					break;
			}
		}
		return super.invokeMember(name, args);
	}

	@Override
	public void collectMemberNames(ObjectList<String> items) {
		items.add("StrokeColor");
		items.add("ScaleY");
		items.add("ScaleX");
		items.add("bytes");
		items.add("Extention");
		items.add("MarginBottom");
		items.add("ParentPage");
		items.add("Parent");
		items.add("GlobalImageNumber");
		items.add("PageImageNumber");
		items.add("HasIndents");
		items.add("BottomIndent");
		items.add("TopIndent");
		items.add("IsInlineWithText");
		items.add("HasTextRighter");
		items.add("HasTextLefter");
		items.add("PathFigureInfo");
		items.add("IsVector");
		items.add("IsBackground");
		super.collectMemberNames(items);
	}

	public boolean isBackground;

	public boolean isVector;

	public Paragraph pathFigureInfo;

	public int globalImageNumber;

	public boolean hasTextRighter;

	public boolean hasTextLefter;

	/**
	 * topIndent and bottomIndent carry accumulated values only once hasIndents is true, because
	 * the first updateIndents call overwrites them.
	 */
	public double topIndent;

	public double bottomIndent;

	public boolean hasIndents;

	public TextFragment parent;

	public int pageImageNumber;

	public double scaleX;

	public double scaleY;

	public double marginBottom;

	public Page3 parentPage;

	public String extension;

	/**
	 * Compared by isSame. init sets it only for raster images, so it is null for vector ones.
	 */
	public BinaryContent bytes;
}
