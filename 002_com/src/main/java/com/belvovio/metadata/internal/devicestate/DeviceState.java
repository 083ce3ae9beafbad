/*
 * Tracks which pen, brush, font and region ids are selected while metafile records are replayed,
 * and resolves those ids to objects. Each instance builds its own table of stock objects under
 * keys with the high bit set, and callers add or remove dynamic objects by index. selectObject
 * decides from the id or the object's type which of the four selection slots it changes. The
 * getters look up the current ids each time they are called, and saveState and restoreState push
 * and pop those four ids as one group, so the two calls must be paired.
 */
package com.belvovio.metadata.internal.devicestate;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.emf.EmfObject;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.emf.emf.consts.EmfObjectKind;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.emf.emf.objects.EmfBrush;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.emf.emf.objects.EmfFont;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.emf.emf.objects.EmfRegion;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.emf.emf.objects.EmfPenObject;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.emf.emf.objects.EmfPen;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.Component;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.wmf.objects.CodeBlock;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.ShapeData;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.api.imaging.internal.containers.GenericStack;
import com.belvovio.metadata.internal.core.api.imaging.internal.collections.IndexedNameMap;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.logging.Log;
import com.belvovio.metadata.internal.core.api.imaging.system.EnumHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.emf.EmfUnknownObject;

/**
 * Keeps the device state.
 */
public class DeviceState {
	//region Fields

	private final IndexedNameMap<EmfObject> stockObjects;
	/**
	 * Checked by getObject only when the id is not a stock key, so a dynamic entry under a stock
	 * key would never be returned.
	 */
	private final IndexedNameMap<EmfObject> dynamicObjects;
	/**
	 * Holds four ids for each saveState call, with the pen pushed first and the region last, so
	 * restoreState must pop them in reverse order.
	 */
	private final GenericStack<Integer> savedIds = new GenericStack<Integer>();
	/**
	 * The four selected ids are map keys, not objects, so deleting a selected dynamic object makes
	 * its getter return null.
	 */
	private int selectedPenId;
	private int selectedBrushId;
	private int selectedFontId;
	private int selectedRegionId;

	//endregion

	//region Constructors

	public DeviceState() {
		// Built for each instance, so changing the colour of the DC brush or DC pen never affects
		// another DeviceState.
		stockObjects = createStockObjects();
		dynamicObjects = new IndexedNameMap<EmfObject>();

		resetDefaults();
	}

	//endregion

	//region Public Methods

	public EmfPen getSelectedPen() {
		Object emfObj = getObject(selectedPenId);
		// Returns null whenever the selected object is not an EmfPen, and also when the id has no
		// entry in either map.
		return ObjectConverter.isInstanceOf(emfObj, EmfPen.class) ? (EmfPen)emfObj : null;
	}

	public EmfObject getSelectedBrush() {
		// Typed as EmfObject because the default branch of selectObject also stores the ids of
		// EmfUnknownObject entries here.
		return getObject(selectedBrushId);
	}

	public EmfFont getSelectedFont() {
		return (EmfFont)getObject(selectedFontId);
	}

	public EmfRegion getSelectedRegion() {
		return (EmfRegion)getObject(selectedRegionId);
	}

	/**
	 * Stock keys are checked first, so they win over any dynamic object registered under the same
	 * id.
	 */
	public EmfObject getObject(int objectId) {
		if (this.stockObjects.contains(objectId))
			return this.stockObjects.get(objectId);

		if (this.dynamicObjects.contains(objectId))
			return this.dynamicObjects.get(objectId);

		return null;
	}

	public void selectObject(int id) {
		// Three stock ids are handled by value; every other id is routed by the type of the object
		// it resolves to.
		switch (id) {
			// This stock key maps to null, so after it is selected getSelectedBrush returns null.
			case -2147483643:
				selectedBrushId = id;
				break;

			case -2147483640:
				selectedPenId = id;
				break;

			case -2147483630: {
				// the stock DC brush takes the color of the currently selected brush
				EmfObject selectedBrush = getObject(selectedBrushId);
				// With no brush selected, the DC brush keeps whatever colour it last had, but it
				// is still selected below.
				if (selectedBrush != null) {
					// Used as the colour when the selected brush is not an EmfBrush, for example
					// an EmfUnknownObject; in that case an error is also logged.
					int color = ShapeData.getDefaultPenColor();

					EmfBrush brushObj = ObjectConverter.castTo(selectedBrush, EmfBrush.class);
					if (brushObj != null)
						color = brushObj.getColor();
					else
						Log.error(StringHelper.concat(new String[]{AnnotationTypeMatcher.getDescriptor(this).getName(), ".SelectObject Id = ", EnumHelper.getName(EmfObjectKind.class, id), " BrushObj is ", AnnotationTypeMatcher.getDescriptor(selectedBrush).getName()}));

					((EmfBrush)(this.stockObjects.get(-2147483630))).setColor(color);
				}
				selectedBrushId = id;
				break;
			}

			case -2147483629: {
				// the stock DC pen takes the color of the currently selected pen
				EmfObject selectedPen = getObject(selectedPenId);
				EmfPen emfPen = ObjectConverter.castTo(selectedPen, EmfPen.class);
				// If the selected pen is neither an EmfPen nor an EmfPenObject, the DC pen keeps
				// its previous colour.
				if (emfPen != null) {
					((EmfPenObject)(this.stockObjects.get(-2147483629))).setColor(emfPen.getColor());
				} else if (selectedPen instanceof EmfPenObject) {
					((EmfPenObject)(this.stockObjects.get(-2147483629))).setColor(((EmfPenObject)selectedPen).getColor());
				}
				selectedPenId = id;
				break;
			}

			default: {
				// An id missing from both maps resolves to null, fails every check, and is logged
				// as "null" without changing any selection.
				EmfObject obj = getObject(id);

				if (ObjectConverter.isInstanceOf(obj, EmfPen.class))
					selectedPenId = id;
				else if (obj instanceof EmfBrush || obj instanceof EmfUnknownObject)
					selectedBrushId = id;
				else if (ObjectConverter.isInstanceOf(obj, EmfFont.class))
					selectedFontId = id;
				else if (ObjectConverter.isInstanceOf(obj, EmfRegion.class))
					selectedRegionId = id;
				else if (ObjectConverter.isInstanceOf(obj, CodeBlock.class)) {
					// selecting this object type changes nothing
				} else
					Log.error(StringHelper.concat(new String[]{AnnotationTypeMatcher.getDescriptor(this).getName(), ".SelectObject Unknown object type: ", obj != null ? AnnotationTypeMatcher.getDescriptor(obj).getName() : "null", ", Id: ", IntFormatter.format(id)}));
				break;
			}
		}
	}

