/*
 * Turns laid-out box nodes that carry form attributes into form elements: buttons, text fields,
 * list boxes, combo boxes and fields. Ordinary drawing is left to the base renderer. visitBox is
 * the main path. It reads position, size and font from a node, starts an element through
 * createElement, and applies value and flag attributes. For container types it then pushes a
 * state, lets the base class draw the children into it and has the element lay that state out. The
 * element fields carry state from visitBox through the visitPart, visitParagraph and
 * visitRenderBox overrides and addTextRun while one element's children are visited, and are reset
 * afterwards. Attribute lengths are stored in thousandths and are divided by 1000.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout13;

import com.belvovio.metadata.internal.c.a.pd.internal.areas.ContentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.LayoutKey;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.ParentItem;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.RenderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.areas.RendererPart;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fontmetrics.TextWidthCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ChildNode;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.FormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ListBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.NodeGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.OptionBox;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.PageShape;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.TextFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.inlines.BoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.inlines.ContainerNode;
import com.belvovio.metadata.internal.c.a.pd.internal.inlines.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.inlines.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.inlines.StyledNode;
import com.belvovio.metadata.internal.c.a.pd.internal.linking.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.Iterator;

public class ApsContentHandler extends PageGraphicsRenderer {
    /**
     * Element being built from the current box and its children, or null between elements;
     * visitBox compares its name with the node's name to decide whether a new element must start.
     */
    private FormElement currentElement = null;
    /**
     * Set only while the children of a type 207 box are visited; it diverts paragraph text into
     * textBuffer instead of drawing it.
     */
    private boolean collectingText = false;
    /**
     * Text gathered for the current text field; visitBox empties it after assigning it, so text
     * never carries over to the next field.
     */
    private TextBuilder textBuffer = new TextBuilder();
    /**
     * Type code of the last created element, which picks the attribute handlers applied in
     * visitBox; 39 is the reset value and createElement maps it to no element.
     */
    private int elementType = 39;
    /**
     * Read from flag 236 of a type 210 box; lets addTextRun widen the combo box by 10 for its last
     * option.
     */
    private boolean expandLast;
    /**
     * Cell counters reset to 0 and 1 at each type 210 box and advanced by addTextRun for every
     * option drawn.
     */
    private int cellIndex;
    private int maxCellIndex;

    public ApsContentHandler(LineLinker lineFeed, GenericList<PageShape> pages) {
        super(lineFeed, pages);
    }

    /**
     * WIDTH and HEIGHT hold thousandths, so 12000 by 8000 gives a size of 12 by 8.
     */
    private static SizeF2 readSize(BoxNode node) {
        return new SizeF2(ValueConverter.requireNotNull(node.getAttribute(LayoutKey.WIDTH), int.class).intValue() / 1000f, ValueConverter.requireNotNull(node.getAttribute(LayoutKey.HEIGHT), int.class).intValue() / 1000f);
    }

    /**
     * Concatenates the text of the Paragraph entries in order and skips every other node type; an
     * empty list gives an empty string.
     */
    private static String joinText(GenericList<LayoutNode> source) {
        TextBuilder text = new TextBuilder();
        {
            Iterator<LayoutNode> sourceT0 = source.iterator();
            try {
                while (sourceT0.hasNext()) {
                    LayoutNode node = sourceT0.next();

                    Paragraph par = ValueConverter.castTo(node, Paragraph.class);
                    if (par != null) {
                        text.append(par.getText());
                    }
                }
            } finally {
                // The iterator is disposed even when a paragraph read throws, if it implements
                // Disposable.
                if (ValueConverter.isInstanceOf(sourceT0, Disposable.class)) {
                    ((Disposable) (sourceT0)).dispose();
                }
            }
        }
        return text.toString();
    }

    /**
     * A Paragraph gives its own text; any other node must have a Paragraph as its first child,
     * otherwise the cast fails.
     */
    private static String readText(BoxNode node) {
        if (ValueConverter.isInstanceOf(node, Paragraph.class)) {
            return ((Paragraph) node).getText();
        } else {
            return ((Paragraph) (node.getChildren().get_Item(0))).getText();
        }
    }

    /**
     * Follows the first-child chain down to the first RendererPart and reads the text of that
     * part's first node; reaching a null node, or a NullPointerException raised on the way, yields
     * the empty string.
     */
    private static String readFirstText(ContentNode part) {
        LayoutItem node = (LayoutItem) (part.getChildren().get_Item(0));
        try {
            while ((node != null) && !ValueConverter.isInstanceOf(node, RendererPart.class)) {
                node = (LayoutItem) (((ParentItem) (node)).getChildren().get_Item(0));
            }
            if (node != null) {
                return readText((BoxNode) (((RendererPart) (node)).getNodes().get_Item(0)));
            } else {
                return StringHelper.Empty;
            }
        } catch (NullPointerException ignored) {
            return StringHelper.Empty;
        }
    }

    /**
     * True only when FIELD_FLAGS is present and equals 149; the same check drives anchoring of
     * fields and list boxes and the selected combo box option.
     */
    private static boolean isAnchored(LayoutItem node) {
        return node.hasAttribute(LayoutKey.FIELD_FLAGS) && (ValueConverter.requireNotNull(node.getAttribute(LayoutKey.FIELD_FLAGS), int.class).intValue() == 149);
    }

    @Override
    public String getMimeType() {
        return "application/X-fop-ex-aps";
    }

    /**
     * Position relative to the current drawing origin: originX and the line offset, plus LEFT and
     * TOP when present (a missing one counts as 0). Example: originX 5000, offset 2000, LEFT 3000,
     * no TOP gives (8, 2).
     */
    private PointF2 getPosition(BoxNode node) {
        float x = 0;
        float y = 0;

        if (node.hasAttribute(LayoutKey.LEFT)) {
            x = ValueConverter.requireNotNull(node.getAttribute(LayoutKey.LEFT), int.class).intValue() / 1000f;
        }
        if (node.hasAttribute(LayoutKey.TOP)) {
            y = ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TOP), int.class).intValue() / 1000f;
        }
        return new PointF2(originX / 1000f + x, lineSource.getOffset() / 1000f + y);
    }

    /**
     * Returns the font held by the TextWidthCalculator in the FONT attribute, or null when the
     * node has none.
     */
    private FontDescriptor getMatrix(BoxNode node) {
        if (node.hasAttribute(LayoutKey.FONT)) {
            return ((TextWidthCalculator) (node.getAttribute(LayoutKey.FONT))).getFont();
        }
        return null;
    }

    /**
     * Records the type code and, for the handled codes, stores a new element in currentElement.
     * Type codes without a case leave currentElement unchanged. The bottom argument is the
     * vertical centre that visitBox computes for the box.
     */
    private void createElement(int type, PointF2 pos, SizeF2 sz, FontDescriptor font, String value, float bottom, IntegerCollection fontList) {
        elementType = type;
        if ((type != 212) && (type != 207) && (type != 208) && (type != 209) && (type != 210)) {
            pos = new PointF2(pos.getX(), bottom - sz.getHeight() / 2);
        }
        switch (type) {
            case 212: {
                // A zero-height button produces no element, so visitBox also skips the container
                // handling for it, because that step requires a non-null currentElement.
                if (sz.getHeight() == 0.f) {
                    currentElement = null;
                    break;
                }

                ButtonSpec button = new ButtonSpec(pos.toPoint(), value, sz.getDimensions());
                button.getProperties().put("draw_style", "html");
                if (font != null) {
                    button.setFont(font);
                    fontList.add(font);
                }

                currentElement = button;
                break;
            }

            case 207: {
                TextFieldSpec textField = new TextFieldSpec(pos.toPoint(), value, sz.getDimensions(), false);
                textField.setFont(font);
                fontList.add(font);

                currentElement = textField;
                break;
            }

            case 208: {
                // List boxes and fields take one size, the smaller side; a 12 by 8 box gives 8.
                currentElement = new ListBoxSpec(pos.toPoint(), value, MathHelper.min(sz.getWidth(), sz.getHeight()));
                break;
            }

            case 210: {
                ComboBoxSpec comboBox = new ComboBoxSpec(pos.toPoint(), value, new GenericList<String>(), -1);
                comboBox.setFont(font);
                fontList.add(font);
                if (font != null) {
                    comboBox.setFont(font);
                    fontList.add(font);
                }

                comboBox.setSize(sz.getDimensions());
                currentElement = comboBox;
                break;
            }

            case 209: {
                currentElement = new FieldSpec(pos.toPoint(), value, MathHelper.min(sz.getWidth(), sz.getHeight()));
                break;
            }

            case 39: {
                currentElement = null;
                break;
            }
        }

        // Each new element is wrapped in its own LayoutGroup and added to the current state,
        // before any of its children are drawn.
        if (currentElement != null) {
            LayoutGroup group = new LayoutGroup();
            group.add(currentElement);
            currentState().add(group);
        }
    }

    @Override
    protected void visitPart(RendererPart part) {
        // While a text field gathers text, every part after one that already produced text marks
        // the field multiline and starts a new line. The cast relies on currentElement being the
        // TextFieldSpec that visitBox created for the type 207 box.
        if (collectingText && (textBuffer.length() != 0)) {
            ValueConverter.castTo(currentElement, TextFieldSpec.class).setMultiline(true);
            textBuffer.append('\n');
        }
        super.visitPart(part);
    }

    @Override
    protected void visitParagraph(Paragraph node) {
        // Collected text is not drawn; only paragraphs outside a text field reach the base
        // renderer.
        if (collectingText) {
            textBuffer.append(node.getText());
        } else {
            super.visitParagraph(node);
        }
    }

    @Override
    protected void visitRenderBox(RenderBox node, GenericList<LayoutItem> parts) {
        // Typed render boxes are handled only here and never go to the base renderer. Only type
        // 235 under a combo box becomes an option, with its label taken from the first part's
        // text; other typed render boxes draw nothing.
        if (node.hasAttribute(LayoutKey.TYPE)) {
            if ((ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TYPE), int.class).intValue() == 235) && ValueConverter.isInstanceOf(currentElement, ComboBoxSpec.class)) {
                addOptionValue(node, readFirstText((ContentNode) (parts.get_Item(0))));
                addTextRun(node, parts);
            }
        } else {
            super.visitRenderBox(node, parts);
        }
    }

    @Override
    protected void visitBox(BoxNode node) {
        // Box rectangle at the current origin and line offset, shifted down by the node's vertical
        // offset. Its vertical middle (centerLeft) is passed to createElement as the bottom value.
        RectangleF2 rct = new RectangleF2(originX / 1000f, lineSource.getOffset() / 1000f, node.getWidth() / 1000f, node.getHeight() / 1000f);
        Matrix2 mat = new Matrix2();
        mat.translate(0, node.getOffsetY() / 1000f);
        mat.translate(rct.getLocation()).transformRect(rct);
        float centerLeft = rct.getTop() + (rct.getHeight() / 2);
        String name = readValue((LayoutItem) node);
        IntegerCollection fontList = createLines(readLineText((LayoutItem) node), true);

        try {
            if (node.hasAttribute(LayoutKey.TYPE)) {
                int typeKey = ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TYPE), int.class).intValue();
                // Type 39 ends any element in progress without creating a new one.
                if (typeKey == 39) {
                    currentElement = null;
                    elementType = typeKey;
                } else if ((typeKey != 214) && (typeKey != 235)) {
                    // Any type other than 214 and 235 starts a new element unless the current one
                    // already has the same name (ordinal comparison), so consecutive boxes sharing
                    // a name feed one element.
                    if ((currentElement == null) || !StringHelper.isEqualOrdinal(currentElement.getName(), name)) {
                        createElement(typeKey, getPosition(node).toPoint(), readSize(node).getDimensions(), getMatrix(node), readCaption((LayoutItem) node), centerLeft, fontList);
                        if (currentElement != null) {
                            currentElement.setName(name);
                        }
                    }
                } else if (typeKey == 235) {
                    // Type 235 adds a combo box option labelled with the first child's text. That
                    // child may be a BoxNode or a ContainerNode, and if it is neither the label is
                    // empty.
                    if (ValueConverter.isInstanceOf(currentElement, ComboBoxSpec.class)) {
                        String text = "";

                        BoxNode box = ValueConverter.castTo(node.children.get_Item(0), BoxNode.class);
                        if (box != null) {
                            text = readText(box);
                        }

                        ContainerNode cnt = ValueConverter.castTo(node.children.get_Item(0), ContainerNode.class);
                        if (cnt != null) {
                            text = readFirstText(((StyledNode) cnt.getInner()).getContent());
                        }

                        addOptionValue(node, text);
                    }
                }
            }

            // FLAGS equal to 149 sets the joined paragraph text of the children as a field's value
            // or a button's caption, according to the last created type.
            if (node.hasAttribute(LayoutKey.FLAGS) && (ValueConverter.requireNotNull(node.getAttribute(LayoutKey.FLAGS), int.class).intValue() == 149)) {
                switch (elementType) {
                    case 209: {
                        FieldSpec field = ValueConverter.castTo(currentElement, FieldSpec.class);
                        if (field != null) {
                            field.setValue(joinText(node.children));
                        }
                        break;
                    }

                    case 212: {
                        ButtonSpec button = ValueConverter.castTo(currentElement, ButtonSpec.class);
                        if (button != null) {
                            button.setCaption(joinText(node.children));
                        }
                        break;
                    }
                }
            }

            // TEXT_VALUE is converted to a string and set as the value of a field or list box.
            if (node.hasAttribute(LayoutKey.TEXT_VALUE)) {
                switch (elementType) {
                    case 209: {
                        FieldSpec field = ValueConverter.castTo(currentElement, FieldSpec.class);
                        if (field != null) {
                            field.setValue(node.getAttribute(LayoutKey.TEXT_VALUE).toString());
                        }
                        break;
                    }

                    case 208: {
                        ListBoxSpec listBox = ValueConverter.castTo(currentElement, ListBoxSpec.class);
                        if (listBox != null) {
                            listBox.setValue(node.getAttribute(LayoutKey.TEXT_VALUE).toString());
                        }
                        break;
                    }
                }
            }

            if (isAnchored(node)) {
                switch (elementType) {
                    case 209: {
                        FieldSpec field = ValueConverter.castTo(currentElement, FieldSpec.class);
                        if (field != null) {
                            field.setAnchored(true);
                        }
                        break;
                    }

                    case 208: {
                        ListBoxSpec listBox = ValueConverter.castTo(currentElement, ListBoxSpec.class);
                        if (listBox != null) {
                            listBox.setAnchored(true);
                        }
                        break;
                    }
                }
            }


            // Buttons and type 214 boxes draw their children into a fresh state with originX and
            // the line offset set to zero, so child coordinates are relative to the element. The
            // element lays out that state, and after popping, originX moves to the saved x plus
            // the box width. The element's layout boxes then go into the outer state, and the
            // element is finished.
            if (node.hasAttribute(LayoutKey.TYPE) && ((ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TYPE), int.class).intValue() == 214) || (ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TYPE), int.class).intValue() == 212)) && (currentElement != null)) {
                pushState();
                lineSource.beginLine();
                int x = originX;
                originX = 0;
                lineSource.setOffset(0);
                super.visitBox(node);
                if (currentElement != null) {
                    currentElement.layout(currentState());
                }

                popStateAfterDraw();
                lineSource.endLine();
                originX = x + node.getWidth();
                if (currentElement != null) {
                    currentState().addAll(currentElement.getLayoutBoxes());
                }

                currentElement = null;
                elementType = 39;
            } else if (node.hasAttribute(LayoutKey.TYPE) && (ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TYPE), int.class).intValue() == 210)) {
                // comboBox is dereferenced below, so a type 210 box needs the ComboBoxSpec created
                // by createElement earlier in this same call.
                ComboBoxSpec comboBox = ValueConverter.castTo(currentElement, ComboBoxSpec.class);
                expandLast = node.getFlag(236);
                if (node.hasAttribute(238)) {
                    comboBox.setItemValues(node.getListAttribute(238));
                }

                if (node.hasAttribute(239)) {
                    comboBox.setAnchored(node.getFlag(239));
                }

                // Children are drawn into a new group; each type 235 child becomes an option
                // through visitBox or visitRenderBox and then addTextRun.
                cellIndex = 0;
                maxCellIndex = 1;
                lineSource.beginLine();
                int x = originX;
                LayoutGroup group = new LayoutGroup();
                beginGroup(group);
                super.visitBox(node);
                popState();
                float width = comboBox.getSize().getWidth();
                float height = comboBox.getSize().getHeight();
                // An editable combo box with no columns takes its height from the options: first
                // option y plus half of option height times count. Example: y 20, height 10, 3
                // options gives 20 + 15 = 35.
                if (comboBox.isEditable() && (comboBox.getColumnCount() == 0)) {
                    height = comboBox.getOptions().get_Item(0).getLocation().getY() + ((comboBox.getOptions().get_Item(0).getSize().getHeight() * comboBox.getOptions().size()) / 2f);
                }

                comboBox.setSize(new SizeF2(width, height));
                // The first GlyphPath found depth-first in the drawn group is cut to its first
                // segment and fitted to the combo box bounds. It is then paired with a new path
                // holding an empty figure of the same bounds, and the pair becomes the combo box
                // child nodes.
                GlyphPath glyphPath = findFirstPath(group);
                if (glyphPath != null) {
                    PathFigureShape figure = (PathFigureShape) (glyphPath.getFigure(0));
                    figure.setSegment(figure.getSegment(0));
                    figure.setBounds(new RectangleF2(comboBox.getBounds().getX(), comboBox.getBounds().getY(), comboBox.getBounds().getWidth(), comboBox.getBounds().getHeight()));
                    NodeGroup child = new NodeGroup();
                    child.add(glyphPath);
                    group.addPath(glyphPath);
                    glyphPath = new GlyphPath();
                    PathFigureShape drawing = new PathFigureShape();
                    drawing.setBounds(new RectangleF2(comboBox.getBounds().getX(), comboBox.getBounds().getY(), comboBox.getBounds().getWidth(), comboBox.getBounds().getHeight()));
                    glyphPath.add(drawing);
                    child.add(glyphPath);
                    comboBox.setChildNodes(child);
                }

                lineSource.endLine();
                originX = x + node.getWidth();
                currentElement = null;
                elementType = 39;
            } else if (node.hasAttribute(LayoutKey.TYPE) && (ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TYPE), int.class).intValue() == 235)) {
                // A type 235 box outside a render box is drawn as an option directly.
                addTextRun(node, null);
            } else if (node.hasAttribute(LayoutKey.TYPE) && (ValueConverter.requireNotNull(node.getAttribute(LayoutKey.TYPE), int.class).intValue() == 207)) {
                // Children of a text field are visited only to fill textBuffer through
                // visitParagraph and visitPart; the collected text becomes the field's text.
                collectingText = true;
                super.visitBox(node);
                collectingText = false;
                TextFieldSpec textField = ValueConverter.castTo(currentElement, TextFieldSpec.class);
                if (textField != null) {
                    textField.setText(textBuffer.toString());
                }

                textBuffer.setLength(0);
                currentElement = null;
                elementType = 39;
            } else {
                super.visitBox(node);
            }
        } finally {
            // finishElement runs on every exit from visitBox, including exceptions thrown while
            // children are drawn.
            finishElement();
        }
    }

    private boolean buildPageFilter() {
        // Reports whether any entry of the current state is a ComboBoxSpec.
        for (int i = 0; i < currentState().size(); i++) {
            if (ValueConverter.isInstanceOf(currentState().get(i), ComboBoxSpec.class)) {
                return true;
            }
        }

        return false;
    }

    private void linkNestedGroups(NodeGroup group) {
        // Removes from the group each direct NodeGroup child that directly holds a GlyphPath.
        for (int i = 0; i < group.size(); i++) {
            NodeGroup inner = ValueConverter.castTo(group.get(i), NodeGroup.class);
            if (inner != null) {
                for (int j = 0; j < inner.size(); j++) {
                    if (ValueConverter.isInstanceOf(inner.get(j), GlyphPath.class)) {
                        group.remove(inner);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Depth-first, pre-order search returning the first GlyphPath in the tree; a null child or a
     * tree without one gives null.
     */
    private GlyphPath findFirstPath(ChildNode child) {
        if (child == null) {
            return null;
        }

        GlyphPath path = ValueConverter.castTo(child, GlyphPath.class);
        if (path != null) {
            return path;
        }

        NodeGroup group = ValueConverter.castTo(child, NodeGroup.class);
        if (group == null) {
            return null;
        }

        for (int i = 0; i < group.size(); i++) {
            path = findFirstPath(group.get(i));
            if (path != null) {
                break;
            }
        }

        return path;
    }

    private void addOptionValue(LayoutItem node, String value) {
        // Does nothing unless a combo box is being built; its item list is created on first use.
        ComboBoxSpec comboBox = ValueConverter.castTo(currentElement, ComboBoxSpec.class);
        if (comboBox != null) {
            if (comboBox.getItems() == null) {
                comboBox.setItems(new GenericList<String>());
            }

            // The marker string stands for an empty option label.
            if (StringHelper.isEqualOrdinal("@{EMPTY_VALUE}", value)) {
                value = StringHelper.Empty;
            }

            comboBox.getItems().addItem(value);
            // An anchored option becomes the selected one, so when several are anchored the last
            // one added wins.
            if (isAnchored(node)) {
                comboBox.setSelectedIndex(comboBox.getItems().size() - 1);
            }
        }
    }

    private void addTextRun(LayoutItem node, GenericList<LayoutItem> parts) {
        // Requires currentElement to be the combo box under construction, since its location is
        // read first.
        ComboBoxSpec comboBox = (ComboBoxSpec) currentElement;

        // The option is placed at the combo box location plus the current origin and line offset,
        // converted from thousandths, and is anchored by the same FIELD_FLAGS rule.
        OptionBox optionBox = new OptionBox(new PointF2(comboBox.getLocation().getX() + (originX / 1000f), comboBox.getLocation().getY() + (lineSource.getOffset() / 1000f)), new SizeF2(node.getWidth() / 1000f, node.getHeight() / 1000f), isAnchored(node));
        optionBox.setValue(node.getAttribute(LayoutKey.OPTION_VALUE));
        currentState().add(optionBox);

        pushState();
        // The option content is drawn into a pushed state. A BoxNode advances cellIndex and raises
        // maxCellIndex to match. A render box toggles cellIndex: 0 becomes 1, and any positive
        // value returns to 0.
        if (ValueConverter.isInstanceOf(node, BoxNode.class)) {
            super.visitBox((BoxNode) node);
            cellIndex++;
            if (cellIndex > maxCellIndex) {
                maxCellIndex = cellIndex;
            }
        } else {
            super.visitRenderBox((RenderBox) node, parts);
            if (cellIndex > 0) {
                cellIndex = 0;
            } else {
                cellIndex++;
            }
        }

        // A translation by the combo box location is appended, so the option lays out its drawing
        // in the combo box's coordinate space.
        currentState().add(new Matrix2(1, 0, 0, 1, currentState().getTransform().getOffsetX() + comboBox.getLocation().getX(), currentState().getTransform().getOffsetY() + comboBox.getLocation().getY()));

        optionBox.layout(currentState());
        if (currentElement != null) {
            comboBox.addOption(optionBox);
            float width = comboBox.getSize().getWidth();
            // With expandLast set, when the combo box index points at the last option and that
            // option is wider than the box width minus 10, a box with fewer than two columns grows
            // by 10. Example: width 100 and option 95 gives 110.
            if (expandLast && (comboBox.getIndex() == (comboBox.getOptions().size() - 1))) {
                if (optionBox.getSize().getWidth() > (comboBox.getSize().getWidth() - 10)) {
                    if (comboBox.getColumnCount() < 2) {
                        width += 10;
                    }
                }

            }

            float height = comboBox.getSize().getHeight();

            comboBox.setSize(new SizeF2(width, height));

            popStateAfterDraw();

            currentState().addAll(optionBox.getLayoutBoxes());
        } else {
            // Reached when currentElement was cleared while the option's children were drawn.
            throw new InvalidDataException2("Option must have Combobox parent");
        }
    }
}
