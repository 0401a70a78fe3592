package ZalvoVo;

// A syntax or evaluation error of a MathExpression; position() is the 1-based column of the error, 0 if none.
public class ExpressionException extends Exception {

	private final int position;

	public ExpressionException(String message, int position) {
		super(message);
		this.position = position;
	}

	public int position() {
		return position;
	}
}
