package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

// Compiles an arithmetic and boolean expression once and evaluates it (formatters expr, expr2).
// Operators bind as in C: || && | ^ & (== !=) (< > <= >=) (+ -) (* / %), then ** (power, right to left)
// and the unary - + ! ~. true and false count as 1 and 0; / gives a fraction when the quotient is not whole.
public class MathExpression
{
	private static final String[][] LEVELS =
	{
		{ "||" }, { "&&" }, { "|" }, { "^" }, { "&" }, { "==", "!=" }, { "<=", ">=", "<", ">" }, { "+", "-" }, { "*", "/", "%" }
	};
	private static final String[] UNARY = { "-", "+", "!", "~" };
	private static final String[] POWER = { "**" };
	// longest first, so that ** is not read as * *
	private static final String[] SYMBOLS = { "**", "||", "&&", "==", "!=", "<=", ">=", "|", "^", "&", "<", ">", "+", "-", "*", "/", "%", "!", "~", "(", ")" };

	private final String text;
	// the compiled expression in postfix order: operands (Double, Boolean) and operators (String; unary ones start with 'u')
	private final List<Object> program = new ArrayList<Object>();
	private int next;
	private String token;
	private int tokenStart;

	private MathExpression(String text)
	{
		this.text = text;
	}

	public static MathExpression compile(String text) throws ExpressionException
	{
		MathExpression expression = new MathExpression(text);
		expression.read();
		expression.parse(0);
		if (expression.token != null)
			throw expression.error("Unexpected '" + expression.token + "'.");
		return expression;
	}

	// The arguments are not used: the expression holds its values.
	public String evaluate(String[] args) throws ExpressionException
	{
		List<Object> stack = new ArrayList<Object>();
		for (Object item : program)
		{
			if (!(item instanceof String))
			{
				stack.add(item);
				continue;
			}
			String op = (String) item;
			Object b = stack.remove(stack.size() - 1);
			if (op.charAt(0) == 'u')
				stack.add(unary(op.charAt(1), b));
			else
				stack.add(binary(op, stack.remove(stack.size() - 1), b));
		}
		Object result = stack.get(0);
		if (result instanceof Boolean)
			return result.toString();
		double d = (Double) result;
		return d == Math.rint(d) && Math.abs(d) < 1e18 ? Long.toString((long) d) : Double.toString(d);
	}

	private static Object unary(char op, Object value)
	{
		switch (op)
		{
			case '-': return -number(value);
			case '!': return !bool(value);
			case '~': return (double) ~(long) number(value);
			default: return number(value);
		}
	}

	private static Object binary(String op, Object left, Object right) throws ExpressionException
	{
		double a = number(left), b = number(right);
		switch (op)
		{
			case "||": return bool(left) || bool(right);
			case "&&": return bool(left) && bool(right);
			case "|": return (double) ((long) a | (long) b);
			case "^": return (double) ((long) a ^ (long) b);
			case "&": return (double) ((long) a & (long) b);
			case "==": return a == b;
			case "!=": return a != b;
			case "<=": return a <= b;
			case ">=": return a >= b;
			case "<": return a < b;
			case ">": return a > b;
			case "+": return a + b;
			case "-": return a - b;
			case "*": return a * b;
			case "**": return Math.pow(a, b);
		}
		if (b == 0)
			throw new ExpressionException("Division by zero.", 0);
		return op.equals("/") ? a / b : a % b;
	}

	private static double number(Object value)
	{
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return (Double) value;
	}

	private static boolean bool(Object value)
	{
		if (value instanceof Boolean)
			return (Boolean) value;
		return (Double) value != 0;
	}

	// level == LEVELS.length: unary operators, then a power
	private void parse(int level) throws ExpressionException
	{
		if (level == LEVELS.length)
		{
			String op = take(UNARY);
			if (op != null)
			{
				parse(level);
				program.add("u" + op);
				return;
			}
			primary();
			if (take(POWER) != null)
			{
				parse(level);
				program.add("**");
			}
			return;
		}
		parse(level + 1);
		String op;
		while ((op = take(LEVELS[level])) != null)
		{
			parse(level + 1);
			program.add(op);
		}
	}

	private void primary() throws ExpressionException
	{
		if (token == null)
			throw error("Unexpected end of expression.");
		String t = token;
		if (t.equals("("))
		{
			read();
			parse(0);
			if (!")".equals(token))
				throw error("Expected ')'.");
		}
		else if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
			program.add(Boolean.valueOf(t));
		else
		{
			try
			{
				program.add(Double.valueOf(Double.parseDouble(t)));
			}
			catch (NumberFormatException e)
			{
				throw error("Unexpected '" + t + "'.");
			}
		}
		read();
	}

	private String take(String[] ops) throws ExpressionException
	{
		for (String op : ops)
			if (op.equals(token))
			{
				read();
				return op;
			}
		return null;
	}

	// Reads the next token: a number, a word, or a symbol; null at the end.
	private void read() throws ExpressionException
	{
		while (next < text.length() && Character.isWhitespace(text.charAt(next)))
			next++;
		tokenStart = next;
		if (next == text.length())
		{
			token = null;
			return;
		}
		char c = text.charAt(next);
		if (Character.isLetterOrDigit(c) || c == '.')
		{
			while (next < text.length() && (Character.isLetterOrDigit(text.charAt(next)) || text.charAt(next) == '.'))
				next++;
			token = text.substring(tokenStart, next);
			return;
		}
		for (String symbol : SYMBOLS)
			if (text.startsWith(symbol, next))
			{
				next += symbol.length();
				token = symbol;
				return;
			}
		throw error("Unexpected character '" + c + "'.");
	}

	private ExpressionException error(String message)
	{
		return new ExpressionException(message + " At position " + (tokenStart + 1) + ".", tokenStart + 1);
	}
}
