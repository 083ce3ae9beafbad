/*
 * Maps integer record type ids to type descriptors and builds new record objects from them. The
 * constructor calls registerTypes with version 1700 to fill the map. createRecord looks up an id
 * and asks ReflectionCast to create an instance of the registered type, returning null for ids
 * that are absent. The map is the only state, so calling registerTypes again with another version
 * replaces the whole id set for later createRecord calls. Several types are reachable from more
 * than one id, and six small ids shift by one depending on the version.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bC;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrBezierRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrBitmapStyleRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrBlendRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrColorProfileRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrCompositeRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrCurveRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrDocumentRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrEllipseRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrFillRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrFontRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrGradientRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrGroupRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrHeaderRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrImageRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrLayerRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrLineRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrMaskRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrOutlineRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrPageSetupRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrParagraphRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrPathRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrPolygonRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrRectangleRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrStyleRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrSymbolRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrTextRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrTextStyleRecord;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.Polyline;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.RotationObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.RoundedRectangle;
import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.TextObject;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ReflectionCast;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.cdrstate.CdrPropertyObject;
import com.belvovio.metadata.internal.cdr.internal.state.CdrShapeState;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.ObjectConverter;

/**
 * Provides objects registration.
 */
public class CdrObjectRegistry
{
	/**
	 * Id-to-descriptor table. createRecord reads it and each registerTypes call rebuilds it from
	 * scratch. It belongs to the instance, so two registries built for different versions do not
	 * affect each other.
	 */
	private final IndexedNameMap<TypeDescriptor> registry = new IndexedNameMap<TypeDescriptor>();
	/**
	 * Initializes a new instance of the {@link CdrObjectRegistry} class.
	 */
	public CdrObjectRegistry()
	{
		// Version 1700 is at least 400, so a default registry uses ids 1 to 6 for the
		// version-dependent types. Callers that need the older numbering must call registerTypes
		// again.
		this.registerTypes((int)1700);
	}

