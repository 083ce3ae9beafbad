/*
 * Rebuilds an ApsNode tree from a stream of element events, and answers typed property reads for
 * the node handlers. beginElement, setText and getElements arrive in document order. Each
 * beginElement pushes a ReaderFrame; getElements closes the top frame and either builds a node
 * through the frame's handler and attaches it to the parent or the root, or attaches the frame
 * itself to its parent as a child frame. Reads resolve names against currentFrame when no
 * FrameScope is active, otherwise against the scope's frame; composite reads open a scope on a
 * named child frame and dispose it in finally. Fonts and resource-backed path segments are cached
 * per reader.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashCap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.DashStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.ValueFormatter;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.FontCapitals;
import com.belvovio.metadata.internal.foundation.drawing.GradientStop;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.drawing.PenAlignment;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.JumpType;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.PathData;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.FrameScope;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.FrameType;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.ReaderFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Each instance holds the state of one read: the open-frame stack, the current frame, the root
 * once built, and the caches. Every read method returns its value through a one-element array,
 * writes slot 0, and returns whether the value was present.
 */
public class ApsReader extends SerializerBase implements Disposable
{
    /**
     * Open elements, innermost on top; beginElement pushes and getElements pops, so the two must
     * be paired for getElements to find the enclosing element with peek.
     */
    private Stack<ReaderFrame> frames = new Stack<ReaderFrame>();

    /**
     * Fonts already resolved by readFont, keyed by the hash from computeCacheKey (mixed with the
     * resource id for embedded fonts), so a repeated font definition yields the same ApsFont
     * instance.
     */
    private final Map<Integer, ApsFont> fontCache = new HashMap<Integer, ApsFont>();

    /**
     * Path segments already loaded by loadImageResources, keyed by resource id; later segments
     * with the same id are replaced by the cached instance and so share one object.
     */
    private Map<Integer, PathSegment> resourceCache = new HashMap<Integer, PathSegment>();

    /**
     * Frame that receives text and answers reads when no FrameScope is active; it is the top of
     * the stack while an element is open, becomes the parent once getElements closes it, and is
     * null after the outermost element closes.
     */
    private ReaderFrame currentFrame;
    /**
     * Node built for the outermost node element; it stays null until that element closes.
     */
    private ApsNode rootNode;

    /**
     * Opens an element whose handler will be asked to build a node when it closes; the new frame
     * becomes current and the top of the stack.
     */
    public void beginElement(String name, FrameType frameType, ElementHandler properties)
    {
        this.currentFrame = new ReaderFrame(name, properties, frameType);
        this.frames.push(this.currentFrame);
    }

    /**
     * Opens an element without a handler; the frame is pushed and made current the same way as in
     * the other overload.
     */
    public void beginElement(String name, FrameType frameType)
    {
        this.currentFrame = new ReaderFrame(name, frameType);
        this.frames.push(this.currentFrame);
    }

    /**
     * Closes the innermost element. The handler's readNode runs while currentFrame still points at
     * the closing frame, so unscoped reads inside it see that frame's attributes, child frames and
     * child nodes; only after that is currentFrame moved to the parent. With no open element,
     * Stack.pop throws EmptyStackException.
     */
    public void getElements()
    {
        ReaderFrame parent = null;
        // Pops the closing frame first so that peek then yields its parent; an empty stack
        // afterwards means the closing element is the outermost one.
        this.frames.pop();
        if (this.frames.size() != 0)
        {
            parent = this.frames.peek();
        }

        // A node element becomes an ApsNode; any other frame is kept as a child frame of the
        // parent, so the parent's handler can later read it by name through findFrame.
        if (this.currentFrame.isNodeElement())
        {
            ApsNode node = this.currentFrame.getHandler().readNode(this);
            // Child nodes collected from nested node elements are added only when the built node
            // is a ContainerNode; for other node types they are not attached here.
            if (this.currentFrame.hasChildNodes())
            {
                ContainerNode container = ValueConverter.castTo(node, ContainerNode.class);
                if (container != null)
                {
                    for (ApsNode child : this.currentFrame.getChildNodes())
                    {
                        container.addChild(child);
                    }
                }
            }

            if (parent != null)
            {
                // Registered under the element name, so the parent's handler can fetch it with
                // findNode or readNodeAs.
                parent.addChildNode(this.currentFrame.getName(), node);
            }
            else
            {
                // Outermost node element: its node is the result of the whole read.
                this.rootNode = node;
            }
        }
        else if (parent != null)
        {
            // Property frame handed to the parent; an outermost frame that is not a node element
            // is not stored anywhere.
            parent.addChildFrame(this.currentFrame);
        }

        // Restores the enclosing element as current; after the outermost element this is null, so
        // setText does nothing until the next beginElement.
        this.currentFrame = parent;
    }

