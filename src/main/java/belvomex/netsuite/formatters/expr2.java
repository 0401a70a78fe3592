/*
 * Evaluates the expression text in the first argument and passes any further arguments to it.
 * Compiled expressions are kept per instance in a Hashtable keyed by their exact text, so the same
 * text is compiled once and reused. A compile or evaluation error is rethrown as an RSBException
 * carrying Converter's message.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;
import ZalvoVo.MathExpression;
import ZalvoVo.ExpressionException;

import java.util.Hashtable;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class expr2 extends function implements RSBFormatter 
{ 
	/**
	 * Entries are only added in this class, never removed, so the cache grows with each distinct
	 * expression text.
	 */
	private Hashtable<String, MathExpression> expressionCache = new Hashtable<String, MathExpression>();

	public String info() 
	{ 
		return "<rsb:info title='EXPR ( expression )' desc='Evaluates the expression.'>" +
				"<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
				"<input name='expression' desc='An expression of the numeric data type. Operators allowed are +, -, *, /, ==, !=, >, <, >=, and <=.' required='true' />" +
				"<output desc='The value of the specified expression.' xs:type='string'/>" +
		"</rsb:info>"; 
	} 
	
	@Override
	public String format(String[] args)
			throws RSBException 
	{ 
		if(args.length < 1) { throw new RSBException("EXPR", "Formatter accepts 1 valued parameter."); }
		
		String expression = args[0]; 
		MathExpression compiledExp = null; 
		
		if (expressionCache.containsKey(expression)) { 
			compiledExp = expressionCache.get(expression); 
		}		
		
		else 
		{
			try { 
				// When compilation throws, nothing is stored, so a later call with the same text
				// compiles it again.
				compiledExp = MathExpression.compile(expression); 
				expressionCache.put(expression, compiledExp); 
			} 
			catch (Exception e) { throw new RSBException("EXPR", Converter.errorMessage(e)); } 
		} 
  	  
		// remaining parameters are passed to the expression
		String[] exprArgs = new String[args.length-1]; 
		// For args {"a+b", "1", "2"} this gives exprArgs {"1", "2"}, and a lone expression gives
		// an empty array.
		System.arraycopy(args, 1, exprArgs, 0, args.length-1); 
		
		try { return compiledExp.evaluate(exprArgs); } 
		catch(ExpressionException e) { throw new RSBException("EXPR", Converter.errorMessage(e)); }
	} 

}
