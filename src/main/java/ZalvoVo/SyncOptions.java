package ZalvoVo;

/**
 * How rows are written into the cache database (the CacheOptions connection property).
 */
public class SyncOptions {
	boolean storesUppercase, storesLowercase, enforcePrimaryKeys, autoCommit, alterSchema, withTruncate, dropExisting,
			replaceInvalidDates, continueOnError;

	public void setStoresUppercase(boolean value) {
		this.storesUppercase = value;
	}

	public void setStoresLowercase(boolean value) {
		this.storesLowercase = value;
	}

	public void setEnforcePrimaryKeys(boolean value) {
		this.enforcePrimaryKeys = value;
	}

	public void setAutoCommit(boolean value) {
		this.autoCommit = value;
	}

	public void setAlterSchema(boolean value) {
		this.alterSchema = value;
	}

	public void setWithTruncate(boolean value) {
		this.withTruncate = value;
	}

	public void setDropExisting(boolean value) {
		this.dropExisting = value;
	}

	public void setReplaceInvalidDates(boolean value) {
		this.replaceInvalidDates = value;
	}

	public void setContinueOnError(boolean value) {
		this.continueOnError = value;
	}
}
