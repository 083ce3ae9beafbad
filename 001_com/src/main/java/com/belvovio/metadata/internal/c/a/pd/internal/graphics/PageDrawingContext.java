/*
 * Builds a DrawingContext whose renderer is a MetafileRecorder, so drawing calls are recorded into
 * a page document. The constructor attaches the recorder with a DefaultDeviceInfo, sets draw state
 * 1 and registers a callback that forwards the recorder's scale values to onScaleChanged. That
 * method sends mode 1 for a negative value and 2 otherwise, and only on a change. fromPage renders
 * an existing page's elements, scales them and replays them into a new context. getCanvas finishes
 * the recording once and returns the resulting page; any later call throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafiles.DefaultDeviceInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile2.MetafileRecorder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfexport.ContentRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cache.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.options.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.ItemDictionary;

public final class PageDrawingContext extends DrawingContext
{
	private final Size2 pageSize;
	/**
	 * -1 matches neither 1 nor 2, so the first scale value always sends a mode.
	 */
	private int scaleSign = -1;
	private boolean ended = false;

	public PageDrawingContext(Rectangle2 metaBounds, Size2 pageSize, Size2 resolution)
	{
		this.pageSize = new Size2();
		this.attach(new MetafileRecorder(metaBounds, pageSize, resolution), new DefaultDeviceInfo());
		this.setState(1);

		MetafileRecorder metafileSurface = TypeCast.tryCast(this.getRenderer(), MetafileRecorder.class);
		metafileSurface.setCallback(new MetafileRecorder.ScheduledOp()
		{
			@Override
			public void execute(float scale)
			{
				PageDrawingContext.this.onScaleChanged(scale);
			}
		});
		// The reported size comes from the metafile bounds, not from the pageSize argument, which
		// only goes to the recorder.
		metaBounds.getSize().CloneTo(this.pageSize);
	}

	@Override
	public Size2 getSize()
	{
		return this.pageSize;
	}

	@Override
	public final int getState()
	{
		return super.getState();
	}

	@Override
	public final void setState(int value)
	{
		super.setState(value);
	}

	public final ItemDictionary getDictionary()
	{
		// This ends the recording through getCanvas, so it can succeed only once per instance.
		return (ItemDictionary)this.getCanvas();
	}

	/**
	 * Creates <see cref="PageDrawingContext"/> instance initialized by page data
	 *
	 * @param page The page data
	 * @return The page drawing context
	 */
	public static PageDrawingContext fromPage(final ItemDictionary page)
	{
		textQuoteMap options = new textQuoteMap();
		options.setBackgroundColor(page.getBackgroundColor());
		options.setPageSize(Size2.to_SizeF(page.getSize()));
		PageRenderer pageProcessor = new PageRenderer(page, 1);
		ApsPage apsPage;
		// The page processor is closed even when rendering throws.
		try
		{
			apsPage = pageProcessor.render(options, Rectangle2.getEmpty());
		}
		finally
		{
			pageProcessor.close();
		}
		// Scales 72-per-inch point units to 96-per-inch units, about 1.333, so a 72-unit width
		// becomes 96.
		final float scale = (float)96 / (float)72;
		CanvasElement group = new CanvasElement();
		group.setTransform(new Matrix2(scale, 0, 0, scale, 0, 0));
		for (int i = 0; i < apsPage.getElementCount(); i++)
		{
			group.addElement(apsPage.getElement(i));
		}

		// Prepare a cache with the bounds and sizes of the page's cache
		Bitmap cacheClone = page.getContentCache().getCache();
		Rectangle2 metaBounds = cacheClone.spaceMode().Clone();
		Size2 resolution = cacheClone.environment().Clone();
		Size2 pageSize = cacheClone.sourceStream().Clone();
		Bitmap cache = new Bitmap();
		cache.setSource(StreamFactory.create(metaBounds, resolution, pageSize));
		cache.setSpaceMode(metaBounds);
		cache.setEnvironment(resolution);
		cache.setSourceStream(pageSize);
		InputBuffer pageContent = new InputBuffer(cache);

		pageContent.setContent(group);
		PageDrawingContext pageDrawingContext = new PageDrawingContext(metaBounds, resolution, pageSize);
		// The page's tag is carried over so that getCanvas can place it on the newly built page.
		pageDrawingContext.setTag(page.getTag());
		(new ContentRenderer(pageContent, pageDrawingContext)).render();
		// The returned context already holds the replayed content; getCanvas turns it into the new
		// page.
		return pageDrawingContext;
	}

	@Override
	public void onScaleChanged(float scale)
	{
		// 1 for a negative value, 2 otherwise
		int scaleSign = (scale < 0) ? 1 : 2;
		// Only a change of sign reaches the recorder.
		if (this.scaleSign != scaleSign)
		{
			this.scaleSign = scaleSign;
			MetafileRecorder metafileSurface = TypeCast.tryCast(this.getRenderer(), MetafileRecorder.class);
			metafileSurface.setMode(scaleSign);
		}
	}

	@Override
	public ImageInfo getCanvas()
	{
		// Finishing twice is refused because the recorder has already been finished and its
		// document built.
		if (this.ended)
		{
			throw new InvalidOperationException("The current instance was ended.");
		}
		MetafileRecorder metafileSurface = (MetafileRecorder)this.getRenderer();
		// The recorder must be finished before buildDocument assembles the page.
		metafileSurface.finish();
		this.ended = true;
		ItemDictionary page = metafileSurface.buildDocument();
		page.setTag(this.getTag());
		return page;
	}
}
