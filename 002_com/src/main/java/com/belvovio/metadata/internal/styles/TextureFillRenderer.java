package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BitmapSource;
import com.belvovio.metadata.internal.styles.internal.CanvasBinding;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.FaceMode;
import com.belvovio.metadata.internal.arabic.internal.FrameSource;
import com.belvovio.metadata.internal.arabic.internal.GlBridge;
import com.belvovio.metadata.internal.arabic.internal.GlLimits;
import com.belvovio.metadata.internal.arabic.internal.GradientGeometry;
import com.belvovio.metadata.internal.arabic.internal.GroupSource;
import com.belvovio.metadata.internal.arabic.internal.ImageSource;
import com.belvovio.metadata.internal.arabic.internal.InternalFormat;
import com.belvovio.metadata.internal.arabic.internal.Margins;
import com.belvovio.metadata.internal.arabic.internal.OutlineSource;
import com.belvovio.metadata.internal.styles.internal.PLimage;
import com.belvovio.metadata.internal.arabic.internal.PathVertex;
import com.belvovio.metadata.internal.arabic.internal.PathVertices;
import com.belvovio.metadata.internal.arabic.internal.PixelBuffer;
import com.belvovio.metadata.internal.arabic.internal.PixelFormat;
import com.belvovio.metadata.internal.arabic.internal.PixelType;
import com.belvovio.metadata.internal.arabic.internal.PolygonMode;
import com.belvovio.metadata.internal.arabic.internal.PrimitiveMode;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.ReferenceSource;
import com.belvovio.metadata.internal.arabic.internal.TextureBindTarget;
import com.belvovio.metadata.internal.arabic.internal.TextureFactory;
import com.belvovio.metadata.internal.arabic.internal.TextureParameter;
import com.belvovio.metadata.internal.arabic.internal.TextureSource;
import com.belvovio.metadata.internal.arabic.internal.TextureTarget;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.TypedPair;
import com.belvovio.metadata.internal.arabic.internal.Vector3;

/// <summary>
/// Handles converting various kinds of PLimg objects into OpenGL textures
/// and rendering polygons filled with textures
/// </summary>
final class TextureFillRenderer {
    private float width;
    private float height;
    private int fillMode;
    private BindingContext bindingContext;
    private int textureId;
    private float scaleX = 1;
    private float scaleY = 1;

    /// <summary>
    /// Initializes a new instance of the <see cref="com.belvovio.metadata.internal.styles.TextureFillRenderer" /> class.
    /// </summary>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="fillMode">The fill mode.</param>
    /// <param name="bindingContext">The binding context.</param>
    TextureFillRenderer(float width, float height, int fillMode, BindingContext bindingContext) {
        this.width = width;
        this.height = height;
        this.fillMode = fillMode;
        this.bindingContext = bindingContext;
    }

    /// <summary>
    /// Draws the filled path.
    /// </summary>
    /// <param name="source">The texture source.</param>
    /// <param name="normal">The normal.</param>
    /// <param name="path">The path.</param>
    /// <param name="zOffset">The z offset.</param>
    final void drawFill(TextureSource source, Vector3 normal, PathVertices path, float zOffset) throws Exception {
        drawFillWithEdges(source, normal, path, zOffset, null, null);
    }

    /// <summary>
    /// Draws the filled path with edge normals
    /// </summary>
    /// <param name="source">The texture source.</param>
    /// <param name="normal">The normal.</param>
    /// <param name="path">The path.</param>
    /// <param name="zOffset">The z offset.</param>
    /// <param name="edgeA">The edge A.</param>
    /// <param name="edgeB">The edge B.</param>
    final void drawFillWithEdges(TextureSource source, Vector3 normal, PathVertices path, float zOffset, Vector3 edgeA, Vector3 edgeB) throws Exception {
        drawTexturedFill(source, normal, path, zOffset, edgeA, edgeB, false);
    }