    /**
     * Text that arrives while no element is open is dropped.
     */
    public void setText(String text)
    {
        if (this.currentFrame != null)
        {
            this.currentFrame.setText(text);
        }
    }

    public ApsNode getRootNode()
    {
        return this.rootNode;
    }

    /**
     * Looks up the named attribute through readString and parses it with the inherited culture; an
     * absent attribute gives 0 and false. readDouble and readInt follow the same pattern.
     */
    public boolean readFloat(String name, float[] outValue)
    {
        String[] holder = {null};
        boolean flag = this.readString(name, holder);
        String str = holder[0];
        if (flag)
        {
            outValue[0] = FloatHelper.parse(str, this.culture);
            return true;
        }

        outValue[0] = 0;
        return false;
    }

    public boolean readDouble(String name, double[] outValue)
    {
        String[] holder = {null};
        boolean flag = this.readString(name, holder);
        String str = holder[0];
        if (flag)
        {
            outValue[0] = DoubleUtils.parse(str, this.culture);
            return true;
        }

        outValue[0] = 0.0D;
        return false;
    }

    public boolean readInt(String name, int[] outValue)
    {
        String[] holder = {null};
        boolean flag = this.readString(name, holder);
        String str = holder[0];
        if (flag)
        {
            outValue[0] = IntFormatter.parse(str, this.culture);
            return true;
        }

        outValue[0] = 0;
        return false;
    }

    /**
     * Parsed without a culture, unlike the numeric reads; an absent attribute gives false and
     * false.
     */
    public boolean readBoolean(String name, boolean[] outValue)
    {
        String[] holder = {null};
        boolean readSuccessfully = this.readString(name, holder);
        String str = holder[0];
        if (readSuccessfully)
        {
            outValue[0] = BooleanHelper.parse(str);
            return true;
        }

        outValue[0] = false;
        return false;
    }

    /**
     * Tries the value as a member name of enumClass first, then as a plain integer: for example, a
     * value "2" that EnumUtils.parse rejects is stored as 2. When the attribute is absent the slot
     * is left untouched, which readFont relies on to keep its preset Capitals value.
     */
    public boolean readEnum(String name, int[] result, Class<?> enumClass)
    {
        String[] holder = {null};
        boolean readSuccessfully = this.readString(name, holder);
        String str = holder[0];
        if (readSuccessfully)
        {
            try
            {
                result[0] = (int)EnumUtils.parse(enumClass, str);
            }
            catch (Exception e)
            {
                // Not a known member name: fall back to the numeric value
                result[0] = Integer.parseInt(str);
            }
            return true;
        }

        return false;
    }

    /**
     * Splits on single spaces and parses each token with the culture, so "1 2 3" becomes three
     * floats 1, 2 and 3; an absent attribute leaves null.
     */
    public boolean readFloatArray(String name, float[][] result)
    {
        String[] holder = {null};
        boolean readSuccessfully = this.readString(name, holder);
        String str = holder[0];
        if (readSuccessfully)
        {
            String[] strArray = StringHelper.split(str, ' ');
            result[0] = new float[strArray.length];

            for (int i = 0; i < strArray.length; ++i)
            {
                result[0][i] = FloatHelper.parse(strArray[i], this.culture);
            }

            return true;
        }

        result[0] = null;
        return false;
    }

