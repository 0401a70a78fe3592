package ZalvoVo;

/**
 * A range of legal sizes in bits: from <code>min</code> to <code>max</code> in steps of <code>step</code>.
 */
public class SizeRange
{
	public int min;
	public int max;
	public int step;

	public SizeRange(int min, int max, int step)
	{
		this.min = min;
		this.max = max;
		this.step = step;
	}
}
