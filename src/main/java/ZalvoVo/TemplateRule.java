package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * A rule on an attribute or an item (rsb:notnull): it stops the script with its message when it fails.
 */
abstract class TemplateRule implements Expression {
	protected TemplateTag source;
	protected Element body;
	protected ValueExpr attrExpr;
	protected ValueExpr itemExpr;
	protected String action;
	protected String ruleName;

	public void execute(EvalContext ctx) throws RSBException {
		if (attrExpr == null) {
			String item = itemExpr.evaluate(ctx);
			if (ctx.findItem(item) == null)
				throw new RSBException("rsb:" + ruleName, "The item " + item + " does not exist.");
			return;
		}
		String attr = attrExpr.evaluate(ctx);
		if (itemExpr != null)
			attr = itemExpr.evaluate(ctx) + "." + attr;
		if (ValueExpr.values(ctx, attr).size() == 0)
			throw new RSBException("rsb:" + ruleName, "The attribute " + attr + " is null.");
	}
}
