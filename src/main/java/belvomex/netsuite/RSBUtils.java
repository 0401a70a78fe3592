package belvomex.netsuite;

public class RSBUtils {

	public static boolean getAsBool(String value) {
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes") || value.trim().equals("1"));
	}

	public static int getAsInt(String value) throws RSBException {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception ex) {
			throw new RSBException("rsb:int", "The value '" + value + "' is not an integer.");
		}
	}
}
