/*
 * Carries descriptive attributes of one column as mutable fields (names, types, size, values and
 * flags), with strings starting empty and the flags starting as not key, nullable, not read-only
 * and not custom.
 */
package ZalvoVo;

//
// ColumnInfo -- short information about a column.
//

public class ColumnInfo
{
  public String name = "";
  public String alias = "";
  Schema source = null;
  public String internalName = "";
  public String internalType = "";
  public String criteriaType = "";
  public String selectType = "";
  public String criteriaColumnName = "";
  public String systemDataType = "";
  public String searchColumn = "";
  public String columnSize = "";
  public String values = "";
  public String internalId = "";
  public boolean isKey = false;
  public boolean isNullable = true;
  public boolean isReadOnly = false;
  public boolean isCustom = false;

  public String key = "";
  public String description = "";
  public String dataType = "";

  /**
   * Overwrites every field of other with this object's values, including the package-private
   * source; the Schema reference is assigned, not cloned, so both objects then share one Schema.
   */
  public void copyTo(ColumnInfo other)
  {
    other.name = name;
    other.alias = alias;
    other.source = source;
    other.internalName = internalName;
    other.internalType = internalType;
    other.criteriaType = criteriaType;
    other.selectType = selectType;
    other.criteriaColumnName = criteriaColumnName;
    other.systemDataType = systemDataType;
    other.searchColumn = searchColumn;
    other.columnSize = columnSize;
    other.values = values;
    other.internalId = internalId;
    other.isKey = isKey;
    other.isNullable = isNullable;
    other.isReadOnly = isReadOnly;
    other.isCustom = isCustom;
    other.key = key;
    other.description = description;
    other.dataType = dataType;
  }
}
