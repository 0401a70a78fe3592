package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * The handler of a script node. A handler is run by execute or evaluate; each defaults to the other.
 */
public interface Expression {

	default void execute(EvalContext context) throws RSBException {
		evaluate(context);
	}

	default void evaluate(EvalContext context) throws RSBException {
		execute(context);
	}

	default String describe() {
		return "";
	}
}
