package com.belvovio.metadata.internal.imageio.gif2;

import com.belvovio.metadata.internal.system.collections.generic.List2;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

public class OctreeQuantizer{
    
    /**
     * Images of fewer than 256 pixels cannot hold more than 255 distinct colours, so an exact
     * palette is built. Larger images go through the octree.
     */
    public static RenderedImage quantize(RenderedImage image) {
        int count = image.getWidth() * image.getHeight();
        if (count < 256) {
            int transparent = -1;
            List2<Color> colors = new List2<Color>();
            int[] indices = new int[count];
            for (int x = 0; x < image.getHeight(); x++) {
                for (int y = 0; y < image.getWidth(); y++) {
                    int value = ((BufferedImage) image).getRGB(y, x);
                    Color color = new Color(value, true);
                    // Row-major position. In a 10-pixel-wide image, column 3 of row 2 gives 23.
                    int index = y + x*image.getWidth(); 
                    if (!colors.contains(color)) {
                        // Each new colour with alpha 0 moves the transparent index to its slot, so
                        // with several such colours the last one found wins.
                        if (color.getAlpha() == 0) {
                            transparent = colors.size();
                        }
                        indices[index] = colors.size();
                        colors.addItem(color);                        
                    } else {
                        indices[index] = colors.indexOf(color);
                    }                    
                }
            }
            byte[] r = new byte[colors.size()];
            byte[] g = new byte[colors.size()];
            byte[] b = new byte[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                r[i] = (byte) colors.get_Item(i).getRed();
                g[i] = (byte) colors.get_Item(i).getGreen();
                b[i] = (byte) colors.get_Item(i).getBlue();
            }
            // Only RGB and one transparent index reach the model. Partial alpha values are not
            // kept.
            IndexColorModel colorModel = new IndexColorModel(8, colors.size(), r, g, b, transparent);
            BufferedImage indexedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
            for (int x = 0; x < image.getHeight(); ++x) {
                for (int y = 0; y < image.getWidth(); ++y) {
                    indexedImage.setRGB(y, x, ((BufferedImage)image).getRGB(y, x));
                }
            }
            return indexedImage;
            
        } else {
            OctreeQuantizer quantizer = new OctreeQuantizer(image);
            quantizer.buildTree();
            return quantizer.createIndexedImage();
        }
    }
    
    /**
     * The source image.
     */
    protected RenderedImage sourceImage;

    /**
     * The color model;
     */
    protected ColorModel colorModel;

    /**
     * The source image raster.
     */
    protected Raster sourceRaster;

    /**
     * Maximum number of colors in the quantized image. At most, this many
     * colors will be present in the destination color pallette.
     */
    protected int maxColors;

    /**
     * Octree root node.
     */
    protected OctreeNode rootNode;
        
    /**
     * Current number of nodes in the octree.
     */
    protected int nodeCount;

    /**
     * Highest number of nodes reached.
     */
    protected int maxNodeCount;

    /**
     * Octree depth.
     */
    protected int treeDepth;

    /**
     * Number of leaf nodes n the tree.
     */
    protected int leafCount;

    /**
     * Array of reducible nodes, indexed by tree level.
     */
    protected OctreeNode[] reducibleNodes;

    /**
     * A quick-lookup index of palette entries.
     */
    protected OctreeNode[] paletteNodes;

    /**
     * The transparency type of the source image. See Transparency for a
     * description of the possible values.
     */
    protected int transparency;

    /**
     * Transparent color tree, for when the source image has
     * transparency.
     */
    protected OctreeNode transparentRoot;

    /**
     * Constructs a new octree from the given image.
     * 
     * @param image
     *            the image to process.
     */
    protected OctreeQuantizer(RenderedImage image) {
        // The colour limit never exceeds the pixel count. For example, a 10x10 image allows at
        // most 100 colours.
        this(image, Math.min(256, image.getHeight() * image.getWidth()));
    }

