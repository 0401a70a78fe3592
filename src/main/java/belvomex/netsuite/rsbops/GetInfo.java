package belvomex.netsuite.rsbops;

import java.util.Vector;

import ZalvoVo.ItemAttributes;
import ZalvoVo.RsbOperation;
import ZalvoVo.ScriptLoader;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

/**
 * rsbGetInfo: the info items of a script, without running it.
 */
public class GetInfo implements RSBOperation {

	public String info() {
		return "<rsb:info desc='Gives the info items of a script: the first for its rsb:info, then one for each element in it (input, output, attr).'>" +
				"<input name=name desc='The path of the script.' required=true/>" +
				"<output name=info:* desc='The attributes of an info item: info:type, info:name, info:title, ...'/>" +
			"</rsb:info>";
	}

	public void exec(RSBContext ctx) throws RSBException {
		RsbOperation operation = new ScriptLoader(ctx.mapPath(ctx.getInput("name"))).load().getOperation();
		Vector items = (operation == null) ? new Vector() : operation.getItems();
		for (int i = 0; i < items.size(); i++) {
			ItemAttributes item = (ItemAttributes) items.get(i);
			Vector names = item.names("*", false);
			for (int j = 0; j < names.size(); j++)
				ctx.setOutput((String) names.get(j), item.getValue((String) names.get(j)));
			ctx.pushItem();
		}
	}
}
