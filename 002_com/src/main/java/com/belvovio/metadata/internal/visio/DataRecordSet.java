/*
 * Models a data record set made of scalar settings such as ids, type, offsets, counts, step, limit
 * and formula, plus a PdfObject. It also owns five parts: an AutoLinkComparison, a
 * DataColumnCollection, a tag list and two RecordLists. Construction first creates this object's
 * Node and then builds the owned parts under it, so they form a subtree of the record set. isEmpty
 * checks the scalars against their sentinels and then asks each part; the Node reports that result
 * and names the set by its id.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.lib.formats.visio.system.core.StringHelper;

import java.util.ArrayList;

public class DataRecordSet {
    private long id = Long.MIN_VALUE;
    private long ownerId = Long.MIN_VALUE;
    private String description = "";
    private int type = Integer.MIN_VALUE;
    /**
     * Starts at PdfDefaults.EMPTY, and isEmpty compares against that same value with
     * PdfObject.areEqual rather than ==.
     */
    private PdfObject pdfObject = PdfDefaults.EMPTY;
    private long startOffset = Long.MIN_VALUE;
    private String name = "";
    /**
     * The three counters start at 0, which is also the value isEmpty expects.
     */
    private int countA = 0;
    private int countB = 0;
    private int countC = 0;
    private long step = Long.MIN_VALUE;
    private int flags = Integer.MIN_VALUE;
    private long limit = Long.MIN_VALUE;
    private String formula = "";
    /**
     * The five owned parts below are assigned in initNodes, which every constructor reaches, so
     * isEmpty can dereference them.
     */
    private AutoLinkComparison comparison;
    private DataColumnCollection columns;
    private ArrayList<String> tags;
    private RecordList firstList;
    private RecordList secondList;
    private ShapeNode2 node;
    /**
     * Package-private and left out of isEmpty, so setting a source does not make the record set
     * non-empty.
     */
    private String source = null;

    String getSource() {
        return source;
    }

    void setSource(String source) {
        this.source = source;
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PdfObject getPdfObject() {
        return pdfObject;
    }

    public void setPdfObject(PdfObject pdfObject) {
        this.pdfObject = pdfObject;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountA() {
        return countA;
    }

    public void setCountA(int countA) {
        this.countA = countA;
    }

    public int getCountB() {
        return countB;
    }

    public void setCountB(int countB) {
        this.countB = countB;
    }

    public int getCountC() {
        return countC;
    }

    public void setCountC(int countC) {
        this.countC = countC;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    /**
     * Returns the list itself, so tags that callers add go straight into this record set and
     * affect isEmpty.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public RecordList getFirstList() {
        return firstList;
    }

    public RecordList getSecondList() {
        return secondList;
    }

    ShapeNode2 getNode() {
        return node;
    }

    String describe() {
        return "DataRecordSet";
    }

    /**
     * Every one of the nineteen conditions must hold. For example, adding a single tag makes the
     * whole set non-empty even when every scalar is unset. The source field is not checked.
     */
    boolean isEmpty() {
        return id == Long.MIN_VALUE
                && ownerId == Long.MIN_VALUE
                && "".equals(description)
                && type == Integer.MIN_VALUE
                && PdfObject.areEqual(pdfObject, PdfDefaults.EMPTY)
                && startOffset == Long.MIN_VALUE
                && "".equals(name)
                && countA == 0
                && countB == 0
                && countC == 0
                && step == Long.MIN_VALUE
                && flags == Integer.MIN_VALUE
                && limit == Long.MIN_VALUE
                && "".equals(formula)
                && comparison.isEmpty()
                && columns.isEmpty()
                && tags.size() == 0
                && firstList.isEmpty()
                && secondList.isEmpty();
    }

    public AutoLinkComparison getComparison() {
        return comparison;
    }

    public DataColumnCollection getColumns() {
        return columns;
    }

    /**
     * Each part receives this object's Node as its parent, which is why this must run after node
     * is assigned; called earlier, getNode would return null and the parts would start detached.
     * tags has no Node.
     */
    private void initNodes() {
        comparison = new AutoLinkComparison(this.getNode());
        columns = new DataColumnCollection(this.getNode());
        tags = new ArrayList<>();
        firstList = new RecordList(this.getNode());
        secondList = new RecordList(this.getNode());
    }

    /**
     * The public constructor builds a root record set with a full but empty subtree.
     */
    public DataRecordSet() {
        this(null);
    }

    DataRecordSet(ShapeNode2 parent) {
        node = new Node(this, parent);
        this.initNodes();
    }

    class Node extends ShapeNode2 {
        private DataRecordSet owner;

        Node(DataRecordSet owner, ShapeNode2 parent) {
            super(owner.describe(), parent);
            this.owner = owner;
        }

        @Override
        boolean isEmpty() {
            return owner.isEmpty();
        }

        /**
         * The qualified name ends with the long id, formatted through the "[{0}]" pattern.
         */
        @Override
        protected String getQualifiedName() {
            return super.getQualifiedName()
                    + StringHelper.format("[{0}]", new Object[] { Long.valueOf(owner.getID()) });
        }
    }
}
