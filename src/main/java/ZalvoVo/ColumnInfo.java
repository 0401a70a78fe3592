package ZalvoVo;

//
// ColumnInfo -- short information about a column.
//

class ColumnInfo
{
  String name = "";
  String alias = "";
  Schema source = null;
}