	/**
	 * Registers the standard classes.
	 *
	 * @param version The cdr file version
	 */
	public final void registerTypes(int version)
	{
		// Clearing first matters when the numbering changes. Without it, re-registering with a
		// version below 400 after 1700 would leave id 6 mapped to CdrBlendRecord next to the new
		// id 5 entry.
		this.registry.clear();

		// These ids are the same for every version. Each entry stores the descriptor from
		// ObjectConverter.getTypeInfo, which createRecord later hands to ReflectionCast.
		this.registry.add(1853059702, ObjectConverter.getTypeInfo(CdrHeaderRecord.class));
		this.registry.add(1734763373, ObjectConverter.getTypeInfo(CdrPageSetupRecord.class));
		// CdrGradientRecord is registered under two ids, so either id yields a new
		// CdrGradientRecord from createRecord.
		this.registry.add(1684826470, ObjectConverter.getTypeInfo(CdrGradientRecord.class));
		this.registry.add(1819044198, ObjectConverter.getTypeInfo(CdrGradientRecord.class));
		this.registry.add(1819571567, ObjectConverter.getTypeInfo(CdrParagraphRecord.class));
		// Three ids map to CdrBitmapStyleRecord.
		this.registry.add(1953657441, ObjectConverter.getTypeInfo(CdrBitmapStyleRecord.class));
		this.registry.add(2003989089, ObjectConverter.getTypeInfo(CdrBitmapStyleRecord.class));
		this.registry.add(2020766305, ObjectConverter.getTypeInfo(CdrBitmapStyleRecord.class));
		this.registry.add(2020565602, ObjectConverter.getTypeInfo(CdrGroupRecord.class));
		// Two ids map to CdrBezierRecord.
		this.registry.add(1633972076, ObjectConverter.getTypeInfo(CdrBezierRecord.class));
		this.registry.add(1784835948, ObjectConverter.getTypeInfo(CdrBezierRecord.class));
		this.registry.add(1952739440, ObjectConverter.getTypeInfo(Polyline.class));
		this.registry.add(1684435572, ObjectConverter.getTypeInfo(CdrCurveRecord.class));
		this.registry.add(544238946, ObjectConverter.getTypeInfo(CdrPathRecord.class));
		this.registry.add(1818850406, ObjectConverter.getTypeInfo(CdrStyleRecord.class));
		this.registry.add(1953394534, ObjectConverter.getTypeInfo(CdrSymbolRecord.class));
		this.registry.add(1684959347, ObjectConverter.getTypeInfo(CdrOutlineRecord.class));
		this.registry.add(1953264755, ObjectConverter.getTypeInfo(TextObject.class));
		this.registry.add(1836284020, ObjectConverter.getTypeInfo(CdrLayerRecord.class));
		this.registry.add(1952542838, ObjectConverter.getTypeInfo(CdrTextRecord.class));
		this.registry.add(1718644066, ObjectConverter.getTypeInfo(CdrCompositeRecord.class));
		this.registry.add(11000, ObjectConverter.getTypeInfo(RotationObject.class));
		this.registry.add(1347635524, ObjectConverter.getTypeInfo(CdrLineRecord.class));
		this.registry.add(1936157798, ObjectConverter.getTypeInfo(CdrDocumentRecord.class));
		this.registry.add(1684235113, ObjectConverter.getTypeInfo(CdrTextStyleRecord.class));
		this.registry.add(1685681267, ObjectConverter.getTypeInfo(CdrFontRecord.class));
		this.registry.add(1635017845, ObjectConverter.getTypeInfo(CdrRectangleRecord.class));
		this.registry.add(1919183221, ObjectConverter.getTypeInfo(CdrImageRecord.class));
		this.registry.add(1786017908, ObjectConverter.getTypeInfo(CdrPropertyObject.class));

		// Versions before 400 number these types from zero instead of one
		if (version >= 400)
		{
			// Example: with version 1700, createRecord(1) yields a RoundedRectangle. After
			// registerTypes(300), the same id yields a CdrPolygonRecord and id 6 is unregistered.
			this.registry.add(1, ObjectConverter.getTypeInfo(RoundedRectangle.class));
			this.registry.add(2, ObjectConverter.getTypeInfo(CdrPolygonRecord.class));
			this.registry.add(3, ObjectConverter.getTypeInfo(CdrEllipseRecord.class));
			this.registry.add(4, ObjectConverter.getTypeInfo(CdrColorProfileRecord.class));
			this.registry.add(5, ObjectConverter.getTypeInfo(CdrShapeState.class));
			this.registry.add(6, ObjectConverter.getTypeInfo(CdrBlendRecord.class));
		}
		else
		{
			this.registry.add(0, ObjectConverter.getTypeInfo(RoundedRectangle.class));
			this.registry.add(1, ObjectConverter.getTypeInfo(CdrPolygonRecord.class));
			this.registry.add(2, ObjectConverter.getTypeInfo(CdrEllipseRecord.class));
			this.registry.add(3, ObjectConverter.getTypeInfo(CdrColorProfileRecord.class));
			this.registry.add(4, ObjectConverter.getTypeInfo(CdrShapeState.class));
			this.registry.add(5, ObjectConverter.getTypeInfo(CdrBlendRecord.class));
		}

		// Ids 37 and 20 lie outside both numbering ranges and are registered the same way for
		// every version.
		this.registry.add(37, ObjectConverter.getTypeInfo(CdrMaskRecord.class));

		this.registry.add(20, ObjectConverter.getTypeInfo(CdrFillRecord.class));
	}

	/**
	 * Creates cdr object.
	 *
	 * @param id The type id.
	 * @return The cdr object instance, or null if the id is not registered.
	 */
	public final CdrObject createRecord(int id)
	{
		// An unknown id returns null instead of failing, so callers must check the result before
		// using it. Id 0 under the default version 1700 is one such case.
		if (!this.registry.containsKey(id))
		{
			return null;
		}
		// The object returned by ReflectionCast.createInstance is cast to CdrObject, which throws
		// ClassCastException if the registered type is not one.
		return (CdrObject)ReflectionCast.createInstance(this.registry.get(id));
	}
}