    /// <summary>
    /// Draws the filled path with edge normals
    /// </summary>
    /// <param name="source">The texture source.</param>
    /// <param name="normal">The normal.</param>
    /// <param name="path">The path.</param>
    /// <param name="edgeA">The edge A.</param>
    /// <param name="edgeB">The edge B.</param>
    final void drawFillWithEdgesNoOffset(TextureSource source, Vector3 normal, PathVertices path, Vector3 edgeA, Vector3 edgeB) throws Exception {
        drawTexturedFill(source, normal, path, 0, edgeA, edgeB, true);
    }

    /// <summary>
    /// Draws outlines
    /// </summary>
    /// <param name="outlineSource">The outline source.</param>
    /// <param name="normal">The normal.</param>
    /// <param name="path">The path.</param>
    /// <param name="zOffset">The z offset.</param>
    static void drawOutline(OutlineSource outlineSource, Vector3 normal, PathVertices path, float zOffset) {
        if (outlineSource == null || path.getCount() == 0) return;

        // Set line width
        GlBridge.setLineWidth(outlineSource.getLineWidth() / 4350f);

        // Set the outline color
        if (outlineSource.getFill() != null && outlineSource.getFill().getKind() == 0)
            GlBridge.loadMatrix(TypeCaster.toFloatArray(((ReferenceSource) outlineSource.getFill()).getColor()));

        // Set mode to filled
        GlBridge.setPolygonMode(FaceMode.FRONT_AND_BACK, PolygonMode.FILL);

        // Draw
        GlBridge.begin(path.isClosed() ? PrimitiveMode.LINE_LOOP : PrimitiveMode.LINE_STRIP);

        GlBridge.normal((float) normal.getX(), (float) normal.getY(), (float) normal.getZ());

        for (int i = 0; i < path.getCount(); i++) {
            PathVertex vertex = path.get(i);
            GlBridge.vertex((float) vertex.getX(), (float) vertex.getY(), (float) vertex.getZ() + zOffset);
        }
        GlBridge.end();
    }

    /// <summary>
    /// Clears the texture.
    /// </summary>
    final void releaseTexture() {
        // An id of 0 means no texture was ever generated, so there is nothing to delete.
        if (textureId != 0)
            GlBridge.deleteTexture(textureId);
        textureId = 0;
        GlBridge.enable(TextureTarget.TEXTURE_2_D);
    }

    /// <summary>
    /// Draws the filled path.
    /// </summary>
    /// <param name="source">The texture source.</param>
    /// <param name="normal">The normal.</param>
    /// <param name="path">The path.</param>
    /// <param name="zOffset">The z offset.</param>
    /// <param name="edgeA">The edgeA normal.</param>
    /// <param name="edgeB">The edgeB normal.  </param>
    /// <param name="noOffset">if set to <c>true</c>, the edge normals of the corners 1 and 3 are swapped.</param>
    private void drawTexturedFill(TextureSource source, Vector3 normal, PathVertices path, float zOffset, Vector3 edgeA, Vector3 edgeB, boolean noOffset) throws Exception {
        // A null source or an empty path draws nothing and leaves the GL state unchanged.
        if (source == null || path.getCount() == 0) return;

        ColorValue color = bindTexture(source);

        // Set the color
        bindingContext.applyColor(color);

        // Set mode to filled
        GlBridge.setPolygonMode(FaceMode.FRONT_AND_BACK, PolygonMode.FILL);

        // Draw polygon
        GlBridge.begin(PrimitiveMode.TRIANGLE_FAN);

        // If we don't have edge normals then just use the normal for the polygon
        if (edgeA == null && edgeB == null)
            GlBridge.normal((float) normal.getX(), (float) normal.getY(), (float) normal.getZ());

        drawVertices(path, edgeA, edgeB, normal, zOffset, noOffset);

        GlBridge.end();
    }

    // Emit the vertices with their edge normals and texture coordinates
    private void drawVertices(PathVertices path, Vector3 edgeA, Vector3 edgeB, Vector3 normal, float zOffset, boolean noOffset) {
        for (int i = 0; i < path.getCount(); i++) {
            PathVertex vertex = path.get(i);

            drawEdgeCorners(edgeA, edgeB, normal, i, noOffset);

            // Texture coordinates are sent only once a texture exists; they divide the position by
            // the shape size and apply the scale from configureTexture.
            if (textureId != 0)
                GlBridge.texCoord((float) (vertex.getX() / this.width) * scaleX, (float) (vertex.getY() / this.height) * scaleY);
            
            GlBridge.vertex((float) vertex.getX(), (float) vertex.getY(), (float) vertex.getZ() + zOffset);
        }
    }

