package ZalvoVo;

import java.util.ArrayList;

/**
 * Reads a SQL statement as a stream of tokens. Tokens are read on demand, so that
 * exprMode (the arguments of EXPR) can read arithmetic operators as operators.
 */
public class TokenStream
{
	private static final String OPERATOR_CHARS = "=<>!+-*/%|&^~";
	private static final String SYMBOL_CHARS = ",().;";

	private String sql;
	private int pos = 0;
	private ArrayList<Token> tokens = new ArrayList<Token>();
	private int index = -1;

	// The number of "(" not yet closed, up to and including the current token.
	public int parenDepth = 0;
	// True while the arguments of EXPR are read.
	public boolean exprMode = false;

	public TokenStream(String sql)
	{
		this.sql = sql;
	}

	public Token current()
	{
		if (index < 0) return new Token("", TokenType.End);
		return tokens.get(index);
	}

	public Token next() throws Exception
	{
		if (current().isSymbol(")")) parenDepth--;
		index++;
		if (index >= tokens.size()) tokens.add(read());
		if (current().isSymbol("(")) parenDepth++;
		return current();
	}

	public Token peek() throws Exception
	{
		if (index + 1 >= tokens.size()) tokens.add(read());
		return tokens.get(index + 1);
	}

	public void unread()
	{
		if (current().isSymbol("(")) parenDepth--;
		index--;
		if (current().isSymbol(")")) parenDepth++;
	}

	// An error naming the position of the current token.
	public Exception error(String message)
	{
		return new Exception(message + " (at position " + (current().position + 1) + ")");
	}

	public Token expect(String text) throws Exception
	{
		Token token = next();
		if (!token.equals(text))
			throw error("Expected '" + text + "' but found '" + token.text + "'.");
		return token;
	}

	public Token expectKeyword(String keyword) throws Exception
	{
		Token token = next();
		if (!token.isKeyword(keyword))
			throw error("Expected " + keyword + " but found '" + token.text + "'.");
		return token;
	}

	// The token as a SQL literal: a quoted string, NULL, or its text.
	public static String toLiteral(Token token, SqlDialect dialect)
	{
		if (token.type == TokenType.Null) return "NULL";
		if (token.type == TokenType.String) return "'" + token.text.replace("'", "''") + "'";
		return token.toString();
	}

	private Token read() throws Exception
	{
		int length = sql.length();
		while (pos < length)
		{
			char c = sql.charAt(pos);
			if (Character.isWhitespace(c)) pos++;
			else if (sql.startsWith("--", pos))
			{
				int end = sql.indexOf('\n', pos);
				Token comment = token(sql.substring(pos + 2, end < 0 ? length : end).trim(), TokenType.Comment, pos);
				pos = end < 0 ? length : end;
				// Comments are kept before the statement only.
				if (tokens.isEmpty() || tokens.get(tokens.size() - 1).type == TokenType.Comment) return comment;
			}
			else if (sql.startsWith("/*", pos))
			{
				int end = sql.indexOf("*/", pos + 2);
				if (end < 0) throw new Exception("Unterminated comment (at position " + (pos + 1) + ")");
				Token comment = token(sql.substring(pos + 2, end).trim(), TokenType.Comment, pos);
				pos = end + 2;
				if (tokens.isEmpty() || tokens.get(tokens.size() - 1).type == TokenType.Comment) return comment;
			}
			else break;
		}
		int start = pos;
		if (pos >= length) return token("", TokenType.End, start);

		char c = sql.charAt(pos);
		if (c == '\'' || c == '[')
		{
			char close = c == '\'' ? '\'' : ']';
			StringBuilder sb = new StringBuilder();
			pos++;
			while (true)
			{
				if (pos >= length) throw new Exception("Unterminated " + (c == '\'' ? "string" : "name") + " (at position " + (start + 1) + ")");
				char d = sql.charAt(pos++);
				if (d == close)
				{
					// A doubled closing character stands for itself.
					if (pos < length && sql.charAt(pos) == close) pos++;
					else break;
				}
				sb.append(d);
			}
			Token t = token(sb.toString(), c == '\'' ? TokenType.String : TokenType.Identifier, start);
			t.quoted = c == '\'';
			return t;
		}
		boolean signed = (c == '-' || c == '+') && !exprMode && pos + 1 < length && Character.isDigit(sql.charAt(pos + 1));
		if (Character.isDigit(c) || signed || (c == '.' && pos + 1 < length && Character.isDigit(sql.charAt(pos + 1))))
		{
			pos++;
			while (pos < length && (Character.isDigit(sql.charAt(pos)) || sql.charAt(pos) == '.')) pos++;
			if (pos < length && (sql.charAt(pos) == 'e' || sql.charAt(pos) == 'E'))
			{
				pos++;
				if (pos < length && (sql.charAt(pos) == '-' || sql.charAt(pos) == '+')) pos++;
				while (pos < length && Character.isDigit(sql.charAt(pos))) pos++;
			}
			return token(sql.substring(start, pos), TokenType.Number, start);
		}
		if (c == '?')
		{
			pos++;
			return token(Token.PLACEHOLDER, TokenType.Identifier, start);
		}
		if (c == '*' && !exprMode)
		{
			pos++;
			return token("*", TokenType.Identifier, start);
		}
		if (Character.isLetter(c) || c == '_' || c == '@' || c == '#')
		{
			pos++;
			while (pos < length && (Character.isLetterOrDigit(sql.charAt(pos)) || "_@#$:".indexOf(sql.charAt(pos)) >= 0)) pos++;
			String text = sql.substring(start, pos);
			return token(text, text.equalsIgnoreCase("NULL") ? TokenType.Null : TokenType.Identifier, start);
		}
		if (SYMBOL_CHARS.indexOf(c) >= 0)
		{
			pos++;
			return token(String.valueOf(c), TokenType.Symbol, start);
		}
		if (OPERATOR_CHARS.indexOf(c) >= 0)
		{
			pos++;
			// Two-character operators: <= >= <> != || **
			if (pos < length && OPERATOR_CHARS.indexOf(sql.charAt(pos)) >= 0)
			{
				String two = sql.substring(start, pos + 1);
				if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||") || two.equals("**")) pos++;
			}
			return token(sql.substring(start, pos), TokenType.Operator, start);
		}
		throw new Exception("Unexpected character '" + c + "' (at position " + (start + 1) + ")");
	}

	private static Token token(String text, TokenType type, int position)
	{
		Token t = new Token(text, type);
		t.position = position;
		return t;
	}
}
