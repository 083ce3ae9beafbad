/*
 * Turns a tree of named scopes into typed values and path nodes. enterScope and enterScopeOwned
 * push a scope, and exitScope pops it, builds its object and passes that object or the raw scope
 * to the enclosing scope; the outermost object becomes the result. The typed readers fetch string
 * attributes and parse them with the inherited culture. Compound readers find a named child scope,
 * open a ScopeContext on it so nested attribute reads target that child, and dispose the context
 * in finally. With no context active, reads go to currentScope, so a scope must be open before
 * reading.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.reading;

import com.belvovio.metadata.internal.imaging.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.BoolParser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.arrays.IntHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.drawing.FontStyle;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.DashCap;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.DashStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.LineCap;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.LineJoin;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Brush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Brush2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Color2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Font2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.FontCapitals;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.GradientStop;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.LineAlignment;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paint.Matrix;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.CropBox;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.GradientFill;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.containers.BooleanBuffer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fonts.FontSourceBuilder;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fonts.ResourceStream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.scopes.Scope;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.scopes.ScopeContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.scopes.ScopeSource;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.paths.JumpKind;
import com.belvovio.metadata.internal.c.a.i.internal.paths.ParentNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.PathNode;
import com.belvovio.metadata.internal.c.a.i.internal.paths.RenderKey;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * culture and getResources are used unqualified here, so both come from AttributeSource; every
 * numeric parse below depends on that culture.
 */
public class ShapeAttributeReader extends AttributeSource {
    /**
     * Open scopes, innermost on top; after each enter the top is currentScope, and after each
     * exitScope currentScope becomes the new top, or null once the stack is empty.
     */
    private final BooleanBuffer<Scope> scopeStack = new BooleanBuffer<>();
    private Scope currentScope;
    /**
     * Set only when a scope that produces an object exits with nothing left beneath it on the
     * stack; stays null until then, and a later outermost scope replaces it.
     */
    private PathNode result;

    /**
     * Each call must be matched by one exitScope, which pops this scope and decides where its
     * object or data goes; obj is stored in the scope alongside the owner name.
     */
    public void enterScopeOwned(String owner, ScopeSource resFactory, ScopeOwner obj) {
        this.currentScope = new Scope(owner, obj, resFactory);
        this.scopeStack.push(this.currentScope);
    }

    /**
     * Same push as enterScopeOwned but without an owner object; the pairing rule with exitScope is
     * the same.
     */
    public void enterScope(String owner, ScopeSource resFactory) {
        this.currentScope = new Scope(owner, resFactory);
        this.scopeStack.push(this.currentScope);
    }

    // Closes the current scope and hands its built object (or the scope itself) to the enclosing scope.
    public void exitScope() {
        Disposable disposable;
        Scope parent = null;
        // Popping before peeking makes parent the enclosing scope rather than the one being
        // closed; closing the last open scope leaves parent null.
        this.scopeStack.pop();
        if (this.scopeStack.size() != 0) {
            parent = this.scopeStack.peek();
        }
        // currentScope is reassigned only at the end, so when createObject receives this reader,
        // reads made without a context still resolve against the scope being closed.
        if (this.currentScope.producesObject()) {
            PathNode item = this.currentScope.getSource().createObject(this);
            if (this.currentScope.hasObjects()) {
                // Children collected while this scope was open are attached only when the built
                // item is a ParentNode; otherwise they are not attached to anything.
                ParentNode parentShape = ObjectConverter.tryCast(item, ParentNode.class);
                if (parentShape != null) {
                    Iterator<PathNode> childEnumerator = this.currentScope.getObjects().iterator();
                    try {
                        while (childEnumerator.hasNext()) {
                            parentShape.addChild(childEnumerator.next());
                        }
                    } finally {
                        // The iterator is disposed only if it implements Disposable, and the
                        // finally block makes that happen even when addChild throws.
                        if (ObjectConverter.isInstance(childEnumerator, Disposable.class)) {
                            disposable = (Disposable) childEnumerator;
                            disposable.dispose();
                        }
                    }
                }
            }
            // Nested objects are registered under the closing scope's name, where findObject and
            // readGraphicsPath can later find them; an object with no enclosing scope becomes
            // getResult's value.
            if (parent != null) {
                parent.addObject(this.currentScope.getName(), item);
            } else {
                this.result = item;
            }
        } else if (parent != null) {
            // A scope with no object is kept as data on its parent, so findScope and the compound
            // readers can reach it later; at the outermost level it is dropped.
            parent.addScope(this.currentScope);
        }
        this.currentScope = parent;
    }