    /**
     * Uses the first six space-separated numbers, in order, as the Matrix2 constructor arguments;
     * fewer than six tokens throw from the array index, and extra tokens are ignored.
     */
    public boolean readMatrix(String name, Matrix2[] outValue)
    {
        String[] holder = {null};
        boolean readSuccessfully = this.readString(name, holder);
        String str = holder[0];
        if (readSuccessfully)
        {
            String[] strArray = StringHelper.split(str, ' ');
            outValue[0] = new Matrix2(FloatHelper.parse(strArray[0], this.culture), FloatHelper.parse(strArray[1], this.culture), FloatHelper.parse(strArray[2], this.culture), FloatHelper.parse(strArray[3], this.culture), FloatHelper.parse(strArray[4], this.culture), FloatHelper.parse(strArray[5], this.culture));
            return true;
        }

        outValue[0] = null;
        return false;
    }

    /**
     * The remaining characters are parsed by ValueFormatter.parseInt32Flags into the int that
     * DrColor is built from; an absent attribute gives null.
     */
    public boolean readColor(String name, DrColor[] outValue)
    {
        String[] holder = {null};
        boolean readSuccessfully = this.readString(name, holder);
        String str = holder[0];
        if (readSuccessfully)
        {
            // Skip the leading marker character before parsing the color value
            int num = ValueFormatter.parseInt32Flags(StringHelper.substring(str, 1));
            outValue[0] = new DrColor(num);
            return true;
        }

        outValue[0] = null;
        return false;
    }

    /**
     * Attribute lookup that every typed read goes through. With no FrameScope active it reads
     * currentFrame's attribute map, where a key present with a null value still counts as found.
     * Inside a scope it reads the scope frame, where null means absent. Either way a missing name
     * yields null and false.
     */
    public boolean readString(String name, String[] value)
    {
        if (FrameScope.getCurrent() == null)
        {
            if (this.currentFrame.getAttributes().containsKey(name))
            {
                value[0] = this.currentFrame.getAttributes().get(name);
                return true;
            }

            value[0] = null;
            return false;
        }

        // Scoped reads never fall back to currentFrame, so a name missing on the scope frame
        // counts as missing even if the open element has it.
        ReaderFrame frame = FrameScope.getCurrent().getFrame();
        if (frame.hasAttributes())
        {
            value[0] = frame.getAttribute(name);
            return value[0] != null;
        }

        value[0] = null;
        return false;
    }

    /**
     * Reads the text of the named child frame rather than an attribute: a child with no text gives
     * the empty string and true, and a missing child gives null and false.
     */
    public boolean readStringOrDefault(String name, String[] value)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            value[0] = frame.getText() != null ? frame.getText() : StringHelper.Empty;
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * Text of the active FrameScope's frame. It is only valid inside a scope, because with none
     * getCurrent() returns null and the chained call dereferences it; readStringList calls it once
     * per child.
     */
    public String getCurrentName()
    {
        return FrameScope.getCurrent().getFrame().getText();
    }

