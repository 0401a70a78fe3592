package ZalvoVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regular expression, and its matches in a text (see {@link #match(String)}).
 */
class PatternMatch
{
	private final Pattern pattern;
	private Matcher matcher;

	public PatternMatch(String regex)
	{
		pattern = Pattern.compile(regex);
	}

	private PatternMatch(Pattern pattern, String text)
	{
		this.pattern = pattern;
		this.matcher = pattern.matcher(text);
	}

	public PatternMatch match(String text)
	{
		return new PatternMatch(pattern, text);
	}

	public boolean find()
	{
		return matcher.find();
	}

	public boolean next()
	{
		return matcher.find();
	}

	public String group(int i)
	{
		return matcher.group(i);
	}
}
