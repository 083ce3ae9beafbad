/*
 * Loads FBX files in one encoding, binary or ASCII, chosen at construction. canLoad and load each
 * create a new FbxDocumentReader on the container's stream. canLoad reads only the version header,
 * while load reads the whole node tree and passes it to the scene builder that matches the
 * version. The static block registers format code 17 with FormatRegistry when the class is
 * initialised, and load verifies against that code before it reads.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel;

import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.LoadOptions;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImage;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary.FbxReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxio.FbxAsciiReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxv6.FbxSceneBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Model3D;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.FormatRegistry;
import com.belvovio.metadata.internal.c.a.cd.internal.loaders.ImageLoader;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;

public class FbxLoader implements ImageLoader {
    private static final int FORMAT_CODE = 17;

    private final FbxFormat format;

    static {
        FormatRegistry.register(FORMAT_CODE, 5771, 1828, 358071709);
    }

    public FbxLoader(FbxFormat format) {
        this.format = format;
    }

    private FbxDocumentReader createReader(StreamContainer container) {
        switch (this.format) {
            case Binary:
                return new FbxReader(container.getStream());
            case Ascii:
                return new FbxAsciiReader(container.getStream());
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * These are exactly the versions buildModel accepts, so a version that passes here always has
     * a builder.
     */
    public static boolean isSupportedVersion(int version) {
        switch (version) {
            case 6000:
            case 6100:
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return true;
            default:
                return false;
        }
    }

    /**
     * 6000 and 6100 go to the fbxv6 builder and 7000 to 7500 to the fbxv7 builder; for example, an
     * ASCII header "FBX 7.3.0" gives 7300 and takes the fbxv7 path.
     */
    private static Model3D buildModel(int version, Dictionary<String, FbxNode> nodes) {
        switch (version) {
            case 6000:
            case 6100:
                return new FbxSceneBuilder(nodes).build();
            case 7000:
            case 7100:
            case 7200:
            case 7300:
            case 7400:
            case 7500:
                return new com.belvovio.metadata.internal.c.a.cd.internal.fbxv7.FbxSceneBuilder(nodes).build();
            default:
                throw new NotImplementedException();
        }
    }

    @Override
    public final boolean canLoad(StreamContainer stream, LoadOptions loadOptions) {
        int[] version = new int[]{0};
        // If the header read fails, the expression stops there, so the version check runs only on
        // a value readVersion actually parsed.
        return this.createReader(stream).readVersion(version) && isSupportedVersion(version[0]);
    }

    @Override
    public final Image load(StreamContainer stream, LoadOptions loadOptions) {
        FormatRegistry.verify(FbxImage.class, stream, FORMAT_CODE);
        Dictionary[] nodes = new Dictionary[]{null};
        int[] version = new int[]{0};
        // load does not call isSupportedVersion, so an unlisted version read here reaches
        // buildModel and throws NotImplementedException.
        this.createReader(stream).readDocument(nodes, version);
        Dictionary documentNodes = nodes[0];
        int documentVersion = version[0];
        return FbxImage.create(documentVersion, this.format, buildModel(documentVersion, documentNodes));
    }
}
