/*
 * Holds one relationship between two entities: its name, and for each end an entity, role, label
 * and integer cardinality, plus a description, sequence and notes. Both constructors start every
 * field at an empty string or zero. The reader-based constructor then fills only the relationship
 * name and the two roles. The remaining fields are left to their setters. The name and roles have
 * getters but no setters here, so they are fixed once the object is constructed.
 */
package ZalvoVo;

public class RelationshipInfo extends BaseRelation
{
    private String relationship;
    private String fromEntity;
    private String fromRole;
    private String toEntity;
    /**
     * Cardinalities are plain ints that default to 0, and their setters accept any value without a
     * range check.
     */
    private int fromCardinality;
    private String fromLabel;
    private int toCardinality;
    private String toRole;
    private String toLabel;
    private String toDescription;
    private int sequence;
    private String notes;
    
    /**
     * Used when the relationship is built up through setters. A getter returns null only if its
     * setter was given null.
     */
    public RelationshipInfo() {
        this.relationship = "";
        this.fromEntity = "";
        this.fromRole = "";
        this.toEntity = "";
        this.fromCardinality = 0;
        this.fromLabel = "";
        this.toCardinality = 0;
        this.toRole = "";
        this.toLabel = "";
        this.toDescription = "";
        this.sequence = 0;
        this.notes = "";
    }
    
    public String getFromRole() {
        return this.fromRole;
    }
    
    public String getFromEntity() {
        return this.fromEntity;
    }
    
    public void setFromEntity(final String fromEntity) {
        this.fromEntity = fromEntity;
    }
    
    public String getToEntity() {
        return this.toEntity;
    }
    
    public void setToEntity(final String toEntity) {
        this.toEntity = toEntity;
    }
    
    public int getFromCardinality() {
        return this.fromCardinality;
    }
    
    public void setFromCardinality(final int fromCardinality) {
        this.fromCardinality = fromCardinality;
    }
    
    public String getFromLabel() {
        return this.fromLabel;
    }
    
    public void setFromLabel(final String fromLabel) {
        this.fromLabel = fromLabel;
    }
    
    public int getToCardinality() {
        return this.toCardinality;
    }
    
    public void setToCardinality(final int toCardinality) {
        this.toCardinality = toCardinality;
    }
    
    /**
     * Returns the stored name after passing it through toDisplayName, not the raw value; use
     * getRelationship for the value as read.
     */
    public String getRelationDisplayName() {
        return toDisplayName(this.relationship);
    }
    
    public String getToRole() {
        return this.toRole;
    }
    
    public String getToLabel() {
        return this.toLabel;
    }
    
    public void setToLabel(final String toLabel) {
        this.toLabel = toLabel;
    }
    
    public String getToDescription() {
        return this.toDescription;
    }
    
    public void setToDescription(final String toDescription) {
        this.toDescription = toDescription;
    }
    
    public int getSequence() {
        return this.sequence;
    }
    
    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }
    
    public String getNotes() {
        return this.notes;
    }
    
    public void setNotes(final String notes) {
        this.notes = notes;
    }
    
    public RelationshipInfo(final String tableName, final ItemReader reader) {
        super(tableName, reader);
        this.relationship = "";
        this.fromEntity = "";
        this.fromRole = "";
        this.toEntity = "";
        this.fromCardinality = 0;
        this.fromLabel = "";
        this.toCardinality = 0;
        this.toRole = "";
        this.toLabel = "";
        this.toDescription = "";
        this.sequence = 0;
        this.notes = "";
        // The superclass constructor has already run with the same table name and reader. These
        // three fields now take whatever reader.getValue returns for each column name, replacing
        // the empty-string defaults.
        this.relationship = reader.getValue("Relationship");
        this.fromRole = reader.getValue("FromRole");
        this.toRole = reader.getValue("ToRole");
    }
    
    public String getRelationship() {
        return this.relationship;
    }
    
    /**
     * Delegates entirely to the superclass clone. The fields added here are only strings and ints,
     * so none of them needs a deep copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
