package com.belvovio.metadata.internal.c.a.pd.internal.text3;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Value;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementRef;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Cell;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.LayoutBox;

/**
 * Visitor to traverse mapping graph
 */
public abstract class MappingVisitor {
    /**
     * the mapping
     */
    protected com.belvovio.metadata.internal.c.a.pd.internal.mapping.Mapping mapping;

    /**
     * Initializes a new instance of MappingVisitor with given mapping
     * @param mapping mapping
     */
    public MappingVisitor(com.belvovio.metadata.internal.c.a.pd.internal.mapping.Mapping mapping) {
    // Subclasses created with the protected no-argument constructor leave mapping null, so
    // getMapping returns null for them.
    this.mapping = mapping;
  }

    protected MappingVisitor(){
    }

    /**
     * Gets the mapping
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.mapping.Mapping getMapping() {
        // Returns the mapping given at construction, or null if none was given.
        return mapping;
    }

    /**
     * Method will be called at the beginning of traversal
     */
    public void begin() {
    }

    /**
     * Method will be called at the end of traversal
     */
    public void end() {
    }

    /**
     * Attribute visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.structure.Attribute mapping) {}

    /**
     * Attribute leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.structure.Attribute mapping) {}

    /**
     * ColumnFormat visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.structure.ColumnFormat mapping) {}

    /**
     * ColumnFormat leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.structure.ColumnFormat mapping) {}

    /**
     * Element visiting handler
     * @param mapping node to visit
     */
    public void visit(Element mapping) {}

    /**
     * Element leaving handler
     * @param mapping node to leave
     */
    public void leave(Element mapping) {}

    /**
     * Value visiting handler
     * @param mapping node to visit
     */
    public void visit(Value mapping) {}

    /**
     * Value leaving handler
     * @param mapping node to leave
     */
    public void leave(Value mapping) {}

    /**
     * ElementRef visiting handler
     * @param mapping node to visit
     */
    public void visit(ElementRef mapping) {}

    /**
     * ElementRef leaving handler
     * @param mapping node to leave
     */
    public void leave(ElementRef mapping) {}

    /**
     * Document visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.structure.Document mapping) {}

    /**
     * Document leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.structure.Document mapping) {}

    /**
     * Source visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.Source mapping) {}

    /**
     * Source leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.Source mapping) {}

    /**
     * BasicPageInfo visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.BasicPageInfo mapping) {}

    /**
     * BasicPageInfo leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.BasicPageInfo mapping) {}

    /**
     * Page visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.Page mapping) {}

    /**
     * Page leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.Page mapping) {}

    /**
     * DocumentRow visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.boxes.DocumentRow mapping) {}

    /**
     * DocumentRow leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.boxes.DocumentRow mapping) {}

    /**
     * PageRow visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.boxes.PageRow mapping) {}

    /**
     * PageRow leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.boxes.PageRow mapping) {}

    /**
     * ParagraphRow visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.boxes.ParagraphRow mapping) {}

    /**
     * ParagraphRow leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.boxes.ParagraphRow mapping) {}

    /**
     * TextRow visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.boxes.TextRow mapping) {}

    /**
     * TextRow leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.boxes.TextRow mapping) {}

    /**
     * ImageRow visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.boxes.ImageRow mapping) {}

    /**
     * ImageRow leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.boxes.ImageRow mapping) {}

    /**
     * Box visiting handler
     * @param mapping node to visit
     */
    public void visit(LayoutBox mapping) {}

    /**
     * Box leaving handler
     * @param mapping node to leave
     */
    public void leave(LayoutBox mapping) {}

    /**
     * ElementBox visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.boxes.ElementBox mapping) {}

    /**
     * ElementBox leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.boxes.ElementBox mapping) {}

    /**
     * GlobalStyle visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.GlobalStyle mapping) {}

    /**
     * GlobalStyle leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.GlobalStyle mapping) {}

    /**
     * Style visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.Style mapping) {}

    /**
     * Style leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.Style mapping) {}

    /**
     * SectionStyle visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.structure.SectionStyle mapping) {}

    /**
     * SectionStyle leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.structure.SectionStyle mapping) {}


    /**
     * Method will be called at the end of traversal after visiting all nodes
     */
    public void finish() {}


    /**
     * Forces Flush to write any buffered data to the underlying stream.
     * Concrete implementation of this method can do nothing, so there is
     * no guarantee buffered data will be actually written.
     */
    public void flush(){}

    /**
     * Table visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.Table mapping) {}

    /**
     * Table leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.Table mapping) {}

    /**
     * TableColumns visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableColumns mapping) {}

    /**
     * Asks visitor to reset its state
     */
    public void reset() {}

    /**
     * TableBody visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableBody mapping) {}

    /**
     * TableBody leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableBody mapping) {}

    /**
     * TableHeader visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableHeader mapping) {}

    /**
     * TableHeader leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableHeader mapping) {}

    /**
     * TableFooter visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableFooter mapping) {}

    /**
     * TableFooter leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableFooter mapping) {}

    /**
     * TableRow visiting handler
     * @param mapping node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableRow mapping) {}

    /**
     * TableRow leaving handler
     * @param mapping node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.elements.TableRow mapping) {}

    /**
     * Cell visiting handler
     * @param mapping node to visit
     */
    public void visit(Cell mapping) {}

    /**
     * Cell leaving handler
     * @param mapping node to leave
     */
    public void leave(Cell mapping) {}

    /**
     * Text visiting handler
     * @param text text node to visit
     */
    public void visit(TextSource text) {}

    /**
     * PlainText visiting handler
     * @param text plain text node to visit
     */
    public void visit(TextNode text) {}

    /**
     * Image visiting handler
     * @param image image node to visit
     */
    public void visit(com.belvovio.metadata.internal.c.a.pd.internal.nodes.ImageNode image) {}

    /**
     * Image leaving handler
     * @param image image node to leave
     */
    public void leave(com.belvovio.metadata.internal.c.a.pd.internal.nodes.ImageNode image) {}

    /**
     * Gets type of parent element
     * @return type of parent element, null if instance has no parent
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.mapping.NodeType getParentType(){
        // The base visitor always reports no parent; subclasses that track a parent need to
        // override this.
        return null;
    }
}