    /**
     * Initializes the object for a given image and maximum number of colors.
     * 
     * @param sourceImage
     *            the image to process.
     * @param maxColors
     *            the maximum number of colors in the output image. Note that
     *            in the case of an image with transparency, an entry in the
     *            color palette is set aside for transparency, so the actual
     *            number of colors is maxColors - 1.
     */
    protected OctreeQuantizer(RenderedImage sourceImage, int maxColors) {
        this.sourceImage = sourceImage;
        this.colorModel = sourceImage.getColorModel();
        this.sourceRaster = sourceImage.getData();
        this.transparency = colorModel.getTransparency();
        // Any model that is not OPAQUE gives up one colour to a reserved transparent entry.
        if (transparency != Transparency.OPAQUE) {
            // Save a palette entry for transparency
            this.maxColors = maxColors - 1;
            this.transparentRoot = new OctreeNode();
            this.transparentRoot.leaf = true;
        } else {
            this.maxColors = maxColors;
        }
    }

    /**
     * Gets the color of the source image at coordinate (x, y).
     */
    private Color getPixelColor(int x, int y) {
        Object pixelData = sourceRaster.getDataElements(x, y, null);
        int argb = colorModel.getRGB(pixelData);
        // Alpha is read only for non-opaque models. Otherwise Color treats the pixel as fully
        // opaque.
        return new Color(argb, transparency != Transparency.OPAQUE);
    }

    /**
     * Returns the palette index of the given color in the quantized
     * destination image.
     */
    protected int getPaletteIndex(OctreeNode root, Color color) {
        // Check for transparency
        if (transparency != Transparency.OPAQUE && color.getAlpha() != 255) {
            return 0;
        }

        if (root.leaf) {
            // If the root is a leaf node then return its palette index
            return root.paletteIndex;
        } else {
            // If the root is not a leaf node then descend the one branch
            // labeled with the octant of the given color
            int level = root.level;
            int index = getOctant(color, level);
            return getPaletteIndex(root.children[index], color);
        }
    }

