package belvomex.netsuite.rsbops;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;
import belvomex.netsuite.RSBUtils;

/** Test operation rsbRows: pushes the items row=1..count (each with the input echo, if given). */
public class Rows implements RSBOperation {

	public String info() {
		return "<rsb:info desc='Pushes count rows.'><input name=count required=true/><input name=echo/><output name=row/><output name=echo/></rsb:info>";
	}

	public void exec(RSBContext ctx) throws RSBException {
		int count = RSBUtils.getAsInt(ctx.getInput("count"));
		for (int i = 1; i <= count; i++) {
			ctx.setOutput("row", "" + i);
			ctx.setOutput("echo", ctx.getInput("echo"));
			ctx.pushItem();
		}
	}
}