    /**
     * Stores owner as the scope's value, which readStringOrDefault and getCurrentName later
     * return; it does nothing when no scope is open.
     */
    public void selectScope(String owner) {
        if (this.currentScope != null) {
            this.currentScope.setValue(owner);
        }
    }

    public PathNode getResult() {
        return this.result;
    }

    /**
     * Reads the attribute as a string, then parses it with the inherited culture; a missing
     * attribute writes 0 and returns false, so 0 from a miss and 0 from the text "0" differ only
     * in the return value.
     */
    public boolean readFloat(String name, float[] value) {
        String[] tempStr = {null};
        if (!readString(name, tempStr)) {
            value[0] = 0.0f;
            return false;
        } else {
            String tempString = tempStr[0];
            value[0] = FloatHelper.parse(tempString, culture);
            return true;
        }
    }

    /**
     * Same pattern as readFloat but for double; a miss writes 0.0 and returns false.
     */
    public boolean readDouble(String name, double[] value) {
        String[] tempStr = {null};
        if (!readString(name, tempStr)) {
            value[0] = 0.0d;
            return false;
        } else {
            String tempString = tempStr[0];
            value[0] = DoubleHelper.parse(tempString, culture);
            return true;
        }
    }

    /**
     * Same pattern as readFloat but for int; a miss writes 0 and returns false.
     */
    public boolean readInt(String name, int[] value) {
        String[] tempStr = {null};
        if (!readString(name, tempStr)) {
            value[0] = 0;
            return false;
        } else {
            String tempString = tempStr[0];
            value[0] = IntHelper.parse(tempString, culture);
            return true;
        }
    }

    /**
     * A missing attribute writes false and returns false; a present one is converted by BoolParser
     * without the culture.
     */
    public boolean readBoolean(String name, boolean[] value) {
        String[] tempStr = {null};
        if (!readString(name, tempStr)) {
            value[0] = false;
            return false;
        } else {
            String tempString = tempStr[0];
            value[0] = BoolParser.parse(tempString);
            return true;
        }
    }

    /**
     * Unlike the other scalar readers, a miss leaves out__enum untouched, so a value seeded by the
     * caller survives; readFont relies on this for Capitals defaulting to 1.
     */
    public boolean readEnum(String name, Class<?> enumType, int[] out__enum) {
        String[] tempStr = {null};
        if (!readString(name, tempStr)) {
            return false;
        }
        String tempString = tempStr[0];
        out__enum[0] = EnumParser.parse(enumType, tempString);
        return true;
    }

    public boolean readFloatArray(String name, float[][] array) {
        String[] tempStr = {null};
        if (readString(name, tempStr)) {
            // Tokens are split on single spaces and parsed one by one; for example "1 2.5 3"
            // yields {1.0, 2.5, 3.0}. A miss stores null and returns false.
            String[] tokens = StringHelper.split(tempStr[0], ' ');
            array[0] = new float[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                array[0][i] = FloatHelper.parse(tokens[i], culture);
            }
            return true;
        }
        array[0] = null;
        return false;
    }

    public boolean readMatrix(String name, Matrix[] value) {
        String[] tempStr = {null};
        if (readString(name, tempStr)) {
            // Needs at least six space-separated tokens, which go to the Matrix constructor in
            // order; tokens after the sixth are ignored, and fewer than six throws
            // ArrayIndexOutOfBoundsException.
            String[] tokens = StringHelper.split(tempStr[0], ' ');
            value[0] = new Matrix(FloatHelper.parse(tokens[0], culture), FloatHelper.parse(tokens[1], culture), FloatHelper.parse(tokens[2], culture), FloatHelper.parse(tokens[3], culture), FloatHelper.parse(tokens[4], culture), FloatHelper.parse(tokens[5], culture));
            return true;
        }
        value[0] = null;
        return false;
    }