    /**
     * Does the heavy lifting of examining every pixel in the source image and
     * constructing the octree.
     */
    protected void buildTree() {
        // Inititalize node vectors
        reducibleNodes = new OctreeNode[9];
        // There are nine slots, one for each branching level 0 to 8 that getOctant accepts.
        for (int i = 0; i < reducibleNodes.length; i++) {
            reducibleNodes[i] = null;
        }
        nodeCount = 0;
        maxNodeCount = 0;
        rootNode = null;
        leafCount = 0;
        treeDepth = 8;

        boolean doTransparent = false;

        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                // Get the next pixel color from the source image
                Color color = getPixelColor(width - column - 1, height - row - 1);
                if (transparency != Transparency.OPAQUE
                                && color.getAlpha() != 255) {
                    // This pixel has at least some transparency.
                    // Shove it into a separate tree for full transparency
                    // and only one representative pixel will be shoved
                    // into the main tree to take up a palette entry.
                    if (!doTransparent) {
                        // Save a spot for the transparent color in the main
                        // tree
                        rootNode = insertColor(rootNode, color, 0);
                        // Only the first non-opaque pixel enters the main tree, so all of them
                        // together claim a single leaf there.
                        doTransparent = true;
                    }
                    transparentRoot = insertColor(transparentRoot, color, 0);
                } else {
                    // This pixel is fully opaque
                    // add it to the main tree.
                    rootNode = insertColor(rootNode, color, 0);
                }
                // Prune the tree if necessary
                if (leafCount > maxColors) {
                    // Each reduction collapses one node's children into that node, keeping the
                    // leaf count near maxColors.
                    reduceTree();
                }
            }
        }
    }

    /**
     * Adds a color to the octree.
     * 
     * @param tree
     *            the tree to which the color is added.
     * @param color
     *            the color to add.
     * @param level
     *            the current depth in the octree.
     */
    protected OctreeNode insertColor(OctreeNode tree, Color color, int level) {
        if (tree == null) {
            tree = new OctreeNode();
            ++nodeCount;
            if (nodeCount > maxNodeCount) {
                maxNodeCount = nodeCount;
            }

            // Set the level and the leaf flag of the new node
            tree.level = level;
            // Levels 0 to 8 branch, so leaves appear only at level 9, after one step for every
            // level getOctant accepts.
            tree.leaf = (level > 8);
            if (tree.leaf) {
                ++leafCount;
            }
        }

        // Update node values
        ++tree.pixelCount;
        // Sums are long so that large images cannot overflow them before averaging.
        tree.redSum += color.getRed();
        tree.greenSum += color.getGreen();
        tree.blueSum += color.getBlue();

        if (!tree.leaf) {
            // Recurse a level deeper if the branch is not a leaf.
            int index = getOctant(color, level);
            if (tree.children[index] == null) {
                // Add a child to this node if it doesn't already exist
                ++tree.childCount;
                // A node becomes reducible when it gains its second child. It is pushed onto the
                // front of the list for its level.
                if (tree.childCount == 2) {
                    tree.nextReducible = reducibleNodes[level];
                    reducibleNodes[level] = tree;
                }
            }
            // Increase certainty by recursing one level deeper.
            tree.children[index] = insertColor(tree.children[index], color,
                            level + 1);
        }
        return tree;
    }

    /**
     * Creates the indexed color model from the existing octree.
     */
    protected IndexColorModel createColorModel() {
        // Start off with one slot in the palette reserved for transparency
        // if necessary; otherwise use a regular palette
        int size = leafCount;
        // Any model that is not OPAQUE gets an extra slot at index 0.
        if (transparency != Transparency.OPAQUE) {
            ++size;
        }
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];

        // The palette index we're going to hand out is incremented after
        // each palette entry is created
        int paletteIndex = 0;

        // Begin building the palette nodes vector again
        paletteNodes = new OctreeNode[size];

        // If the image has any transparent pixels then we must reserve
        // an entry
        // in the palette for transparency. Here we do it in a particular
        // place so that everything else is stable.
        if (transparency != Transparency.OPAQUE) {
            ++paletteIndex;
        }

        // Recursively build an indexed palette from the pruned tree
        paletteIndex = fillPalette(rootNode, paletteIndex, r, g, b);

        // Create the destination color model using the computed
        // palette.
        IndexColorModel palette = null;
        if (transparency != Transparency.OPAQUE) {
            // Index 0 is the reserved transparent slot that getPaletteIndex returns for non-opaque
            // pixels.
            palette = new IndexColorModel(8, size, r, g, b, 0);
        } else {
            palette = new IndexColorModel(8, leafCount, r, g, b);
        }

        return palette;
    }

    /**
     * Fill the indicated portion of the given r, g and b arrays with values
     * corresponding to node colors.
     */
    protected int fillPalette(OctreeNode treeNode, int paletteIndex, byte[] r,
                    byte[] g, byte[] b) {
        if (treeNode.leaf) {
            // Fill in the next palette slot with the leaf color
            r[paletteIndex] = (byte) (treeNode.redSum / treeNode.pixelCount);
            g[paletteIndex] = (byte) (treeNode.greenSum / treeNode.pixelCount);
            b[paletteIndex] = (byte) (treeNode.blueSum / treeNode.pixelCount);

            // Store the palette index of this leaf for later lookups
            treeNode.paletteIndex = paletteIndex;

            // Update the palette map so we can do quick lookups later.
            paletteNodes[paletteIndex] = treeNode;

            // Increment the palette index
            ++paletteIndex;
        } else {
            // Recurse through child nodes to generate palette.
            for (int i = 0; i < 8; i++) {
                // Children are visited in octant order 0 to 7, so palette indices follow a fixed
                // tree order.
                if (treeNode.children[i] != null) {
                    paletteIndex = fillPalette(treeNode.children[i],
                                    paletteIndex, r, g, b);
                }
            }
        }
        return paletteIndex;
    }

    /**
     * Get the octant in the selected node for the given color. Bits 2, 1 and 0
     * of the result are the red, green and blue bits at the node's level,
     * respectively.
     */
    protected int getOctant(Color color, int level) {
        if (level > 8 || level < 0) {
            throw new IllegalArgumentException(
                            "Invalid octree node depth: " + level);
        }

        // This is the shift that selects the bit for this level. At level 0 it is 8, so every
        // component from 0 to 255 gives octant 0. At level 1 red 200 shifts to 1 and sets bit 2.
        int mask = 8 - level;
        int rv = (0xFF & color.getRed()) >> mask;
        int bv = (0xFF & color.getGreen()) >> mask;
        int gv = (0xFF & color.getBlue()) >> mask;

        return ((rv & 0x01) << 2) | ((bv & 0x01) << 1) | (gv & 0x01);
    }

    /**
     * Reduces the octree by combining pixel values in the deepest, least
     * populated part of the tree.
     */
    protected void reduceTree() {
        // Find the deepest level of the tree with a reducible node
        int level = reducibleNodes.length - 1;
        // The search runs from the deepest level upward so that the finest distinctions are merged
        // first.
        while (reducibleNodes[level] == null && level >= 0) {
            level--;
        }
        // Find a node at that level with a low pixel count.
        OctreeNode minPixelCountNode = reducibleNodes[level];
        // No node with two or more children exists, so nothing can be merged.
        if (minPixelCountNode == null) {
            return;
        }
        OctreeNode node = minPixelCountNode;
        OctreeNode previousNode = null;
        int minCount = node.pixelCount;
        int index = 1;
        while (node.nextReducible != null) {
            if (minCount > node.nextReducible.pixelCount) {
                previousNode = node;
                minPixelCountNode = node.nextReducible;
                minCount = minPixelCountNode.pixelCount;
            }
            node = node.nextReducible;
            index++;
        }

        // Remove the node from the list of reducible nodes at that level
        if (previousNode == null) {
            reducibleNodes[level] = minPixelCountNode.nextReducible;
        } else {
            previousNode.nextReducible = minPixelCountNode.nextReducible;
        }

        // When n leaves are replaced by this one node, the count drops by n - 1. For example,
        // three leaf children lower leafCount by 2.
        if (!minPixelCountNode.leaf) {
            // Turn it into a leaf by removing all it's children and reducing
            // the leaf count
            int n = minPixelCountNode.countLeaves();

            minPixelCountNode.leaf = true;
            leafCount -= (n - 1);

            level = minPixelCountNode.level;

            // Remove the child nodes.
            for (int i = 0; i < 8; i++) {
                // pruneNode lowers nodeCount once for every node removed in the subtree.
                minPixelCountNode.children[i] = pruneNode(minPixelCountNode.children[i]);
            }
            minPixelCountNode.childCount = 0;
        }
    }

    /**
     * Removes the given subtree and updates the node count.
     */
    protected OctreeNode pruneNode(OctreeNode tree) {
        if (tree == null) {
            return null;
        }
        for (int i = 0; i < 8; i++) {
            tree.children[i] = pruneNode(tree.children[i]);
        }
        --nodeCount;
        return null;
    }

    /**
     * Local class which defines a node in the octree.
     */
    protected class OctreeNode {
        /** If true, this node is a leaf. */
        public boolean leaf = false;

        /** Number of times pixels at this node appear in the image. */
        public int pixelCount;

        /** Sums of color components of pixels within this node. */
        public long redSum, greenSum, blueSum;

        /** Number of children at this node within the octree. */
        public int childCount;

        /** Children of this node within the octree. */
        OctreeNode[] children;

        /** If a leaf, this is the palette index. */
        public int paletteIndex;

        /** Tree level of this node. */
        public int level = 0;

        /**
         * Next reducible node at the same level within the octree. Used for
         * constructing a chain of reducible nodes.
         */
        OctreeNode nextReducible;

        public OctreeNode() {
            this.childCount = 0;
            this.children = new OctreeNode[8];
            for (int i = 0; i < 8; i++) {
                children[i] = null;
            }
            this.pixelCount = 0;
            this.blueSum = 0;
            this.greenSum = 0;
            this.redSum = 0;
            this.paletteIndex = 0;
        }

        /**
         * Recursively count the leaves below this node and return their count.
         */
        public int countLeaves() {
            // A leaf counts 0 here, so the result is the number of leaves below this node, not
            // including itself.
            if (leaf) {
                return 0;
            } else {
                int n = 0;
                for (int i = 0; i < children.length; i++) {
                    if (children[i] != null) {
                        if (children[i].leaf) {
                            n++;
                        } else {
                            n += children[i].countLeaves();
                        }
                    }
                }
                return n;
            }
        }
    }

    /**
     * Must run after buildTree. createColorModel assigns the leaf palette indices that
     * getPaletteIndex returns.
     */
    protected RenderedImage createIndexedImage() {
        IndexColorModel colorModel = createColorModel();
        BufferedImage indexedImage = new BufferedImage(this.sourceImage.getWidth(),
            this.sourceImage.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        WritableRaster raster = indexedImage.getRaster();
        for (int row = 0; row < indexedImage.getHeight(); row++) {
            for (int column = 0; column < indexedImage.getWidth(); column++) {
                Color color = getPixelColor(column, row);
                // Do the lookup into the octree
                int r = getPaletteIndex(rootNode, color);
                // Band 0 of an indexed raster holds the palette index, not a colour.
                raster.setSample(column, row, 0, r);
            }
        }
        return indexedImage;
    }
}
