package com.belvovio.metadata.internal.imageio.gif3;

import com.belvovio.metadata.internal.vendor.imaging.system.Collections.Generic.ItemList;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * Reduces an image to at most 256 palette colors with an octree. Each pixel's color is added along
 * a path of per-level RGB bits. When leaves exceed maxColors, a deepest reducible subtree is
 * merged into one averaged leaf.
 */
public class OctreeQuantizer {

    /**
     * Quantizes an image to reduce number of colors.
     *
     * @param image source image
     * @return indexed image with reduced color palette
     */
    public static RenderedImage quantize(RenderedImage image) {
        // colorsCount is the pixel count, not the number of distinct colors. Below 256 pixels
        // there can be at most 255 colors, so an exact palette is built in first-seen order
        // instead.
        int colorsCount = image.getWidth() * image.getHeight();
        if (colorsCount < 256) {
            int transparentIndex = -1;
            ItemList<Color> colors = new ItemList<>();
            int[] pallette = new int[colorsCount];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = ((BufferedImage) image).getRGB(x, y);
                    Color color = new Color(rgb, true);
                    int pos = x + y * image.getWidth();
                    if (!colors.contains(color)) {
                        // Only fully transparent colors set the transparent index, and the last
                        // new one wins. Partial alpha is lost because the palette holds only RGB.
                        if (color.getAlpha() == 0) {
                            transparentIndex = colors.size();
                        }
                        pallette[pos] = colors.size();
                        colors.addItem(color);
                    } else {
                        pallette[pos] = colors.indexOf(color);
                    }
                }
            }

            byte[] red = new byte[colors.size()];
            byte[] green = new byte[colors.size()];
            byte[] blue = new byte[colors.size()];
            for (int i = 0; i < red.length; i++) {
                red[i] = (byte) colors.get_Item(i).getRed();
                green[i] = (byte) colors.get_Item(i).getGreen();
                blue[i] = (byte) colors.get_Item(i).getBlue();
            }