	public void addDynamicObject(int index, EmfObject obj) {
		this.dynamicObjects.add(index, obj);
	}

	/**
	 * Deleting does not clear a selected id that still refers to this index.
	 */
	public void deleteDynamicObject(int index) {
		// ids with the high bit set belong to stock objects, which are never removed
		if ((index & 0x80000000) == 0x80000000)
			return;

		this.dynamicObjects.remove(index);
	}

	public void saveState() {
		this.savedIds.push(selectedPenId);
		this.savedIds.push(selectedBrushId);
		this.savedIds.push(selectedFontId);
		this.savedIds.push(selectedRegionId);
	}

	public void restoreState() {
		// Assumes a matching saveState call came first; the pops run in reverse push order so each
		// id returns to its own field.
		this.selectedRegionId = this.savedIds.pop();
		this.selectedFontId = this.savedIds.pop();
		this.selectedBrushId = this.savedIds.pop();
		this.selectedPenId = this.savedIds.pop();
	}

	//endregion

	//region Private Methods

	private static IndexedNameMap<EmfObject> createStockObjects() {
		IndexedNameMap<EmfObject> objects = new IndexedNameMap<EmfObject>();

		// Five solid brushes of style 0 sit under consecutive keys starting at Integer.MIN_VALUE.
		EmfBrush brush = new EmfBrush();
		brush.setStyle(0);
		brush.setColor(0xFFFFFFFF);
		objects.put(Integer.MIN_VALUE, brush);

		brush = new EmfBrush();
		brush.setStyle(0);
		brush.setColor(0xFFC0C0C0);
		objects.put(-2147483647, brush);

		brush = new EmfBrush();
		brush.setStyle(0);
		brush.setColor(0xFF808080);
		objects.put(-2147483646, brush);

		brush = new EmfBrush();
		brush.setStyle(0);
		brush.setColor(0xFF404040);
		objects.put(-2147483645, brush);

		brush = new EmfBrush();
		brush.setStyle(0);
		brush.setColor(0xFF000000);
		objects.put(-2147483644, brush);
		// This key is stored with a null value, so getObject returns null for it.
		objects.put(-2147483643, null);

		// Both stock pens use style 0 and width Point2(1, 0), and they differ only in colour.
		EmfPenObject pen = new EmfPenObject();
		pen.setStyle(0);
		pen.setWidth(new Point2(1, 0));
		pen.setColor(ShapeData.getDefaultPenColor());
		objects.put(-2147483642, pen);

		pen = new EmfPenObject();
		pen.setStyle(0);
		pen.setWidth(new Point2(1, 0));
		pen.setColor(ShapeData.getDefaultBrushColor());
		objects.put(-2147483641, pen);
		objects.put(-2147483640, null);

		EmfFont font = new EmfFont();
		font.setStyle((byte)-1);
		font.setPattern(new Component((byte) 1, (byte) 0));
		objects.put(-2147483638, font);

		font = new EmfFont();
		font.setStyle((byte)0);
		font.setPattern(new Component((byte) 1, (byte) 0));
		objects.put(-2147483637, font);

		font = new EmfFont();
		font.setStyle((byte)0);
		font.setPattern(new Component((byte) 2, (byte) 0));
		objects.put(-2147483636, font);

		// These four keys refer to the same EmfFont instance as -2147483636, so a change made
		// through one key shows through all of them.
		objects.put(-2147483635, objects.get(-2147483636));
		objects.put(-2147483634, objects.get(-2147483636));
		objects.put(-2147483633, new EmfRegion());
		objects.put(-2147483632, objects.get(-2147483636));
		objects.put(-2147483631, objects.get(-2147483636));

		// the DC brush and DC pen start as copies of the first stock brush and pen
		objects.put(-2147483630, objects.get(Integer.MIN_VALUE).copy());
		objects.put(-2147483629, objects.get(-2147483642).copy());

		return objects;
	}

	private void resetDefaults() {
		// Every default points to a stock key; for example, selectedFontId -2147483635 resolves to
		// the font shared with -2147483636.
		selectedPenId = -2147483641;
		selectedBrushId = Integer.MIN_VALUE;
		selectedFontId = -2147483635;
		selectedRegionId = -2147483633;
	}

	//endregion
}
