/*
 * Keeps the graphics objects that a drawing refers to by integer id: a per-table set of stock
 * objects under fixed negative ids, and a dictionary of objects the caller adds and deletes.
 * getObject looks in the stock set first, so a regular object put under a stock id is never
 * returned. selectObject records which id is the current brush, pen, font or region, choosing the
 * slot by the object's type. saveState and restoreState push and pop those four ids as a group.
 * Two stock entries take over the color of the current pen or brush when they are selected.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palettes.PaletteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.FillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ObjectType;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.BrushObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PaintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.RegionObject;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BytePair;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ImageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class ObjectTable {
	/**
	 * Sign bit of an id; every stock id built in createStockObjects is negative and so carries it.
	 */
	public static final int STOCK_OBJECT_FLAG = 0x80000000;

	/**
	 * Built anew for each table, so the color changes selectObject makes to stock entries stay
	 * within one table.
	 */
	private final Dictionary2<FillStyle> stockObjects;
	private final Dictionary2<FillStyle> objects;
	/**
	 * Each saveState pushes four ids in the order brush, pen, font, region.
	 */
	private final ObjectStack<Integer> idStack = new ObjectStack<Integer>();
	/**
	 * Selected ids index either dictionary; deleteObject does not clear them, so after a delete
	 * the getter for that slot returns null.
	 */
	private int selectedBrush;
	private int selectedPen;
	private int selectedFont;
	private int selectedRegion;

	public ObjectTable() {
		this.stockObjects = ObjectTable.createStockObjects();
		this.objects = new Dictionary2<FillStyle>();
		this.resetSelection();
	}

	public BrushObject getSelectedBrush() {
		return (BrushObject) this.getObject(this.selectedBrush);
	}

	public FillStyle getSelectedPen() {
		return this.getObject(this.selectedPen);
	}

	public FontData getSelectedFont() {
		return (FontData) this.getObject(this.selectedFont);
	}

	public RegionObject getSelectedRegion() {
		return (RegionObject) this.getObject(this.selectedRegion);
	}

	/**
	 * Some stock ids are stored with a null value, so a key that is present can still return null.
	 */
	public FillStyle getObject(int id) {
		if (this.stockObjects.containsKey(id)) {
			return this.stockObjects.getValue(id);
		} else if (this.objects.containsKey(id)) {
			return this.objects.getValue(id);
		} else {
			return null;
		}
	}

	public void selectObject(int id) {
		// Three stock ids get fixed handling; every other id is classified by the type of the
		// object it names.
		switch (id) {
			case -2147483643:
				// This id and the brush one below hold null, so they go straight into the pen and
				// brush slots without a type check.
				this.selectedPen = id;
				break;
			case -2147483640:
				this.selectedBrush = id;
				break;
			case -2147483630: {
				// stock DC object: takes over the color of the current selection
				FillStyle brushObj = this.getObject(this.selectedPen);
				if (brushObj != null) {
					int color = ArgbColorUtils.getWhiteArgb();
					PaintSettings paintSettings = ValueConverter.tryCast(brushObj, PaintSettings.class);
					if (paintSettings != null) {
						color = paintSettings.getColor();
					} else {
						Trace.writeLine(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), ".SelectObject Id = ", EnumBase.getName(ObjectType.class, id), " BrushObj is ", ObjectUtils.getType(brushObj).getName()}));
					}
					((PaintSettings) this.stockObjects.getValue(-2147483630)).setColor(color);
				}
				this.selectedPen = id;
				break;
			}
			case -2147483629: {
				// stock DC object: takes over the color of the current selection
				FillStyle selectedObj = this.getObject(this.selectedBrush);
				// The current selection is a BrushObject or a stock ColorSource; either gives its
				// color.
				BrushObject brushObj = ValueConverter.tryCast(selectedObj, BrushObject.class);
				// If the selection is neither kind, the stock entry keeps its previous color; the
				// brush slot moves to this id either way.
				if (brushObj != null) {
					((ColorSource) this.stockObjects.getValue(-2147483629)).setColor(brushObj.getColor());
				} else if (selectedObj instanceof ColorSource) {
					((ColorSource) this.stockObjects.getValue(-2147483629)).setColor(((ColorSource) selectedObj).getColor());
				}
				this.selectedBrush = id;
				break;
			}
			default: {
				// An unknown id yields null, which matches no check below and ends in the trace
				// line naming null. The checks run in order, so the stock PaintSettings entries
				// (white through black) land in the pen slot here.
				FillStyle obj = this.getObject(id);
				// if the selected object is a brush, set it's ID
				if (ValueConverter.isInstanceOf(obj, BrushObject.class)) {
					this.selectedBrush = id;
					break;
				}
				// if the selected object is a pen, set it's ID
				if (obj instanceof PaintSettings || obj instanceof PaletteObject) {
					this.selectedPen = id;
					break;
				}
				// if the selected object is a font, set it's ID
				if (ValueConverter.isInstanceOf(obj, FontData.class)) {
					this.selectedFont = id;
					break;
				}
				// if the selected object is a region, set it's ID
				if (ValueConverter.isInstanceOf(obj, RegionObject.class)) {
					this.selectedRegion = id;
					break;
				}
				if (ValueConverter.isInstanceOf(obj, ImageObject.class)) {
					// ignored
					break;
				}
				// The selection is left unchanged for objects of an unrecognized type.
				Trace.writeLine(StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), ".SelectObject Unknown object type: ", obj != null ? ObjectUtils.getType(obj).getName() : "null", ", Id: ", IntFormatter.format(id)}));
				break;
			}
		}
	}

	public void putObject(int id, FillStyle fs) {
		// Goes only into the regular dictionary; under an id already used by a stock object it
		// stays hidden behind that entry in getObject.
		this.objects.set(id, fs);
	}

	/**
	 * Negative ids are never removed, and a removal leaves any selection that points at the id
	 * unchanged.
	 */
	public void deleteObject(int id) {
		// stock objects are never removed
		if ((id & STOCK_OBJECT_FLAG) != STOCK_OBJECT_FLAG) {
			this.objects.remove(id);
		}
	}

	public void saveState() {
		// push current state to stack
		this.idStack.push(this.selectedBrush);
		this.idStack.push(this.selectedPen);
		this.idStack.push(this.selectedFont);
		this.idStack.push(this.selectedRegion);
	}

	public void restoreState() {
		// restore state from stack
		this.selectedRegion = this.idStack.pop();
		this.selectedFont = this.idStack.pop();
		this.selectedPen = this.idStack.pop();
		this.selectedBrush = this.idStack.pop();
	}

	public void restoreStateReverse() {
		// restore state from stack
		this.selectedRegion = this.idStack.removeFirst();
		this.selectedFont = this.idStack.removeFirst();
		this.selectedPen = this.idStack.removeFirst();
		this.selectedBrush = this.idStack.removeFirst();
	}

	/**
	 * Builds the stock set; the entries at -2147483643 and -2147483640 hold null.
	 */
	private static Dictionary2<FillStyle> createStockObjects() {
		Dictionary2<FillStyle> stock = new Dictionary2<FillStyle>();

		// white, light gray, gray, dark gray and black
		PaintSettings whiteBrush = new PaintSettings();
		whiteBrush.setStyle(0);
		whiteBrush.setColor(-1);
		stock.add(Integer.MIN_VALUE, whiteBrush);
		PaintSettings ltgrayBrush = new PaintSettings();
		ltgrayBrush.setStyle(0);
		ltgrayBrush.setColor(-4144960);
		stock.add(-2147483647, ltgrayBrush);
		PaintSettings grayBrush = new PaintSettings();
		grayBrush.setStyle(0);
		grayBrush.setColor(-8355712);
		stock.add(-2147483646, grayBrush);
		PaintSettings dkgrayBrush = new PaintSettings();
		dkgrayBrush.setStyle(0);
		dkgrayBrush.setColor(-12566464);
		stock.add(-2147483645, dkgrayBrush);
		PaintSettings blackBrush = new PaintSettings();
		blackBrush.setStyle(0);
		blackBrush.setColor(-16777216);
		stock.add(-2147483644, blackBrush);
		stock.add(-2147483643, null);

		ColorSource defaultPalette = new ColorSource();
		defaultPalette.setStyle(0);
		defaultPalette.setWidth(new Point2(1, 0));
		defaultPalette.setColor(ArgbColorUtils.getWhiteArgb());
		stock.add(-2147483642, defaultPalette);
		ColorSource defaultLogicalPalette = new ColorSource();
		defaultLogicalPalette.setStyle(0);
		defaultLogicalPalette.setWidth(new Point2(1, 0));
		defaultLogicalPalette.setColor(ArgbColorUtils.getBlackArgb());
		stock.add(-2147483641, defaultLogicalPalette);
		stock.add(-2147483640, null);

		// stock fonts
		FontData stockOEMFixedFont = new FontData();
		stockOEMFixedFont.setCharSet((byte) -1);
		stockOEMFixedFont.setPitchAndFamily(new BytePair((byte) 1, (byte) 0));
		stock.add(-2147483638, stockOEMFixedFont);
		FontData stockANSIFixedFont = new FontData();
		stockANSIFixedFont.setCharSet((byte) 0);
		stockANSIFixedFont.setPitchAndFamily(new BytePair((byte) 1, (byte) 0));
		stock.add(-2147483637, stockANSIFixedFont);
		FontData stockANSIVarFont = new FontData();
		stockANSIVarFont.setCharSet((byte) 0);
		stockANSIVarFont.setPitchAndFamily(new BytePair((byte) 2, (byte) 0));
		stock.add(-2147483636, stockANSIVarFont);
		// These four ids share the one FontData object stored at -2147483636, so a change made
		// through any of them shows through all of them.
		stock.add(-2147483635, stock.getValue(-2147483636));
		stock.add(-2147483634, stock.getValue(-2147483636));
		stock.add(-2147483633, new RegionObject());
		stock.add(-2147483632, stock.getValue(-2147483636));
		stock.add(-2147483631, stock.getValue(-2147483636));

		// stock DC objects start as copies of the white entries
		stock.add(-2147483630, ((FillStyle) stock.getValue(Integer.MIN_VALUE)).copy());
		stock.add(-2147483629, ((FillStyle) stock.getValue(-2147483642)).copy());

		return stock;
	}

	/**
	 * Initial selection: the shared font object, the white PaintSettings as pen, the black
	 * ColorSource as brush and the stock RegionObject.
	 */
	private void resetSelection() {
		this.selectedFont = -2147483635;
		this.selectedPen = Integer.MIN_VALUE;
		this.selectedBrush = -2147483641;
		this.selectedRegion = -2147483633;
	}
}
