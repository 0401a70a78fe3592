package ZalvoVo;

//
// ColumnInfo -- short information about a column.
//

public class ColumnInfo
{
  public String name = "";
  public String alias = "";
  Schema source = null;
  public String key = "";
  public String description = "";
  public String dataType = "";
}
