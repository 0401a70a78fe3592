/*
 * Parses an rsb:match element's value, pattern and type attributes, then at evaluation compares
 * the computed value against the computed pattern by exact, glob or regex rules. On a match it
 * evaluates each child element's expression in document order; otherwise it runs the attached else
 * branch, if any. setElseBranch must be called before evaluate for the else branch to take part.
 */
package ZalvoVo;

import java.util.Enumeration;
import java.util.regex.Pattern;

import belvomex.netsuite.RSBException;

public class MatchClause
  implements Expression, Chainable
{
  private static final int MODE_EXACT = 0;
  private static final int MODE_GLOB  = 1;
  private static final int MODE_REGEX = 2;
  
  private Expression elseBranch; // may be null
  
  private Pattern compiledPattern;
  private int matchMode = MODE_EXACT;
  private String matchType = "exact";
  private Element node;
  private ValueExpr valueExpr;
  private ValueExpr patternExpr;
  
  /**
   * Any attribute other than pattern, type or value fails parsing; type defaults to exact when
   * absent.
   */
  public MatchClause( Element source )
    throws ParseException
  {
    node = source;
    elseBranch = null;
    
    int count = 0;
    for( Enumeration e = node.attributes.elements(); e.hasMoreElements(); )
    {
      XmlAttribute attr = (XmlAttribute) e.nextElement();
      String name = attr.getName();
      String value = attr.getValue();
      if( name.equalsIgnoreCase( "pattern" ) )
        patternExpr = new ValueExpr( value, node );
      else if( name.equalsIgnoreCase( "type" ) )
        matchType = value;
      else if( name.equalsIgnoreCase( "value" ) )
        valueExpr = new ValueExpr( value, node );
      else
        throw new ParseException( "rsb:match", "Unknown attribute " + name + ".", node );
      count++;
    }
    
    if( valueExpr == null || patternExpr == null )
      throw new ParseException( "rsb:match", "The attribute 'value' & 'pattern' must be" +
          " specified for a rsb:match.", node );
    
    // Type names are compared case-sensitively, so "Regex" is rejected although attribute names
    // are not.
    if( matchType.equals( "exact" ) )
      matchMode = MODE_EXACT;
    else if( matchType.equals( "glob" ) )
      matchMode = MODE_GLOB;
    else if( matchType.equals( "regex" ) )
      matchMode = MODE_REGEX;
    else
      throw new ParseException( "rsb:match", "The attribute 'type' can only be" +
          " 'exact', 'glob' or 'regex'.", node );
  }
  
  public void evaluate( EvalContext context )
    throws RSBException
  {
    context.begin();
    context.enter( node.location );
    
    boolean isMatch = false;
    
    String text = valueExpr.evaluate( context );
    String pattern = patternExpr.evaluate( context );
    
    switch( matchMode )
    {
      case MODE_EXACT: // exact match
        isMatch = (pattern.equals( text ));
        break;
      case MODE_GLOB: // glob match
        isMatch = (GlobMatcher.matches( text, pattern ));
        break;
      case MODE_REGEX: // regex match      
        // The compiled regex is reused across evaluations unless the pattern expression is
        // dynamic, in which case it is recompiled each time.
        if( compiledPattern == null || patternExpr.isDynamic())
          compiledPattern = Pattern.compile( pattern );
        // find searches for the pattern anywhere in the text, so pattern "ab" matches "xaby",
        // whereas exact mode would need the two strings equal.
        isMatch = (compiledPattern.matcher( text ).find());
        break;

      default:
        break;
    }
    
    if( isMatch )
    {
      // Children without a parsed expression are skipped.
      for( Enumeration e = node.childElements().elements(); e.hasMoreElements(); )
      {
        Element element = (Element)e.nextElement();
        Expression tree = (Expression) element.expression;
        if( tree != null )
          tree.evaluate( context );
      }
    }
    else if( elseBranch != null )
    {
      elseBranch.evaluate( context );
    }
    
  }  
  
  public void setElseBranch( Element elseBranch )
  {
    // The else element is detached from this node's children so that a match does not also run it
    // as an ordinary child; elements holding other expression kinds are ignored.
    if( elseBranch.expression instanceof ElseExpression )
    {
      node.removeChild( elseBranch );
      this.elseBranch = (ElseExpression) elseBranch.expression; 
    }
  }

  public String describe()
  {
    String result = "";
    for( Enumeration e = node.childElements().elements(); e.hasMoreElements(); )
    {
      Element element = (Element)e.nextElement();
      Expression tree = (Expression) element.expression;
      if( tree != null )
        result += tree.describe();
    }

    // The else part is only written when it describes to non-empty text, giving for example
    // "Aelse(B)".
    if( elseBranch != null && elseBranch.describe().length() > 0 )
      result += "else(" + elseBranch.describe() + ")";
    
    return result;
  }
}
