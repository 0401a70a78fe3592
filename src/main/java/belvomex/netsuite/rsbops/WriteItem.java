/*
 * Serializes the current item to a file as UTF-8 text. exec checks that a file name was given and
 * that an existing file may be replaced, builds an ItemSerializer from the context, and writes
 * through an OutputStreamWriter that is flushed before both streams are closed.
 */
package belvomex.netsuite.rsbops;

import ZalvoVo.ItemSerializer;
import ZalvoVo.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;
import belvomex.netsuite.RSBUtils;

public class WriteItem implements RSBOperation {
	public String info() {
		return "<rsb:info desc='Reads an rsb item from a file.'>" +
				"<ns prefix='rsb' name='http://www.belvomex.com/ns?RsbOps/v2/'/>" +
				"<input name=file desc='The path of the file to write the item to.' required='true'/>" +
				"<input name=overwrite desc='Determines whether to overwrite the file if exists.' def='true' />" +
				"<input name=format desc='The format of the file to output.' values='XML,JSON,RSS,ATOM,VCARD' def='XML'/>" +
				"<input name=prefix desc='The prefix used to filter the attributes.' def='*'/>" +
				"<input name=cardpropertyonly desc='Indicates whether to output vCard pre-defined properties only.' def='false'/>" +
				"<output name=file desc='The path of the file.'/>" +
				"</rsb:info>";
	}

	public void exec(RSBContext ctx) throws RSBException{
		String file = ctx.getInput("file");

		if(StringUtils.isNullOrEmpty(file))
			throw new RSBException("rsb:read", "The file name cannot be null.");

		boolean overwrite = RSBUtils.getAsBool(ctx.getInput("overwrite"));

		// Check if exists and overwrite is false
		if(new File(file).exists() && !overwrite ) throw new RSBException("rsb:write", "File exists and overwrite is set to false.");

		ItemSerializer writer = ItemSerializer.create(ctx);
		
		FileOutputStream out = null;
		OutputStreamWriter stream=null;
		try {
			out = new FileOutputStream(file, false);  // Overwrite any existing file.
			stream = new OutputStreamWriter(out, "UTF-8");
			writer.write(stream);
			stream.flush();
		} catch (Exception ex) {
			throw new RSBException("rsb:read", "Unable to open the file.");
		} finally {
			// Close errors are swallowed so they cannot replace an exception raised in the try
			// block; the writer is closed before the stream beneath it.
			try {
				if (stream!=null) stream.close();
				if (out != null) out.close();
			} catch (Exception e) {}
		}

	}
}