    /**
     * Finds the named child frame and reads its X and Y through readPointValue inside a FrameScope
     * on that frame. The nested reads resolve against FrameScope.getCurrent(), and the scope is
     * disposed in finally even if parsing throws.
     */
    public boolean readPoint(String name, PointF2[] outValue)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                return this.readPointValue(outValue);
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        // On a missing frame the empty point is copied into the object already held in
        // outValue[0], so callers must pass a holder whose slot is non-null.
        Point2.toPointF(Point2.Empty).copyTo(outValue[0]);
        return false;
    }

    /**
     * Same scoped pattern as readPoint, with Width and Height; the failure path likewise copies
     * into an existing, non-null outValue[0].
     */
    public boolean readSize(String name, SizeF2[] outValue)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                return this.readSizeValue(outValue);
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        SizeF2.Empty.copyTo(outValue[0]);
        return false;
    }

    /**
     * Reads X and Y from whichever frame is in focus. The && short-circuits, so Y is not read when
     * X is missing, and success needs both. Success replaces the slot with a new PointF2, while
     * failure copies the empty point into the existing slot.
     */
    public boolean readPointValue(PointF2[] outValue)
    {
        float x = 0;
        float y = 0;
        float[] holder1 = {0};
        float[] holder2 = {0};
        boolean success = this.readFloat("X", holder1) && this.readFloat("Y", holder2);
        x = holder1[0];
        y = holder2[0];
        if (success)
        {
            outValue[0] = new PointF2(x, y);
            return true;
        }

        PointF2.Empty.copyTo(outValue[0]);
        return false;
    }

    /**
     * Same as readPointValue for Width and Height, with the same short-circuit and the same rules
     * for the slot.
     */
    public boolean readSizeValue(SizeF2[] outValue)
    {
        float width = 0;
        float height = 0;
        float[] holder1 = {0};
        float[] holder2 = {0};
        boolean success = this.readFloat("Width", holder1) && this.readFloat("Height", holder2);
        width = holder1[0];
        height = holder2[0];
        if (success)
        {
            outValue[0] = new SizeF2(width, height);
            return true;
        }

        SizeF2.Empty.copyTo(outValue[0]);
        return false;
    }

    /**
     * Needs X, Y, Width and Height on the named child frame. When any of them is missing, the try
     * block falls through, the scope is disposed, and execution reaches the shared empty-rectangle
     * copy below, so a partial rectangle fails the same way as a missing frame.
     */
    public boolean readRectangle(String name, RectangleF2[] outValue)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                float x = 0;
                float y = 0;
                float width = 0;
                float height = 0;
                float[] holder1 = {0};
                float[] holder2 = {0};
                float[] holder3 = {0};
                float[] holder4 = {0};
                boolean success = this.readFloat("X", holder1) && this.readFloat("Y", holder2) && this.readFloat("Width", holder3) && this.readFloat("Height", holder4);
                x = holder1[0];
                y = holder2[0];
                width = holder3[0];
                height = holder4[0];
                if (success)
                {
                    outValue[0] = new RectangleF2(x, y, width, height);
                    return true;
                }
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        RectangleF2.Empty.copyTo(outValue[0]);
        return false;
    }

    /**
     * Builds a link from the named child frame. ActiveRect and JumpType are required. After that,
     * Page wins over Target, and with neither the jump type value itself becomes the target. For
     * example, ActiveRect plus JumpType plus Page 3 gives a link to page 3 even when Target is
     * also present.
     */
    public boolean readDestination(String name, LinkTarget[] outValue)
    {
        outValue[0] = null;
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                RectangleF2 rect = new RectangleF2();
                RectangleF2[] rectHolder = {rect};
                // rectHolder starts out holding rect. readRectangle copies Empty into rect on
                // failure but replaces the slot with a new object on success, so copying back
                // keeps rect current in both cases.
                boolean rectMissing = !this.readRectangle("ActiveRect", rectHolder);
                rectHolder[0].copyTo(rect);
                if (rectMissing)
                {
                    return false;
                }

                int enumResult = 0;
                int[] holder1 = {0};
                if (!this.readEnum("JumpType", holder1, JumpType.class))
                {
                    return false;
                }
                enumResult = holder1[0];
                int targetPage = 0;
                int[] holder2 = {0};
                if (this.readInt("Page", holder2))
                {
                    targetPage = holder2[0];
                    outValue[0] = new LinkTarget(rect.toRectangle(), targetPage);
                    return true;
                }

                String url = null;
                String[] holder3 = {null};
                if (this.readString("Target", holder3))
                {
                    url = holder3[0];
                    outValue[0] = new LinkTarget(rect.toRectangle(), url);
                    return true;
                }

                outValue[0] = new LinkTarget(rect.toRectangle(), Integer.valueOf(enumResult));
                return true;
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * All four of CropLeft, CropRight, CropTop and CropBottom must parse; if any is missing the
     * slot stays null and false is returned once the scope closes. Values reach CropRatios in
     * left, right, top, bottom order.
     */
    public boolean readCropBox(String name, CropRatios[] outValue)
    {
        outValue[0] = null;
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                double left = 0;
                double right = 0;
                double top = 0;
                double bottom = 0;
                double[] holder1 = {0.0D};
                double[] holder2 = {0.0D};
                double[] holder3 = {0.0D};
                double[] holder4 = {0.0D};
                boolean success = this.readDouble("CropLeft", holder1) && this.readDouble("CropRight", holder2) && this.readDouble("CropTop", holder3) && this.readDouble("CropBottom", holder4);
                left = holder1[0];
                right = holder2[0];
                top = holder3[0];
                bottom = holder4[0];
                if (success)
                {
                    outValue[0] = new CropRatios(left, right, top, bottom);
                    return true;
                }
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Both HighColor and LowColor must be present; ColorRange receives the low color first and the
     * high color second.
     */
    public boolean readColorPair(String name, ColorRange[] result)
    {
        result[0] = null;
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                DrColor color1 = null;
                DrColor color2 = null;
                DrColor[] holder1 = {color1};
                DrColor[] holder2 = {color2};
                boolean success = this.readColor("HighColor", holder1) && this.readColor("LowColor", holder2);
                color1 = holder1[0];
                color2 = holder2[0];
                if (success)
                {
                    result[0] = new ColorRange(color2, color1);
                    return true;
                }
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Looks first for a child frame with this name and takes the node attached to that frame, then
     * for a child node registered by getElements. A true result reports only that a frame or node
     * was found, not what the cast to PathNode produced.
     */
    public boolean readNodeAs(String name, PathNode[] outValue)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            outValue[0] = ValueConverter.castTo(frame.getNode(), PathNode.class);
            return true;
        }

        ApsNode[] nodeHolder = {null};
        boolean nodeFound = this.findNode(name, nodeHolder);
        ApsNode node = nodeHolder[0];
        if (nodeFound)
        {
            outValue[0] = ValueConverter.castTo(node, PathNode.class);
            return true;
        }

        outValue[0] = null;
        return false;
    }

    /**
     * Starts from a Pen on DrColor.EMPTY and applies each stroke property only when its attribute
     * is present, otherwise leaving the Pen's own value. A found frame therefore always gives
     * true, even when no property is set; the presets in the holders are never applied when an
     * attribute is absent.
     */
    public boolean readStrokeStyle(String name, Pen[] result)
    {
        result[0] = null;
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                result[0] = new Pen(DrColor.EMPTY);
                int align = 3;
                int[] holder1 = {align};

                if (this.readEnum("Alignment", holder1, PenAlignment.class))
                {
                    align = holder1[0];
                    result[0].setAlignment(Integer.valueOf(align).intValue());
                }

                float[] jArray = null;
                float[][] jArrayHolder = {jArray};

                if (this.readFloatArray("CompoundArray", jArrayHolder))
                {
                    jArray = jArrayHolder[0];
                    result[0].setCompoundArray(jArray);
                }

                int val = 0;
                int[] val_holder = {val};

                if (this.readEnum("DashCap", val_holder, DashCap.class))
                {
                    val = val_holder[0];
                    result[0].setDashCap(Integer.valueOf(val).intValue());
                }

                float val2 = 0.0F;
                float[] val2_holder = {val2};

                if (this.readFloat("DashOffset", val2_holder))
                {
                    val2 = val2_holder[0];
                    result[0].setDashOffset(val2);
                }

                float[] jArray2 = null;
                float[][] jArray2Holder = {jArray2};

                if (this.readFloatArray("DashPattern", jArray2Holder))
                {
                    jArray2 = jArray2Holder[0];
                    result[0].setDashPattern(jArray2);
                }

                int style = 0;
                int[] style_holder = {style};

                if (this.readEnum("DashStyle", style_holder, DashStyle.class))
                {
                    style = style_holder[0];
                    result[0].setDashStyle(Integer.valueOf(style).intValue());
                }

                int cap = 0;
                int[] cap_holder = {cap};

                if (this.readEnum("EndCap", cap_holder, LineCap.class))
                {
                    cap = cap_holder[0];
                    result[0].setEndCap(Integer.valueOf(cap).intValue());
                }

                int join = 1;
                int[] join_holder = {join};

                if (this.readEnum("LineJoin", join_holder, LineJoin.class))
                {
                    join = join_holder[0];
                    result[0].setLineJoin(Integer.valueOf(join).intValue());
                }

                float limit = 0.0F;
                float[] limit_holder = {limit};

                if (this.readFloat("MiterLimit", limit_holder))
                {
                    limit = limit_holder[0];
                    result[0].setMiterLimit(limit);
                }

                int cap2 = 0;
                int[] cap2_holder = {cap2};

                if (this.readEnum("StartCap", cap2_holder, LineCap.class))
                {
                    cap2 = cap2_holder[0];
                    result[0].setStartCap(Integer.valueOf(cap2).intValue());
                }

                float width = 0;
                float[] width_holder = {width};

                if (this.readFloat("Width", width_holder))
                {
                    width = width_holder[0];
                    result[0].setWidth(width);
                }

                Brush2 brush2 = null;
                Brush2[] brush_holder = {brush2};

                // Brush is a nested child frame of the stroke frame; readBrush opens its own scope
                // inside this one.
                if (this.readBrush("Brush", brush_holder))
                {
                    brush2 = brush_holder[0];
                    result[0].setBrush(brush2);
                }

                return true;
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Opens a scope on the named child frame and hands all parsing to a BrushLoader built around
     * this reader; its result and return value pass through unchanged.
     */
    public boolean readBrush(String name, Brush2[] outValue)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                BrushLoader loader = new BrushLoader(this);
                return loader.readBrush(outValue);
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        outValue[0] = null;
        return false;
    }

    /**
     * SizePoints, Style and FamilyName are required; Capitals defaults to 1 and ResourceId is
     * optional. With a resource id, the font is loaded from the embedded resource bytes; without
     * one, it comes from the system font provider. Both are cached, and a cache hit returns the
     * earlier instance without loading anything.
     */
    public boolean readFont(String name, ApsFont[] outValue)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                float fontSize = 0;
                int fontStyle = 0;
                String familyName = null;
                float[] sizeHolder = {0};
                int[] styleHolder = {fontStyle};
                String[] familyHolder = {familyName};
                boolean success = this.readFloat("SizePoints", sizeHolder) && this.readEnum("Style", styleHolder, FontStyle.class) && this.readString("FamilyName", familyHolder);
                fontSize = sizeHolder[0];
                fontStyle = styleHolder[0];
                familyName = familyHolder[0];

                if (success)
                {
                    int capitals = 1;
                    int[] capitalsHolder = {capitals};
                    // The return value is not needed: when Capitals is absent, readEnum leaves the
                    // preset 1 in the slot.
                    this.readEnum("Capitals", capitalsHolder, FontCapitals.class);
                    capitals = capitalsHolder[0];

                    int resourceId = 0;
                    int[] idHolder = {resourceId};
                    boolean hasResource = this.readInt("ResourceId", idHolder);
                    resourceId = idHolder[0];

                    int cacheKey;
                    if (hasResource)
                    {
                        // Adds one more multiply-and-xor round over the base key: with base key K
                        // and resource id 5 the key is K * 397 ^ 5, wrapping on int overflow.
                        cacheKey = this.computeCacheKey(familyName, fontStyle, capitals, fontSize);
                        cacheKey *= 397;
                        cacheKey ^= resourceId;
                        if (this.fontCache.containsKey(cacheKey))
                        {
                            outValue[0] = this.fontCache.get(cacheKey);
                            return true;
                        }

                        // Embedded font: load it from the resource data
                        byte[] data = this.getResources().getResourceData(resourceId);
                        ByteArrayFontSource fontSource = new ByteArrayFontSource(data);
                        FontDescriptor fontDescriptor = new FontLoader().load(fontSource, StringHelper.Empty);
                        outValue[0] = new ApsFont(fontSize, fontStyle, fontDescriptor, capitals);
                    }
                    else
                    {
                        cacheKey = this.computeCacheKey(familyName, fontStyle, capitals, fontSize);
                        if (this.fontCache.containsKey(cacheKey))
                        {
                            outValue[0] = this.fontCache.get(cacheKey);
                            return true;
                        }

                        outValue[0] = SystemFontProvider.getInstance().getFont(familyName, fontSize, fontStyle, capitals);
                    }

                    // Reached from both branches only on a cache miss, so each key is stored once.
                    this.fontCache.put(cacheKey, outValue[0]);
                    return true;
                }
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        outValue[0] = null;
        return false;
    }

    /**
     * Returns the bytes of the resource named by the child frame's ResourceId attribute; a frame
     * without ResourceId falls through to the null result, like a missing frame.
     */
    public boolean readResource(String name, byte[][] data)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            Disposable frameScope = new FrameScope(frame);
            try
            {
                int resourceId = 0;
                int[] idHolder = {resourceId};
                boolean hasResource = this.readInt("ResourceId", idHolder);
                resourceId = idHolder[0];

                if (hasResource)
                {
                    data[0] = this.getResources().getResourceData(resourceId);
                    return true;
                }
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        data[0] = null;
        return false;
    }

    /**
     * Appends the text of every child frame to items, in child order, without clearing it first.
     * Each child is scoped in turn so that getCurrentName reads that child. A found frame with no
     * children still gives true.
     */
    public boolean readStringList(String name, List<String> items)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            FrameScope frameScope = new FrameScope(frame);
            try
            {
                for (ReaderFrame frame1 : frameScope.getFrame().getChildFrames())
                {
                    Disposable elementScope = new FrameScope(frame1);
                    try
                    {
                        items.add(this.getCurrentName());
                    }
                    finally
                    {
                        if (elementScope != null)
                        {
                            elementScope.dispose();
                        }
                    }
                }

                return true;
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * For each path segment, reuses the cached instance for its resource id or, the first time
     * that id appears, loads the segment in place from the resource bytes and caches it.
     * Afterwards, segments sharing a resource id, in this path or in other paths read by this
     * reader, are one object. Does nothing when the path has no segment array.
     */
    public void loadImageResources(PathData pathData)
    {
        if (pathData.getSegments() == null)
        {
            return;
        }

        for (int i = 0; i < pathData.getSegments().length; i++)
        {
            if (this.resourceCache.containsKey(pathData.getSegments()[i].getResourceId()))
            {
                // Overwriting the array slot drops the segment object that was there in favour of
                // the cached one.
                pathData.getSegments()[i] = this.resourceCache.get(pathData.getSegments()[i].getResourceId());
            }
            else
            {
                // The reader is disposed in finally, even when load throws.
                BinaryReader reader = new BinaryReader(new MemoryStream(this.getResources().getResourceData(pathData.getSegments()[i].getResourceId())));
                try
                {
                    pathData.getSegments()[i].load(reader);
                }
                finally
                {
                    if (reader != null)
                    {
                        reader.dispose();
                    }
                }

                // Caches the segment under the id it reports after loading, only when no entry for
                // that id exists yet.
                if (!this.resourceCache.containsKey(pathData.getSegments()[i].getResourceId()))
                {
                    this.resourceCache.put(pathData.getSegments()[i].getResourceId(), pathData.getSegments()[i]);
                }
            }
        }
    }

    /**
     * Each child frame gives one entry from its Name and Value attributes. Children missing either
     * attribute are skipped, and a repeated Name overwrites the earlier value through Map.put.
     * Entries already in keyValuePairs are kept unless overwritten.
     */
    public boolean readStringMap(String name, Map<String, String> keyValuePairs)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            FrameScope frameScope = new FrameScope(frame);
            try
            {
                for (ReaderFrame frame1 : frameScope.getFrame().getChildFrames())
                {
                    Disposable elementScope = new FrameScope(frame1);
                    try
                    {
                        String key = null;
                        String value = null;
                        String[] keyHolder = {key};
                        String[] valueHolder = {value};
                        boolean success = this.readString("Name", keyHolder) && this.readString("Value", valueHolder);
                        key = keyHolder[0];
                        value = valueHolder[0];

                        if (success)
                        {
                            keyValuePairs.put(key, value);
                        }
                    }
                    finally
                    {
                        if (elementScope != null)
                        {
                            elementScope.dispose();
                        }
                    }
                }

                return true;
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        return false;
    }

    /**
     * Collects the Value color of each child frame in order and skips children without one. A
     * found frame with no usable children gives an empty array and true; a missing frame gives
     * null and false.
     */
    public boolean readColorArray(String name, DrColor[][] colors)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            FrameScope frameScope = new FrameScope(frame);
            try
            {
                List<DrColor> colorList = new LinkedList<DrColor>();
                for (ReaderFrame frame1 : frameScope.getFrame().getChildFrames())
                {
                    Disposable elementScope = new FrameScope(frame1);
                    try
                    {
                        DrColor color = null;
                        DrColor[] holder2 = {color};
                        boolean success = this.readColor("Value", holder2);
                        color = holder2[0];

                        if (success)
                        {
                            colorList.add(color);
                        }
                    }
                    finally
                    {
                        if (elementScope != null)
                        {
                            elementScope.dispose();
                        }
                    }
                }

                colors[0] = colorList.toArray(new DrColor[0]);
                return true;
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        colors[0] = null;
        return false;
    }

    /**
     * Each child needs both Color and Position to become a GradientStop. Stops keep child order
     * and are neither sorted nor range-checked here.
     */
    public boolean readGradientStops(String name, GradientStop[][] stops)
    {
        ReaderFrame[] holder = {null};
        boolean frameFound = this.findFrame(name, holder);
        ReaderFrame frame = holder[0];
        if (frameFound)
        {
            FrameScope frameScope = new FrameScope(frame);
            try
            {
                List<GradientStop> stopList = new LinkedList<GradientStop>();
                for (ReaderFrame frame1 : frameScope.getFrame().getChildFrames())
                {
                    Disposable elementScope = new FrameScope(frame1);
                    try
                    {
                        DrColor color = null;
                        float position = 0;
                        DrColor[] colorHolder = {color};
                        float[] posHolder = {position};
                        boolean success = this.readColor("Color", colorHolder) && this.readFloat("Position", posHolder);
                        color = colorHolder[0];
                        position = posHolder[0];

                        if (success)
                        {
                            stopList.add(new GradientStop(color, position));
                        }
                    }
                    finally
                    {
                        if (elementScope != null)
                        {
                            elementScope.dispose();
                        }
                    }
                }

                stops[0] = stopList.toArray(new GradientStop[0]);
                return true;
            }
            finally
            {
                if (frameScope != null)
                {
                    frameScope.dispose();
                }
            }
        }

        stops[0] = null;
        return false;
    }

    /**
     * Resolves a child frame by name against currentFrame when no scope is active, otherwise
     * against the scope's frame. A frame with no child frames yields null without calling
     * getChildFrame. Every composite read starts with this lookup.
     */
    public boolean findFrame(String name, ReaderFrame[] frame)
    {
        if (FrameScope.getCurrent() == null)
        {
            frame[0] = this.currentFrame.hasChildFrames() ? this.currentFrame.getChildFrame(name) : null;
        }
        else
        {
            frame[0] = FrameScope.getCurrent().getFrame();
            frame[0] = frame[0].hasChildFrames() ? frame[0].getChildFrame(name) : null;
        }

        return frame[0] != null;
    }

    /**
     * Same resolution as findFrame, but over the child nodes that getElements attached to the
     * frame.
     */
    public boolean findNode(String name, ApsNode[] outNode)
    {
        if (FrameScope.getCurrent() == null)
        {
            outNode[0] = this.currentFrame.hasChildNodes() ? this.currentFrame.getChildNode(name) : null;
        }
        else
        {
            ReaderFrame currentFrame = FrameScope.getCurrent().getFrame();
            outNode[0] = currentFrame.hasChildNodes() ? currentFrame.getChildNode(name) : null;
        }

        return outNode[0] != null;
    }

    /**
     * Returns every child frame with this name, for elements that repeat, taken from the same
     * frame findFrame would search.
     */
    public Iterable<ReaderFrame> getChildFrames(String name)
    {
        if (FrameScope.getCurrent() == null)
        {
            return this.currentFrame.getChildFramesByName(name);
        }
        return FrameScope.getCurrent().getFrame().getChildFramesByName(name);
    }

    /**
     * Disposes only the current frame, then empties the frame stack and the font cache; the root
     * node and the path segment cache are left as they are.
     */
    public void dispose()
    {
        if (this.currentFrame != null)
        {
            this.currentFrame.dispose();
        }

        this.frames.clear();
        this.fontCache.clear();
    }

    // Combines the font parameters into a single hash used as the font cache key
    private int computeCacheKey(String familyName, int style, int capitals, float sizePoints)
    {
        int num = FloatHelper.getHashCode(sizePoints);
        num *= 397;
        num ^= capitals;
        num *= 397;
        num ^= style;
        num *= 397;
        num ^= familyName.hashCode();
        return num;
    }
}
