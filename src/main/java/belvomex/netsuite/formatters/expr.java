/*
 * Evaluates the arithmetic or logical expression given as the first argument and ignores the
 * attribute value itself. format compiles the text with MathExpression, evaluates it, and turns
 * syntax errors into a CriteriaException whose message marks the error column. main runs a fixed
 * set of expressions through check as a console self-test.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.CriteriaException;
import ZalvoVo.Converter;
import ZalvoVo.MathExpression;
import ZalvoVo.ExpressionException;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class expr extends SingleValueFormatter implements RSBFormatter
{
  public String info() {
    return "<rsb:info title='[rss:attr | expr(expression)]' "+
           "desc='Evaluate mathematical expression.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" + 
           "<input name='expression' desc='The expression'/>" + 
           "<output desc='The value of expression.'/>" +
           "</rsb:info>";   
  }

  @Override
  public String format(String value, String[] args) throws RSBException {
    if (args.length<1)
       throw new RSBException(Converter.className(this), "Formatter accepts single valued parameter.");
    String exp = args[0];
    // An empty expression is returned as received, without compiling.
    if (Converter.isEmpty(exp))
      return exp;
    try {
      MathExpression expi = MathExpression.compile(exp);
      return expi.evaluate(null);
    } catch(ExpressionException p) {
      String message = "Invalid expression syntax.";
      // point a caret at the error position below the expression
      if (p.position()>0) {
        message+=Converter.LINE_BREAK;
        message+=exp;
        message+=Converter.LINE_BREAK;
        // The loop writes position minus one spaces, so position 3 puts the caret under the third
        // character; a position of 0 or less gets no marker.
        for (int j = 0; j<p.position()-1;j++)
          message+=" ";
        message+="^";
      }
      throw new CriteriaException(message);
    }
    
  }
  
  
  // Self-test of sample expressions.
  public static void main(String[] args) {
    // Each check runs independently, so one failing expression does not stop the rest.
    check("12+34+56+78+90", "270");
    check("-15*2+3*(1+2)", "-21");
    check("1+((2-3)*4/5%(6+7)-8)*9", "-78.2");
    check("-1--1","0");
    // Expected values are compared as exact text, so floating-point output such as this trailing 1
    // must match digit for digit.
    check("1.1+2.2-3.3*4.4/5.5%6.6", "0.6600000000000001");
    check("~1|2&3^4", "-2");
    check("true || true && false", "true");
    check("1>=2 || 3!=4 && 5<=5", "true");

    check("1+2-3* 4/5 >=6<=7", "true");
    check("1+2-3* 4/5 >=6<=7>8 <9&&10||11& 12|13**14%15^(16+17)", "true");
    check("!!!!true+~~~~~2", "-2");
    
    check("3**3*2", "54");
  }
  
  private static void check(String exp, String expected) {
    try {
      String result = MathExpression.compile(exp).evaluate(null);
      // A mismatch prints the expression with its expected and actual text; a syntax error prints
      // the exception message instead.
      if (result.equals(expected))
        System.out.println("Passed...");
      else
        System.out.println("Failed:[calc:"+exp+", expected:"+expected+", result:"+result+"]...");
    } catch (ExpressionException p) {
      System.out.println("Failed:"+Converter.errorMessage(p));
    }
    
  }

}