    // Draw edge corners
    private static void drawEdgeCorners(Vector3 edgeA, Vector3 edgeB, Vector3 normal, int index, boolean noOffset) {
        // Both edge normals are needed; if only one is given no normal is set for any vertex.
        if (edgeA != null && edgeB != null) {
            // Corner 0 always takes edgeA crossed with the normal; noOffset moves the second such
            // corner from index 1 to index 3.
            if (index == 0 || (!noOffset && index == 1) || (noOffset && index == 3)) {
                Vector3 e1 = edgeA.cross(normal);
                e1.normalize();
                GlBridge.normal((float) e1.getX(), (float) e1.getY(), (float) e1.getZ());
            }

            // Corner 2 always takes the normal crossed with edgeB; noOffset moves the other corner
            // from 3 to 1, the reverse of the case above.
            if (index == 2 || (!noOffset && index == 3) || (noOffset && index == 1)) {
                Vector3 e2 = normal.cross(edgeB);
                e2.normalize();
                GlBridge.normal((float) e2.getX(), (float) e2.getY(), (float) e2.getZ());
            }
        }
    }
    
    /// <summary>
    /// Binds the texture.
    /// </summary>
    /// <param name="source">The texture source.</param>
    /// <returns></returns>
    private ColorValue bindTexture(TextureSource source) throws Exception {
        // Bind the texture
        if (source.getKind() == 2 || source.getKind() == 1 || source.getKind() == 3 || source.getKind() == 4 || source.getKind() == 5) {
            // The texture is generated once and reused on later fills until releaseTexture deletes
            // it.
            if (textureId == 0) {
                GlBridge.enable(TextureTarget.BLEND);
                GlBridge.bindTarget(TextureTarget.TEXTURE_2_D);

                textureId = GlBridge.genTexture();

                GlBridge.bindTextureId(TextureBindTarget.TEXTURE_2_D, textureId);

                // Default wrap mode
                int wrapMode = 10496;

                switch (source.getKind()) {
                    case 1:
                        wrapMode = rasterizeGradient((TypedPair) source);
                        break;
                    case 2:
                        wrapMode = uploadTexture((ImageSource) source);
                        break;
                    case 3:
                        wrapMode = rasterizeFrame((FrameSource) source);
                        break;
                    case 4:
                        wrapMode = rasterizeBitmap((BitmapSource) source);
                        break;
                    case 5:
                        wrapMode = rasterizeGroup((GroupSource) source);
                        break;
                }

                // Set filter
                GlBridge.setTextureParameter(TextureBindTarget.TEXTURE_2_D, TextureParameter.TEXTURE_MIN_FILTER, 9728);
                GlBridge.setTextureParameter(TextureBindTarget.TEXTURE_2_D, TextureParameter.TEXTURE_MAG_FILTER, 9728);

                // Set wrap mode
                GlBridge.setTextureParameter(TextureBindTarget.TEXTURE_2_D, TextureParameter.TEXTURE_WRAP_S, wrapMode);
                GlBridge.setTextureParameter(TextureBindTarget.TEXTURE_2_D, TextureParameter.TEXTURE_WRAP_T, wrapMode);
            }
        }

        // Textured kinds return transparent so the fill color does not tint the texture.
        if (source.getKind() == 0) {
            return ((ReferenceSource) source).getColor();
        } else {
            return ColorValue.TRANSPARENT;
        }
    }

