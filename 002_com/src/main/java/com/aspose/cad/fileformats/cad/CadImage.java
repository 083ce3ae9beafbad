/*
 * Holds a drawing's header, entities, objects, blocks, layers, styles and other tables, and saves
 * them by handing the output stream, specifiedEncoding and fileName to a writer obtained from
 * a_2.a. Most collection getters return a deepClone result, while the ...Internal getters, the
 * table getters and the package fields expose the stored instances, so lasting changes go through
 * setters or those live accessors. Layouts are rebuilt on each request: page blocks are picked by
 * the space type of their names, paired with block records and layout objects, and ordered with
 * the model layout first. Width, height and the bound points come from header entries in
 * updateExtents, with updateSize's computed bounds as the fallback. releaseContents sets the
 * collection fields to null.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.Exceptions.ArgumentNullException;
import com.aspose.cad.internal.F.aK;
import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.aa;
import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.au;
import com.aspose.cad.internal.F.av;
import com.aspose.cad.internal.F.g;
import com.aspose.cad.internal.eM.C;
import com.aspose.cad.internal.eM.N;
import com.aspose.cad.internal.eM.ac;
import com.aspose.cad.internal.fC.h;
import com.aspose.cad.internal.fC.k;
import com.aspose.cad.internal.fH.m;
import com.belvovio.metadata.internal.c.a.cd.A;
import com.belvovio.metadata.internal.c.a.cd.ce.imageformats.b;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.B;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.R;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.ae;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.ai;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.bk;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.bz;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.d;
import com.belvovio.metadata.internal.c.a.cd.ff.c.co.z;
import com.belvovio.metadata.internal.c.a.cd.ff.c.cp.c;
import com.belvovio.metadata.internal.c.a.cd.ff.c.d.pageandsection.writer.a_2;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;
import com.belvovio.metadata.internal.c.a.cd.sy.io.e;

import java.io.OutputStream;
import java.util.Iterator;

/// <summary>
/// Represents a CAD image.
/// The CadImage class holds the entities, objects, blocks, layers and the other tables of a CAD image
/// and writes the image to a stream.
/// </summary>
public class CadImage extends A {
	//
	// Fields
	//
	
	private CadBlockDictionary blockDictionary;
	
	/**
	 * Protected, unlike the other fields, so subclasses can reach the live class list that
	 * getClassEntities clones.
	 */
	protected CadClassList classEntities;
	private CadBlockRecordList blockRecordList;
	private CadDimensionDictionary dimensionDictionary;
	private bk thumbnailImage;
	
	private ae header;
	private CadStylesList styles;
	private CadLineTypesDictionary lineTypes;
	private CadVportList viewPorts;
	private CadViewList views;
	private CadUcsList ucss;
	private CadAcdsList cadAcds;
	private CadAppIdDictionary appIdTables;
	/**
	 * When this is 1, removeEntity and removeEntityAt also take the entity out of every block; any
	 * other value leaves blocks untouched.
	 */
	private int blockSyncMode;
	/**
	 * Both stay 0 until updateSize or updateExtents assigns them.
	 */
	private int height;
	private int width;
	/**
	 * Null until updateSize or updateExtents assigns them; updateExtents reads their coordinates
	 * inside a try, so a null here sends it to the fallback.
	 */
	private d minPoint;
	private d maxPoint;
	
	/**
	 * Passed to the writer in c(e) together with specifiedEncoding.
	 */
	public String fileName;
	
	/// <summary>
	/// The font name, which will be applied to all the texts in the file where no font was set.
	/// </summary>
	private String defaultFont;
	
	/// <summary>
	/// Settings of the image
	/// </summary>
	private C settings;
	
	/**
	 * Only stored and returned here; saving passes specifiedEncoding, not this value.
	 */
	private int fileEncoding = 0;
	
	/// <summary>
	/// The specified file encoding.
	/// </summary>
	private int specifiedEncoding = 0;
	/**
	 * Only stored and returned in this class.
	 */
	private int specifiedMifEncoding = 0;
	
	/// <summary>
	/// The default line weight.
	/// </summary>
	private float defaultLineWeight;
	
	/**
	 * Live entity collection: getEntities clones it, setEntities refills it, and removal, sorting,
	 * both validators and buildLayouts read it directly.
	 */
	h entities_internalized;
	/**
	 * Live object collection; buildLayouts looks for ai objects in it and sortLayoutObjects
	 * rewrites their slots in place.
	 */
	k objects_internalized;
	/**
	 * Live layer list; setLayers replaces it only after isLayersValid accepts the new list.
	 */
	CadLayersList layers_internalized;
	
	//
	// Constructors
	//
	
	public CadImage() {
		// Views, UCS list, ACDS list, app ID tables, thumbnail, settings, default font and both
		// bound points are not created here and start as null.
		this.header = new ae();
		this.entities_internalized = new h();
		this.layers_internalized = new CadLayersList();
		this.styles = new CadStylesList();
		this.setViewPorts(new CadVportList());
		this.lineTypes = new CadLineTypesDictionary();
		this.objects_internalized = new k();
		this.dimensionDictionary = new CadDimensionDictionary();
		this.blockRecordList = new CadBlockRecordList();
		this.blockDictionary = new CadBlockDictionary();
		this.classEntities = new CadClassList();
		// Line weight used when nothing else sets one; 0.25 until setDefaultLineWeight changes it.
		this.defaultLineWeight = 0.25f;
	}
	
	/// <summary>
	/// The value of block sync mode (1 - removed entities are also removed from the blocks)
	/// </summary>
	public final int getBlockSyncMode() {
		return this.blockSyncMode;
	}
	
	public final void setBlockSyncMode(int value) {
		this.blockSyncMode = value;
	}
	
	/// <summary>
	/// Gets the blocks that represent model or paper space.
	/// </summary>
	final B[] getPageBlocks_internalized() {
		// Keeps each block whose name gives space type 0, 1 or 2 and skips type 3, in the order
		// the dictionary yields its keys.
		i<B> blocks = new i<>();
		
		Iterator iterator = getBlockDictionaryInternal().getKeysTyped().iterator();
		try {
			while (iterator.hasNext()) {
				String blockName = (String) iterator.next();
				if (this.getBlockSpaceType_internalized(blockName) != 3) {
					blocks.addItem((B) getBlockDictionaryInternal().get_Item(blockName));
				}
			}
		} finally {
			// The iterator is disposed only when it is an aq, and in the finally block so this
			// also runs if a cast throws.
			if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
				((aq) iterator).dispose();
			}
		}
		
		return (B[]) blocks.toArray(new B[0]);
	}
	
	public final float getDefaultLineWeight() {
		return this.defaultLineWeight;
	}
	
	public final void setDefaultLineWeight(float value) {
		this.defaultLineWeight = value;
	}
	
	public final String getDefaultFont() {
		return this.defaultFont;
	}
	
	public final void setDefaultFont(String value) {
		this.defaultFont = value;
	}
	
	public final C getSettings() {
		return this.settings;
	}
	
	public final void setSettings(C value) {
		this.settings = value;
	}
	
	public final int getFileEncoding() {
		return this.fileEncoding;
	}
	
	public final void setFileEncoding(int value) {
		this.fileEncoding = value;
	}
	
	public final int getSpecifiedEncoding() {
		return this.specifiedEncoding;
	}
	
	public final void setSpecifiedEncoding(int value) {
		this.specifiedEncoding = value;
	}
	
	public final int getSpecifiedMifEncoding() {
		return this.specifiedMifEncoding;
	}
	
	public final void setSpecifiedMifEncoding(int value) {
		this.specifiedMifEncoding = value;
	}
	
	/// <summary>
	/// Gets a copy of the line types.
	/// </summary>
	public final CadLineTypesDictionary getLineTypes() {
		// Returns the result of deepClone, not the stored dictionary; use getLineTypesInternal for
		// the live one.
		return (CadLineTypesDictionary) this.lineTypes.deepClone();
	}
	
	public final void setLineTypes(CadLineTypesDictionary value) {
		this.lineTypes = value;
	}
	
	public final CadLineTypesDictionary getLineTypesInternal() {
		return this.lineTypes;
	}
	
	/// <summary>
	/// Gets a copy of the block entities.
	/// </summary>
	public final CadBlockDictionary getBlockEntities() {
		return (CadBlockDictionary) this.blockDictionary.deepClone();
	}
	
	public final void setBlockEntities(CadBlockDictionary value) {
		this.blockDictionary = value;
	}
	
	/**
	 * Live dictionary, read by getPageBlocks_internalized, removeFromBlocks and sortEntities.
	 */
	public final CadBlockDictionary getBlockDictionaryInternal() {
		return this.blockDictionary;
	}
	
	/// <summary>
	/// Gets a copy of the class entities.
	/// </summary>
	public final CadClassList getClassEntities() {
		return (CadClassList) this.classEntities.deepClone();
	}
	
	public final void setClassEntities(CadClassList value) {
		this.classEntities = value;
	}
	
	public final bk getThumbnailImage() {
		return this.thumbnailImage;
	}
	
	public final void setThumbnailImage(bk value) {
		this.thumbnailImage = value;
	}
	
	public final CadBlockRecordList getBlocksTables() {
		return this.blockRecordList;
	}
	
	public final void setBlocksTables(CadBlockRecordList value) {
		this.blockRecordList = value;
	}
	
	/// <summary>
	/// Gets a copy of the dimension styles.
	/// </summary>
	public final CadDimensionDictionary getDimensionStyles() {
		return (CadDimensionDictionary) this.dimensionDictionary.deepClone();
	}
	
	public final void setDimensionStyles(CadDimensionDictionary value) {
		// Accepted only when isDimensionStylesValid passes; on failure b is thrown and the current
		// dictionary stays in place.
		if (isDimensionStylesValid(value)) {
			this.dimensionDictionary = value;
			return;
		}
		throw new b("Error in Dimensions");
	}
	
	/// <summary>
	/// Gets a copy of the entities.
	/// </summary>
	public final bz[] getEntities() {
		// Clones the collection first, so the array and its elements are detached from the stored
		// entities as far as deepClone copies them.
		return ((h) this.entities_internalized.deepClone()).toArray(new bz[0]);
	}
	
	public final void setEntities(bz[] value) {
		// Null throws b. Otherwise entities missing from value go through removeEntityAt first, so
		// in block sync mode 1 they are also removed from blocks before the collection is
		// refilled.
		if (value != null) {
			if (this.entities_internalized == null) {
				this.entities_internalized = new h();
			}
			
			// remove the entities that are not in the new set
			if (this.entities_internalized.size() > 0) {
				for (int index = 0; index < this.entities_internalized.size(); index++) {
					// An entity for which g.b gives a negative result is removed, and the index
					// steps back so the element that shifts into this slot is checked too.
					// Example: stored [A, B, C], value [C], with A and B giving negative results:
					// A goes at 0, index returns to 0, B goes at 0, C is kept.
					if (g.b(value, this.entities_internalized.get_Item(index)) < 0) {
						removeEntityAt(index);
						index--;
					}
				}
			}
			
			// Kept entities are cleared too and re-added from value, so the final order follows
			// value.
			this.entities_internalized.clear();
			this.entities_internalized.addRange(g.a(value));
			return;
		}
		throw new b("Invalid value for Entities");
	}
	
	/// <summary>
	/// Gets a copy of the objects.
	/// </summary>
	public final z[] getObjects() {
		return ((k) this.objects_internalized.deepClone()).toArray(new z[0]);
	}
	
	/**
	 * Null throws b; otherwise the collection is replaced and then layout objects may be
	 * reordered.
	 */
	public final void setObjects(z[] value) {
		if (value != null) {
			if (this.objects_internalized == null) {
				this.objects_internalized = new k();
			}
			
			this.objects_internalized.clear();
			this.objects_internalized.addRange(g.a(value));
			// Each getLayouts call runs buildLayouts in full, so this check and sortLayoutObjects
			// rebuild the layouts again; reordering happens only with two or more layouts.
			if (getLayouts() != null && getLayouts().size() > 1) {
				sortLayoutObjects();
			}
			return;
		}
		throw new b("Invalid value for Objects");
	}
	
	/// <summary>
	/// Gets the height of the image.
	/// </summary>
	/// <value>The height.</value>
	@Override
	public int getHeight() {
		return this.height;
	}
	
	/// <summary>
	/// Gets a value indicating whether [cached].
	/// </summary>
	/// <value>Always <c>true</c>.</value>
	@Override
	public final boolean isCached() {
		return true;
	}
	
	/// <summary>
	/// Gets a copy of the layers.
	/// </summary>
	public final CadLayersList getLayers() {
		return (CadLayersList) this.layers_internalized.deepClone();
	}
	
	public final void setLayers(CadLayersList value) {
		// Accepted only when isLayersValid passes; an entity with a null layer name makes that
		// check throw instead of returning false.
		if (isLayersValid(value)) {
			this.layers_internalized = value;
			return;
		}
		throw new b("Error in Layers");
	}
	
	public final CadLayersList getLayersInternal() {
		return this.layers_internalized;
	}
	
	public final d getMaxPoint() {
		return this.maxPoint;
	}
	
	public final d getMinPoint() {
		return this.minPoint;
	}
	
	/// <summary>
	/// Gets a copy of the styles.
	/// </summary>
	public final CadStylesList getStyles() {
		return (CadStylesList) this.styles.deepClone();
	}
	
	public final void setStyles(CadStylesList value) {
		this.styles = value;
	}
	
	/// <summary>
	/// Gets the width of the image.
	/// </summary>
	/// <value>The width.</value>
	@Override
	public int getWidth() {
		return this.width;
	}
	
	public final CadLayoutDictionary getLayouts() {
		// Builds a new dictionary on every call, keyed by each record's a with its e as value; e
		// stays null for records not linked to a layout object, such as a synthesized Model.
		com.aspose.cad.internal.fC.b[] layoutRecords = this.buildLayouts();
		CadLayoutDictionary layouts = new CadLayoutDictionary();
		
		for (com.aspose.cad.internal.fC.b layoutRecord : layoutRecords) {
			layouts.add(layoutRecord.a, layoutRecord.e);
		}
		
		return layouts;
	}
	
	// Properties
	
	/// <summary>
	/// The header of Cad image
	/// </summary>
	public final ae getHeader() {
		return this.header;
	}
	
	public final void setHeader(ae value) {
		this.header = value;
	}
	
	
	/**
	 * Unlike the cloning getters above, this and the following table getters return the stored
	 * instance.
	 */
	public final CadVportList getViewPorts() {
		return this.viewPorts;
	}
	
	public final void setViewPorts(CadVportList value) {
		this.viewPorts = value;
	}

	
	public final CadViewList getViews() {
		return this.views;
	}
	
	public final void setViews(CadViewList value) {
		this.views = value;
	}

	
	public final CadUcsList getUCSs() {
		return this.ucss;
	}
	
	public final void setUCSs(CadUcsList value) {
		this.ucss = value;
	}

	
	public final CadAcdsList getCadAcds() {
		return this.cadAcds;
	}
	
	public final void setCadAcds(CadAcdsList value) {
		this.cadAcds = value;
	}
	
	public final CadAppIdDictionary getAppIdTables() {
		return this.appIdTables;
	}
	
	public final void setAppIdTables(CadAppIdDictionary value) {
		this.appIdTables = value;
	}
	
	// Methods
	
	public final void removeEntityAt(int nIndex) {
		// The entity is read before removal so removeFromBlocks gets the same instance; nIndex
		// must be a valid index into the entity collection.
		bz entity = this.entities_internalized.get_Item(nIndex);
		if (this.getBlockSyncMode() == 1) {
			removeFromBlocks(entity);
		}
		this.entities_internalized.removeAt(nIndex);
	}
	
	/// Removes the entity.
	/// <param name="entity">The entity.</param>
	public void removeEntity(bz entity) {
		// Blocks are cleaned before the entity leaves the main collection, and only in sync mode
		// 1.
		if (getBlockSyncMode() == 1) {
			removeFromBlocks(entity);
		}
		
		this.entities_internalized.removeItem(entity);
	}

	/**
	 * Nothing to load; isCached already reports true.
	 */
	@Override
	public final void cacheData() {
		// do nothing
	}
	
	public final void updateSize() {
		// Uses ac.a(this, 0) as the bounds; when it returns null, width, height and both points
		// keep their previous values.
		N bounds = ac.a(this, 0);
		if (bounds != null) {
			this.minPoint = new d(bounds.a().b(), bounds.a().c());
			this.maxPoint = new d(bounds.b().b(), bounds.b().c());
			
			// Width and height are the X and Y spans passed to eL.d.e with 14; for example, min
			// (2, 3) and max (12, 8) pass spans 10 and 5.
			this.width = com.aspose.cad.internal.eL.d.e(this.maxPoint.getX() - this.minPoint.getX(), 14);
			this.height = com.aspose.cad.internal.eL.d.e(this.maxPoint.getY() - this.minPoint.getY(), 14);
		}
	}
	
	@Override
	protected void saveData(OutputStream stream) {
		// Wraps the Java stream with e.fromJava and hands off to c(e).
		c(e.fromJava(stream));
	}
	
	@Override
	protected void c(e stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}
		
		// When a_2.a returns null for these arguments, nothing is written and no error is raised.
		com.belvovio.metadata.internal.c.a.cd.ff.c.d.pageandsection.writer.b imageWriter = a_2.a(stream, getDataStreamContainer(),
				this, this.specifiedEncoding, this.fileName);
		if (imageWriter != null) {
			imageWriter.write();
		}
	}
	
	/*
	* Update the unit type from the unit variable of the image header
	*/
	public final void updateUnitType() {
		// A missing header, an empty bns() map, an absent key 222 or a bDq() value outside 1 to 20
		// all give unitType 21.
		if ((getHeader() == null) || (getHeader().bns().size() == 0)) {
			this.unitType = 21;
			return;
		}
		
		if (!getHeader().bns().containsKey(222)) {
			this.unitType = 21; // not defined unit
			return;
		}
		
		// Takes the first item stored under key 222 and expects it to be a cp.g; an empty entry or
		// another type makes get_Item or the cast throw.
		com.belvovio.metadata.internal.c.a.cd.ff.c.cp.g value = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.g) ((i) getHeader()
				.bns().get(222)).get_Item(0);
		
		switch (value.bDq()) {
			case 1:
				this.unitType = 17;
				break;
			case 2:
				this.unitType = 16;
				break;
			case 3:
				this.unitType = 14;
				break;
			case 4:
				this.unitType = 3;
				break;
			case 5:
				this.unitType = 2;
				break;
			case 6:
				this.unitType = 1;
				break;
			case 7:
				this.unitType = 0;
				break;
			case 8:
				this.unitType = 19;
				break;
			case 9:
				this.unitType = 18;
				break;
			case 10:
				this.unitType = 15;
				break;
			case 11:
				this.unitType = 6;
				break;
			case 12:
				this.unitType = 5;
				break;
			case 13:
				this.unitType = 4;
				break;
			case 14:
				this.unitType = 7;
				break;
			case 15:
				this.unitType = 8;
				break;
			case 16:
				this.unitType = 9;
				break;
			case 17:
				this.unitType = 10;
				break;
			case 18:
				this.unitType = 11;
				break;
			case 19:
				this.unitType = 12;
				break;
			case 20:
				this.unitType = 13;
				break;
			default:
				this.unitType = 21; // not defined unit
				break;
		}
	}
	
	/**
	 * Height uses index 1 and width index 0 of header entries 22 and 21, and the points use
	 * indices 0 to 2. The result falls back to updateSize when the bounds are null, bounds.a flags
	 * a header value, any read throws, the points are reversed or aa.b flags a coordinate.
	 */
	public final void updateExtents() {
		// Keep track of whether or not we've retrieved the extents variables
		// from the header:
		boolean getExtentsUsingFallbackMethod = false;
		double dExtent = 0;
		
		// Retrieve the bounds of the drawing:
		N bounds = ac.a(this, 0);
		
		try {
			// Get the extents:
			double maxValue = ((c) ((i) this.header.bns().get(22)).get_Item(1)).getValue();
			double minValue = ((c) ((i) this.header.bns().get(21)).get_Item(1)).getValue();
			// bounds.a is checked on each header value; a true result, or no bounds at all, only
			// sets the fallback flag, and dExtent is still computed and used below.
			if ((bounds == null) || (bounds.a(maxValue)) || (bounds.a(minValue))) {
				// One of the extents is very different from the bounds, so
				// don't trust the header extents and roll back to the old method:
				getExtentsUsingFallbackMethod = true;
			}
			dExtent = maxValue - minValue;
			
			// If the extent is negative, try the limits:
			if (dExtent < 0) {
				// A negative span such as max 5, min 8 (giving -3) switches to the difference of
				// entries 24 and 23 at the same index 1.
				dExtent = ((c) ((i) this.header.bns().get(24)).get_Item(1)).getValue() - ((c) ((i) this.header.bns().get(23))
						.get_Item(1)).getValue();
			}
		} catch (RuntimeException eInvalidOp) {
			// Couldn't get the extents variables:
			getExtentsUsingFallbackMethod = true;
		}
		
		// Make sure we always round up; you never want to truncate the extents,
		// even a little:
		if (((double) 0.5 + dExtent) > Integer.MAX_VALUE) {
			this.height = Integer.MAX_VALUE - 1;
		} else {
			// The span plus 0.5 goes to eL.d.e, so 100.2 passes 100.7; a sum above
			// Integer.MAX_VALUE is capped at Integer.MAX_VALUE - 1 instead. If the first read
			// throws, dExtent is still 0.
			this.height = com.aspose.cad.internal.eL.d.e((double) (0.5 + dExtent), 14);
		}
		
		// Reset so that width does not reuse the height span when the next reads throw before
		// assigning it.
		dExtent = 0.0;
		
		try {
			double maxValue = ((c) ((i) this.header.bns().get(22)).get_Item(0)).getValue();
			double minValue = ((c) ((i) this.header.bns().get(21)).get_Item(0)).getValue();
			if ((bounds == null) || (bounds.a(maxValue)) || (bounds.a(minValue))) {
				// One of the extents is very different from the bounds, so
				// don't trust the header extents and roll back to the old method:
				getExtentsUsingFallbackMethod = true;
			}
			dExtent = maxValue - minValue;
			
			// If the extent is negative, try the limits:
			if (dExtent < 0.0) {
				dExtent = ((c) ((i) this.header.bns().get(24)).get_Item(0)).getValue() - ((c) ((i) this.header.bns().get(23))
						.get_Item(0)).getValue();
			}
		} catch (RuntimeException eInvalidOp) {
			// Couldn't get the extents variables:
			getExtentsUsingFallbackMethod = true;
		}
		
		// Width gets no 0.5 added, unlike height; spans above Integer.MAX_VALUE are capped at
		// Integer.MAX_VALUE - 1.
		if (dExtent > Integer.MAX_VALUE) {
			this.width = Integer.MAX_VALUE - 1;
		} else {
			this.width = com.aspose.cad.internal.eL.d.e(dExtent, 14);
		}
		
		try {
			// Each point takes three values from entries 22 and 21; if the minPoint read throws
			// after maxPoint was built, minPoint keeps its earlier value and the fallback runs.
			this.maxPoint = new d(((c) ((i) header.bns().get(22)).get_Item(0)).getValue(),
					((c) ((i) header.bns().get(22)).get_Item(1)).getValue(), ((c) ((i) header.bns().get(22)).get_Item(2)).getValue());
			
			this.minPoint = new d(((c) ((i) header.bns().get(21)).get_Item(0)).getValue(),
					((c) ((i) header.bns().get(21)).get_Item(1)).getValue(), ((c) ((i) header.bns().get(21)).get_Item(2)).getValue());
			
		} catch (RuntimeException eInvalidOp) {
			// discovered invalid header format bounds variables
			getExtentsUsingFallbackMethod = true;
		}
		
		try {
			// On a fresh image whose header reads failed, the points are still null, so getX
			// throws here and the catch also selects the fallback.
			if (this.minPoint.getX() > this.maxPoint.getX() || this.minPoint.getY() > this.maxPoint.getY()) {
				getExtentsUsingFallbackMethod = true;
			}
			
			// A true aa.b result for any of the four coordinates forces the fallback.
			if (aa.b(this.minPoint.getX()) || aa.b(this.minPoint.getY())
					|| aa.b(this.maxPoint.getX()) || aa.b(this.maxPoint.getY())) {
				getExtentsUsingFallbackMethod = true;
			}
		} catch (RuntimeException ex) {
			// if unexpected exception is thrown just calculate bounds
			getExtentsUsingFallbackMethod = true;
		}
		
		if (getExtentsUsingFallbackMethod) {
			// updateSize replaces the values only when it finds bounds; otherwise the
			// header-derived width, height and points remain.
			this.updateSize();
		}
	}
	
	/**
	 * A null dictionary fails. Otherwise each non-null entity that is an R with a non-null bms()
	 * needs that value as a key, so an empty entity collection accepts any non-null dictionary.
	 */
	private boolean isDimensionStylesValid(CadDimensionDictionary value) {
		if (value == null) {
			return false;
		}
		
		for (bz entity : this.entities_internalized) {
			if (entity == null) {
				continue;
			}
			
			if (com.aspose.cad.internal.eL.d.b(entity, R.class)) {
				R dimension = (R) entity;
				if (dimension.bms() != null) {
					if (!value.containsKey(dimension.bms())) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * A null list fails; each non-null entity's layer name must be found by value.getLayer, and a
	 * null layer name throws the exception built from eN.a_2 with 3.
	 */
	private boolean isLayersValid(CadLayersList value) {
		if (value == null) {
			return false;
		}
		
		for (bz entity : this.entities_internalized) {
			if (entity == null) {
				continue;
			}
			
			if (entity.getLayerName() == null) {
				throw new com.aspose.cad.internal.eN.a_2().b(3);
			}
			
			if (value.getLayer(entity.getLayerName()) == null) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Sort layouts
	 */
	private void sortLayoutObjects() {
		// create list of layout name - layout object pairs
		i<com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.h<String, ai>> layouts = new i<>();

		// Pairs each non-null value from a freshly built layout dictionary with its bnM(); entries
		// whose e is null are dropped here.
		Iterator iterator = this.getLayouts().getValuesTyped().iterator();
		try {
			while (iterator.hasNext()) {
				ai layout = (ai) iterator.next();
				if (null != layout) {
					layouts.addItem(new com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.h<>(layout.bnM(), layout));
				}
			}
		} finally {
			if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
				((aq) iterator).dispose();
			}
		}

		// sort in ascending order
		layouts.sort(new com.aspose.cad.internal.F.z<com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.h<String, ai>>() {
			@Override
			public int a(com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.h<String, ai> h1, com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.h<String, ai> h2) {
				// Pairs are ordered by comparing their bnO() values through au.a.
				return au.a(h1.getValue().bnO(), h2.getValue().bnO());
			}
		});

		// sort objects
		int iLayout = 0; // index in layout array
		// Sorted layouts are written into the slots that already hold ai objects, so other objects
		// keep their positions. Example: objects [X, L2, Y, L1] with L1 ordered first become [X,
		// L1, Y, L2]. The number of ai objects must not exceed the number of pairs collected, or
		// get_Item is asked for a missing index.
		for (int index = 0; index < this.objects_internalized.size(); ++index) {
			if (com.aspose.cad.internal.eL.d.b(this.objects_internalized.get_Item(index), ai.class)) {
				this.objects_internalized.set_Item(index, layouts.get_Item(iLayout).getValue());
				iLayout++;
			}
		}
	}
	
	private void removeFromBlocks(bz entity) {
		// Calls a(entity) on every block in the live dictionary; both callers do this only in
		// block sync mode 1.
		Iterator enumerator = this.blockDictionary.getValues().iterator();
		try {
			while (enumerator.hasNext()) {
				B block = (B) enumerator.next();
				block.a(entity);
			}
		} finally {
			if (com.aspose.cad.internal.eL.d.a(enumerator, aq.class)) {
				((aq) enumerator).dispose();
			}
		}
	}
	
	public final void sortEntities() {
		if (this.entities_internalized == null) {
			return; // nothing to do here
		}
		
		// find objects that allow sorting entities (dictionary)
		z obj = this.objects_internalized.find(new aK<z>() {
			@Override
			public boolean a(z candidate) {
				// The object find returns must be an m with a non-empty b(); that object's
				// comparer orders the main entity collection.
				return com.aspose.cad.internal.eL.d.b(candidate, m.class) && ((m) candidate).b().size() > 0;
			}
		});
		
		// Without such an object, neither the entities nor any block is reordered.
		if (obj == null) {
			return;
		}
		
		// create entity comparer
		com.aspose.cad.internal.eM.B comparer = new com.aspose.cad.internal.eM.B((m) obj);
		
		// perform sorting
		this.entities_internalized.sort(comparer);
		
		// sort entities in blocks
		Iterator enumerator = this.objects_internalized.iterator();
		
		// Then each m object with entries in d() collects the distinct getValue() of those entries
		// into handles, and each block containing an entity whose object handle is among them has
		// its dKM sorted with a comparer built from that m.
		while (enumerator.hasNext()) {
			// get next object
			z currentObj = (z) enumerator.next();
			
			// check if object is dictionary
			m objDict = com.aspose.cad.internal.eL.d.a(currentObj, m.class);
			if (objDict == null) {
				continue;
			}
			
			// get items count
			int count = objDict.d().size();
			if (count == 0) {
				continue;
			}
			
			// handles referenced by this dictionary
			com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.a_2 handles =
					new com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.a_2<>();
			
			Iterator dicItems = objDict.d().iterator();
			try {
				while (dicItems.hasNext()) {
					// dictionary entry
					com.belvovio.metadata.internal.c.a.cd.ff.c.cp.h item = (com.belvovio.metadata.internal.c.a.cd.ff.c.cp.h) dicItems.next();
					// Each value is added once, however many entries share it.
					if (!handles.containsKey(item.getValue())) {
						handles.addItem(item.getValue(), null);
					}
				}
			} finally {
				if (com.aspose.cad.internal.eL.d.a(dicItems, aq.class)) {
					((aq) dicItems).dispose();
				}
			}
			
			// sort entities of the blocks that contain an entity of this dictionary
			Iterator block = this.blockDictionary.getValues().iterator();
			try {
				while (block.hasNext()) {
					B item = com.aspose.cad.internal.eL.d.a(block.next(), B.class);
					if (item == null) {
						continue;
					}
					
					bz[] entities = item.getEntities();
					for (bz entity : entities) {
						// One matching entity is enough; the break sorts a block at most once per
						// dictionary, though a later dictionary may sort the same block again.
						if (handles.containsKey(entity.getObjectHandle())) {
							com.aspose.cad.internal.eM.B blockComparer = new com.aspose.cad.internal.eM.B(objDict);
							item.dKM.sort(blockComparer);
							break;
						}
					}
				}
			} finally {
				if (com.aspose.cad.internal.eL.d.a(block, aq.class)) {
					((aq) block).dispose();
				}
			}
		}
	}
	
	@Override
	protected void releaseContents() {
		// The base contents are released first, then this class's references are set to null;
		// styles, settings and the size fields are not cleared here.
		super.releaseContents();
		
		this.entities_internalized = null;
		this.objects_internalized = null;
		
		this.appIdTables = null;
		this.blockDictionary = null;
		this.blockRecordList = null;
		this.dimensionDictionary = null;
		this.lineTypes = null;
		this.classEntities = null;
		
		this.thumbnailImage = null;
		
		this.header = null;
		this.cadAcds = null;
		this.layers_internalized = null;
		this.viewPorts = null;
		this.views = null;
		this.ucss = null;
	}
	
	
	final String getSpecialBlockPrefix_internalized() {
		// A bnu() value below 3 gives "$", otherwise "*"; this prefix begins both the model and
		// paper space names compared below.
		if (this.getHeader().bnu() < 3) {
			return "$";
		}
		
		return "*";
	}
	
	final int getBlockSpaceType_internalized(String blockName) {
		// Example with prefix "*": a name that passes the aW.e test against "*MODEL_SPACE" gives
		// 0, "*PAPER_SPACE" itself gives 1, a longer name passing the aW.b test against it gives
		// 2, and anything else gives 3.
		String modelSpaceName = aW.a(
				new String[]{this.getSpecialBlockPrefix_internalized(), "MODEL_SPACE"});
		if (aW.e(aW.n(blockName), modelSpaceName)) {
			return 0;
		}
		
		String paperSpaceName = aW.a(
				new String[]{this.getSpecialBlockPrefix_internalized(), "PAPER_SPACE"});
		if (aW.b(aW.n(blockName), paperSpaceName)) {
			// The length is taken from the name as given, not from the aW.n result.
			if (blockName.length() == paperSpaceName.length()) {
				return 1;
			}
			
			return 2;
		}
		
		
		return 3;
	}
	
	final String getPageBlockLayoutName_internalized(String blockName) {
		// Type 0 maps to "Model", type 1 to "Layout1", type 2 to "Layout" joined with av.b of the
		// parsed index when parsing succeeds, and any other case to "Layout_".
		int blockSpaceType = this.getBlockSpaceType_internalized(blockName);
		if (blockSpaceType == 0) {
			return "Model";
		}
		
		if (blockSpaceType == 1) {
			return "Layout1";
		}
		
		if (blockSpaceType == 2) {
			int[] index = new int[]{0};
			// The int array works as an out parameter; parseLayoutIndex stores 0 in it on failure.
			boolean b = this.parseLayoutIndex(blockName, index);
			int i = index[0];
			if (b) {
				return aW.a(new String[]{"Layout", av.b(i)});
			}
			
			return "Layout_";
		}
		
		return "Layout_";
	}
	
	/// <summary>
	/// Parses the number after the paper space prefix of the block name; the layout index is that number plus 2.
	/// </summary>
	private boolean parseLayoutIndex(String blockName, int[] index) {
		// 12 is the length of "*PAPER_SPACE" and "$PAPER_SPACE", so only longer names are parsed.
		// Example: if av.a succeeds with 1, index becomes 3, so the layout name joins "Layout"
		// with av.b(3); a failed parse leaves 0 and returns false.
		if (blockName.length() > 12) {
			String suffix = aW.e(blockName, 12);
			int[] tempVar = new int[]{0};
			boolean b = av.a(suffix, tempVar);
			int i = tempVar[0];
			if (b) {
				index[0] = i + 2;
				return true;
			}
		}
		
		index[0] = 0;
		return false;
	}
	
	public final com.aspose.cad.internal.fC.b[] buildLayouts() {
		// get all blocks that represents layout space
		B[] bs = this.getPageBlocks_internalized();
		
		// A separate list built from the page block array is iterated twice below.
		i<B> blocks = new i<>(g.a(bs));
		
		i<com.aspose.cad.internal.fC.b> allLayouts = new i<>();
		
		boolean bHasModel = false;
		boolean bHasFirstPaper = false;
		
		// Records whether any page block is model space (type 0) or the bare paper space block
		// (type 1).
		Iterator blockIterator = blocks.iterator();
		try {
			while (blockIterator.hasNext()) {
				int st = getBlockSpaceType_internalized(((B) blockIterator.next()).getName());
				if (st == 0) {
					bHasModel = true;
				}
				
				if (st == 1) {
					bHasFirstPaper = true;
				}
			}
		} finally {
			if (com.aspose.cad.internal.eL.d.a(blockIterator, aq.class)) {
				((aq) blockIterator).dispose();
			}
		}
		
		// With no model block, a "Model" record with space type 0 and no block, record or layout
		// object is added, so a model entry always exists and the list is never empty.
		if (!bHasModel) {
			com.aspose.cad.internal.fC.b nl = new com.aspose.cad.internal.fC.b();
			nl.a = "Model";
			nl.b = 0;
			allLayouts.addItem(nl);
		}
		
		// A first paper layout is synthesized only when no bare paper space block exists and at
		// least one entity has space mode 1. This loop assumes entities_internalized contains no
		// null elements.
		if (!bHasFirstPaper) {
			// A "Layout1" record with type 1 is synthesized only if some entity has space mode 1.
			boolean bHasPaperEntites = false;
			for (final bz ent : this.entities_internalized) {
				if (ent.getSpaceMode() == 1) {
					bHasPaperEntites = true;
					break;
				}
			}
			
			if (bHasPaperEntites) {
				com.aspose.cad.internal.fC.b nl = new com.aspose.cad.internal.fC.b();
				nl.a = "Layout1";
				nl.b = 1;
				allLayouts.addItem(nl);
			}
		}
		
		// Gathers every ai object so each block can look for its linked layout object.
		i<ai> layoutObjects = new i<>();
		if (this.objects_internalized != null) {
			for (z ob : this.objects_internalized) {
				if (com.aspose.cad.internal.eL.d.b(ob, ai.class)) {
					ai res = (ai) ob;
					layoutObjects.addItem(res);
				}
			}
		}
		
		Iterator layoutBlocks = blocks.iterator();
		try {
			while (layoutBlocks.hasNext()) {
				B block = (B) layoutBlocks.next();
				com.belvovio.metadata.internal.c.a.cd.ff.c.ct.b blockRec = null;
				ai linked = null;
				
				// The first block record whose name passes the aW.e test against the block name is
				// used. The first layout object whose handle matches the record's bDy() value, or
				// whose bnZ() matches the record's handle, becomes linked.
				for (final com.belvovio.metadata.internal.c.a.cd.ff.c.ct.b br : (Iterable<com.belvovio.metadata.internal.c.a.cd.ff.c.ct.b>) this.getBlocksTables()) {
					if (aW.e(br.getBlockName(), block.getName())) {
						blockRec = br;
						Iterator layoutObjectIterator = layoutObjects.iterator();
						try {
							while (layoutObjectIterator.hasNext()) {
								ai lo = (ai) layoutObjectIterator.next();
								if (aW.e(br.bDy().getValue(), lo.getObjectHandle()) ||
										aW.e(lo.bnZ(), br.getObjectHandle())) {
									linked = lo;
									break;
								}
							}
						} finally {
							if (com.aspose.cad.internal.eL.d.a(layoutObjectIterator, aq.class)) {
								((aq) layoutObjectIterator).dispose();
							}
						}
						
						break;
					}
				}
				
				int spaceType = getBlockSpaceType_internalized(block.getName());
				
				com.aspose.cad.internal.fC.b newLayouts = new com.aspose.cad.internal.fC.b();
				// A linked layout object supplies the name through bnM(); otherwise the name comes
				// from the block-name rules in getPageBlockLayoutName_internalized.
				String layoutName = linked != null ? linked.bnM() : getPageBlockLayoutName_internalized(block.getName());
				newLayouts.a = layoutName;
				newLayouts.b = spaceType;
				newLayouts.c = blockRec;
				newLayouts.e = linked;
				newLayouts.d = block;
				allLayouts.addItem(newLayouts);
			}
		} finally {
			if (com.aspose.cad.internal.eL.d.a(layoutBlocks, aq.class)) {
				((aq) layoutBlocks).dispose();
			}
		}
		
		// move the model layout to the first position
		if (allLayouts.get_Item(0).b != 0) {
			// Swaps each later record with space type 0 into slot 0; with a single model record,
			// that record ends up first.
			for (int i = 0; i < allLayouts.size(); i++) {
				if (allLayouts.get_Item(i).b == 0) {
					com.aspose.cad.internal.fC.b temp = allLayouts.get_Item(0);
					allLayouts.set_Item(0, allLayouts.get_Item(i));
					allLayouts.set_Item(i, temp);
				}
			}
		}
		
		// Records after slot 0 are sorted separately and written back, so model stays first.
		i<com.aspose.cad.internal.fC.b> linkedLayouts = new i<>();
		
		for (int i = 1; i < allLayouts.size(); i++) {
			linkedLayouts.addItem(allLayouts.get_Item(i));
		}
		
		// linked layouts first, ordered by their layout objects
		linkedLayouts.sort(new com.aspose.cad.internal.F.z<com.aspose.cad.internal.fC.b>() {
			@Override
			public int a(com.aspose.cad.internal.fC.b l1, com.aspose.cad.internal.fC.b l2) {
				// Records with e set come before those without; two linked records compare by
				// bnO() through au.a, and two unlinked records compare equal.
				if (l1 == l2) {
					return 0;
				}
				
				if (l1.e == null && l2.e == null) {
					return 0;
				}
				
				if (l1.e != null && l2.e == null) {
					return -1;
				}
				
				if (l2.e != null && l1.e == null) {
					return 1;
				}
				
				return au.a(l1.e.bnO(), l2.e.bnO());
			}
		});
		
		for (int i = 1; i < allLayouts.size(); i++) {
			allLayouts.set_Item(i, linkedLayouts.get_Item(i - 1));
		}
		
		i<com.aspose.cad.internal.fC.b> nonlinked = new i<>();
		
		// Among unlinked records after slot 0, firstFree is the first one and firstPaper the first
		// with type 1; every other unlinked record goes into nonlinked. Example: unlinked slots 2
		// (type 2), 3 (type 1) and 4 (type 2) give firstFree 2, firstPaper 3 and nonlinked holding
		// the records from slots 2 and 4.
		int firstFree = -1;
		int firstPaper = -1;
		for (int i = 1; i < allLayouts.size(); i++) {
			if (allLayouts.get_Item(i).e == null) {
				if (firstFree == -1) {
					firstFree = i;
				}
				
				if (allLayouts.get_Item(i).b == 1 && firstPaper == -1) {
					firstPaper = i;
				} else {
					nonlinked.addItem(allLayouts.get_Item(i));
				}
			}
		}
		
		if (firstFree != -1) {
			// the first paper space goes to the first free position
			if (firstPaper != -1) {
				// Puts the first type 1 record at firstFree; in the example, slots 2 and 3 trade
				// places.
				com.aspose.cad.internal.fC.b temp = allLayouts.get_Item(firstFree);
				allLayouts.set_Item(firstFree, allLayouts.get_Item(firstPaper));
				allLayouts.set_Item(firstPaper, temp);
			}
			
			nonlinked.sort(new com.aspose.cad.internal.F.z<com.aspose.cad.internal.fC.b>() {
				@Override
				public int a(com.aspose.cad.internal.fC.b l1, com.aspose.cad.internal.fC.b l2) {
					// Records whose block name gives a parsed index come first, in ascending index
					// order; records without one compare equal to each other and follow them.
					int[] idx1 = new int[]{0};
					boolean has1 = CadImage.this.parseLayoutIndex(l1.d.getName(), idx1);
					int i1 = idx1[0];
					int[] idx2 = new int[]{0};
					boolean has2 = CadImage.this.parseLayoutIndex(l2.d.getName(), idx2);
					int i2 = idx2[0];
					if (l1 == l2) {
						return 0;
					}
					
					if (!has1 && !has2) {
						return 0;
					}
					
					if (!has1) {
						return 1;
					}
					
					if (!has2) {
						return -1;
					}
					
					return av.a(i1, i2);
				}
			});
			
			// Refills unlinked slots whose type is not 1 with nonlinked in sorted order; in the
			// example, slots 3 and 4 receive the two sorted records while slot 2 keeps the paper
			// layout.
			int c = 0;
			for (int i = 1; i < allLayouts.size(); i++) {
				if (allLayouts.get_Item(i).e == null && allLayouts.get_Item(i).b != 1) {
					allLayouts.set_Item(i, nonlinked.get_Item(c));
					c++;
				}
			}
		}
		
		// Final order: model first, then linked layouts by bnO(), then unlinked ones with the
		// first paper space leading.
		return (com.aspose.cad.internal.fC.b[]) allLayouts.toArray(new com.aspose.cad.internal.fC.b[0]);
	}
}