    public boolean readColor(String name, Color2[] value) {
        String[] tempStr = {null};
        if (readString(name, tempStr)) {
            String tempString = tempStr[0];
            // The first character of the attribute is skipped, and only the remainder is passed to
            // ColorConverter.parseColor; the resulting int becomes a Color2.
            int colorValue = ColorConverter.parseColor(StringHelper.substringFrom(tempString, 1));
            value[0] = new Color2(colorValue);
            return true;
        }
        value[0] = null;
        return false;
    }

    public boolean readString(String name, String[] value) {
        // With no active context, a key that is present always counts as found, even if it maps to
        // null; with a context, a null attribute counts as missing. The first branch needs an open
        // scope, because currentScope is dereferenced.
        if (ScopeContext.current() == null) {
            if (this.currentScope.getAttributes().containsKey(name)) {
                value[0] = this.currentScope.getAttributes().get(name);
                return true;
            }
        } else {
            Scope scope = ScopeContext.current().getScope();
            // If the context scope has no attributes, control falls through to the miss path and
            // value[0] is set to null.
            if (scope.hasAttributes()) {
                value[0] = scope.getAttribute(name);
                return value[0] != null;
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Returns the value of the named child scope, not an attribute; an unset value becomes the
     * empty string, so a found scope always yields a non-null string.
     */
    public boolean readStringOrDefault(String name, String[] value) {
        String tempString;
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            tempString = tempScope.getValue();
            if (tempString == null) {
                tempString = StringHelper.empty;
            }
            value[0] = tempString;
            return true;
        }
        value[0] = null;
        return false;
    }

    /**
     * Static and context-based: it throws if no ScopeContext is active, and it returns the value
     * set by selectScope on that context's scope, which may be null.
     */
    public static String getCurrentName() {
        return ScopeContext.current().getScope().getValue();
    }

    /**
     * The context on the child scope redirects the X and Y reads in readPointFields to that child.
     * On a miss, value[0] must already hold an instance, because EMPTY is copied into it rather
     * than assigned.
     */
    public boolean readPoint(String name, PointF2[] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                return readPointFields(value);
            } finally {
                ctx.dispose();
            }
        } else {
            // copyTo writes into the caller's existing PointF2, so a null value[0] would fail
            // here.
            PointI.toPointF(PointI.EMPTY).copyTo(value[0]);
            return false;
        }
    }

