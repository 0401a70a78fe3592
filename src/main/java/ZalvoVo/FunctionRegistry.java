/*
 * Resolves SQL function names to SqlFunction objects, matching names in any case by upper-casing
 * every key. A static table, built once at class load, wraps one shared formatter instance per
 * built-in name in a FormatterFunction, adds EXPR, and adds the aggregates named in
 * Config.functionNames. Each registry instance also owns a table of its own functions, filled by
 * register, by registerAggregates, or lazily from an external formatter source when lookupExternal
 * is set. resolve builds a fresh CastFunction for CAST. For other names it tries the external
 * load, then the static table, then the instance table; isAggregate builds on resolve.
 */
package ZalvoVo;

import java.util.Hashtable;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;
import belvomex.netsuite.formatters.abs2;
import belvomex.netsuite.formatters.acos;
import belvomex.netsuite.formatters.ascii;
import belvomex.netsuite.formatters.asin;
import belvomex.netsuite.formatters.atan;
import belvomex.netsuite.formatters.atn2;
import belvomex.netsuite.formatters.ceiling2;
import belvomex.netsuite.formatters.char2;
import belvomex.netsuite.formatters.charindex;
import belvomex.netsuite.formatters.concat;
import belvomex.netsuite.formatters.cos;
import belvomex.netsuite.formatters.cot;
import belvomex.netsuite.formatters.current_timestamp;
import belvomex.netsuite.formatters.dateadd2;
import belvomex.netsuite.formatters.datediff2;
import belvomex.netsuite.formatters.datefromparts;
import belvomex.netsuite.formatters.datename;
import belvomex.netsuite.formatters.datepart;
import belvomex.netsuite.formatters.datetime2fromparts;
import belvomex.netsuite.formatters.datetimefromparts;
import belvomex.netsuite.formatters.day2;
import belvomex.netsuite.formatters.degrees;
import belvomex.netsuite.formatters.eomonth;
import belvomex.netsuite.formatters.exp;
import belvomex.netsuite.formatters.floor2;
import belvomex.netsuite.formatters.format;
import belvomex.netsuite.formatters.getdate;
import belvomex.netsuite.formatters.getutcdate;
import belvomex.netsuite.formatters.isdate;
import belvomex.netsuite.formatters.left;
import belvomex.netsuite.formatters.len;
import belvomex.netsuite.formatters.log;
import belvomex.netsuite.formatters.log10;
import belvomex.netsuite.formatters.lower;
import belvomex.netsuite.formatters.ltrim;
import belvomex.netsuite.formatters.month2;
import belvomex.netsuite.formatters.nchar;
import belvomex.netsuite.formatters.patindex;
import belvomex.netsuite.formatters.power;
import belvomex.netsuite.formatters.quotename;
import belvomex.netsuite.formatters.radians;
import belvomex.netsuite.formatters.rand2;
import belvomex.netsuite.formatters.replace2;
import belvomex.netsuite.formatters.replicate;
import belvomex.netsuite.formatters.reverse;
import belvomex.netsuite.formatters.right;
import belvomex.netsuite.formatters.round2;
import belvomex.netsuite.formatters.rtrim;
import belvomex.netsuite.formatters.sign;
import belvomex.netsuite.formatters.sin;
import belvomex.netsuite.formatters.smalldatetimefromparts;
import belvomex.netsuite.formatters.soundex;
import belvomex.netsuite.formatters.space;
import belvomex.netsuite.formatters.sqrt2;
import belvomex.netsuite.formatters.square;
import belvomex.netsuite.formatters.str;
import belvomex.netsuite.formatters.stuff;
import belvomex.netsuite.formatters.substring2;
import belvomex.netsuite.formatters.sysdatetime;
import belvomex.netsuite.formatters.sysutcdatetime;
import belvomex.netsuite.formatters.tan;
import belvomex.netsuite.formatters.timefromparts;
import belvomex.netsuite.formatters.unicode;
import belvomex.netsuite.formatters.upper;
import belvomex.netsuite.formatters.year2;

