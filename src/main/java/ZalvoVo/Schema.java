package ZalvoVo;

/**
 * The schema a column comes from (ColumnInfo.source).
 */
class Schema
{
}
