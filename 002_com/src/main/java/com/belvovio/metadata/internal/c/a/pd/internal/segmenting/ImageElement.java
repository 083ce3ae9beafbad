package com.belvovio.metadata.internal.c.a.pd.internal.segmenting;

import com.belvovio.metadata.internal.pdf.AnnotationItem;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.InvokeXObjectOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;

/**
 * Page element for an image found by AnnotationCollector. It is redrawn on the target page through
 * a new XObject resource.
 */
class ImageElement extends ScoredItem
{
	private AnnotationItem image;

	/** 
	 Get the extent of this item.
	 
	*/
	@Override
	public Rectangle2 getExtent()
	{
		return this.image.getBounds();
	}

	/** 
	 Creates image element from annotation.
	 
	 @param owner See <see cref="T:BelvoVio.Metadata.Internal.C.A.PD.Internal.Segmenting.PageElements"></see>.
	 @param image Annotation item.
	*/
	public ImageElement(PageElements owner, AnnotationItem image)
	{
		super(owner);
		this.image = image;
	}

	/** 
	 Adds an image resource under the first free name.
	 
	 @param page Page to add the resource to.
	 @param image Image to add as a resource.
	 @return Name of the image resource.
	*/
	private String addImageResource(Page page, PdfImage image)
	{
		PdfDictionary3 resources;

		// Creates the XObject sub-dictionary as a new indirect object when the page has none.
		// Later images are then added to that same dictionary.
		if (!(ObjectBridge.getDictionary(page.getResources()).containsKey("XObject")))
		{
			resources = new PdfDictionary2((DictionaryBase)CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class));
			ObjectReplacer substitute = new ObjectReplacer(CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class), CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class).getRegistrar().newObjectId(), 0, resources);
			ObjectBridge.getDictionary(page.getResources()).put("XObject", substitute);
		}
		else
		{
			resources = ObjectBridge.getDictionary(page.getResources()).get("XObject").toDictionary();
		}

		int index = 1;

		// Finds the first unused name. If Image1 and Image2 are taken, index stops at 3. The empty
		// loop body is intended.
		for (; resources.containsKey(StringUtils.concat(new String[] {"Image", Convert.toString(index)})); index++)
		{
		}

		// The image stream is imported into the target document before it is referenced. No
		// existing entry is reused, so each call adds a new resource.
		FontSubsetInfo copy = page.getDocument().getObjectImporter().importObject(image.getImageObject()).toStream();
		resources.put(StringUtils.concat(new String[] {"Image", Convert.toString(index)}), new ObjectReplacer(CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class), CastHelper.cast(ObjectBridge.getDictionary(page.getResources()), DictionaryBase.class).getRegistrar().newObjectId(), 0, copy));
		return StringUtils.concat(new String[] {"Image", Convert.toString(index)});
	}

	/** 
	 Copies the image to the page.
	 
	 @param target Page to copy the image to.
	 @param bottom Bottom position of the image on the target page.
	*/
	@Override
	protected void apply(Page target, double bottom)
	{
		String img = this.addImageResource(target, this.image.getImage());

		// Draws the image inside its own save/restore pair, so the placement matrix does not
		// affect later operators. An image fills the unit square. The matrix scales it to the
		// bounds size and moves it to (left, bottom). For example, a 200x100 image at left 50 and
		// bottom 400 gives [200 0 0 100 50 400].
		target.getContentWriterOps().add(new PushStateOperator());
		target.getContentWriterOps().add(new ConcatMatrixOperator(new Matrix(this.image.getBounds().getWidth(), 0.0, 0.0, this.image.getBounds().getHeight(), this.image.getBounds().getLeft(), bottom)));
		target.getContentWriterOps().add(new InvokeXObjectOperator(img));
		target.getContentWriterOps().add(new PopStateOperator());
	}
}
