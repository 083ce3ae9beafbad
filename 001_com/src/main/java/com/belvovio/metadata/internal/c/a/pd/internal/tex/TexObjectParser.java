package com.belvovio.metadata.internal.c.a.pd.internal.tex;

import com.belvovio.metadata.internal.c.a.pd.internal.canvas.Canvas;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.MissingPageException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextObject;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TexObjectParser extends TexParserBase {
    private int imageIndex = 0;
    private final Map<String, Map<Integer, ImageSource>> imageCache = new HashMap<>();
    private final Map<Integer, ImageInfo> referencedImages = new HashMap<>();
    private final ItemDictionary imageResources = new DefaultItemDictionary();
    private TextObject textObject = new TextObject();
    private int draftMode;
    private boolean draftModeInitialized = false;
    private boolean insideFormatting = false;
    private GraphicsGroup currentGroup;
    private PathBuilder currentPath = new PathBuilder();
    private int depth = 0;
    private static final AttributeNameSet PDF_OPERATORS = new AttributeNameSet(
        "q", "Q", "cm", "g", "G", "rg", "RG", "k", "K", "m", "l", "c", "re", "h",
        "S", "s", "F", "f", "f*", "B", "B*", "b", "b*", "W", "W*", "n",
        "w", "j", "M", "JS", "JE", "JD", "d");

    protected TexObjectParser(TexInput input, Canvas canvas, TexOptions options) {
        super(input, canvas, options);
    }

    public TexObjectParser(Canvas canvas, TexOptions options) {
        super(canvas, options);
    }

    public TexObjectParser(String path, Canvas canvas, TexOptions options) {
        super(path, canvas, options);
    }

    public TexObjectParser(InputStream stream, Canvas canvas, TexOptions options) {
        super(stream, canvas, options);
    }

    @Override
    protected VBoxSplitter createSplitter() {
        return new DraftSplitter();
    }

    @Override
    protected PageEventListener createListener() {
        ColorListener listener = new ColorListener();
        listener.setColor(Color.BLACK);
        return listener;
    }

    @Override
    protected void resetColor() {
        ((ColorListener)this.getListener()).setColor(Color.BLACK);
    }

    @Override
    protected TexPageBuilder createPageBuilder() {
        return new ObjectPageBuilder();
    }

    private int readDraftMode() {
        return this.getDocument().getAttribute(ObjectAttribute.DRAFT_MODE);
    }

    private void writeDraftMode( final int value) {
        this.getDocument().setAttribute(ObjectAttribute.DRAFT_MODE, value);
    }

    int getDraftMode() {
        return this.draftMode;
    }

    int getDepth() {
        return this.depth;
    }

    void setDepth( final int depth) {
        this.depth = depth;
    }

    void updateDraftMode() {
        if (!this.draftModeInitialized) {
            this.draftMode = this.readDraftMode();
            this.draftModeInitialized = true;
        }
        else if (this.draftMode != this.readDraftMode()) {
            this.getDocument().getLog().warn("setup", "\\objDraftMode can only be changed before anything is written to the output", false);
        }
        if (this.draftModeInitialized && this.draftMode > 0) {
            this.draftModeInitialized = true;
        }
    }

    @Override
    protected void handleCommand( final int code) {
        switch (code) {
            case 1:
                if (this.getState().item.getSize() < 4095) {
                    break;
                }
                this.getDocument().pushItem(this.getState().item);
                this.getDocument().getNodes().add(0, new TexNode(this.getDocument().getCurrentNode(), true));
                break;
        }
    }

    @Override
    protected String readFormattedText() {
        final boolean previous = this.insideFormatting;
        this.insideFormatting = true;
        try {
            return super.readFormattedText();
        }
        finally {
            this.insideFormatting = previous;
        }
    }

    @Override
    protected void processCommand( final int c,  final boolean phantom) {
        switch (this.getState().kind) {
            case 70:
                switch (this.getState().ch) {
                    case 16:
                        this.setValue((int)(this.textObject.getState().getScale() * 65536.0));
                        this.mathMode(0);
                        break;
                    case 9:
                        this.setValue(this.imageIndex);
                        this.mathMode(0);
                        break;
                    case 6:
                        this.setValue(100);
                        break;
                    default:
                        super.processCommand(c, phantom);
                        return;
                }
                this.finishCommand(c, phantom);
                break;
            default:
                super.processCommand(c, phantom);
                break;
        }
    }

    @Override
    protected boolean handleCharCode( final char c) {
        switch (c) {
            case 7:
                break;
            case 18: {
                final int mark = this.saveMark();
                final int depth = this.saveDepth();
                final GenericList groups = this.getGroups();
                final int position = this.getState().position;
                this.scanArgument(false, true);
                final String s = this.readText();
                this.getState().position = position;
                this.scanArgument(false, true);
                this.setValue(MathHelper.sign(StringHelper.compare(s, this.readText(), (short)4)));
                this.setGroups(groups);
                this.restoreDepth(depth);
                this.restoreMark(mark);
                this.mathMode(0);
                break;
            }
            case 20: {
                final int mark = this.saveMark();
                final int depth = this.saveDepth();
                final GenericList groups = this.getGroups();
                this.beginArgument();
                this.getDocument().addCommand(this.createTextNode(this.md5Hex(this.readText())), 4);
                this.setGroups(groups);
                this.restoreDepth(depth);
                this.restoreMark(mark);
                return false;
            }
            case 21: {
                final int mark = this.saveMark();
                final int depth = this.saveDepth();
                final GenericList groups = this.getGroups();
                this.beginArgument();
                this.getDocument().addCommand(this.createTextNode(this.decodeHexPairs(StringHelper.md5Input(this.readText()))), 4);
                this.setGroups(groups);
                this.restoreDepth(depth);
                this.restoreMark(mark);
                return false;
            }
            case 24: {
                final int mark = this.saveMark();
                final int depth = this.saveDepth();
                final GenericList groups = this.getGroups();
                this.beginArgument();
                this.getDocument().addCommand(this.createTextNode(this.readFileLength(this.readText())), 4);
                this.setGroups(groups);
                this.restoreDepth(depth);
                this.restoreMark(mark);
                return false;
            }
            case 25: {
                final int mark = this.saveMark();
                final int depth = this.saveDepth();
                final GenericList groups = this.getGroups();
                final boolean checkKeyword = this.checkKeyword("file");
                this.beginArgument();
                this.getDocument().addCommand(this.createTextNode(this.computeHash(this.readText(), checkKeyword)), 4);
                this.setGroups(groups);
                this.restoreDepth(depth);
                this.restoreMark(mark);
                return false;
            }
            case 26: {
                final int mark = this.saveMark();
                final int depth = this.saveDepth();
                final GenericList groups = this.getGroups();
                this.setValue(0);
                if (this.checkKeyword("offset")) {
                    this.scanInt();
                    if (this.readInt() < 0) {
                        this.getDocument().getLog().error("Bad file offset");
                        this.getDocument().getLog().addLine("A file offset must be between 0 and 2^{31}-1,").addLine("I changed this one to zero.");
                        this.getDocument().getLog().logValue(this.readInt());
                        this.setValue(0);
                    }
                }
                final int offset = this.readInt();
                this.setValue(0);
                if (this.checkKeyword("length")) {
                    this.scanInt();
                    if (this.readInt() < 0) {
                        this.getDocument().getLog().error("Bad dump length");
                        this.getDocument().getLog().addLine("A dump length must be between 0 and 2^{31}-1,").addLine("I changed this one to zero.");
                        this.getDocument().getLog().logValue(this.readInt());
                        this.setValue(0);
                    }
                }
                final int length = this.readInt();
                this.beginArgument();
                this.getDocument().addCommand(this.createTextNode(this.computeRangeHash(this.readText(), offset, length)), 4);
                this.setGroups(groups);
                this.restoreDepth(depth);
                this.restoreMark(mark);
                return false;
            }
            default:
                return super.handleCharCode(c);
        }
        return true;
    }

    @Override
    protected void emitCharCode( final char c) {
        switch (c) {
            case 7:
                this.getDocument().getLog().append("2");
                break;
            case 18:
                this.getDocument().getLog().append(this.readInt());
                break;
            default:
                super.emitCharCode(c);
                break;
        }
    }

    private String readFileLength( final String fileName) {
        this.openFile(new FilePath(fileName));
        final SourceStream[] response = { null };
        if (!this.openSource(response)) {
            return "";
        }
        final Stream stream = Stream.fromJava(response[0]);
        try {
            return Int64Utils.formatLong(stream.getLength());
        }
        finally {
            if (stream != null) {
                stream.dispose();
            }

            try {
                response[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String computeHash( final String text,  final boolean file) {
        if (!file) {
            final HashAlgorithm alg = HashAlgorithm.create();
            try {
                return BitConverter.toHexString(alg.computeHash(CodePageEncoding.getAscii().getBytes(text))).replace("-", "");
            }
            finally {
                if (alg != null) {
                    alg.dispose();
                }
            }
        }
        this.openFile(new FilePath(text));
        final SourceStream[] response = { null };
        if (!this.openSource(response)) {
            return "";
        }
        final Stream stream = Stream.fromJava(response[0]);
        try {
            final HashAlgorithm alg = HashAlgorithm.create();
            try {
                return BitConverter.toHexString(alg.computeHash(stream)).replace("-", "");
            }
            finally {
                if (alg != null) {
                    alg.dispose();
                }
            }
        }
        finally {
            if (stream != null) {
                stream.dispose();
            }

            try {
                response[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String computeRangeHash( final String name,  final int offset,  final int length) {
        if (length == 0) {
            return "";
        }
        this.openFile(new FilePath(name));
        final SourceStream[] response = { null };
        if (!this.openSource(response)) {
            return "";
        }
        final Stream stream = Stream.fromJava(response[0]);
        stream.setPosition(offset);
        final byte[] buffer = new byte[length];
        final int read = stream.read(buffer, 0, length);
        try {
            return BitConverter.toHexString(buffer, 0, read).replace("-", "");
        }
        finally {
            if (stream != null) {
                stream.dispose();
            }

            try {
                response[0].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String md5Hex( final String text) {
        return BitConverter.toHexString(CodePageEncoding.getAscii().getBytes(text)).replace("-", "");
    }

    private String decodeHexPairs( final String text) {
        final StringBuilder result = new StringBuilder();
        final List<Character> digits = new ArrayList<Character>();
        for (int i = 0; i < text.length(); ++i) {
            final char c = text.charAt(i);
            if (this.isHexDigit(c)) {
                digits.add(c);
                if (digits.size() == 2) {
                    result.append(this.hexPair(digits.get(0), digits.get(1)));
                    digits.clear();
                }
            }
        }
        // an odd trailing digit is completed with '0'
        if (digits.size() > 0) {
            result.append(this.hexPair((char)digits.get(0), '0'));
        }
        return result.toString();
    }

    @Override
    protected boolean evaluateCondition( final Command command,  final int state, final boolean[] result) {
        switch (state % 32) {
            case 20:
                result[0] = this.insideFormatting;
                break;
            case 21:
                final int mark = this.saveMark();
                this.restoreMark(0);
                this.nextToken();
                this.restoreMark(mark);
                if (this.getState().item.getSize() < 4095) {
                    result[0] = false;
                    break;
                }
                final int index = ((TexNode)this.getState().item).getIndex();
                final NodeEntry node = this.getDocument().findNode(index);
                if (node == null) {
                    result[0] = false;
                    break;
                }
                result[0] = (node == this.getDocument().getNodeResource(index));
                break;
            default:
                return super.evaluateCondition(command, state, result);
        }
        // codes of 32 and above are the negated forms
        result[0] = ((state >= 32) ? (!result[0]) : result[0]);
        return true;
    }

    @Override
    protected int getMarkerIndex() {
        return super.getMarkerIndex();
    }

    @Override
    protected int getTokenIndex( final TokenState token) {
        return 0;
    }

    @Override
    protected void handleAction( final int code, final ContentListener listener) {
        switch (code) {
            case 6:
                listener.setEnabled(true);
                break;
            default:
                super.handleAction(code, listener);
                break;
        }
    }

    @Override
    public ParseResult finish() {
        this.textObject.close();
        return super.finish();
    }

    private void noteCommand( final String name,  final boolean optional) {
    }

    @Override
    protected void handleObjectCommand() {
        final char ch = this.getState().ch;
        if (ch < '\u0006') {
            super.handleObjectCommand();
            return;
        }
        int command = ch;
        // codes above 256 mark the alternative form of a command
        final boolean copy = command > 256;
        if (copy) {
            command -= 256;
        }
        switch (command) {
            case 6:
                this.noteCommand("\\objLiteral", true);
                final boolean page = this.checkKeyword("page");
                this.beginArgument();
                this.currentGroup = new GraphicsGroup(page);
                this.getContainer().items.add(new ObjectItem(ch, this.currentGroup));
                this.getGroups().add(new TexNode(this.getDocument().createNode()));
                this.getDocument().addCommand(this.getGroups(), 4);
                this.readObjectArguments();
                break;
            case 11:
                this.noteCommand("\\objImage", true);
                this.readImageObject();
                break;
            case 12:
                this.noteCommand("\\objRefImage", true);
                this.scanInt();
                final ImageInfo ref = this.referencedImages.get(this.readInt());
                if (ref == null) {
                    this.getDocument().getLog().warn("ext1", "cannot find referenced image");
                    break;
                }
                final Map<Integer, ImageSource> sources = this.imageCache.get(ref.getKey());
                if (sources == null) {
                    break;
                }
                final ImageSource image = sources.get((ref.getPage() == Integer.MIN_VALUE) ? 1 : ref.getPage());
                if (image != null) {
                    this.getContainer().items.addItem(new ImageRefItem(ref, image));
                    break;
                }
                this.getContainer().items.addItem(new ImageRefItem(ref, sources.get(Integer.MIN_VALUE)));
                break;
            case 14:
                this.noteCommand("\\objStartLink", true);
                if (Math.abs(this.getContainer().mode) == 1) {
                    this.getDocument().getLog().warn("ext1", "\\objStartLink cannot be used in vertical mode");
                    break;
                }
                final LinkProperties properties = new LinkProperties();
                properties.set(this.readImageOptions(false));
                if (this.checkKeyword("color")) {
                    properties.set(this.readColor(properties));
                }
                if (this.checkKeyword("border")) {
                    this.readBorder(properties);
                }
                this.readAction(properties);
                this.getContainer().items.add(new ObjectItem(ch, properties));
                break;
            case 15:
                this.noteCommand("\\objEndLink", true);
                if (Math.abs(this.getContainer().mode) == 1) {
                    this.getDocument().getLog().warn("ext1", "\\objEndLink cannot be used in vertical mode");
                    break;
                }
                this.getContainer().items.add(new ObjectItem(ch, null));
                break;
            case 17:
                this.noteCommand("\\objBookmark", true);
                this.getContainer().items.add(new ObjectItem(ch, this.readIdentifier()));
                break;
            case 64:
            case 65:
                this.noteCommand((command == 64) ? "\\objStrokeOpacity" : "\\objFillOpacity", true);
                this.addItem(ch, new IntValue(this.readIntArgument()));
                break;
            case 31:
                this.textObject.open();
                this.textObject.close();
                break;
            case 55:
                this.noteCommand("\\objColorStack", true);
                if (!copy) {
                    int colorCommand = 0;
                    if (this.checkKeyword("push")) {
                        colorCommand = 3;
                    }
                    if (colorCommand == 0) {
                        if (this.checkKeyword("pop")) {
                            colorCommand = 4;
                        }
                    }
                    if (colorCommand == 0) {
                        if (this.checkKeyword("set")) {
                            colorCommand = 2;
                        }
                    }
                    if (colorCommand == 0) {
                        this.getDocument().getLog().error("Object TeX error: ").append("No `push' or `pop' keyword after ").appendName("objColorStack");
                        this.getDocument().getLog().addLine("\\objColorStack command must be followed by ").addLine("`push' or `pop' option.");
                        this.getDocument().getLog().finish();
                        break;
                    }
                    switch (colorCommand) {
                        case 4:
                            this.getContainer().items.add(new ObjectItem(ch, ColorStack.POP));
                            break;
                        default:
                            this.currentGroup = new ColorStack(colorCommand);
                            this.getContainer().items.add(new ObjectItem(ch, this.currentGroup));
                            this.scanArgument(false, false);
                            this.getGroups().add(new TexNode(this.getDocument().createNode()));
                            this.getDocument().addCommand(this.getGroups(), 4);
                            this.readObjectArguments();
                            break;
                    }
                }
                break;
            default:
                super.handleObjectCommand();
                break;
        }
    }

    private void readObjectArguments() {
        final List<Object> r = new ArrayList<Object>();
        final StringBuilder sb = new StringBuilder();
        while (this.hasMoreTokens()) {
            if ((this.getState().ch >= '0' && this.getState().ch <= '9') || this.getState().ch == '.' || this.getState().ch == ',' || this.getState().ch == '+' || this.getState().ch == '-') {
                this.getDocument().pushItem(this.getState().item);
                r.add(this.readNumber());
            }
            else if (this.getState().ch == '[') {
                this.readArray(r);
            }
            else {
                do {
                    sb.append(this.getState().ch);
                    this.advance();
                } while (this.isLetterOrStar() && this.getState().kind != 0);
                this.applyOperator(sb, r);
                this.getDocument().pushItem(this.getState().item);
            }
        }
        this.applyOperator(sb, r);
        this.currentGroup = null;
    }

    private boolean isLetterOrStar() {
        return (this.getState().ch >= 'a' && this.getState().ch <= 'z') || (this.getState().ch >= 'A' && this.getState().ch <= 'Z') || this.getState().ch == '*';
    }

    private void readArray( final List<Object> result) {
        final List<Integer> array = new ArrayList<Integer>();
        while (true) {
            if (!this.hasMoreTokens()) {
                result.add(this.toIntArray(array));
                this.getDocument().pushItem(this.getState().item);
                return;
            }
            if ((this.getState().ch < '0' || this.getState().ch > '9') && this.getState().ch != '.' && this.getState().ch != ',' && this.getState().ch != '+' && this.getState().ch != '-') {
                break;
            }
            this.getDocument().pushItem(this.getState().item);
            array.add(this.readNumber());
        }
        if (this.getState().ch == ']') {
            result.add(this.toIntArray(array));
        }
        else {
            result.add(this.toIntArray(array));
            this.getDocument().pushItem(this.getState().item);
        }
    }

    private boolean hasMoreTokens() {
        this.fetchToken();
        return this.getState().kind != 0;
    }

    private void applyOperator( final StringBuilder sb,  final List<Object> xs) {
        if (sb.length() == 0) {
            sb.setLength(0);
            xs.clear();
            return;
        }
        final String operator = sb.toString();
        switch (PDF_OPERATORS.indexOf(operator)) {
            case 0:
                this.addItem(48, new GraphicsGroup());
                break;
            case 1:
                this.addItem(49, new GraphicsGroup());
                break;
            case 2:
                this.padList(xs, 6);
                this.addItem(50, new TransformOp(new AffineTransform(((Integer)xs.get(0)).intValue(), ((Integer)xs.get(1)).intValue(), ((Integer)xs.get(2)).intValue(), ((Integer)xs.get(3)).intValue(), ((Integer)xs.get(4)).intValue(), ((Integer)xs.get(5)).intValue())));
                break;
            case 3:
            case 4:
                this.padList(xs, 1);
                this.addItem(52 + (operator.equals("g") ? 0 : 256), new ColorValue(0, new float[] { ((Integer)xs.get(0)).intValue() / 65536.0f }));
                break;
            case 5:
            case 6:
                this.padList(xs, 3);
                this.addItem(51 + (operator.equals("rg") ? 0 : 256), new ColorValue(1, new float[] { ((Integer)xs.get(0)).intValue() / 65536.0f, ((Integer)xs.get(1)).intValue() / 65536.0f, ((Integer)xs.get(2)).intValue() / 65536.0f }));
                break;
            case 7:
            case 8:
                this.padList(xs, 4);
                this.addItem(53 + (operator.equals("k") ? 0 : 256), new ColorValue(2, new float[] { ((Integer)xs.get(0)).intValue() / 65536.0f, ((Integer)xs.get(1)).intValue() / 65536.0f, ((Integer)xs.get(2)).intValue() / 65536.0f, ((Integer)xs.get(3)).intValue() / 65536.0f }));
                break;
            case 9:
                this.padList(xs, 2);
                this.currentPath.moveTo(new Point2(((Integer)xs.get(0)).intValue(), -((Integer)xs.get(1)).intValue()));
                break;
            case 10:
                this.padList(xs, 2);
                this.currentPath.lineTo(new Point2(((Integer)xs.get(0)).intValue(), -((Integer)xs.get(1)).intValue()));
                break;
            case 11:
                this.padList(xs, 6);
                this.currentPath.curveTo(new Point2(((Integer)xs.get(0)).intValue(), -((Integer)xs.get(1)).intValue()), new Point2(((Integer)xs.get(2)).intValue(), -((Integer)xs.get(3)).intValue()), new Point2(((Integer)xs.get(4)).intValue(), -((Integer)xs.get(5)).intValue()));
                break;
            case 12:
                // rectangle drawn as a closed path
                this.padList(xs, 4);
                final Point2 location = new Point2(((Integer)xs.get(0)).intValue(), -((Integer)xs.get(1)).intValue());
                final Size2 size = new Size2(((Integer)xs.get(2)).intValue(), ((Integer)xs.get(3)).intValue());
                this.currentPath.moveTo(new Point2(location.getX(), location.getY() - size.getHeight()));
                this.currentPath.lineTo(new Point2(location.getX() + size.getWidth(), location.getY() - size.getHeight()));
                this.currentPath.lineTo(new Point2(location.getX() + size.getWidth(), location.getY()));
                this.currentPath.lineTo(location);
                this.currentPath.close();
                break;
            case 13:
                this.currentPath.close();
                break;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                this.currentPath.setOperator(operator);
                this.addItem(54, this.currentPath);
                this.currentPath = new PathBuilder();
                break;
            case 25:
                this.currentPath = new PathBuilder();
                break;
            case 26:
                this.padList(xs, 1);
                this.addItem(57, new IntValue(((Integer)xs.get(0)).intValue()));
                break;
            case 27:
                this.padList(xs, 1);
                this.addItem(58, new FloatValue(((Integer)xs.get(0)).intValue() / 65536));
                break;
            case 28:
                this.padList(xs, 1);
                this.addItem(59, new IntValue(((Integer)xs.get(0)).intValue()));
                break;
            case 29:
                this.padList(xs, 1);
                this.addItem(60, new FloatValue(((Integer)xs.get(0)).intValue() / 65536));
                break;
            case 30:
                this.padList(xs, 1);
                this.addItem(61, new FloatValue(((Integer)xs.get(0)).intValue() / 65536));
                break;
            case 31:
                this.padList(xs, 1);
                this.addItem(62, new FloatValue(((Integer)xs.get(0)).intValue() / 65536));
                break;
            case 32:
                this.padList(xs, 2);
                int[] dashes;
                if (xs.get(0) instanceof int[]) {
                    dashes = (int[])xs.get(0);
                }
                else {
                    dashes = new int[0];
                }
                this.addItem(63, new DashValue(dashes, ((Integer)xs.get(1)).intValue()));
                break;
        }
        sb.setLength(0);
        xs.clear();
    }

    private void padList( final List<Object> list,  final int maxCount) {
        while (list.size() < maxCount) {
            list.add(0);
        }
    }

    private void addItem( final int code,  final TexValue value) {
        final ObjectItem item = new ObjectItem(code, value);
        if (this.currentGroup != null) {
            this.currentGroup.addItem(code, item, true);
        }
        else {
            this.getContainer().items.add(item);
        }
    }

    private TexRectangle readRectangle() {

        this.scanLeftBrace();

        this.skipRest();

        if (this.getState().item.getSize() < 768 && this.getState().kind >= 2) {

            return null;
        }
        this.getDocument().pushItem(this.getState().item);

        final int[] array = new int[4];

        this.scanLength(false, false, false, "pt");
        array[0] = this.readInt();
        this.scanLength(false, false, false, "pt");
        array[1] = this.readInt();

        this.skipRest();

        if (this.getState().item.getSize() < 768 && this.getState().kind >= 2) {

            return new TexRectangle(0, 0, array[0], array[1]);
        }
        this.getDocument().pushItem(this.getState().item);

        this.scanLength(false, false, false, "pt");
        array[2] = this.readInt();
        this.scanLength(false, false, false, "pt");
        array[3] = this.readInt();

        do {

            this.nextToken();
        } while (this.getState().item.getSize() >= 768 || this.getState().kind < 2);

        return new TexRectangle(array[0], array[1], array[2], array[3]);
    }

    private void readImageObject() {
        final ImageOptions options = this.readImageOptions(false);

        int page = Integer.MIN_VALUE;
        if (this.checkKeyword("page")) {
            this.scanInt();
            page = this.readInt();
        }
        this.beginArgument();
        this.openFile(new FilePath(this.readText()));
        FilePath imageFilePath = this.readFilePath();
        final SourceStream[] response = { null };
        if (!this.openSource(response)) {
            this.getDocument().getLog().error("Object TeX error: ").append("Cannot find image file ").appendPath(this.readFilePath());
            this.getDocument().getLog().endLine();
            this.getDocument().getLog().endBlock();
            return;
        }
        // a bare file name is taken relative to the current directory
        if (imageFilePath.getDirectory().equals(StringHelper.EMPTY)) {
            imageFilePath = new FilePath("./" + imageFilePath.getFileName());
        }
        final Stream stream = Stream.fromJava(response[0]);
        final long size = stream.getLength();
        final String hex = MathUtil.hash(stream);
        if (this.needsImageLoad(hex, page) && this.loadImage(imageFilePath, hex, stream, page) && size > 0L) {
            this.getDocument().setLength(size);
        }
        stream.dispose();
        try {
            response[0].close();
        } catch (IOException e) {}
        this.referencedImages.put(++this.imageIndex, new ImageInfo(page, (options.width == VBoxNode.UNSET) ? 0 : options.width, (options.height == VBoxNode.UNSET) ? 0 : options.height, (options.scale == VBoxNode.UNSET) ? 0 : options.scale, hex));
    }


    private boolean needsImageLoad( final String key,  final int i) {

        final Map<Integer, ImageSource> imageCacheItem = this.imageCache.get(key);
        if (imageCacheItem == null) {

            return true;
        }
        if (imageCacheItem.containsKey((i == Integer.MIN_VALUE) ? 1 : i)) {

            return false;
        }
        final ImageSource entire = imageCacheItem.get(Integer.MIN_VALUE);
        if (entire == null) {

            return true;
        }
        if (entire.getKind() == ImageSource.ImageKind.Bitmap) {

            return false;
        }
        final PagedImage e = (PagedImage)entire;
        final int page = (i == Integer.MIN_VALUE) ? 1 : i;
        if (page < 1 || page > e.getPages().size()) {
            this.getDocument().getLog().warn((String)null, StringHelper.format("{0} inclusion: required page does not exist <{1}>", new Object[] { e.getName(), e.getPages().size() }));
        }
        return false;
    }

    private boolean loadImage( final FilePath imageFilePath,  final String key,  final Stream imageStream,  final int i) {
        try {
            final ImageBase img = ImageBase.load(imageStream);
            try {
                this.cacheImage(key, new FileImageSource(imageFilePath.getFileName(), img, imageStream));
                return true;
            }
            finally {
                if (img != null) {
                    img.dispose();
                }
            }
        }
        catch (ArgumentException e) {
            try {
                final int page = (i == Integer.MIN_VALUE) ? 1 : i;
                final PagedImage pdfImage = new PdfImageSource(imageFilePath.getFileName(), key, imageStream, page);
                if (pdfImage.isValid()) {
                    this.cacheImage(key, pdfImage);
                    return true;
                }
                imageStream.seek(0L, 0);
                PagedImage rasterImage = null;
                if (this.getOptions().getFontRegistry() != null) {
                    rasterImage = new RasterImageSource(imageFilePath.getFileName(), key, imageStream, this.getOptions().getFontRegistry(), page);
                    if (rasterImage.isValid()) {
                        boolean firstImage = false;
                        Map<Integer, ImageSource> imageCacheItem = this.imageCache.get(key);
                        if (imageCacheItem == null) {
                            this.imageCache.put(key, imageCacheItem = new HashMap<Integer, ImageSource>());
                            firstImage = true;
                        }
                        imageCacheItem.put(page, rasterImage);
                        return firstImage;
                    }
                }
                if (rasterImage != null) {
                    imageStream.seek(0L, 0);
                }
                rasterImage = new RasterImageSource(imageFilePath.getFileName(), key, imageStream, this.imageResources, page);
                if (!rasterImage.isValid()) {
                    this.getDocument().getLog().warn(StringHelper.format("file {0}", new Object[] { imageFilePath.getPath() }), StringHelper.format("reading {0} image failed", new Object[] { StringHelper.toUpper(StringHelper.trim(PathHelper.getFileName(imageFilePath.getPath()), new char[] { '.' })) }));
                }
                this.cacheImage(key, rasterImage);
                return true;
            }
            catch (MissingPageException e2) {
                this.getDocument().getLog().warn((String)null, StringHelper.format("{0} inclusion: required page does not exist <{1}>", new Object[] { e2.getName(), e2.getPage() }));
                return false;
            }
        }
    }

    private void cacheImage( final String key,  final ImageSource source) {
        final Map<Integer, ImageSource> imageCacheItem = new HashMap<Integer, ImageSource>();
        imageCacheItem.put(Integer.MIN_VALUE, source);
        this.imageCache.put(key, imageCacheItem);
    }

    private int readIntArgument() {
        int result;
        this.scanLeftBrace();
        result = this.readNumber();

        do {

            this.nextToken();
        } while (this.getState().item.getSize() >= 768 || this.getState().kind < 2);
        return result;
    }

    private int readNumber() {
        this.scanLength(false, false, false, "pt");
        return this.readInt();
    }

    private ColorValue readColor( final LinkProperties properties) {
        final List<Float> color = new ArrayList<Float>();
        this.scanLeftBrace();
        while (true) {
            this.scanLength(false, false, false, "pt");
            if (this.readInt() < 0 || this.readInt() > 65536) {
                this.getDocument().getLog().error("Object TeX error (ext1): Invalid color component");
                this.getDocument().getLog().warn("A color component must be between 0 and 1.", true).addLine("I changed this one to zero.");
                this.getDocument().getLog().logValue(this.readInt());
                this.setValue(0);
            }
            color.add(this.readInt() / 65536.0f);
            this.nextToken();
            if (this.getState().item.getSize() < 768 && this.getState().kind >= 2) {
                switch (color.size()) {
                    case 0:
                        return new ColorValue(0, null);
                    case 1:
                    case 2:
                        return new ColorValue(0, this.toFloatArray(color.subList(0, 1)));
                    case 3:
                        return new ColorValue(1, this.toFloatArray(color));
                }
                return new ColorValue(2, this.toFloatArray(color.subList(0, 4)));
            }
            this.getDocument().pushItem(this.getState().item);
        }
    }

    private float[] toFloatArray( final List<Float> list) {
        final float[] array = new float[list.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = list.get(i);
        }
        return array;
    }

    private int[] toIntArray( final List<Integer> list) {
        final int[] array = new int[list.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = list.get(i);
        }
        return array;
    }

    private void readBorder( final LinkProperties properties) {
        this.scanLeftBrace();
        this.scanLength(false, false, false, "pt");
        if (this.readInt() < 0) {
            this.getDocument().getLog().error("Object TeX error (ext1): Invalid border width");
            this.getDocument().getLog().warn("The border width must be no less than 0.", true).addLine("I changed this one to zero.");
            this.getDocument().getLog().logValue(this.readInt());
            this.setValue(0);
        }
        properties.set(new IntValue(this.readInt()));
        do {

            this.nextToken();
        } while (this.getState().item.getSize() >= 768 || this.getState().kind < 2);
    }

    private void readAction( final LinkProperties properties) {
        if (this.checkKeyword("goto")) {
            this.beginArgument();
            properties.set(new GotoAction(this.readText()));
            return;
        }
        if (this.checkKeyword("uri")) {
            this.beginArgument();
            properties.set(new UriAction(this.readText()));
            return;
        }
        this.getDocument().getLog().warn("ext1", "action type missing");
    }

    private NameDestination readIdentifier() {
        if (this.checkKeyword("name")) {
            this.beginArgument();
            return new NameDestination(this.readText());
        }
        this.getDocument().getLog().warn("ext1", "identifier type missing");
        return null;
    }

    @Override
    void processToken( final TokenState token,  final boolean inside) {
        switch (token.getType()) {
            case 6: {
                if (this.getListener() != null) {
                    this.getListener().add((ObjectItem)token);
                }
                break;
            }
            default: {
                super.processToken(token, inside);
                break;
            }
        }
    }

    @Override
    protected OutputContext createCopy() {
        final TexObjectParser copy = new TexObjectParser(this.getInput(), this.getCanvas(), this.getOptions());
        copy.getDocument().getLog().setLevel(this.getDocument().getLog().getLevel());
        copy.setSettings(this.getSettings());
        return copy;
    }
}
