package ZalvoVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import belvomex.netsuite.RSBException;

/*
 * A JSON document read with org.json. Paths start at /json; a step [n] is the n-th (from 1)
 * element of an array, any other step a member of an object.
 */
public class JsonDocument
{
	private Object root = null;
	private Object selected = null;

	public void parse(String text) throws RSBException {
		try {
			root = new JSONTokener(text).nextValue();
			selected = root;
		}
		catch (JSONException ex) {
			throw new RSBException("500", "Unable to parse the JSON: " + ex.getMessage());
		}
	}

	public void select(String path) throws RSBException {
		Object value = root;
		String[] steps = path.split("/");
		for (int i = 2; i < steps.length && value != null; i++) {
			if (value instanceof JSONArray && steps[i].startsWith("[")) {
				value = ((JSONArray)value).opt(Integer.parseInt(steps[i].substring(1, steps[i].length() - 1)) - 1);
			}
			else {
				value = value instanceof JSONObject ? ((JSONObject)value).opt(steps[i]) : null;
			}
		}
		if (value == null) {
			throw new RSBException("500", "Nothing found at " + path);
		}
		selected = value;
	}

	// the number of elements or members of the selected value
	public int count() {
		return selected instanceof JSONArray ? ((JSONArray)selected).length()
				: selected instanceof JSONObject ? ((JSONObject)selected).length() : 0;
	}

	// the selected value as JSON text (a string keeps its quotes)
	public String getText() {
		return JSONObject.valueToString(selected);
	}
}
