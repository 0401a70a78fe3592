package belvomex.netsuite.fileops;

import java.io.File;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

/**
 * fileListDir: one item per file of a folder.
 */
public class ListDir implements RSBOperation {

	public String info() {
		return "<rsb:info desc='Lists the files of a folder.'>" +
				"<input name=path desc='The folder; by default that of the running script.' default='.'/>" +
				"<output name=file:name desc='The name of the file.'/>" +
				"<output name=file:fullpath desc='The full path of the file.'/>" +
			"</rsb:info>";
	}

	public void exec(RSBContext ctx) throws RSBException {
		String[] files = Converter.listFiles(ctx.mapPath(Converter.defaultIfEmpty(ctx.getInput("path"), ".")), "*");
		for (int i = 0; i < files.length; i++) {
			ctx.setOutput("file:name", new File(files[i]).getName());
			ctx.setOutput("file:fullpath", files[i]);
			ctx.pushItem();
		}
	}
}