            // An index of -1 lies outside the map, so the IndexColorModel then has no transparent
            // pixel.
            IndexColorModel colorModel = new IndexColorModel(8, red.length, red, green, blue, transparentIndex);
            BufferedImage indexed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int pos = x + y * image.getWidth();
                    indexed.setRGB(x, y, ((BufferedImage) image).getRGB(x, y));
                }
            }
            return indexed;
        }

        // Larger images go through the tree even when they have few distinct colors.
        OctreeQuantizer quantizer = new OctreeQuantizer(image);
        quantizer.buildTree();
        return quantizer.buildIndexedImage();
    }

    protected RenderedImage buildIndexedImage() {
        // Create the palette
        IndexColorModel colorModel = createPalette();

        // Each source pixel is mapped by walking the tree down to the leaf that absorbed its
        // color.
        BufferedImage indexed = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        WritableRaster target = indexed.getRaster();

        // Built indexed image
        for (int y = 0; y < indexed.getHeight(); y++) {
            for (int x = 0; x < indexed.getWidth(); x++) {
                Color color = pixelAt(x, y);
                target.setSample(x, y, 0, getPaletteIndex(root, color));
            }
        }
        return indexed;
    }

    /**
     * Image to be quantized
     */
    protected RenderedImage image;

    /**
     * ColorModel of the source image
     */
    protected ColorModel colorModel;

    /**
     * Raster over entire source image
     */
    protected Raster raster;

    /**
     * Maximum number of colors to quantize to note: this member is decremented
     * if alpha is used
     */
    protected int maxColors;

    /**
     * Root of octree
     */
    protected OctreeNode root;

    /**
     * Number of nodes currently in tree
     */
    protected int nodeCount;

    /**
     * Maximum number of nodes attained
     */
    protected int maxNodeCount;

    /**
     * Maximum depth of tree
     */
    protected int maxDepth;

    /**
     * Number of leaf nodes
     */
    protected int leafCount;

    /**
     * Transparency type of the source color model
     */
    protected int transparency;

    /**
     * Special node for transparent colors if necessary
     */
    protected OctreeNode transparentNode;

    /**
     * Instantiates a new Octree quantizer
     *
     * @param image image to be quantized
     */
    protected OctreeQuantizer(RenderedImage image) {
        // Never more palette entries than pixels, and never more than 256.
        this(image, Math.min(256, image.getHeight() * image.getWidth()));
    }

    /**
     * Instantiates a new octree quantizer
     *
     * @param image     image to be quantized
     * @param maxColors maximum number of colors to calculate
     */
    protected OctreeQuantizer(RenderedImage image, int maxColors) {
        this.image = image;
        colorModel = image.getColorModel();
        raster = image.getData();

        // Determine bit depth of alpha
        transparency = colorModel.getTransparency();

        // If there is transparency, we need to use 1 more color and special node.
        // Make room for it
        if (transparency != Transparency.OPAQUE) {
            // One palette slot is reserved for the transparent entry.
            this.maxColors = maxColors - 1;

            // Create special node for transparent colors. We don't care what the level of the
            // transparent node is since it never needs to be reduced
            transparentNode = new OctreeNode();
            transparentNode.isLeaf = true;
        } else {
            this.maxColors = maxColors;
        }
    }

    /**
     * Returns the source image RGB pixel value at a specified location
     *
     * @param x pixel x position
     * @param y pixel y position
     * @return source image RGB pixel value
     */
    private Color pixelAt(int x, int y) {
        // Get AWT single int RGB pixel
        int rgb = colorModel.getRGB(raster.getDataElements(x, y, null));
        // Return as java.awt.Color
        return new Color(rgb, transparency != Transparency.OPAQUE);
    }

    /**
     * Gets palette index for a specified color
     *
     * @param node  current node
     * @param color color to be retrieved
     * @return palette index
     */
    protected int getPaletteIndex(OctreeNode node, Color color) {
        // If there is transparency and alpha is present, use
        // transparent node
        if ((transparency != Transparency.OPAQUE) && (color.getAlpha() != 0xff)) {
            // Under any non-opaque color model, every pixel that is not fully opaque maps to entry
            // 0, whatever its color.
            return 0; // Use transparent color
        }

        if (node.isLeaf) {
            // If this is a leaf, then return palette index
            return node.paletteIndex;
        } else {
            // Otherwise, get appropriate child node and continue
            int child = childIndex(color, node.level);
            // Follows the same bit path addColor used. Every opaque pixel color was added, so the
            // walk reaches a leaf before a missing child.
            return getPaletteIndex(node.children[child], color);
        }
    }

    /**
     * Builds color tree
     */
    protected void buildTree() {
        // Allocate array to hold reducible nodes and init
        // for reductions: one list per tree level, indexed by level
        reducibleByLevel = new OctreeNode[9];
        // Nine lists, one per interior level 0 to 8. Leaves are created at level 9.
        for (int i = 0; i < reducibleByLevel.length; i++) {
            reducibleByLevel[i] = null;
        }

        // Initialize node counts
        nodeCount = 0;
        maxNodeCount = 0;

        // Initialize tree and leaf count
        root = null;
        leafCount = 0;
        maxDepth = 8;

        // Colors to be processed
        Color color;

        // Whether the first transparent color has been added to the root
        boolean colorAdded = false;

        int width = image.getWidth();
        int height = image.getHeight();
        // Pixels are visited backwards, starting at the bottom-right corner.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Add next pixel to the tree
                color = pixelAt(width - x - 1, height - y - 1);
                // If there is transparency or alpha channel, and this is a transparent
                // color, then add it to transparent node and move on to next pixel
                if ((transparency != Transparency.OPAQUE) && (color.getAlpha() != 0xff)) {
                    // The first non-opaque pixel is also added to the main tree, so the root
                    // exists even when every pixel is transparent. All such pixels accumulate in
                    // transparentNode, which is already a leaf and is not counted in leafCount.
                    if (!colorAdded) {
                        // Create root node if necessary
                        root = addColor(root, color, 0);
                        colorAdded = true;
                    }
                    transparentNode = addColor(transparentNode, color, 0);
                } else {
                    // Otherwise, add color to the octree
                    root = addColor(root, color, 0);
                }

                // See if we need to reduce the tree
                if (leafCount > maxColors) {
                    // Checked after every pixel, so the leaf count never runs far past maxColors.
                    reduceTree();
                }
            }
        }
    }

    /**
     * Adds a color into the Octree
     *
     * @param node  current node in Octree
     * @param color color to be added
     * @param level indicate which level of Octree is being examined
     * @return node active while adding a Color
     */
    protected OctreeNode addColor(OctreeNode node, Color color, int level) {
        // If this is a NULL node (position is empty), then create one
        if (node == null) {
            // Create a new node
            node = new OctreeNode();

            // Record node count, update maxNodeCount
            nodeCount++;
            if (nodeCount > maxNodeCount) {
                maxNodeCount = nodeCount;
            }

            // Set the level of the node
            node.level = level;

            // Is it a leaf?
            node.isLeaf = (level > 8);

            // Added a leaf, update leaf count
            if (node.isLeaf) {
                // Leaves appear only at level 9, below the level-8 node that branches on bit 0.
                leafCount++;
            }
        }

        // Update pixel count and color totals
        node.pixelCount++;
        // The sums are long because 255 times a pixel count near Integer.MAX_VALUE would overflow
        // an int.
        node.redSum += color.getRed();
        node.greenSum += color.getGreen();
        node.blueSum += color.getBlue();

        // If it is not a leaf, recurse further
        if (!node.isLeaf) {
            // Determine branch to take
            int child = childIndex(color, level);

            // If it is NULL, add children to current tree
            if (node.children[child] == null) {
                node.childCount++;

                // Added a child, see if it should be a reducible
                if (node.childCount == 2) {
                    // A node becomes reducible when its second child appears. It is pushed to the
                    // head of its level's list, so each list runs newest first.
                    node.nextReducible = reducibleByLevel[level];
                    reducibleByLevel[level] = node;
                }
            }

            // Add color
            node.children[child] = addColor(node.children[child], color, level + 1);
        }

        return node;
    }

    /**
     * Creates an IndexColorModel for the current tree
     *
     * @return indexed color model with reduced color palette
     */
    protected IndexColorModel createPalette() {
        // Allocate arrays
        int transparentIndex = leafCount;
        // transparentIndex holds the palette size here: leafCount entries, plus a leading entry 0
        // under any non-opaque transparency. That entry stays black and is marked transparent.
        if (transparency != Transparency.OPAQUE) {
            transparentIndex = leafCount + 1;
        }

        byte[] r = new byte[transparentIndex];
        byte[] g = new byte[transparentIndex];
        byte[] b = new byte[transparentIndex];
        int index = 0;

        // Allocate array to hold palette nodes
        paletteNodes = new OctreeNode[transparentIndex];

        // If transparency, then palette entry 0 is transparent
        if (transparency != Transparency.OPAQUE) {
            index++;
        }

        // Fill the palette with node colors. Use palette entries from 0 to
        // leaf order which sets the node's palette index
        index = fillPalette(root, index, r, g, b);

        // If there is transparency, return appropriate palette
        if (transparency != Transparency.OPAQUE) {
            return new IndexColorModel(8, transparentIndex, r, g, b, 0);
        } else {
            return new IndexColorModel(8, leafCount, r, g, b);
        }
    }

    /**
     * <p>
     * Fills a color palette with the leaf colors in an Octree
     * </p>
     *
     * @param node  node of Octree being examined
     * @param index palette index
     * @param r     red palette value
     * @param g     green palette value
     * @param b     blue palette value
     * @return palette index
     */
    protected int fillPalette(OctreeNode node, int index, byte[] r, byte[] g, byte[] b) {
        // A leaf gets the average color of the pixels it absorbed; for example, redSum 600 over 3
        // pixels gives 200. Indices are assigned depth first in child order 0 to 7.
        if (node.isLeaf) {
            // If it is a leaf, fill in the color palette entry for it
            r[index] = (byte) (node.redSum / node.pixelCount);
            g[index] = (byte) (node.greenSum / node.pixelCount);
            b[index] = (byte) (node.blueSum / node.pixelCount);

            // Set the color cube palette entry, increment counter, and return
            node.paletteIndex = index;
            paletteNodes[index] = node;
            index++;
        } else {
            // If it is not a leaf, recurse for each child
            for (int i = 0; i < 8; i++) {
                if (node.children[i] != null) {
                    index = fillPalette(node.children[i], index, r, g, b);
                }
            }
        }

        return index;
    }

    /**
     * Returns the child index (0-7) for a specified level, built from one bit
     * of each of the red, green and blue components.
     *
     * @param color an AWT color
     * @param level the tree level of the node
     * @return child index (0-7)
     */
    protected int childIndex(Color color, int level) {
        // At level 1 (bit 7), red 200, green 0 and blue 255 give bits 1, 0, 1, so child 5. At
        // level 0, bit 8 is always 0 for components 0 to 255, so the root only ever uses child 0.
        if ((level > 8) || (level < 0)) {
            throw new IllegalArgumentException("Invalid octree node depth: "
                    + level);
        }

        // Get the bit position to look at. Root node (level = 0) uses
        // bit 8, level 1 bit 7, etc
        int bit = 8 - level;

        // Return the index
        return (((1 & (0xff & color.getRed()) >> bit) << 2)
                | ((1 & (0xff & color.getGreen()) >> bit) << 1) | (1 & (0xff & color
                .getBlue()) >> bit));

    }

    /**
     * Reduces the depth of the octree
     */
    protected void reduceTree() {
        // Find the deepest level containing at least one reducible node
        int i;
        // Scans downward from level 8 to the deepest non-empty list.
        for (i = reducibleByLevel.length - 1; (reducibleByLevel[i] == null) && (i >= 0); i--) {
        }

        // Reduce the node most recently added to the list at level i
        OctreeNode node = reducibleByLevel[i];
        if (node == null) {
            return;
        }

        OctreeNode parent = node;
        OctreeNode previous = null;
        int min = parent.pixelCount;
        int idx = 1;

        while (parent.nextReducible != null) {
            if (min > parent.nextReducible.pixelCount) {
                previous = parent;
                node = parent.nextReducible;
                min = node.pixelCount;
            }

            parent = parent.nextReducible;
            idx++;
        }

        // The chosen node is unlinked from its level list so it is not picked again.
        if (previous == null) {
            reducibleByLevel[i] = node.nextReducible;
        } else {
            previous.nextReducible = node.nextReducible;
        }

        // Return if this node is already a leaf
        if (node.isLeaf) {
            // A node that is already a leaf leaves the list without changing any count.
            return;
        }

        // Count the number of leaf nodes eliminated by this reduction
        int leaves = node.countLeaves();

        // Convert it to a leaf
        node.isLeaf = true;

        // Subtract the number of children it had, and add 1 for itself
        leafCount -= leaves - 1;

        // Get the level
        int level = node.level;

        // remove each of it's children
        for (i = 0; i < 8; i++) {
            // The node becomes one leaf that replaces its counted leaves; for example, three leaf
            // children lower leafCount by two. nodeCount drops for each discarded node, while
            // maxNodeCount keeps its peak.
            node.children[i] = collapseNode(node.children[i]);
        }
        node.childCount = 0;

    }

    /**
     * Recursively remove a node and all of its children
     *
     * @param node node to be examined
     * @return OctreeNode
     */
    protected OctreeNode collapseNode(OctreeNode node) {
        // If no node, we are done
        if (node == null) {
            // Always returns null, so assigning the result clears the parent's slot.
            return null;
        }

        // Remove children
        for (int i = 0; i < 8; i++) {
            node.children[i] = collapseNode(node.children[i]);
        }

        // Remove this node, update node count
        nodeCount -= 1;
        node = null;
        return null;
    }

    /**
     * Reducible nodes by level
     */
    protected OctreeNode[] reducibleByLevel;

    /**
     * Color palette
     */
    protected OctreeNode[] paletteNodes;

    /**
     * Class implementing one node in an octree
     */
    protected class OctreeNode {
        /**
         * Determines whether or not node is a leaf
         */
        public boolean isLeaf = false;

        /**
         * Number of pixels in this cube
         */
        public int pixelCount;

        /**
         * Color component sums, used for averaging
         */
        public long redSum, greenSum, blueSum;

        /**
         * Level of node in tree
         */
        public int level = 0;

        /**
         * Pointer to linked list of reducible nodes
         */
        OctreeNode nextReducible;

        /**
         * Array of children for a node in the octree
         */
        OctreeNode[] children = null;

        /**
         * Palette index associated with node
         */
        public int paletteIndex;

        /**
         * Number of children attached to node
         */
        public int childCount;

        /**
         * OctreeNode Constructor
         */
        public OctreeNode() {
            // The default node is not a leaf
            isLeaf = false;

            // No children yet
            childCount = 0;
            // Eight slots, one per child index 0 to 7.
            children = new OctreeNode[8];
            for (int i = 0; i < 8; i++) {
                children[i] = null;
            }

            // Initialize pixel count
            pixelCount = 0;
            blueSum = greenSum = redSum = 0L;

            // No palette index assigned yet
            paletteIndex = 0;
        }

        /**
         * Counts leaves that are attached to a node
         *
         * @return node's leaves count
         */
        public int countLeaves() {
            // A leaf returns 0 so its caller counts it. An interior node counts the leaves
            // anywhere below it.
            if (isLeaf) {
                // If the node is a leaf, return 0, caller counts it
                return 0;
            }

            int count = 0;

            // Recurse further to count children that are leaves.
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    if (children[i].isLeaf) {
                        count++;
                    } else {
                        count += children[i].countLeaves();
                    }
                }
            }

            return count;
        }
    }
}