class FunctionRegistry
{
  /**
   * Names walked by registerAggregates; TOTAL appears only here, and COUNT_DISTINCT only in the
   * configuration-driven branch of the static initializer.
   */
  private static final String[] aggregateNames = 
     new String[]{ "SUM", "COUNT", "AVG", "MIN", "MAX", "TOTAL" };
  
  /**
   * Keeps the low eight bits of an int, giving a value from 0 to 255.
   */
  public static final int BYTE_MASK = 0xFF;
  /**
   * Shared by every registry and filled only in the static initializer; keys are upper case, and
   * Hashtable synchronizes each call and rejects null keys or values.
   */
  private static final Hashtable<String, SqlFunction> builtins = new Hashtable<String, SqlFunction>();

  /**
   * Each formatter is constructed once per class load and referenced from its FormatterFunction,
   * so any state a formatter keeps is shared by all registries.
   */
  private static final ascii asciiFunction = new ascii();
  private static final char2 charFunction = new char2();
  private static final charindex charindexFunction = new charindex();
  private static final len lenFunction = new len();
  private static final ltrim ltrimFunction = new ltrim();
  private static final nchar ncharFunction = new nchar();
  private static final rtrim rtrimFunction = new rtrim();
  private static final soundex soundexFunction = new soundex();
  private static final space spaceFunction = new space();
  private static final unicode unicodeFunction = new unicode();
  private static final concat concatFunction = new concat();
  private static final patindex patindexFunction = new patindex();
  private static final str strFunction = new str();
  private static final quotename quotenameFunction = new quotename();
  private static final stuff stuffFunction = new stuff();
  private static final replace2 replaceFunction = new replace2();
  private static final substring2 substringFunction = new substring2();
  private static final format formatFunction = new format();
  private static final replicate replicateFunction = new replicate();
  private static final left leftFunction = new left();
  private static final reverse reverseFunction = new reverse();
  private static final upper upperFunction = new upper();
  private static final right rightFunction = new right();
  private static final lower lowerFunction = new lower();
  private static final current_timestamp currentTimestampFunction = new current_timestamp();
  private static final datefromparts datefrompartsFunction = new datefromparts();
  private static final datename datenameFunction = new datename();
  private static final datepart datepartFunction = new datepart();
  private static final datetime2fromparts datetime2frompartsFunction = new datetime2fromparts();
  private static final datetimefromparts datetimefrompartsFunction = new datetimefromparts();
  private static final eomonth eomonthFunction = new eomonth();
  private static final getdate getdateFunction = new getdate();
  private static final getutcdate getutcdateFunction = new getutcdate();
  private static final isdate isdateFunction = new isdate();
  private static final smalldatetimefromparts smalldatetimefrompartsFunction = new smalldatetimefromparts();
  private static final sysdatetime sysdatetimeFunction = new sysdatetime();
  private static final sysutcdatetime sysutcdatetimeFunction = new sysutcdatetime();
  private static final timefromparts timefrompartsFunction = new timefromparts();
  private static final year2 yearFunction = new year2();
  private static final month2 monthFunction = new month2();
  private static final day2 dayFunction = new day2();
  private static final datediff2 datediffFunction = new datediff2();
  private static final dateadd2 dateaddFunction = new dateadd2();
  private static final abs2 absFunction = new abs2();
  private static final acos acosFunction = new acos();
  private static final asin asinFunction = new asin();
  private static final atan atanFunction = new atan();
  private static final atn2 atn2Function = new atn2();
  private static final ceiling2 ceilingFunction = new ceiling2();
  private static final cos cosFunction = new cos();
  private static final cot cotFunction = new cot();
  private static final degrees degreesFunction = new degrees();
  private static final exp expFunction = new exp();
  private static final floor2 floorFunction = new floor2();
  private static final log logFunction = new log();
  private static final log10 log10Function = new log10();
  private static final belvomex.netsuite.formatters.pi piFunction = new belvomex.netsuite.formatters.pi();
  private static final power powerFunction = new power();
  private static final radians radiansFunction = new radians();
  private static final rand2 randFunction = new rand2();
  private static final round2 roundFunction = new round2();
  private static final sign signFunction = new sign();
  private static final sin sinFunction = new sin();
  private static final sqrt2 sqrtFunction = new sqrt2();
  private static final square squareFunction = new square();
  private static final tan tanFunction = new tan();

