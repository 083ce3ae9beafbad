package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaImage;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.emf.graphics.MetafileRecorderGraphics2D;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.WmfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.WmfRasterizationOptions;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.recording.GraphicsState;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.recording.WmfRecorder;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.rasterization.MatrixCollection;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.rasterization.RasterizedPages;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.rasterizers.WmfRasterizer;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.pagerendering.PageRenderer;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.pages.PageSettings;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.metadata.internal.libs.core.pd.internal.imaging.internal.imagerendering.ImageRenderer;

/// <summary>
	/// Provides library-specific methods for drawing graphics within Wmf images.
	/// </summary>
	public final class WmfRecorderGraphics2D extends MetafileRecorderGraphics2D
	{
		/**
		 * Becomes true only after finishRecording returns, so any later createImage or
		 * endRecording throws; if finishRecording throws, the flag stays false.
		 */
		private boolean recordingEnded = false;

	    /// <summary>
	    /// Initializes a new instance of the <see cref="WmfRecorderGraphics2D"/> class.
	    /// </summary>
	    /// <param name="frame">The rectangle that represents the dimensions of the Wmf image.</param>
		/// <param name="resolution">Image resolution set in metafile recorder</param>
	    public WmfRecorderGraphics2D(Rectangle frame, int resolution)
		{
	        // The recorder and graphics state are initialized first, so they exist before the
	        // background mode below is set.
	        super.initialize(new WmfRecorder(frame, resolution), new GraphicsState());
			setBackgroundMode((short) 1);
		}

	    /// <summary>
	    /// Gets the size of the recorder page.
	    /// </summary>
	    /// <returns>The page size.</returns>
	    @Override
	    public Size getPageSize()
		{
			// The cast holds because the constructor always initializes the base with a
			// WmfRecorder.
			return ((WmfRecorder) getRecorder()).getPageSize();
		}

		/// <summary>
		/// Gets the WmfMixMode of the Wmf file.
		/// </summary>
		/// <value>The WmfMixMode of the WmfImage.</value>
		@Override
		public int getBackgroundMode(){
			// Narrowing to short wraps values outside the 16-bit range before widening back to
			// int, e.g. 65536 becomes 0.
			return (short) super.getBackgroundMode();
		}

	    /// <summary>
	    /// Sets the WmfMixMode of the Wmf file.
	    /// </summary>
	    /// <param name="value">The WmfMixMode of the Wmf file.</param>
		public void setBackgroundMode(short value)
		{
			super.setBackgroundMode(value);
		}

	    /// <summary>
	    /// End graphics recording and returns resulting <see cref="WmfImage"/>.
	    /// </summary>
	    /// <returns>The instance of <see cref="WmfImage"/> class.</returns>
		public WmfImage endRecording()
		{
			return (WmfImage) createImage();
		}

	    /// <summary>
	    /// End graphics recording and returns resulting image.
	    /// </summary>
	    /// <returns>The recorded <see cref="WmfImage"/>.</returns>
	    @Override
	    public MetaImage createImage()
		{
			// A recorder can be ended once; its recorder has already been finished.
			if (this.recordingEnded)
				throw new InvalidOperationException("The current instance was ended.");

			WmfRecorder recorder = (WmfRecorder) getRecorder();
			recorder.finishRecording();
			this.recordingEnded = true;
			// The image is created only after finishRecording, and the recorded objects are
			// attached to it before it is returned.
			WmfImage image = recorder.createImage();
			image.setRecordedObjects(getRecordedObjects());

			return image;
		}

	    /// <summary>
	    /// Creates metadata recorder over previously loaded <see cref="WmfImage"/>
	    /// </summary>
	    /// <param name="wmfImage">The WMF-image.</param>
		public static WmfRecorderGraphics2D fromWmfImage(WmfImage wmfImage)
		{
		    // Rasterization uses the source image's own background color and size as the page
		    // size.
		    WmfRasterizationOptions options = new WmfRasterizationOptions();
		    options.setBackgroundColor(wmfImage.getBackgroundColor());
		    options.setPageSize(Size.to_SizeF(wmfImage.getSize()));

			WmfRasterizer wmfRasterizer = new WmfRasterizer(wmfImage, 1);
			RasterizedPages pages = wmfRasterizer.rasterize(options);

		    // Scale from 72 to 96 dpi
		    float m11 = 96.0F / 72.0F;
		    MatrixCollection matrixCollection = new MatrixCollection();
			// The 96 / 72 ratio is about 1.333 on both axes with no translation, e.g. a 72-unit
			// width becomes 96.
			matrixCollection.setTransform(new Matrix2(m11, 0f, 0f, m11, 0f, 0f));
		    int pageCount = pages.getCount();
		    for (int i = 0; i < pageCount; i++)
		    {
		        matrixCollection.add(pages.get(i));
		    }

			PageSettings pageSettings = new PageSettings();
			pageSettings.setWidth(wmfImage.getWidth());
			pageSettings.setHeight(wmfImage.getHeight());
		    PageRenderer pageRenderer = new PageRenderer(pageSettings);
		    pageRenderer.load(matrixCollection);
		        
		    // The resolution 96 matches the target of the scaling transform above;
		    // castToInt(96.0F) gives 96.
		    WmfRecorderGraphics2D graphics = new WmfRecorderGraphics2D(wmfImage.getBounds(), TypeHelper.castToInt(96.0F));
			// The source image's recorded objects are assigned before rendering starts.
			graphics.setRecordedObjects(wmfImage.getRecordedObjects());

		    ImageRenderer imageRenderer = new ImageRenderer(pageRenderer, graphics);
		    imageRenderer.render();
		    
		    return graphics;
		}
	}
