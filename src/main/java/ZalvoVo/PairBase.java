package ZalvoVo;

public class PairBase {
	public Object first;
	public Object second;

	public PairBase(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}
