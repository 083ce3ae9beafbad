/*
 * render builds a painter over a record source, and the RecordReader reads the records, calling
 * processRecord for each one as the operator handler. processRecord dispatches by record type code
 * to text drawing, path drawing or the base handleRecord, then lets the graphics state apply the
 * record. After reading, the output gathered by the base class is appended to the canvas. Image
 * blocks go through buildBlock, which first tries to rebuild a qualifying tile with near-white
 * pixels turned white.
 */
package com.belvovio.metadata.internal.codec.internal;

/**
 * Plays back a record stream onto a canvas, drawing text runs and paths and flattening
 * light pixels of a leading colored tile.
 */
final class GlyphPainter extends GlyphPainterBase implements GlyphOperatorHandler
{
	public static void render(RecordSource source,
			RecordLimit page, Canvas canvas) throws Exception
	{
		GlyphPainter painter = new GlyphPainter(source, page, canvas);
		painter.tokenizer.readAll();
		canvas.append(painter.getOutput());
	}

	private GlyphPainter(RecordSource source,
		RecordLimit page, Canvas canvas)
	{
		super(canvas);
		// The source is reset before its stream is opened, so reading starts from its first
		// record.
		source.reset();
		this.tokenizer = new RecordReader(source.openStream(), this);
		this.pageLimit = page;

		this.graphicsState = new GraphicsState(source, true, false, true, true);
	}

	/**
	 * Processes the current record of the stream.
	 *
	 * @return <code>true</code> while the current record lies before the end index
	 * @throws Exception
	 */
	@Override
	public final boolean processRecord() throws Exception
	{
		// Records of other types are not drawn but still reach the graphics state below.
		switch (this.tokenizer.getCurrent().getType())
		{
			case 298:
			case 299:
			case 531:
			case 552:
			case 1065:
				this.handleRecord(this.tokenizer.getCurrent().getIndex());
				break;

			case 804:
			case 805:
			case 1048:
			case 1051:
			case 1336:
			case 1564:
			case 2071:
			case 2074:
			case 2096:
					this.renderText((TextRun)this.tokenizer.getCurrent().getData());
				break;

			case 1055:
			case 1313:
			case 1565:
			case 2610:
				this.handleRecord(this.tokenizer.getCurrent().getIndex());
								break;

			case 2368:
			case 2881:
			case 3907:
				this.drawPath(this.tokenizer.getCurrent().getIndex(),
									new PathFill(
									(PathGeometry)this.tokenizer.getCurrent().getData(),
									this.graphicsState.getState().getWindingMode(),
									this.graphicsState.getState().getLineStyle()),
									this.graphicsState.getState().getClip().getRegion());
				break;
		}

		// The state is applied after drawing, so a record's own state changes affect only later
		// records.
		this.graphicsState.apply(this.tokenizer.getCurrent());
		return this.tokenizer.getCurrent().getIndex() < this.pageLimit.getEndIndex();
	}

	private void renderText(TextRun text) throws Exception
	{
		if (text.isEmpty())
		{
			return;
		}

		Pen fillBrush = this.graphicsState.getState().getPen();
		ColorSource foreground = this.graphicsState.getState().getBrush();
		// Text with neither a pen nor a brush has nothing to paint and is skipped.
		if (fillBrush == null && foreground == null)
		{
			return;
		}

		// Spacing is half the pen width (width 2.0 gives 1.0) and 0 when there is no pen.
		float charSpacing = fillBrush != null ? fillBrush.getWidth() / 2.0F : 0.0F;
		GlyphCluster charGlyphCluster = GlyphLayout.build(text.getGlyphs(), charSpacing);

		// The default text mode draws glyphs directly; any other mode goes to drawGlyphsWithMode,
		// which receives the mode.
		int textMode = this.graphicsState.getState().getTextMode();
		if (BitUtil.isDefaultMode(textMode))
		{
			this.drawGlyphs(this.tokenizer.getCurrent().getIndex(), charGlyphCluster,
				this.graphicsState.getState().getClip().getRegion());
			return;
		}

		this.drawGlyphsWithMode(this.tokenizer.getCurrent().getIndex(), textMode, charGlyphCluster,
			this.graphicsState.getState().getClip().getRegion());
	}

	@Override
	protected final ImageBlock buildBlock(ImageRecord image) throws Exception
	{
		ImageBlock result = this.buildImageTile(image);
		if (result != null)
		{
			return result;
		}
		return super.buildBlock(image);
	}

	private ImageBlock buildImageTile(ImageRecord image) throws Exception
	{
		// A tile is rebuilt only when it has this type code, is the first collected image, and is
		// not followed by a second image with equal bounds; otherwise null makes buildBlock fall
		// back to the base class.
		TileRecord tile = BitUtil.as(image, TileRecord.class);
		if (tile == null)
		{
			return null;
		}

		if (tile.getTypeCode() != 8913094)
		{
			return null;
		}

		if (this.images.get(0) != tile)
		{
			return null;
		}

		if (this.images.size() > 1 && FloatUtil.areEqual(this.images.get(1).getBounds(), tile.getBounds()))
		{
			return null;
		}

		Raster tileRaster = new Raster(tile.getTile().getImage());
		try
		{
			Region area = tile.getTile().getRegion();
			Raster output = new Raster(area.getWidth(), area.getHeight());
			try
			{
				// Each pixel of the tile's region is copied into a raster of the region's size,
				// and a pixel whose red, green and blue are all 200 or above becomes white; for
				// example, (210, 230, 250) turns white while (210, 190, 250) is kept.
				for (int x = 0; x < area.getWidth(); x++)
				{
					for (int y = 0; y < area.getHeight(); y++)
					{
						int pix = tileRaster.getPixel(x + area.getX(), y + area.getY());
						Rgb rgb = new Rgb(pix);
						if (rgb.getRed() >= 200 && rgb.getGreen() >= 200 && rgb.getBlue() >= 200) // near-white pixels are flattened
						{
							output.setPixel(x, y, Rgb.WHITE);
						}
						else
						{
							output.setPixel(x, y, rgb);
						}
					}
				}

				ImageBlock block = new ImageBlock();
				block.setIndex(image.getIndex());
				block.setMode(3);
				block.setBounds(image.getBounds());
				// The raster is encoded into a byte stream, and the encoded image is sized from
				// the image's bounds rather than the region. The nested finally blocks close the
				// stream and dispose both rasters even when encoding throws.
				ByteStream stream = new ByteStream();
				try
				{
					output.save(stream);
					block.setImage(
						new EncodedImage(
						image.getBounds().getWidth(),
						image.getBounds().getHeight(),
						 stream.toByteArray()));
				}
				finally
				{
					stream.close();
				}
				return block;
			}
			finally
			{
				output.dispose();
			}
		}
		finally
		{
			tileRaster.dispose();
		}
	}

	private RecordReader tokenizer;
	private RecordLimit pageLimit;
	private GraphicsState graphicsState;
}