  /**
   * Runs once when the class is first initialized, so Config.functionNames must already hold its
   * final value by then; later changes to it have no effect on this table.
   */
  static 
  {
    //String functions
    builtins.put( "ASCII", new FormatterFunction( "ASCII", asciiFunction ) );
    builtins.put( "CHAR", new FormatterFunction( "CHAR", charFunction ) );
    builtins.put( "CHARINDEX", new FormatterFunction( "CHARINDEX", charindexFunction ) );
    builtins.put( "LEN", new FormatterFunction( "LEN", lenFunction ) );
    builtins.put( "LTRIM", new FormatterFunction( "LTRIM", ltrimFunction ) );
    builtins.put( "NCHAR", new FormatterFunction( "NCHAR", ncharFunction ) );
    builtins.put( "RTRIM", new FormatterFunction( "RTRIM", rtrimFunction ) );
    builtins.put( "SOUNDEX", new FormatterFunction( "SOUNDEX", soundexFunction ) );
    builtins.put( "SPACE", new FormatterFunction( "SPACE", spaceFunction ) );
    builtins.put( "UNICODE", new FormatterFunction( "UNICODE", unicodeFunction ) );
    
    // Both names wrap the same concat instance, so CONCAT and CONCATENATE behave identically.
    builtins.put( "CONCATENATE", new FormatterFunction( "CONCATENATE", concatFunction ) );
    builtins.put( "CONCAT", new FormatterFunction( "CONCAT", concatFunction ) );
    builtins.put( "PATINDEX", new FormatterFunction( "PATINDEX", patindexFunction ) );
    builtins.put( "STR", new FormatterFunction( "STR", strFunction ) );
    builtins.put( "QUOTENAME", new FormatterFunction( "QUOTENAME", quotenameFunction ) );
    
    builtins.put( "STUFF", new FormatterFunction( "STUFF", stuffFunction ) );
    builtins.put( "REPLACE", new FormatterFunction( "REPLACE", replaceFunction ) );
    builtins.put( "SUBSTRING", new FormatterFunction( "SUBSTRING", substringFunction ) );
    
    builtins.put( "FORMAT", new FormatterFunction( "FORMAT", formatFunction ) );
    builtins.put( "REPLICATE", new FormatterFunction( "REPLICATE", replicateFunction ) );
    builtins.put( "LEFT", new FormatterFunction( "LEFT", leftFunction ) );
    builtins.put( "REVERSE", new FormatterFunction( "REVERSE", reverseFunction ) );
    builtins.put( "UPPER", new FormatterFunction( "UPPER", upperFunction ) );  
    builtins.put( "RIGHT", new FormatterFunction( "RIGHT", rightFunction ) );
    builtins.put( "LOWER", new FormatterFunction( "LOWER", lowerFunction ) );
    
    //Date functions
    builtins.put( "CURRENT_TIMESTAMP", new FormatterFunction( "CURRENT_TIMESTAMP", currentTimestampFunction ) );
    builtins.put( "DATEFROMPARTS", new FormatterFunction( "DATEFROMPARTS", datefrompartsFunction ) );
    builtins.put( "DATENAME", new FormatterFunction( "DATENAME", datenameFunction ) );
    builtins.put( "DATEPART", new FormatterFunction( "DATEPART", datepartFunction ) );
    builtins.put( "DATETIME2FROMPARTS", new FormatterFunction( "DATETIME2FROMPARTS", datetime2frompartsFunction ) );
    builtins.put( "DATETIMEFROMPARTS", new FormatterFunction( "DATETIMEFROMPARTS", datetimefrompartsFunction ) );
    builtins.put( "EOMONTH", new FormatterFunction( "EOMONTH", eomonthFunction ) );
    builtins.put( "GETDATE", new FormatterFunction( "GETDATE", getdateFunction ) );
    builtins.put( "GETUTCDATE", new FormatterFunction( "GETUTCDATE", getutcdateFunction ) );
    builtins.put( "ISDATE", new FormatterFunction( "ISDATE", isdateFunction ) );
    builtins.put( "SMALLDATETIMEFROMPARTS", new FormatterFunction( "SMALLDATETIMEFROMPARTS", smalldatetimefrompartsFunction ) );
    builtins.put( "SYSDATETIME", new FormatterFunction( "SYSDATETIME", sysdatetimeFunction ) );
    builtins.put( "SYSUTCDATETIME", new FormatterFunction( "SYSUTCDATETIME", sysutcdatetimeFunction ) );
    builtins.put( "TIMEFROMPARTS", new FormatterFunction( "TIMEFROMPARTS", timefrompartsFunction ) );
    builtins.put( "YEAR", new FormatterFunction( "YEAR", yearFunction ) );
    builtins.put( "MONTH", new FormatterFunction( "MONTH", monthFunction ) );
    builtins.put( "DAY", new FormatterFunction( "DAY", dayFunction ) );
    builtins.put( "DATEDIFF", new FormatterFunction( "DATEDIFF", datediffFunction ) );
    builtins.put( "DATEADD", new FormatterFunction( "DATEADD", dateaddFunction ) );
    
    //Numeric fuctions
    builtins.put( "ABS", new FormatterFunction( "ABS", absFunction ) );
    builtins.put( "ACOS", new FormatterFunction( "ACOS", acosFunction ) );
    builtins.put( "ASIN", new FormatterFunction( "ASIN", asinFunction ) );
    builtins.put( "ATAN", new FormatterFunction( "ATAN", atanFunction ) );
    builtins.put( "ATN2", new FormatterFunction( "ATN2", atn2Function ) );
    builtins.put( "CEILING", new FormatterFunction( "CEILING", ceilingFunction ) );
    builtins.put( "COS", new FormatterFunction( "COS", cosFunction ) );
    builtins.put( "COT", new FormatterFunction( "COT", cotFunction ) );
    builtins.put( "DEGREES", new FormatterFunction( "DEGREES", degreesFunction ) );
    builtins.put( "EXP", new FormatterFunction( "EXP", expFunction ) );
    builtins.put( "FLOOR", new FormatterFunction( "FLOOR", floorFunction ) );
    builtins.put( "LOG", new FormatterFunction( "LOG", logFunction ) );
    builtins.put( "LOG10", new FormatterFunction( "LOG10", log10Function ) );
    builtins.put( "PI", new FormatterFunction( "PI", piFunction ) );
    builtins.put( "POWER", new FormatterFunction( "POWER", powerFunction ) );
    builtins.put( "RADIANS", new FormatterFunction( "RADIANS", radiansFunction ) );
    builtins.put( "RAND", new FormatterFunction( "RAND", randFunction ) );
    builtins.put( "ROUND", new FormatterFunction( "ROUND", roundFunction ) );
    builtins.put( "SIGN", new FormatterFunction( "SIGN", signFunction ) );
    builtins.put( "SIN", new FormatterFunction( "SIN", sinFunction ) );
    builtins.put( "SQRT", new FormatterFunction( "SQRT", sqrtFunction ) );
    builtins.put( "SQUARE", new FormatterFunction( "SQUARE", squareFunction ) );
    builtins.put( "TAN", new FormatterFunction( "TAN", tanFunction ) );
    
    // EXPR is the only built-in here not backed by a formatter.
    builtins.put( "EXPR", new ExpressionFunction() );
    
    // When no names are configured, no aggregate enters the static table, and aggregates can then
    // come only from registerAggregates or register.
    if( Config.functionNames != null )
      for( int j = 0; j < Config.functionNames.length; j++ )
      {
        // Names are upper-cased first, so "sum" and "Sum" both match; any name other than the six
        // tested below is ignored.
        String name = Config.functionNames[ j ].toUpperCase();
        // COUNT differs from the others here only in its int result type and a last constructor
        // argument of 0 instead of 1.
        if( name.equals( "SUM" ) )
          builtins.put( "SUM", new AggregateFunction( "SUM", "double", 1, 1 ) );
        else if( name.equals( "AVG" ) )
          builtins.put( "AVG", new AggregateFunction( "AVG", "double", 1, 1 ) );
        else if( name.equals( "MIN" ) )
          builtins.put( "MIN", new AggregateFunction( "MIN", "double", 1, 1 ) );
        else if( name.equals( "MAX" ) )
          builtins.put( "MAX", new AggregateFunction( "MAX", "double", 1, 1 ) );
        else if( name.equals( "COUNT" ) )
          builtins.put( "COUNT", new AggregateFunction( "COUNT", "int", 1, 0 ) );
        else if( name.equals( "COUNT_DISTINCT" ) )
          builtins.put( "COUNT_DISTINCT", new AggregateFunction( "COUNT_DISTINCT", "int", 1, 1 ) );
      }
  }