    /// <summary>
    /// Rasterize frame content
    /// </summary>
    /// <param name="frameSource">TextureSource frame content</param>
    /// <returns></returns>
    private int rasterizeFrame(FrameSource frameSource) throws Exception {
        // Create the offscreen image that we will work on.
        PLimage plImage = new PLimage(128, 128);
        try {
            CanvasBinding binding = new CanvasBinding(plImage);
            try {
                // Maps the shape's own extent onto the 128 x 128 canvas before drawing, so the
                // whole fill lands inside the image.
                AffineMatrix transformer = AffineMatrix.between(new RectF(0f, 0f, this.width, this.height), new RectF(0f, 0f, 128f, 128f));
                frameSource.getCanvas().draw(transformer, 1);
                binding.render(frameSource, RectF.fromMargins(new Margins(0, 0, plImage.getWidth(), plImage.getHeight())));
            } finally {
                // The binding is disposed before configureTexture reads the image, so rendering
                // has finished when the pixels are uploaded.
                binding.dispose();
            }
            // Wrap mode 4 makes configureTexture skip the scale calculation, so texture
            // coordinates span 0 to 1 across the shape.
            return this.configureTexture(plImage, 4);
        } finally {
            plImage.dispose();
        }
    }

    /// <summary>
    /// Rasterize bitmap content
    /// </summary>
    /// <param name="bitmapSource">TextureSource bitmap content</param>
    /// <returns></returns>
    private int rasterizeBitmap(BitmapSource bitmapSource) throws Exception {
        // Create the offscreen image that we will work on.
        PLimage plImage = new PLimage(128, 128);
        try {
            CanvasBinding binding = new CanvasBinding(plImage);
            try {
                AffineMatrix transform = AffineMatrix.between(new RectF(0f, 0f, this.width, this.height), new RectF(0f, 0f, 128f, 128f));
                bitmapSource.getCanvas().draw(transform, 1);
                binding.render(bitmapSource, RectF.fromMargins(new Margins(0, 0, plImage.getWidth(), plImage.getHeight())));
            } finally {
                binding.dispose();
            }
            return this.configureTexture(plImage, 4);
        } finally {
            plImage.dispose();
        }
    }

    /// <summary>
    /// Rasterize group content
    /// </summary>
    /// <param name="groupSource">TextureSource group content</param>
    /// <returns></returns>
    private int rasterizeGroup(GroupSource groupSource) throws Exception {
        // Fill modes other than 1 upload a rasterized image of the group
        if (fillMode != 1) {
            // For fill modes other than 1 the group is turned into an image and takes the image
            // upload path instead of the grid mapping.
            ImageSource image = TextureFactory.create(groupSource, null);
            // Forcing wrap mode 4 keeps the texture scale at its current values in
            // configureTexture.
            image.setWrapMode(4);

            return uploadTexture(image);
        }

        // Map the group's source bounds onto a grid that reaches beyond the 128 x 128 image
        RectF sourceRect = GradientGeometry.computeRect(groupSource.getSourceBounds());
        // The target rectangle runs from -30 to 185, larger than the 128 x 128 image, so the group
        // is drawn past the image edges and only its middle part is kept.
        AffineMatrix matrix = AffineMatrix.between(sourceRect, new RectF(-30f, -30f, 185f, 185f));
        // Both the canvas and the group take the same matrix so their contents stay aligned when
        // rendered.
        matrix.applyTo(groupSource.getCanvas(), 0);
        groupSource.applyTransform(matrix);

        // Create the offscreen image that we will work on.
        PLimage plImage1 = new PLimage(128, 128);
        try {
            CanvasBinding binding = new CanvasBinding(plImage1);
            try {
                binding.render(groupSource, RectF.fromMargins(new Margins(0, 0, plImage1.getWidth(), plImage1.getHeight())));
            } finally {
                binding.dispose();
            }
            return this.configureTexture(plImage1, 4);
        } finally {
            plImage1.dispose();
        }
    }

    /// <summary>
    /// Uploads the texture.
    /// </summary>
    /// <param name="imageSource">The texture.</param>
    /// <returns></returns>
    private int uploadTexture(ImageSource imageSource) throws Exception {
        PLimage plImage = new PLimage(imageSource);
        try {
            return configureTexture(plImage, imageSource.getWrapMode());
        } finally {
            plImage.dispose();
        }
    }