    /**
     * Mirrors readPoint for Width and Height; on a miss, EMPTY is copied into the PointF the
     * caller supplied.
     */
    public boolean readSize(String name, PointF[] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                return readSizeFields(value);
            } finally {
                ctx.dispose();
            }
        } else {
            PointF.EMPTY.copyTo(value[0]);
            return false;
        }
    }

    /**
     * The && short-circuit skips reading Y when X is missing, and both must be present to succeed.
     * The reads target whatever context is current, which readPoint sets to the named child.
     */
    public boolean readPointFields(PointF2[] value) {
        float tempSingle = 0.0f;
        float tempSingle2 = 0.0f;
        float[] x = {0.0f};
        float[] y = {0.0f};
        boolean result = readFloat("X", x) && readFloat("Y", y);
        float xSingle = x[0];
        float ySingle = y[0];
        if (!result) {
            // On failure the caller's instance is overwritten with EMPTY instead of receiving a
            // partial point.
            PointF2.EMPTY.copyTo(value[0]);
            return false;
        }
        value[0] = new PointF2(xSingle, ySingle);
        return true;
    }

    /**
     * Same contract as readPointFields, using the Width and Height attributes of the current
     * context scope.
     */
    public boolean readSizeFields(PointF[] value) {
        float tempSingle = 0.0f;
        float width = 0.0f;
        float[] width2 = {0.0f};
        float[] height = {0.0f};
        boolean result = readFloat("Width", width2) && readFloat("Height", height);
        float widthSingle = width2[0];
        float heightSingle = height[0];
        if (!result) {
            PointF.EMPTY.copyTo(value[0]);
            return false;
        }
        value[0] = new PointF(widthSingle, heightSingle);
        return true;
    }

    /**
     * All four of X, Y, Width and Height are required. Any miss, or a missing scope, skips the
     * return inside try, disposes the context and reaches the EMPTY copy below, which needs a
     * non-null value[0].
     */
    public boolean readRect(String name, RectangleF[] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                float tempSingle = 0.0f;
                float tempSingle2 = 0.0f;
                float tempSingle3 = 0.0f;
                float tempSingle4 = 0.0f;
                float[] width = {0.0f};
                float[] height = {0.0f};
                float[] x = {0.0f};
                float[] y = {0.0f};
                boolean result = readFloat("X", x) && readFloat("Y", y) && readFloat("Width", width) && readFloat("Height", height);
                float x2 = x[0];
                float y2 = y[0];
                float width2 = width[0];
                float height2 = height[0];
                if (result) {
                    value[0] = new RectangleF(x2, y2, width2, height2);
                    return true;
                }
            } finally {
                ctx.dispose();
            }
        }
        RectangleF.EMPTY.copyTo(value[0]);
        return false;
    }

    public boolean readLinkAction(String name, RenderKey[] value) {
        value[0] = null;
        Scope[] scope = {null};
        if (!findScope(name, scope)) {
            return false;
        }
        Scope tempScope = scope[0];
        ScopeContext ctx = new ScopeContext(tempScope);
        try {
            // rect is passed in as defaultRect[0] so that readRect's miss path has an instance to
            // copy EMPTY into; on success the new rectangle is copied back into rect.
            RectangleF rect = new RectangleF();
            RectangleF[] defaultRect = {rect};
            boolean noRect = !readRect("ActiveRect", defaultRect);
            RectangleF tempRect = defaultRect[0];
            tempRect.copyTo(rect);
            if (noRect) {
                return false;
            }
            int act = 0;
            int[] acts = {0};
            // ActiveRect and JumpType are both required. After them, precedence is: a Page number
            // wins, then a Target name, and otherwise the jump type alone builds the key. In every
            // case only the rectangle's location is kept.
            if (!readEnum("JumpType", JumpKind.class, acts)) {
                return false;
            }
            act = acts[0];
            int pageIndex = 0;
            int[] pageIndexes = {0};
            // When Page is present the jump type just read is not used; for example, a rect at
            // (10, 20) with Page 3 yields a key at (10, 20) for page 3.
            if (readInt("Page", pageIndexes)) {
                pageIndex = pageIndexes[0];
                value[0] = new RenderKey(rect.getLocation(), pageIndex);
                return true;
            }
            String[] pageNames = {null};
            if (readString("Target", pageNames)) {
                String pageName = pageNames[0];
                value[0] = new RenderKey(rect.getLocation(), pageName);
                return true;
            }
            value[0] = RenderKey.fromJumpType(rect.getLocation(), act);
            return true;
        } finally {
            ctx.dispose();
        }
    }

    public boolean readCropBox(String name, CropBox[] value) {
        value[0] = null;
        Scope[] scope = {null};
        if (!findScope(name, scope)) {
            return false;
        }
        Scope tempScope = scope[0];
        ScopeContext ctx = new ScopeContext(tempScope);
        try {
            double tempDouble = 0.0d;
            double left = 0.0d;
            double tempDouble2 = 0.0d;
            double right = 0.0d;
            double[] top = {0.0d};
            double[] bottom = {0.0d};
            double[] left2 = {0.0d};
            double[] right2 = {0.0d};
            // All four crop edges are required and are read in the order left, right, top, bottom,
            // which is also the constructor's argument order; a partial set returns false with
            // value[0] still null.
            boolean result = readDouble("CropLeft", left2) && readDouble("CropRight", right2) && readDouble("CropTop", top) && readDouble("CropBottom", bottom);
            double leftD = left2[0];
            double rightD = right2[0];
            double topD = top[0];
            double bottomD = bottom[0];
            if (!result) {
                return false;
            }
            value[0] = new CropBox(leftD, rightD, topD, bottomD);
            return true;
        } finally {
            ctx.dispose();
        }
    }

    public boolean readGradient(String name, GradientFill[] value) {
        value[0] = null;
        Scope[] scope = {null};
        if (!findScope(name, scope)) {
            return false;
        }
        Scope tempScope = scope[0];
        ScopeContext ctx = new ScopeContext(tempScope);
        try {
            Color2[] color2 = {null};
            Color2[] color22 = {null};
            // Both colors are required; note that GradientFill receives LowColor first and
            // HighColor second, because c12 holds LowColor and c22 holds HighColor.
            boolean result = readColor("HighColor", color2) && readColor("LowColor", color22);
            Color2 c22 = color2[0];
            Color2 c12 = color22[0];
            if (!result) {
                return false;
            }
            value[0] = new GradientFill(c12, c22);
            return true;
        } finally {
            ctx.dispose();
        }
    }

    public boolean readGraphicsPath(String name, GraphicsPath[] value) {
        GraphicsPath graphicsPath;
        Scope[] scope = {null};
        // A child scope's data takes precedence over a built object of the same name. Either match
        // returns true whatever the cast yields, so callers should check value[0] as well as the
        // return value.
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            graphicsPath = ObjectConverter.tryCast(tempScope.getData(), GraphicsPath.class);
            value[0] = graphicsPath;
            return true;
        }
        PathNode[] node = {null};
        // Objects found here are the ones that exitScope registered on this scope when its named
        // child scopes closed.
        if (findObject(name, node)) {
            PathNode tempNode = node[0];
            graphicsPath = ObjectConverter.tryCast(tempNode, GraphicsPath.class);
            value[0] = graphicsPath;
            return true;
        }
        value[0] = null;
        return false;
    }

    public boolean readStrokeStyle(String name, Brush2[] value) {
        value[0] = null;
        Scope[] scope = {null};
        if (!findScope(name, scope)) {
            return false;
        }
        Scope tempScope = scope[0];
        ScopeContext ctx = new ScopeContext(tempScope);
        try {
            // The result starts as a Brush2 with the default color, and each attribute below is
            // applied only when present. Once the scope exists the method returns true, even if no
            // attribute is set.
            value[0] = new Brush2(Color2.DEFAULT);
            // Setters run only when readEnum succeeds, so the seeds 3 here and 1 for LineJoin
            // never reach the brush; missing attributes keep Brush2's own defaults.
            int value2 = 3;
            int[] out__value = {3};
            if (readEnum("Alignment", LineAlignment.class, out__value)) {
                value2 = out__value[0];
                value[0].setAlignment(value2);
            }
            float[][] floatArr = {null};
            if (readFloatArray("CompoundArray", floatArr)) {
                float[] tempSingleArr = floatArr[0];
                value[0].setCompoundArray(tempSingleArr);
            }
            int tempInt3 = 0;
            int[] out__value2 = {0};
            if (readEnum("DashCap", DashCap.class, out__value2)) {
                tempInt3 = out__value2[0];
                value[0].setDashCap(tempInt3);
            }
            float tempSingle = 0.0f;
            float[] singleValues = {0.0f};
            if (readFloat("DashOffset", singleValues)) {
                tempSingle = singleValues[0];
                value[0].setDashOffset(tempSingle);
            }
            float[][] floatArr2 = {null};
            if (readFloatArray("DashPattern", floatArr2)) {
                float[] tempSingleArr2 = floatArr2[0];
                value[0].setDashPattern(tempSingleArr2);
            }
            int tempInt5 = 0;
            int[] out__value3 = {0};
            if (readEnum("DashStyle", DashStyle.class, out__value3)) {
                tempInt5 = out__value3[0];
                value[0].setDashStyle(tempInt5);
            }
            int tempInt7 = 0;
            int[] out__value4 = {0};
            if (readEnum("EndCap", LineCap.class, out__value4)) {
                tempInt7 = out__value4[0];
                value[0].setEndCap(tempInt7);
            }
            int tempInt9 = 1;
            int[] out__value5 = {1};
            if (readEnum("LineJoin", LineJoin.class, out__value5)) {
                tempInt9 = out__value5[0];
                value[0].setLineJoin(tempInt9);
            }
            float tempSingle3 = 0.0f;
            float[] single = {0.0f};
            if (readFloat("MiterLimit", single)) {
                tempSingle3 = single[0];
                value[0].setMiterLimit(tempSingle3);
            }
            int tempInt12 = 0;
            int[] out__value6 = {0};
            if (readEnum("StartCap", LineCap.class, out__value6)) {
                tempInt12 = out__value6[0];
                value[0].setStartCap(tempInt12);
            }
            float tempSingle5 = 0.0f;
            float[] single2 = {0.0f};
            if (readFloat("Width", single2)) {
                tempSingle5 = single2[0];
                value[0].setWidth(tempSingle5);
            }
            Brush[] brush = {null};
            // Runs while this stroke scope's context is active, so Brush is looked up among this
            // scope's children, not at the outer level.
            if (readBrush("Brush", brush)) {
                Brush tempBrush = brush[0];
                value[0].setBrush(tempBrush);
            }
            return true;
        } finally {
            ctx.dispose();
        }
    }

    /**
     * BrushReader receives this reader and runs while the context on the named child is active, so
     * its reads resolve inside that child; a missing scope stores null.
     */
    public boolean readBrush(String name, Brush[] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                return new BrushReader(this).read(value);
            } finally {
                ctx.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    public boolean readFont(String name, Font2[] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                float tempSingle = 0.0f;
                int tempInt = 0;
                float[] singleValues = {0.0f};
                int[] out__value = {0};
                String[] strValues = {null};
                // SizePoints, Style and FamilyName are all required, even though FamilyName is
                // ignored when the font comes from a resource.
                boolean result = readFloat("SizePoints", singleValues) && readEnum("Style", FontStyle.class, out__value) && readString("FamilyName", strValues);
                float size = singleValues[0];
                int style = out__value[0];
                String family = strValues[0];
                if (result) {
                    int resourceId = 0;
                    int capitals = 1;
                    int[] capitalsArr = {1};
                    // The return value is ignored on purpose: readEnum leaves the seeded 1 in
                    // place when Capitals is absent, so that is the default.
                    readEnum("Capitals", FontCapitals.class, capitalsArr);
                    int capitals2 = capitalsArr[0];
                    int[] resArr = {0};
                    // When a ResourceId is present the font is built from the embedded resource
                    // bytes; otherwise it is loaded by family name through the shared FontCache.
                    if (readInt("ResourceId", resArr)) {
                        resourceId = resArr[0];
                        byte[] data = getResources().getResource(resourceId);
                        ResourceStream stream = new ResourceStream(data);
                        FontSource fontSource = new FontSourceBuilder().build(stream, StringHelper.empty);
                        value[0] = new Font2(size, style, fontSource, capitals2);
                    } else {
                        value[0] = FontCache.getInstance().load(family, size, style, capitals2);
                    }
                    return true;
                }
            } finally {
                ctx.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * ResourceId is required inside the named child scope; the id is resolved through
     * getResources. A missing scope or id returns false with null.
     */
    public boolean readResource(String name, byte[][] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                int resourceId = 0;
                int[] ids = {0};
                if (readInt("ResourceId", ids)) {
                    resourceId = ids[0];
                    byte[] data = getResources().getResource(resourceId);
                    value[0] = data;
                    return true;
                }
            } finally {
                ctx.dispose();
            }
        }
        value[0] = null;
        return false;
    }

    /**
     * Child scopes are visited in iteration order, and each contributes its value through
     * getCurrentName, which may add null. A scope with no children yields an empty list and true.
     */
    public boolean readStringList(String name, ObjectList<String>[] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                value[0] = new ObjectList<>();
                Iterator<Scope> it = ctx.getScope().getScopes().iterator();
                try {
                    while (it.hasNext()) {
                        Scope item = it.next();
                        // Each child gets its own nested context, which is disposed on both the
                        // normal path and the exception path before the outer context is disposed.
                        ScopeContext nestedCtx = new ScopeContext(item);
                        try {
                            value[0].addItem(getCurrentName());
                            nestedCtx.dispose();
                        } catch (Throwable th) {
                            nestedCtx.dispose();
                            throw th;
                        }
                    }
                    return true;
                } finally {
                    if (ObjectConverter.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } finally {
                ctx.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    public boolean readStringMap(String name, ItemMap<String, String>[] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                value[0] = new ItemMap<>();
                Iterator<Scope> it = ctx.getScope().getScopes().iterator();
                try {
                    while (it.hasNext()) {
                        Scope item = it.next();
                        ScopeContext nestedCtx = new ScopeContext(item);
                        try {
                            String[] value2 = {null};
                            String[] name3 = {null};
                            // Despite the variable names, value2 holds the Name attribute and
                            // name3 holds the Value attribute, so the map is keyed by Name;
                            // children missing either attribute are skipped.
                            boolean result = readString("Name", value2) && readString("Value", name3);
                            String value3 = value2[0];
                            String name4 = name3[0];
                            if (result) {
                                value[0].addItem(value3, name4);
                            }
                            nestedCtx.dispose();
                        } catch (Throwable th) {
                            nestedCtx.dispose();
                            throw th;
                        }
                    }
                    return true;
                } finally {
                    if (ObjectConverter.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } finally {
                ctx.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Only children with a readable Value color are collected; the others are skipped, so the
     * array may be shorter than the child count or empty.
     */
    public boolean readColorArray(String name, Color2[][] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                ObjectList<Color2> colors = new ObjectList<>();
                Iterator<Scope> it = ctx.getScope().getScopes().iterator();
                try {
                    while (it.hasNext()) {
                        Scope item = it.next();
                        ScopeContext nestedCtx = new ScopeContext(item);
                        try {
                            Color2[] value2 = {null};
                            boolean result = readColor("Value", value2);
                            Color2 value3 = value2[0];
                            if (result) {
                                colors.addItem(value3);
                            }
                            nestedCtx.dispose();
                        } catch (Throwable th) {
                            nestedCtx.dispose();
                            throw th;
                        }
                    }
                    value[0] = (Color2[]) colors.toArray(new Color2[0]);
                    return true;
                } finally {
                    if (ObjectConverter.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } finally {
                ctx.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Each child needs both Color and Position; those that have them become stops in child order,
     * and incomplete children are skipped.
     */
    public boolean readGradientStops(String name, GradientStop[][] value) {
        Scope[] scope = {null};
        if (findScope(name, scope)) {
            Scope tempScope = scope[0];
            ScopeContext ctx = new ScopeContext(tempScope);
            try {
                ObjectList<GradientStop> colors = new ObjectList<>();
                Iterator<Scope> it = ctx.getScope().getScopes().iterator();
                try {
                    while (it.hasNext()) {
                        Scope item = it.next();
                        ScopeContext nestedCtx = new ScopeContext(item);
                        try {
                            float tempSingle = 0.0f;
                            Color2[] value2 = {null};
                            float[] position = {0.0f};
                            boolean result = readColor("Color", value2) && readFloat("Position", position);
                            Color2 value3 = value2[0];
                            float position2 = position[0];
                            if (result) {
                                colors.addItem(new GradientStop(value3, position2));
                            }
                            nestedCtx.dispose();
                        } catch (Throwable th) {
                            nestedCtx.dispose();
                            throw th;
                        }
                    }
                    value[0] = (GradientStop[]) colors.toArray(new GradientStop[0]);
                    return true;
                } finally {
                    if (ObjectConverter.isInstance(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            } finally {
                ctx.dispose();
            }
        } else {
            value[0] = null;
            return false;
        }
    }

    /**
     * Searches only the direct child scopes of the context scope, or of currentScope when no
     * context is active; a scope without children yields null.
     */
    public boolean findScope(String name, Scope[] value) {
        if (ScopeContext.current() == null) {
            value[0] = this.currentScope.hasScopes() ? this.currentScope.findScope(name) : null;
        } else {
            Scope scope = ScopeContext.current().getScope();
            value[0] = scope.hasScopes() ? scope.findScope(name) : null;
        }
        return value[0] != null;
    }

    /**
     * Looks up built objects, which exitScope adds from closed child scopes, in the same scope
     * that findScope would search.
     */
    public boolean findObject(String name, PathNode[] value) {
        if (ScopeContext.current() == null) {
            value[0] = this.currentScope.hasObjects() ? this.currentScope.findObject(name) : null;
        } else {
            Scope scope = ScopeContext.current().getScope();
            value[0] = scope.hasObjects() ? scope.findObject(name) : null;
        }
        return value[0] != null;
    }

    /**
     * Unlike findScope, this has no hasScopes guard and returns every child scope with the given
     * name, so what it returns for a scope without children is up to Scope.findScopes.
     */
    public Enumerable<Scope> getChildScopes(String name) {
        if (ScopeContext.current() == null) {
            return this.currentScope.findScopes(name);
        }
        return ScopeContext.current().getScope().findScopes(name);
    }
}