  // Custom functions
  private Hashtable<String,SqlFunction> userFunctions = new Hashtable<String,SqlFunction>();
  /**
   * When false, names unknown to both tables are never looked up externally, and resolve returns
   * null for them.
   */
  private boolean lookupExternal = false;
  
  public FunctionRegistry( boolean lookupExternal )
  {
    this.lookupExternal = lookupExternal;
  }
  /**
   * Entries go into the per-instance table. If the same name was also added to the static table
   * from configuration, resolve returns the static entry and never reaches this one. Calling this
   * twice replaces the entries with new objects.
   */
  public void registerAggregates()
  {
    for( String name : aggregateNames )
    {
      if( name.equals( "SUM" ) )
        userFunctions.put( "SUM", new AggregateFunction( "SUM", "double", 1, 1 ) );
      else if( name.equals( "AVG" ) )
        userFunctions.put( "AVG", new AggregateFunction( "AVG", "double", 1, 1 ) );
      else if( name.equals( "MIN" ) )
        userFunctions.put( "MIN", new AggregateFunction( "MIN", "double", 1, 1 ) );
      else if( name.equals( "MAX" ) )
        userFunctions.put( "MAX", new AggregateFunction( "MAX", "double", 1, 1 ) );
      else if( name.equals( "COUNT" ) )
        userFunctions.put( "COUNT", new AggregateFunction( "COUNT", "int", 1, 0 ) );
      else if( name.equals( "TOTAL" ) )
        userFunctions.put( "TOTAL", new AggregateFunction( "TOTAL", "int", 1, 1 ) );
    }
  }
  /**
   * Upper-cases the name, so lookups match any case, and replaces an earlier entry with the same
   * key. A name already in the static table never resolves to the registered function, because
   * resolve checks that table first; a registered name also stops any external lookup for it.
   */
  public void register( String name, SqlFunction function )
  {
    String key = name.toUpperCase();
    userFunctions.put( key, function );
  }

