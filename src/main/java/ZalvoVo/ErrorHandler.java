package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * rsb:catch of an rsb:call: handles the errors whose code matches its code attribute (a glob, "*" by default).
 * Its body sees the error as [_code] and [_message].
 */
public class ErrorHandler implements Expression {
	private Element element;
	private String code = "*";
	private RSBException error;
	private boolean handled;

	public ErrorHandler(Element element) throws ParseException {
		this.element = element;
		for (int i = 0; i < element.attributes.size(); i++) {
			Attribute attr = element.attributes.get(i);
			if (attr.getName().equalsIgnoreCase("code"))
				code = attr.getValue();
			else
				throw new ParseException("rsb:catch", "Unknown attribute " + attr.getName() + ".", element);
		}
	}

	public void setError(RSBException error) {
		this.error = error;
		this.handled = false;
	}

	public void handle(EvalContext ctx) throws RSBException {
		String errorCode = (error.getCode() == null) ? "" : error.getCode();
		if (!GlobMatcher.matches(errorCode, code))
			return;
		ItemAttributes item = ctx.getOutputItem();
		item.setValue("_code", errorCode);
		item.setValue("_message", error.getMessage());
		handled = true;
		ctx.run(element.children());
	}

	public boolean isHandled() {
		return handled;
	}

	public void execute(EvalContext ctx) throws RSBException {
	}
}
