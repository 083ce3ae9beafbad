package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.EvalContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.RectangleOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetExtGState;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColorSpace;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColorSpace;

/** 
 A Page Element Displayed as a Form.
 
*/
public class FormElement extends ScoredItem
{
	/**
	 * Bounds in the group's own coordinates, collected from path points.
	 */
	private double minX = 0;

	private double minY = 0;

	private double maxX = 0;

	private double maxY = 0;

	/**
	 * The first point sets all four limits. Without this flag the zero defaults would count as a
	 * point, so points with x from 50 to 90 would give a minX of 0.
	 */
	private boolean hasPoints = false;

	GenericList<ContentOperator> contents;

	private ElementCategorizer owner2;

	private Rectangle2 bounds = null;

	/** 
	 Creates a form element from a group of content operators.
	 
	*/
	public FormElement(PageElements owner, GenericList<ContentOperator> contents, ElementCategorizer owner2)
	{
		super(owner);
		this.contents = contents;
		this.owner2 = owner2;
		this.computeBounds();
	}

	/** 
	 Obtains the bounds of operator content.
	 
	*/
	private void computeBounds()
	{
		// The bounds are computed only once.
		if (this.bounds != null)
		{
			return;
		}
		// Only MoveTo, LineTo and rectangle operators extend the bounds. Any other operator type
		// is ignored. If none are present, the bounds stay (0, 0, 0, 0) before the transform.
		for (ContentOperator op : this.contents)
		{
			if (CastHelper.is(op, MoveTo.class))
			{
				this.extendBounds(CastHelper.cast(op, MoveTo.class).getX(), CastHelper.cast(op, MoveTo.class).getY());
			}
			if (CastHelper.is(op, LineTo.class))
			{
				this.extendBounds(CastHelper.cast(op, LineTo.class).getX(), CastHelper.cast(op, LineTo.class).getY());
			}
			if (CastHelper.is(op, RectangleOperator.class))
			{
				RectangleOperator r = CastHelper.cast(op, RectangleOperator.class);
				this.extendBounds(r.getX(), r.getY());
				// A rectangle with a negative width or height still gives correct limits, because
				// extendBounds keeps the minimum and maximum.
				this.extendBounds(r.getX() + r.getWidth(), r.getY() + r.getHeight());
			}
		}
		this.bounds = new Rectangle2(minX, minY, maxX, maxY);
		// Maps the bounds through the state captured by the categorizer, so getExtent is in page
		// coordinates.
		this.bounds = owner2.getState().transform(this.bounds);
	}

	/** 
	 Updates the bounds using a coordinate in bounds.
	 
	 @param x Horizontal coordinate.
	 @param y Vertical coordinate.
	*/
	private void extendBounds(double x, double y)
	{
		if (!hasPoints || (x < minX))
		{
			minX = x;
		}
		if (!hasPoints || (y < minY))
		{
			minY = y;
		}
		if (!hasPoints || (x > maxX))
		{
			maxX = x;
		}
		if (!hasPoints || (y > maxY))
		{
			maxY = y;
		}
		hasPoints = true;
	}

	/** 
	 Get the extent of this item.
	 
	*/
	@Override
	public Rectangle2 getExtent()
	{
		return bounds;
	}

	/** 
	 Determines the equality of resource dictionaries.
	 
	 @param a Original resource dictionary.
	 @param b Compared resource dictionary.
	 @return True if the dictionaries defines the same objects.
	*/
	private static boolean sameResources(PdfDictionary3 a, PdfDictionary3 b)
	{
		// Dictionaries match when they have the same key count, every key of a is in b, and each
		// pair of values has the same string form.
		if (a == b)
		{
			return true;
		}
		if (a.getKeys().size() != b.getKeys().size())
		{
			return false;
		}
		for (String key : a.getKeys())
		{
			if (!b.containsKey(key))
			{
				return false;
			}
			PdfDictionary da = a.get(key);
			PdfDictionary db = b.get(key);
			if (!StringUtils.areEqual(da.toString(), db.toString()))
			{
				return false;
			}
		}
		return true;
	}

