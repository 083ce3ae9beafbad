/*
 * Writes the SVG defs section and hands out ids for elements, clip paths, shapes and cached
 * images. Inside one defs element, writeDocument emits the path items (only in rendering modes 0
 * and 2), then the ShapeWriter definitions, each cached image, and finally each registered clip
 * path. Name generation and node output go to the ResourceProvider when one is given, and to the
 * base builder otherwise. The ShapeWriter and the local ResourceStore are created lazily on first
 * use.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.util.Map;

final class SvgRenderer extends SvgBuilderBase
{
    private RenderOptions options;
    private ScaleCalculator scaleCalculator;
    private ResourceProvider resourceProvider;
    private ResourceStore resourceStore = null;
    private NameTable<SvgElement> elementNames;
    private NameTable<ClipPath> clipPaths;
    /**
     * Filled by renderFromCache and written out entry by entry in writeDocument.
     */
    private ObjectCache<CachedImage> imageCache = new ObjectCache<CachedImage>();
    private ShapeWriter pathWriter;

    SvgRenderer(DocumentContext documentContext, RenderOptions options, ResourceProvider resourceProvider, ScaleCalculator scaleCalculator)
    {
        super(documentContext, options, 7);

        this.options = options;
        this.resourceProvider = resourceProvider;
        this.scaleCalculator = scaleCalculator;
        // Both tables draw their names from this renderer, so a ResourceProvider also supplies
        // their ids. Element ids request length 1 and clip path ids request length 4.
        this.elementNames = new NameTable<SvgElement>(this, 1);
        this.clipPaths = new NameTable<ClipPath>(this, 4);
    }

    @Override
    public final String generateName(int length)
    {
        if (this.resourceProvider != null)
        {
            return this.resourceProvider.generateName(length);
        }

        return super.generateName(length);
    }

    @Override
    public final void writeNode(String id, SvgElement node, boolean isShared)
    {
        // Without a provider, nodes are written only in modes 0 and 2 and are dropped in any other
        // mode.
        if (this.resourceProvider != null)
        {
            this.resourceProvider.writeNode(id, node, isShared);
        }
        else if (this.options.getRenderingMode() == 0 || this.options.getRenderingMode() == 2)
        {
            super.writeNode(id, node, isShared);
        }
    }

    @Override
    final void writeDocument() throws Exception
    {
        getWriter().writeStartElement("defs");

        if (this.options.getRenderingMode() == 0 || this.options.getRenderingMode() == 2)
        {
            PathVisitor pathVisitor = new PathVisitor(this, null);

            for (PathItem pathItem : getPathItems())
            {
                writeElement(pathVisitor, pathItem);
            }
        }

        getShapeWriter().writeDefinitions();

        if (this.imageCache.getCount() > 0)
        {
            for (int i = 0; i < this.imageCache.getCount(); i++)
            {
                CachedImage image = this.imageCache.get(i);
                image.write();
            }
        }

        // Clip paths come after the other definitions, so every clip path registered through
        // clipPathId before this point gets an element.
        writeClipPaths();

        getWriter().writeEndElement();
    }

    @Override
    final String elementName(SvgElement svgElement)
    {
        return this.elementNames.idFor(svgElement);
    }

    final String clipPathId(ClipPath clipPath)
    {
        // A clip path that BitUtil.isValid rejects gets no id and no table entry, and the caller
        // receives null.
        if (!BitUtil.isValid(clipPath))
        {
            return null;
        }

        return this.clipPaths.idFor(clipPath);
    }

    final String shapeId(ColorSource colorSource)
    {
        return getShapeWriter().idFor(colorSource);
    }

    final long computeScaledLength(byte[] data, Filter filter) throws Exception
    {
        DataInfo dataInfo = DataUtils.inspect(data);
        long dataLength = dataInfo.getPackedSize();

        // With a filter, the length becomes the value of the range the filter returns for the span
        // from 0 to the packed size.
        if (filter != null)
        {
            dataLength = filter.transform(new ByteRange(0, dataLength)).getValue();
        }

        if (this.scaleCalculator != null)
        {
            double scale = this.scaleCalculator.computeScale(data, filter);
            // The length is rescaled only when the computed scale exceeds the maximum resolution.
            // The low and high 32-bit halves are scaled separately by BitUtil.scale and rejoined
            // with ListUtil.makeLong, so each half is treated as its own int.
            if (scale > this.options.getMaxResolution())
            {
                int low = BitUtil.scale((int)dataLength, scale, this.options.getMaxResolution());
                int high = BitUtil.scale((int)(dataLength >>> 32), scale, this.options.getMaxResolution());
                dataLength = ListUtil.makeLong(low, high);
            }
        }

        return dataLength;
    }

    final RenderOptions getOptions()
    {
        return this.options;
    }

    @Override
    protected final String renderFromCache(byte[] bytes, Filter filter, long length) throws Exception
    {
        // On a miss, the image is encoded capped at the maximum resolution, given a generated name
        // and cached. A later call whose bytes and filter find matches then returns the same id.
        CachedImage cachedImage = imageCache.find(bytes, filter);
        if (cachedImage == null)
        {
            byte[] encoded = getElementWriter().encodeImage(bytes, filter, length, this.options.getMaxResolution());
            cachedImage = new CachedImage(generateName(0), encoded, this);
            this.imageCache.add(bytes, filter, cachedImage);
        }

        return cachedImage.getId();
    }

    @Override
    protected final ElementWriter createWriter()
    {
        return new DefaultElementWriter(getDocumentContext().getStream(), getWriterSettings(), 7);
    }

    private void writeClipPaths() throws Exception
    {
        if (this.clipPaths.size() <= 0)
        {
            return;
        }

        PathStringBuilder pathBuilder = new PathStringBuilder(true);
        // Each clip path becomes a clipPath element carrying its table id, with one path child
        // that uses the even-odd rule.
        for (Map.Entry<String, ClipPath> nameAndClipPath : this.clipPaths)
        {
            String name = nameAndClipPath.getKey();
            ClipPath clipPath = nameAndClipPath.getValue();

            getWriter().writeStartElement("clipPath");
            getWriter().writeAttribute("id", name);

            getWriter().writeStartElement("path");
            getWriter().writeAttribute("d", pathBuilder.build(clipPath));
            getWriter().writeAttribute("clip-rule", "evenodd");
            getWriter().writeEndElement();

            getWriter().writeEndElement();
        }
    }

    private void writeElement(PathVisitor pathVisitor, PathItem pathItem) throws Exception
    {
        switch (this.options.getRenderingMode())
        {
            case 0:
                pathVisitor.visitDirect(pathItem);
                break;

            case 2:
                pathVisitor.visitMixed(pathItem);
                break;
        }
    }

    private ShapeWriter getShapeWriter()
    {
        if (pathWriter == null)
        {
            pathWriter = new ShapeWriter(this, getWriter());
        }

        return pathWriter;
    }

    final ResourceStore getResourceStore()
    {
        // When a provider is present, its store is returned and the local store is never created.
        if (this.resourceProvider != null)
        {
            return this.resourceProvider.getResourceStore();
        }

        if (resourceStore == null)
        {
            resourceStore = new ResourceStore();
        }

        return resourceStore;
    }
}