    /// <summary>
    /// Rasterizes the gradient into a 128 x 128 texture
    /// </summary>
    /// <param name="gradient">The gradient.</param>
    /// <returns></returns>
    private int rasterizeGradient(TypedPair gradient) throws Exception {
        // Create the offscreen image that we will work on.
        PLimage plImage = new PLimage(128, 128);
        try {
            CanvasBinding binding = new CanvasBinding(plImage);
            try {
                // A fresh pair is built from the gradient's mode and endpoints, so the render
                // never works on the caller's object.
                binding.render(new TypedPair(gradient.getMode(), gradient.getFirst(), gradient.getSecond()), RectF.fromMargins(new Margins(0, 0, plImage.getWidth(), plImage.getHeight())));
            } finally {
                binding.dispose();
            }
            // Mode 0 is not 4, so gradients get repeat wrapping and a scale derived from the shape
            // size.
            return configureTexture(plImage, 0);
        } finally {
            plImage.dispose();
        }
    }

    /// <summary>
    /// Creates the texture.
    /// </summary>
    /// <param name="img">The image.</param>
    /// <param name="mode">The mode.</param>
    private int configureTexture(PLimage img, int mode) {
        // 10496 is returned for mode 4 and 10497 for every other mode; the value feeds both wrap
        // parameters in bindTexture.
        int wrapMode = 10496;

        if (mode != 4) {
            wrapMode = 10497;
            
            // Dividing by 12700 turns the stored size into points; for example 254000 becomes 20
            // points.
            double widthPoints = this.width / 12700d;
            double heightPoints = this.height / 12700d;

            // Set to texture scale
            scaleX = (float) TypeCaster.scaleToPixels(widthPoints, img.getDpiX()) / img.getWidth();
            scaleY = (float) TypeCaster.scaleToPixels(heightPoints, img.getDpiY()) / img.getHeight();
        }
        
        // Width is packed into the low 32 bits and height into the high 32 bits, which the two
        // casts below split apart again.
        long size = computePowerOfTwoSize(img.getWidth(), img.getHeight());
        int sizeWidth = (int) size;
        int sizeHeight = (int)(size >>> 32);

        // When the size is not already a power of two, a new image of the rounded size is uploaded
        // instead of the source image.
        if (sizeWidth != img.getWidth() || sizeHeight != img.getHeight()) {
            PLimage target = new PLimage(img.getFormat(), size);
            try {
                uploadImage(target);
            } finally {
                target.dispose();
            }
        } else {
            uploadImage(img);
        }
        
        return wrapMode;
    }

    /// <summary>
    /// Upload PLimage data to the GL.
    /// </summary>
    /// <param name="plImage">The image.</param>
    private static void uploadImage(PLimage plImage) {
        PixelBuffer pixelBuffer = plImage.getBuffer();
       
        // Level 0 with RGBA bytes; width and height come from the image that is actually uploaded,
        // so they always match its buffer.
        GlBridge.texImage2D(TextureBindTarget.TEXTURE_2_D, 0, InternalFormat.RGBA, plImage.getWidth(), plImage.getHeight(), 0, PixelFormat.RGBA, PixelType.UNSIGNED_BYTE, pixelBuffer.getData());
    }

    // Resize to power of 2
    private static long computePowerOfTwoSize(int width, int height) {
        // Texture must fit within the maximum texture size
        int maxSize = GlBridge.getInteger(GlLimits.MAX_TEXTURE_SIZE);

        // Sizes round up to a power of two, then halve until they fit the GL maximum; for example
        // 300 becomes 512, and with a limit of 256 it becomes 256.
        int widthPowerOfTwo = TypeCaster.powerOfTwoAtLeast(width);
        int heightPowerOfTwo = TypeCaster.powerOfTwoAtLeast(height);

        while (widthPowerOfTwo > maxSize) widthPowerOfTwo = widthPowerOfTwo >> 1;
        while (heightPowerOfTwo > maxSize) heightPowerOfTwo = heightPowerOfTwo >> 1;

        return CollectionUtil.pack(widthPowerOfTwo, heightPowerOfTwo);
    }
}