  /**
   * Throws for a name that neither table nor the external source knows. CAST yields a CastFunction
   * and so reports false.
   */
  public boolean isAggregate( FunctionCall fc ) throws RSBException
  {
    SqlFunction func = resolve( fc );
    if( func == null )
      throw new RSBException( "rsb:function", "Unknown function " + fc.name );      
    return func instanceof AggregateFunction;
  }
  
  public SqlFunction resolve( FunctionCall fc ) throws RSBException
  {
    // CAST needs Token arguments at positions 1 to 3: the target type name, then precision and
    // scale as decimal integers; a non-numeric precision or scale fails in Integer.parseInt with
    // NumberFormatException.
    if( fc.name.toUpperCase().equals( "CAST" ) )
    {
      CastFunction res = new CastFunction();
      res.typeName = ((Token) fc.args.get( 1 )).text;
      res.precision = Integer.parseInt( ((Token) fc.args.get( 2 )).text );
      res.scale = Integer.parseInt( ((Token) fc.args.get( 3 )).text );
      String typeLower = res.typeName.toLowerCase();      
      
      // Maps the declared type to one of eight canonical names by case-insensitive match. Prefix
      // tests catch variants, so INTEGER becomes int and DATETIME2 becomes datetime. A type such
      // as nvarchar or smallint matches nothing and raises an sql:function error that names it.
      if( typeLower.equals( "varchar" ) || typeLower.equals( "string" ) )
        res.typeName = "string";
      else if( typeLower.startsWith( "int" ) )
        res.typeName = "int";
      else if( typeLower.equals( "long" ) )
        res.typeName = "long";
      else if( typeLower.equals( "double" ) )
        res.typeName = "double";
      else if( typeLower.equals( "decimal" ) )
        res.typeName = "decimal";
      else if( typeLower.equals( "bool" ) || typeLower.equals( "boolean" ) )
        res.typeName = "boolean";
      else if( typeLower.startsWith( "date" ) || typeLower.equals( "timestamp" ) )
        res.typeName = "datetime";
      else if( typeLower.equals( "time" ) )
        res.typeName = "time";
      else throw new RSBException( "sql:function", "Unknown datatype [" + res.typeName + "]." );
      
      // A new CastFunction is returned on every call, since each one carries that call's type,
      // precision and scale.
      return res;
    }
    
    // Runs before the table lookup so that a formatter found externally is already in the instance
    // table when it is searched below.
    loadExternalFormatter( fc.name );

    String name = fc.name.toUpperCase();
    // The static table wins over the instance table for the same upper-cased name; a null result
    // means the function is unknown.
    if( builtins.containsKey( name ) )
      return builtins.get( name );
    else if( userFunctions.containsKey( name ) )
      return userFunctions.get( name );
    else
      return null;
  }