	/** 
	 Gets the page's resource dictionary of a particular type.
	 
	 @param page The page to get the resource dictionary from.
	 @param dictName The particular type (e.g. XObject, ColorSpace).
	 @return The resource dictionary for the particular type, created if not found.
	*/
	static PdfDictionary3 getResourceDictionary(Page page, String dictName)
	{
		PdfDictionary3 dict;
		if (!(ObjectBridge.getDictionary(page.getResources()).containsKey(dictName)))
		{
			// A missing category dictionary is created as a new indirect object with generation 0
			// and stored in the page resources.
			dict = new PdfDictionary2((DictionaryBase)CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class));
			ObjectBridge.getDictionary(page.getResources()).put(dictName, new ObjectReplacer(ObjectBridge.getDictionary(page.getResources()), ObjectBridge.getDictionary(page.getResources()).getRegistrar().newObjectId(), 0, dict));
		}
		else
		{
			dict = ObjectBridge.getDictionary(page.getResources()).get(dictName).toDictionary();
		}
		return dict;
	}

	/** 
	 Adds a resource from a source dictionary, reusing any duplicates already present.
	 
	 @param page The page to add the resource to.
	 @param name The name of the resource.
	 @param resourceCategory The type of resource.
	 @param prefix The prefix to use for the resource.
	 @param source The source resource dictionary.
	 @return The name of the resource (or a unique name if duplicates exist).
	*/
	public static String addResource(Page page, String name, String resourceCategory, String prefix, ResourceDict source)
	{
		return addResource(page, name, resourceCategory, prefix, source, false);
	}

	public static String addResource(Page page, String name, String resourceCategory, String prefix, ResourceDict source, boolean global)
	{
		// When the source has no dictionary of this category, the name is returned unchanged and
		// nothing is copied.
		PdfDictionary resCategory = ObjectBridge.getDictionary(source).tryGet(resourceCategory);
		PdfDictionary3 sourceSubDict = null;
		if (resCategory != null)
		{
			sourceSubDict = resCategory.toDictionary();
		}
		if (sourceSubDict == null)
		{
			return name;
		}

		PdfDictionary sourceObject = sourceSubDict.get(name);
		String foundName = name;
		PdfDictionary3 targetDict = getResourceDictionary(page, resourceCategory);

		// A name clash with matching content reuses the existing entry. With global set, any entry
		// with matching content is reused. Otherwise the first free prefix+number is used, such as
		// GS1. A name with no clash is added as it is, with no search for duplicate content.
		if (targetDict.containsKey(foundName))
		{
			if (sameResources(targetDict.get(foundName).toDictionary(), sourceObject.toDictionary()))
			{
				return foundName;
			}
			if (global)
			{
				for (KeyValuePair<String, PdfDictionary> entry : targetDict)
				{
					if (sameResources(entry.getValue().toDictionary(), sourceObject.toDictionary()))
					{
						return entry.getKey();
					}
				}
			}

			int number = 1;

			for (; targetDict.containsKey(StringUtils.concat(new String[] {prefix, Convert.toString(number)})); number++)
			{
			}

			foundName = StringUtils.concat(new String[] {prefix, Convert.toString(number)});
		}
		// The resource is imported into the target document under the chosen name.
		targetDict.put(foundName, page.getDocument().getObjectImporter().importObject(sourceObject));
		return foundName;
	}

	/** 
	 Adds a graphics state to the page, reusing any duplicates.
	 
	 @param page The page to add the graphics state to.
	 @param gs ExtGState to copy to the page.
	 @return The resource name of the graphics state added.
	*/
	private String addGraphicsState(Page page, String gs)
	{
		return addResource(page, gs, "ExtGState", "GS", this.getOwner().getPage().getResources());
	}

	/** 
	 Adds a color space to the page, reusing any duplicates.
	 
	 @param page The page to add the color space to.
	 @param colorspace Color space to copy to the page.
	 @return The resource name of the color space added.
	*/
	private String addColorSpace(Page page, String colorspace)
	{
		return addResource(page, colorspace, "ColorSpace", "CS", this.getOwner().getPage().getResources());
	}

	/** 
	 Inserts all content operators into the current page.
	 
	 @param page Page to insert into.
	 @param collection Collection of content operators.
	*/
	private void drawOperators(Page page, EvalContext2<ContentOperator> collection)
	{
		for (ContentOperator op : collection)
		{
			// Save/restore and matrix operators are dropped. apply brackets the output with one
			// save/restore pair and sets its own combined matrix, so the nesting stays balanced.
			if (CastHelper.is(op, PushStateOperator.class) || CastHelper.is(op, PopStateOperator.class) || CastHelper.is(op, ConcatMatrixOperator.class))
			{
				// state and matrix operators are not copied
			}
			else if (CastHelper.is(op, SetExtGState.class))
			{
				// Named resources are copied to the target page, and the operator is rewritten to
				// use the alias they were stored under.
				String alias = this.addGraphicsState(page, CastHelper.cast(op, SetExtGState.class).getName());
				page.getContentWriterOps().add(new SetExtGState(alias));
			}
			else if (CastHelper.is(op, SetFillColorSpace.class))
			{
				String alias = this.addColorSpace(page, CastHelper.cast(op, SetFillColorSpace.class).getName());
				page.getContentWriterOps().add(ObjectBridge.createSetFillColorSpace(alias));
			}
			else if (CastHelper.is(op, SetStrokeColorSpace.class))
			{
				String alias = this.addColorSpace(page, CastHelper.cast(op, SetStrokeColorSpace.class).getName());
				page.getContentWriterOps().add(ObjectBridge.createSetStrokeColorSpace(alias));
			}
			else
			{
				page.getContentWriterOps().add(op);
			}
		}
	}

	/** 
	 Copies the content group into a page.
	 
	 @param target Page to copy the content to.
	 @param bottom Bottom position of the content on the target page.
	*/
	@Override
	protected void apply(Page target, double bottom)
	{
		target.getContentWriterOps().add(new PushStateOperator());

		// The categorizer's operators are written before the matrix, and the group's path
		// operators after it. Only the paths are moved by the translation.
		this.drawOperators(target, owner2.getItems());

		// Adds (bottom - bounds bottom) to the translation so the lowest transformed point lands
		// at bottom. For example, F = 20 with bounds bottom 520 and bottom 100 gives F = -400.
		target.getContentWriterOps().add(new ConcatMatrixOperator(new Matrix(owner2.getState().getA(), owner2.getState().getB(), owner2.getState().getC(), owner2.getState().getD(), owner2.getState().getE(), owner2.getState().getF() + bottom - this.bounds.getBottom())));
		this.drawOperators(target, this.contents);
		target.getContentWriterOps().add(new PopStateOperator());
	}
}