  /**
   * Created on the first external lookup and reused by later ones in this instance.
   */
  private EvalContext formatterSource;
  
  /**
   * Adds a FormatterFunction for name to the instance table when the external source has a
   * formatter for it. A name that is not found is not remembered, so every resolve of it queries
   * the source again.
   */
  private void loadExternalFormatter( String name )
  {
    String key = name.toUpperCase();
    // Built-in names are skipped before anything else, so external formatters cannot shadow them.
    if( builtins.containsKey( key ) )
      return;

    // Names already in the instance table never reach the source, so a function given to register
    // is not replaced here.
    if( !lookupExternal || userFunctions.containsKey( key ) )
      return;

    // Any exception, from building the context or from the lookup, is swallowed and leaves the
    // name unregistered; resolve then returns null and isAggregate reports an unknown function.
    try
    {
      // If building the context throws, the catch leaves this null and the next call tries again.
      if( formatterSource == null )
        formatterSource = ((RootNode) new LocalEngine( null, null ).root).createContext();
      // The source is asked with the name as written, while the entry is stored under its
      // upper-cased key.
      RSBFormatter formatter = formatterSource.getFormatter( name );
      if( formatter != null )
        userFunctions.put( key, new FormatterFunction( key, formatter ) );
    }
    catch( Exception ex ){}
  }
}
