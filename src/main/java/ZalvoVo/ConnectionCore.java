/*
 * Holds one data connection: a table of connection properties, a script provider and service that
 * run .rsd and .rsb scripts, and optional SQL databases used as a cache. Callers set properties
 * and then call open, which loads settings, builds the provider, derives the connection string and
 * registers the instance in ConnectionPool. Each script run goes through callService and then
 * invokeService, which prepare the provider's input item and parameters, choose a script on disk
 * or one embedded in the schema, and collect the result items. Table, view, procedure and column
 * metadata are built from local scripts, embedded scripts and sys_* scripts. That metadata is kept
 * in MetaDataCache objects keyed by connection string, and optionally in tables of the cache
 * database. Other members turn cache events into event scripts and handle paging tokens.
 */
package ZalvoVo;

import java.io.File;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import ZalvoVo.SchemaResolver.SchemaKind;
import belvomex.netsuite.RSBBasicItem;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBUtils;

/**
 * Per-connection state is kept in instance fields. The static metaDataCaches table is shared by
 * every instance and is guarded by LOCK. The property table, provider, service and tracker are
 * filled by openInternal and emptied by close, so most members expect an opened connection.
 */
public class ConnectionCore implements DriverConnection, Lockable {

	/**
	 * Used when neither cachedriver nor cacheprovider is set. It also tells getCacheConnection
	 * whether it may build a connection string itself.
	 */
	public static final String DERBY_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

	/**
	 * When a cache connection is configured, openInternal points syncDb at this same object, so
	 * syncing and caching share one database.
	 */
	SqlDatabase cacheDb = null;
	SqlDatabase secondaryDb = null;
	SqlDatabase syncDb = null;
	/**
	 * Created only on demand by createTempDb. releaseResources closes it and rethrows any close
	 * failure.
	 */
	SqlDatabase tempDb = null;
	/**
	 * Created in openInternal only when Config names a QueryProcessor. testConnection returns at
	 * once when one exists.
	 */
	QueryProcessor queryProcessor = null;
	/**
	 * Shared by connection string. Opened only when the querycache property parses to a value
	 * above zero.
	 */
	QueryCache queryCache = null;
	/**
	 * Guards the static metaDataCaches table in getSharedCache and putCachedList, because every
	 * connection in the JVM shares it.
	 */
	public static final Object LOCK = new Object();

	/**
	 * Property keys are written in the lowercase, space-free form that putProperty stores, so they
	 * can be passed straight to properties.get.
	 */
	public static final String FEED = "feed";
	public static final String RSB_FOLDER = "rsbfolder";
	public static final String RSB_SCRIPT = "rsbscript";
	public static final String CACHE_PARTIAL = "cachepartial";
	public static final String CACHE_METADATA = "cachemetadata";
	public static final String SCHEMA_CACHE_SCOPE = "schemacachescope";
	public static final String ALLOW_CUSTOM_FUNCTIONS = "allowcustomfunctions";
	public static final String STORE_UPPERCASE = "storesuppercaseidentifiers";
	public static final String STORE_LOWERCASE = "storeslowercaseidentifiers";
	public static final String ENFORCE_PRIMARY_KEYS = "enforceprimarykeys";
	public static final String CACHE_AUTOCOMMIT = "cacheautocommit";
	public static final String REPLACE_INVALID_DATES = "replaceinvaliddateswithnull";
	public static final String ENABLE_MULTIPLE_SYNCS = "enablemultiplesyncs";
	public static final String SUPPORT_ENHANCED_SQL = "supportenhancedsql";
	public static final String PRELOAD_DATA_LOCATION = "preloaddatalocation";
	public static final String ENABLE_CACHE_EVENTS = "enablecacheevents";
	public static final String DEFAULT_COLUMN_SIZE = "defaultcolumnsize";
	public static final String REPORT_INVALID_TYPE_AS_NULL = "reportinvalidtypeasnull";
	/**
	 * SCHEMA and PROFILE both name the schema; getSchemaOrProfile reads schema first and falls
	 * back to profile.
	 */
	public static final String SCHEMA = "schema";
	public static final String PROFILE = "profile";

	public static final String ALLOW_UPDATE_READONLY = "allowupdatereadonlycolumns";
	public static final String APPLICATION_SETTINGS = "applicationsettings";
	public static final String PROFILE_SETTINGS = "profilesettings";
	public static final String CULTURE = "culture";

	// Operations
	public static final int OP_GET = 0;
	public static final int OP_POST = 1;
	public static final int OP_MERGE = 2;
	public static final int OP_DELETE = 3;
	public static final int OP_GET_DELETED = 4;

	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_TWO_ALT = 2;

	/**
	 * Subfolder that resolveCacheLocation appends to the location folder, for example /data
	 * becomes /data/cache.
	 */
	private String cacheFolderName = "cache";
	/**
	 * Next-page state. setNextPage sets it, clearPage drops it, and executePage restores it from a
	 * CacheResult before fetching.
	 */
	PageToken pageToken = null;
	/**
	 * Created in openInternal; runStatement hands every statement to it.
	 */
	private SchemaResolver schemaResolver = null;
	/**
	 * Script engine host. It is null until a location constructor or reinitClient builds it, and
	 * releaseResources sets it back to null. invokeService opens the connection when it finds it
	 * null.
	 */
	RsbProvider rsbProvider;
	/**
	 * Set only as the last step of openInternal and cleared by close. closeConnection does nothing
	 * while it is false.
	 */
	private boolean initialized = false;
	private int connectionCount = 0;
	/**
	 * Read and written through the FlatProcedureResults pseudo property in handlePseudoProperty.
	 */
	private boolean flatResults = false;

	@SuppressWarnings("unused")
	private boolean defaultLocationUsed = false;
	/**
	 * Item the result collector reported for the most recent invokeService run, exposed by
	 * getLastItem.
	 */
	private RSBItem lastItem = null;
	/**
	 * Normalized string from toConnectionString(false). It stays empty until openInternal sets it,
	 * and it is the key for the shared metadata caches and the query cache.
	 */
	private String connectionString = "";
	/**
	 * Result handed in by setRowResult; releaseResources closes it and drops the reference.
	 */
	private CacheResult rowResult = null;

	/**
	 * Keys are lowercase with whitespace removed, as putProperty writes them. closeInternal
	 * replaces the table with an empty one, so no settings survive close.
	 */
	private Hashtable<String, String> properties = new Hashtable<String, String>();
	/**
	 * Built from the ignoretypes property on the first mapIgnoredType call and then kept, so later
	 * changes to ignoretypes are not read.
	 */
	private ArrayList<String> ignoredTypes = null;
	/**
	 * Paired with cachedName through setCachedItems and cleared with it by clearCachedItems.
	 */
	private List<RSBItem> cachedItems = null;

	/**
	 * One cache per lowercased connection string, shared by every connection in the JVM that uses
	 * the global schema cache scope.
	 */
	static Hashtable<String, MetaDataCache> metaDataCaches = new Hashtable<String, MetaDataCache>();

	/**
	 * Private cache used when schemacachescope is set to anything other than global. getMetaCache
	 * replaces it once it expires.
	 */
	MetaDataCache metaDataCache = new MetaDataCache();

	public String getLocation() {
		// Returns an empty string instead of null, so callers can test for an unset location by
		// length.
		String location = expandLocation(getProperty("location"));
		return location == null ? "" : location;
	}

	/*
	 * Returns the schema folder path - connection location + schema name.
	 */
	public String getBaseFolder() {
		// The default NetSuite schema uses the location folder itself. Any other schema becomes a
		// subfolder, for example location /data and schema CRM give /data/CRM. The name is
		// compared without case.
		String schema = getSchema();
		if (schema.equalsIgnoreCase("NetSuite")) {
			return getLocation();
		}
		return StringUtil.combinePath(getLocation(), schema);
	}

	public String getLogFile() {
		// An unset logfile gives an empty string, which is passed on to LogWriter.log.
		String logFile = expandLocation(this.getProperty("logfile"));
		if (logFile == null) {
			return "";
		}
		return logFile;
	}

	/*
	 * Returns the PseudoColumns property, if set.
	 */
	public String getPseudoColumns() {
		return this.getProperty("PseudoColumns");
	}

	/*
	 * Sets the PseudoColumns property.
	 */
	public void setPseudoColumns(String value) {
		this.putProperty("PseudoColumns", value);
	}

	// Aliases are not resolved; always returns null.
	private String resolveAlias(String location) {
		return null;
	}

	private String expandLocation(String location) {
		if (location == null || location.length() == 0) {
			return location;
		}
		// Only a value starting with ~ is offered to resolveAlias; when that yields null, the
		// location is returned as given.
		if (location.charAt(0) == '~') {
			String alias = resolveAlias(location);
			if (alias != null) {
				location = alias;
			}
		}
		return location;
	}

	String getCurrentFolder() throws Exception {
		String location = getLocation();
		if (location != null) {
			return location;
		}
		return new File(".").getCanonicalPath();
	}

	/**
	 * Tries each case in order: an empty path or an absolute path is returned as is, then an
	 * alias. Next the path is tried against the working directory, as a file when checkFile is
	 * true or as a directory. As a last resort it is joined to the folder holding this class's
	 * code source. For example, "cache" with working directory /app and an existing /app/cache
	 * directory gives /app/cache. Any exception gives null.
	 */
	String resolvePath(String path, boolean checkFile) {
		try {
			if (StringUtil.isNullOrEmpty(path)) {
				return path;
			}
			if (StringUtil.isAbsolute(path)) {
				return path;
			}
			String alias = resolveAlias(path);
			if (alias != null) {
				return alias;
			}
			String currentFolder = new File(".").getCanonicalPath();
			String possibleLocation = StringUtil.combinePath(currentFolder, path);
			if (checkFile && StringUtil.fileExists(possibleLocation)) {
				return possibleLocation;
			}
			if (StringUtil.isDirectory(possibleLocation)) {
				return possibleLocation;
			}
			String classPath = "";
			try {
				String decoded = URLDecoder.decode(getClass().getProtectionDomain().getCodeSource().getLocation().getPath(),
						"UTF-8").replaceFirst("^/(?=[A-Za-z]:)", "");
				classPath = decoded.substring(0, decoded.lastIndexOf("/"));
			} catch (Exception e) {
			}
			// If the code source could not be read, classPath stays empty and the path is combined
			// with an empty folder.
			return StringUtil.combinePath(classPath, path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns an object with the sync properties set according to the connection.
	 */
	private SyncOptions buildSyncOptions() {
		// The explicit StoresUppercase, StoresLowercase and EnforcePrimaryKeys properties are
		// applied first. Flags in cacheoptions can then only switch options on. For example, a
		// cacheoptions value of "AutoCommit, DropExisting" sets autoCommit and dropExisting.
		// Unknown names are ignored.
		SyncOptions options = new SyncOptions();

		String storesUppercase = this.getStoreUppercase();
		if (storesUppercase != null && storesUppercase.length() > 0) {
			options.setStoresUppercase(this.parseBool(storesUppercase));
		}
		String storesLowercase = this.getStoreLowercase();
		if (storesLowercase != null && storesLowercase.length() > 0) {
			options.setStoresLowercase(this.parseBool(storesLowercase));
		}
		String enforceKeys = this.getEnforcePrimaryKeys();
		if (enforceKeys != null && enforceKeys.length() > 0) {
			options.setEnforcePrimaryKeys(this.parseBool(enforceKeys));
		} else {
			// Only when the EnforcePrimaryKeys property is unset or empty does the Config setting
			// of the same name decide.
			String configValue = Config.instance.getString("EnforcePrimaryKeys");
			if (configValue != null && configValue.length() > 0) {
				options.setEnforcePrimaryKeys(this.parseBool(configValue));
			}
		}
		String cacheOptions = this.properties.get("cacheoptions");
		if (cacheOptions != null && cacheOptions.length() > 0) {
			// Whitespace is removed before splitting, so " AutoCommit , WithTruncate " yields the
			// tokens AutoCommit and WithTruncate.
			String[] items = StringUtil.replaceAll(cacheOptions, "\\s+", "").split(",");
			for (String s : items) {
				if (s.equalsIgnoreCase("AutoCommit")) {
					options.setAutoCommit(true);
				} else if (s.equalsIgnoreCase("AlterSchema")) {
					options.setAlterSchema(true);
				} else if (s.equalsIgnoreCase("WithTruncate")) {
					options.setWithTruncate(true);
				} else if (s.equalsIgnoreCase("DropExisting")) {
					options.setDropExisting(true);
				} else if (s.equalsIgnoreCase("EnforcePrimaryKeys")) {
					options.setEnforcePrimaryKeys(true);
				} else if (s.equalsIgnoreCase("ReplaceInvalidDatesWithNull")) {
					options.setReplaceInvalidDates(true);
				} else if (s.equalsIgnoreCase("StoresUppercaseIdentifiers")) {
					options.setStoresUppercase(true);
				} else if (s.equalsIgnoreCase("StoresLowercaseIdentifiers")) {
					options.setStoresLowercase(true);
				} else if (s.equalsIgnoreCase("ContinueOnError")) {
					options.setContinueOnError(true);
				}
			}
		}
		return options;
	}

	public void setLocation(String value) {
		this.putProperty("Location", value);
	}

	public void setProperty(String name, String value) {
		this.putProperty(name, value);
	}

	/**
	 * Stores the given connection property Key,Value pair.
	 */
	public void putProperty(String key, String value) {
		// Normalizes the key, so "Cache Location" is stored as cachelocation. A null value is
		// ignored and does not remove an existing entry.
		String name = StringUtil.replaceAll(key.toLowerCase(), "\\s+", "");
		if (this.properties == null) {
			this.properties = new Hashtable<String, String>();
		}
		if (value == null) {
			return;
		}
		this.properties.put(name, value);
		// The aliases are matched on the key as passed in. Only the exact spellings uid and pwd
		// also fill user and password.
		if (key.equals("uid")) {
			this.properties.put("user", value);
		}
		if (key.equals("pwd")) {
			this.properties.put("password", value);
		}
	}

	/*
	 * Gets the value of the given property, if set.
	 */
	public String getProperty(String key) {
		// Lowercases the key but does not strip whitespace, so callers must pass the space-free
		// form, for example cachelocation rather than "Cache Location".
		return this.properties.get(key.toLowerCase());
	}

	public void loadSettingsBlocks() throws Exception {
		// Blocks are applied in the order other, applicationsettings, profilesettings. putProperty
		// overwrites, so a key found in a later block wins.
		for (String key : new String[] { "other", APPLICATION_SETTINGS, PROFILE_SETTINGS }) {
			if (this.properties.containsKey(key)) {
				loadSettingsString(this.properties.get(key));
			}
		}
	}

	public void loadSettingsString(String settings) throws Exception {
		// The settings string is parsed by ParameterLookup.parseParams, and every pair goes
		// through putProperty so its key is normalized.
		Hashtable<?, ?> params = ParameterLookup.parseParams(settings);
		Enumeration<?> els = params.keys();
		while (els.hasMoreElements()) {
			String key = (String) els.nextElement();
			this.putProperty(key, (String) params.get(key));
		}
	}

	public void loadRuntimeSettings() throws Exception {
		// Nothing happens when runtimesettings is unset or empty. A set path whose file does not
		// exist raises an exception.
		String filePath = this.properties.get("runtimesettings");
		if (!(filePath != null && filePath.length() > 0)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			throw new Exception(
					"Loading runtime settings failed. The file specified does not exist. File: " + filePath + ".");
		}
		String content = StringUtil.readFile(filePath);
		// One-element arrays are used here only as mutable index counters for the trim loops.
		int[] start = { 0 };
		while (start[0] < content.length() && Character.isWhitespace(content.charAt(start[0]))) {
			start[0]++;
		}
		int[] end = { content.length() - 1 };
		// The end index stops at start, so an empty or all-blank file is trimmed to an empty
		// string instead of failing.
		while (end[0] > start[0] && Character.isWhitespace(content.charAt(end[0]))) {
			end[0]--;
		}
		content = content.substring(start[0], end[0] + 1);
		// CRLF is folded to LF first, and each line then becomes a ; separated pair. For example,
		// "A=1\r\nB=2" becomes "A=1;B=2" before parsing.
		content = content.replaceAll("\r\n", "\n");
		content = content.replaceAll("\n", ";");
		Hashtable<?, ?> params = ParameterLookup.parseParams(content);
		Enumeration<?> els = params.keys();
		while (els.hasMoreElements()) {
			String key = (String) els.nextElement();
			this.setProperty(key, (String) params.get(key));
		}
	}

	public void loadDynamicProperties() throws Exception {
		// Runs only when Config enables HasDynamicProperty.
		if (!Config.instance.isEnabled("HasDynamicProperty")) {
			return;
		}
		List<RSBItem> vals = this.getInputItems();
		// Each input item of sys_connect gives its info:default as the value of a property that is
		// not already set. A null default is stored as an empty string. Values set by the user or
		// by earlier settings are never replaced.
		for (RSBItem val : vals) {
			String name = val.getAttr("info:name");
			if (name == null) {
				continue;
			}
			// Normalized the same way as putProperty, so a declared name "Account Id" is checked
			// against accountid.
			String key = StringUtil.replaceAll(name.toLowerCase(), "\\s+", "");
			if (this.properties.containsKey(key)) {
				continue;
			}
			String value = val.getAttr("info:default");
			this.properties.put(key, value == null ? "" : value);
		}
	}

	public List<RSBItem> getInputItems() throws Exception {
		// Returns an empty list when sys_connect.rsd is neither in the base folder nor in the
		// schema. Otherwise it returns the script's @info items whose info:type is input.
		List<RSBItem> inputs = new ArrayList<RSBItem>();
		String connectFileName = "sys_connect.rsd";
		if (!StringUtil.fileExists(StringUtil.combinePath(this.getBaseFolder(), connectFileName))
				&& !this.getSchemaLoader().exists(connectFileName)) {
			return inputs;
		}
		List<RSBItem> items = this.getScriptInfo("sys_connect", true);
		for (RSBItem item : items) {
			String type = null;
			if ((type = item.getAttr("info:type")) != null && type.equalsIgnoreCase("input")) {
				inputs.add(item);
			}
		}
		return inputs;
	}

	public String getCacheDriver() {
		String driver = null;
		// cachedriver takes precedence over cacheprovider; if both are empty, the Derby embedded
		// driver is used.
		driver = this.getProperty("cachedriver");
		if (StringUtil.isNullOrEmpty(driver)) {
			driver = this.getProperty("cacheprovider");
		}
		if (driver != null && driver.length() > 0) {
			return driver;
		}
		return DERBY_DRIVER;
	}

	/**
	 * Returns the CacheConnection property or, when it is not set and the Derby
	 * driver is used, a Derby connection string for the cache location.
	 */
	public String getCacheConnection() throws Exception {
		// A set cacheconnection is returned as is. A driver other than Derby with no connection
		// yields null, which openInternal rejects.
		String connection = this.getProperty("cacheconnection");
		if (StringUtil.isNullOrEmpty(connection)
				&& getCacheDriver().toLowerCase().equals(DERBY_DRIVER.toLowerCase())) {
			String location = this.getCacheLocation();
			if (StringUtil.isNullOrEmpty(location)) {
				// The derived location is written back as cachelocation, so later calls reuse it
				// instead of resolving it again.
				this.defaultLocationUsed = true;
				location = this.resolveCacheLocation();
				this.putProperty("cachelocation", location);
			}
			// With location /data this gives "jdbc:derby:/data/cache;create=true". The create=true
			// flag lets Derby create the database on first use.
			connection = "jdbc:derby:" + location + ";create=true";
		}
		return connection;
	}

	private void checkLocation() throws Exception {
		// An empty location passes; a set one must resolve to an existing file or folder, or an
		// exception is raised.
		String location = this.getLocation();
		if (!StringUtil.isNullOrEmpty(location) && !StringUtil.exists(StringUtil.resolveFolder(location))) {
			throw new Exception(
					"The file or the folder provided in the connection string does not exist. Location = " + location);
		}
	}

	String resolveCacheLocation() throws Exception {
		// Raises an exception when a set location does not exist, before any cache folder is
		// derived.
		this.checkLocation();
		String codeBaseName = "";
		String location = StringUtil.resolveFolder(this.getLocation());
		String alias = resolvePath(this.getLocation(), false);
		String cacheFolder = null;
		// When the location resolves to a folder, the cache lives in its cache subfolder and the
		// method returns at once.
		if (!StringUtil.isNullOrEmpty(location)) {
			cacheFolder = StringUtil.combinePath(location, this.cacheFolderName);
			return cacheFolder;
		} else if (!StringUtil.isNullOrEmpty(alias)) {
			cacheFolder = StringUtil.combinePath(alias, this.cacheFolderName);
		}
		try {
			String classPath = URLDecoder.decode(getClass().getProtectionDomain().getCodeSource().getLocation().getPath(),
					"UTF-8");
			// Uses the file name of the code source without its extension, for example driver.jar
			// gives driver, as a folder name resolved by resolvePath.
			File file = new File(classPath);
			codeBaseName = file.getName();
			int index = codeBaseName.lastIndexOf('.');
			if (index > -1) {
				codeBaseName = codeBaseName.substring(0, index);
			}
		} catch (Exception e) {
		}
		cacheFolder = resolvePath(codeBaseName, true);
		String tempLocation = cacheFolder;
		File file = new File(cacheFolder);
		boolean canProceed = true;
		if (!file.exists()) {
			// whether the folder could be made, without making it
			File parent = file.getAbsoluteFile().getParentFile();
			canProceed = parent != null && parent.canWrite();
		}
		canProceed = canProceed || file.canRead() || file.canWrite();
		return canProceed ? cacheFolder : tempLocation;
	}

	public String getCacheLocation() {
		return expandLocation(this.getProperty("cachelocation"));
	}

	private boolean parseBool(String value) {
		// Any exception from RSBUtils.getAsBool yields false.
		boolean result = false;
		try {
			result = RSBUtils.getAsBool(value);
		} catch (Exception e) {
		}
		return result;
	}

	private int parseIntOr(String value, int defaultValue) {
		// Unparsable or null input returns the default, for example "12x" with default 5 gives 5.
		int result = defaultValue;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return result;
	}

	public boolean isCacheMetadata() {
		// False when cachemetadata is unset or empty. When it is true, table and column metadata
		// are read from, and written to, tables in the cache database.
		String value = this.properties.get("cachemetadata");
		if (value != null && value.length() > 0) {
			return this.parseBool(value);
		}
		return false;
	}

	public boolean isReplaceInvalidDates() {
		try {
			// An unparsable value is caught here and treated as false.
			return this.getBooleanProperty("replaceinvaliddateswithnull", false);
		} catch (Exception e) {
		}
		return false;
	}

	public Boolean isMultipleSyncsEnabled() {
		// Defaults to true: multiple syncs stay enabled unless the property is set to a false
		// value.
		boolean result = true;
		String value = this.getProperty("enablemultiplesyncs");
		if (value != null && value.length() > 0) {
			result = this.parseBool(value);
		}
		return result;
	}

	public String getStoreUppercase() {
		return this.properties.get("storesuppercaseidentifiers");
	}

	public String getStoreLowercase() {
		return this.properties.get("storeslowercaseidentifiers");
	}

	public String getEnforcePrimaryKeys() {
		return this.properties.get("enforceprimarykeys");
	}

	/**
	 * Returns the integer value of the DefaultColumnSize property.
	 */
	public int getDefaultColumnSize() throws RSBException {
		String value = this.properties.get("defaultcolumnsize");
		// An unset or empty value falls back to 2000 before it is parsed.
		if (value == null || value.length() <= 0) {
			value = "2000";
		}
		return ParameterLookup.parseSize(value);
	}

	public void setCacheLocation(String location) {
		// Writes straight under the key cachelocation without going through putProperty. An empty
		// or null location is ignored.
		if (!StringUtil.isNullOrEmpty(location)) {
			if (this.properties == null) {
				this.properties = new Hashtable<String, String>();
			}
			this.properties.put("cachelocation", location);
		}
	}

	public boolean isOffline() {
		// Checked by getColumnsFromTable, which then skips the sys_tablecolumns service call when
		// no cached rows are found.
		return this.parseBool(this.getProperty("offline"));
	}

	public void setOffline(boolean value) {
		this.putProperty("offline", "" + value);
	}

	/*
	 * Returns the ADO.NET schema columns of the given schema object.
	 */
	List<RSBItem> loadScriptItems(String objectName) throws Exception {
		// Used by syncCache to get the column items for each table and view.
		return this.getAdoColumns(objectName);
	}

	public String getSchema() {
		// Falls back to NetSuite when neither schema nor profile is set, which makes getBaseFolder
		// use the location folder itself.
		String schema = this.getSchemaOrProfile();
		if (schema == null || schema.length() <= 0) {
			schema = "NetSuite";
		}
		return schema;
	}

	private String getSchemaOrProfile() {
		String profile = this.getProperty("schema");
		if (profile == null || profile.length() <= 0) {
			profile = this.getProperty("profile");
		}
		return profile;
	}

	public SchemaLoader getSchemaLoader() throws Exception {
		// Built once for the schema current at first use. close sets it back to null, so the next
		// use after reopening builds a new loader.
		if (this.schemaLoader == null) {
			this.schemaLoader = SchemaLoader.forSchema(this.getSchema());
		}
		return this.schemaLoader;
	}

	/**
	 * Runs the cache event scripts. reinitClient rebuilds it and releaseResources sets it to null.
	 */
	public RsbService rsbService;
	/**
	 * -1 turns the paging check in invokeService off. Otherwise, a table-data call that returns
	 * more items than pageSize sets hasMoreRows.
	 */
	public int pageSize = -1;
	public boolean hasMoreRows = false;
	/**
	 * Timestamp id set by beginCacheTransaction, sent with each event script, and cleared by
	 * endCacheTransaction.
	 */
	private String transactionId = "";

	private String oauthKey = null;
	private String oauthSecret = null;
	/**
	 * -1 means the maxprecision property has not been read yet; 0 after reading means no override.
	 */
	private int maxPrecision = -1;

	/**
	 * Both maps use upper-case column names as keys and are rebuilt for each statement by
	 * loadComputedColumns.
	 */
	private Hashtable<String, ComputedColumn> computedColumns = new Hashtable<String, ComputedColumn>();
	private Hashtable<String, Token> columnDefaults = new Hashtable<String, Token>();
	private SchemaLoader schemaLoader;

	public int getTimeout() {
		// Defaults to 15 when the timeout property is missing or cannot be read as a number.
		int timeout = 15;
		try {
			timeout = RSBUtils.getAsInt(this.getProperty("timeout"));
		} catch (Exception e) {
		}
		return timeout;
	}

	private String computeScale(String size, String scaleStr, String type) throws RSBException {
		// Returns null unless both size and scale are given and the type is decimal, double or
		// float.
		if (scaleStr == null || scaleStr.equals("") || size == null || size.equals("")) {
			return null;
		}
		type = type.toLowerCase();
		if (!type.equals("decimal") && !type.equals("double") && !type.equals("float")) {
			return null;
		}
		try {
			int scale = RSBUtils.getAsInt(scaleStr);
			int precision = RSBUtils.getAsInt(size);
			// A scale larger than the precision is clamped to one below it, for example size 5 and
			// scale 8 give "4". Otherwise the scale text is returned unchanged.
			if (scale > precision) {
				scale = precision - 1;
				return "" + scale;
			}
			return "" + scaleStr;
		} catch (Exception e) {
			// Non-numeric size or scale from a schema becomes an RSBException.
			throw new RSBException("InvalidConnectionProperty",
					"The scale and size (precision) should be numeric. Please check your schema.");
		}
	}

	private String computeColumnSize(String value, String type) throws RSBException {
		String columnSize = value;
		try {
			int size = 0;
			// A missing or non-positive size on a string column takes the DefaultColumnSize, which
			// is 2000 unless set. An unparsable size is caught and left as given.
			if (value != null && value.length() > 0) {
				size = Integer.parseInt(columnSize);
			}
			if (size <= 0) {
				// if size is not present, use the default column size
				if (type.equalsIgnoreCase("string")) {
					columnSize = "" + this.getDefaultColumnSize();
				}
			}
		} catch (Exception ex) {
		}

		// maxprecision is read once per connection and kept in maxPrecision.
		if (maxPrecision == -1) {
			String maxPrecisionStrVal = getProperty("maxprecision");
			// Set to 0 before parsing, so an unset property is not read again on later calls.
			maxPrecision = 0;

			if (maxPrecisionStrVal != null && !maxPrecisionStrVal.equals("")) {
				try {
					maxPrecision = RSBUtils.getAsInt(maxPrecisionStrVal);
				} catch (Exception e) {
					throw new RSBException("InvalidConnectionProperty",
							"Incorrect value for the connection property Max Precision. It should be an integer. It was ["
									+ maxPrecisionStrVal + "].");
				}
			}
		}

		// A positive MaxPrecision replaces the size of every decimal, double and float column. For
		// example, maxprecision 18 turns size 38 into "18".
		if (maxPrecision > 0) {
			type = type.toLowerCase();
			if (type.equals("decimal") || type.equals("double") || type.equals("float")) {
				columnSize = "" + maxPrecision;
			}
		}
		return columnSize;
	}

	private String mapIgnoredType(String value) throws RSBException {
		String type = value;

		// The ignoretypes list is parsed only on the first call and lowercased. Any listed type
		// maps to string, for example "datetime,bool" turns DateTime into string.
		if (ignoredTypes == null) {
			ignoredTypes = new ArrayList<String>();
			String ignoredTypesStrVal = getProperty("ignoretypes");

			if (ignoredTypesStrVal == null || ignoredTypesStrVal.equals("")) {
				// doNothing
			} else {
				ignoredTypesStrVal = ignoredTypesStrVal.toLowerCase();
				try {
					String[] tokens = StringUtil.splitOn(ignoredTypesStrVal, ",");
					for (int i = 0; i < tokens.length; i++) {
						ignoredTypes.add(tokens[i]);
					}
				} catch (Exception e) {
					throw new RSBException("InvalidConnectionProperty",
							"Incorrect value for the connection property IgnoreTypes. It should be a comma separated string of types. It was ["
									+ ignoredTypesStrVal + "].");
				}
			}
		}

		if (ignoredTypes.size() > 0) {
			if (ignoredTypes.contains(value.toLowerCase())) {
				type = "string";
			}
		}

		return type;
	}

	private static MetaDataCache getSharedCache(String connStr, int timeout) {
		// A non-positive timeout turns metadata caching off for the call.
		if (timeout <= 0) {
			return null;
		}

		String connKey = connStr.toLowerCase();

		synchronized (ConnectionCore.LOCK) {
			MetaDataCache metaCache = metaDataCaches.get(connKey);

			// A missing or expired entry is replaced by a fresh empty cache for this connection
			// string.
			if (metaCache == null || metaCache.isExpired(timeout)) {
				metaCache = new MetaDataCache();
				metaDataCaches.put(connKey, metaCache);
			}

			// remove all expired caches
			for (String key : new ArrayList<String>(metaDataCaches.keySet())) {
				MetaDataCache cache = metaDataCaches.get(key);
				if (cache.isExpired(timeout)) {
					metaDataCaches.remove(key);
				}
			}
			return metaCache;
		}
	}

	private MetaDataCache getMetaCache(String connStr, int timeout) {
		if (timeout <= 0) {
			return null;
		}

		// The scope defaults to global, the JVM-wide shared cache. Any other value uses this
		// instance's own cache.
		String scope = this.getStringProperty(SCHEMA_CACHE_SCOPE, "global");
		if ("global".equals(scope.toLowerCase())) {
			return getSharedCache(connStr, timeout);
		}

		MetaDataCache cache = this.metaDataCache;
		if (cache == null || cache.isExpired(timeout)) {
			cache = new MetaDataCache();
			this.metaDataCache = cache;
		}
		return cache;
	}

	/*
	 * Returns a text dump of the shared metadata caches.
	 */
	static String dumpMetaCache() {
		// Writes the count of cached connections, then for each one its table-column lists with
		// their sizes and the counts of its table and view items.
		StringBuffer sb = new StringBuffer();
		sb.append("[MetaData Cache Dump Begin]");
		sb.append(", Total: ").append(metaDataCaches.keySet().size()).append("\n");

		Set<String> conns = metaDataCaches.keySet();
		for (String conn : conns) {
			sb.append("\n").append("CONN [" + conn + "]");
			MetaDataCache cache = metaDataCaches.get(conn);

			sb.append("\n").append("TableColumns accumulated: " + cache.listsByName.size() + ", Details: ");
			Set<String> keys = cache.listsByName.keySet();
			for (String key : keys) {
				sb.append(" " + key.toUpperCase() + ":" + cache.listsByName.get(key).size());
			}
			sb.append("\n").append("Tables accumulated: " + cache.itemsByName.size() + " Items");
			sb.append("\n").append("Views accumulated: " + cache.itemsById.size() + " Items").append("\n");
		}
		sb.append("[MetaData Cache Dump End]");
		return sb.toString();
	}

	private List<RSBItem> getCachedList(String connStr, String tableName, SchemaKind schemaKind, int timeout) {
		MetaDataCache metaCache = getMetaCache(connStr, timeout);

		if (metaCache == null) {
			return null;
		}

		List<RSBItem> list = null;
		// Script-schema column lists are kept in listsByType and ADO.NET lists in listsByName,
		// both keyed by the upper-case table name.
		if (schemaKind == SchemaKind.SYS_SCRIPT_SCHEMA) {
			list = metaCache.listsByType.get(tableName.toUpperCase());
		} else {
			list = metaCache.listsByName.get(tableName.toUpperCase());
		}

		if (list != null) {
			// return a copy of the cached list
			list = MetadataNames.copyList(list);
		}

		return list;
	}

	private RSBItem getCachedItem(String connStr, String tableName, SchemaKind schemaKind, ItemType type, int timeout) {
		if (tableName == null || tableName.length() <= 0) {
			return null;
		}

		MetaDataCache metaCache = getMetaCache(connStr, timeout);

		if (metaCache == null) {
			return null;
		}

		String key = tableName.toUpperCase();
		RSBItem item = null;

		// Four maps are used, one for each pairing of type and kind: table and ADO.NET uses
		// itemsByName, table and script uses itemsByType, view and ADO.NET uses itemsById, view
		// and script uses itemsByKey. Any other ItemType finds nothing.
		if (type == ItemType.ST_TABLE) {
			if (schemaKind == SchemaKind.ADO_NET_SCHEMA) {
				item = metaCache.itemsByName.get(key);
			} else if (schemaKind == SchemaKind.SYS_SCRIPT_SCHEMA) {
				item = metaCache.itemsByType.get(key);
			}
		} else if (type == ItemType.ST_VIEW) {
			if (schemaKind == SchemaKind.ADO_NET_SCHEMA) {
				item = metaCache.itemsById.get(key);
			} else if (schemaKind == SchemaKind.SYS_SCRIPT_SCHEMA) {
				item = metaCache.itemsByKey.get(key);
			}
		}

		if (item != null) {
			// return a copy of the cached item
			RSBItem copyItem = ItemFactory.create();
			// The copy is filled from the cached item's attribute store, so attributes a caller
			// later sets on it are kept out of the cached item.
			Hashtable<String, String> cachedItemProps = ((RsbItemImpl) item).getStore().toHashtable();
			((RsbItemImpl) copyItem).getStore().putAll(cachedItemProps);
			item = copyItem;
		}
		return item;
	}

	private void putCachedList(String connStr, String tableName, List<RSBItem> list, SchemaKind schemaKind, int timeout) {
		// Empty lists are not cached, so a table without columns is queried again on the next
		// call.
		if (list == null || list.size() == 0) {
			return;
		}

		if (tableName == null || tableName.length() == 0) {
			return;
		}

		if (timeout <= 0) {
			return;
		}

		// The write holds the global LOCK, the same lock getSharedCache uses to create and sweep
		// caches.
		synchronized (ConnectionCore.LOCK) {
			MetaDataCache metaCache = getMetaCache(connStr, timeout);

			if (metaCache == null) {
				return;
			}
			if (schemaKind == SchemaKind.SYS_SCRIPT_SCHEMA) {
				metaCache.listsByType.put(tableName.toUpperCase(), list);
			} else {
				metaCache.listsByName.put(tableName.toUpperCase(), list);
			}
		}
	}

	private void putCachedItem(String connStr, String tableName, RSBItem item, SchemaKind schemaKind, ItemType type, int timeout) {
		if (item == null || tableName.length() == 0) {
			return;
		}

		if (timeout <= 0) {
			return;
		}

		MetaDataCache metaCache = getMetaCache(connStr, timeout);

		if (metaCache == null) {
			return;
		}

		// Item writes lock the chosen cache object itself rather than the global LOCK.
		synchronized (metaCache) {
			String key = tableName.toUpperCase();

			if (type == ItemType.ST_TABLE) {
				if (schemaKind == SchemaKind.ADO_NET_SCHEMA) {
					metaCache.itemsByName.put(key, item);
				} else if (schemaKind == SchemaKind.SYS_SCRIPT_SCHEMA) {
					metaCache.itemsByType.put(key, item);
				}
			} else if (type == ItemType.ST_VIEW) {
				if (schemaKind == SchemaKind.ADO_NET_SCHEMA) {
					metaCache.itemsById.put(key, item);
				} else if (schemaKind == SchemaKind.SYS_SCRIPT_SCHEMA) {
					metaCache.itemsByKey.put(key, item);
				}
			}
		}
	}

	public void setTimeout(int timeout) {
		// Stored as text under the timeout property, which getTimeout parses back.
		this.putProperty("timeout", "" + timeout);
	}

	public int getVerbosity() {
		// Defaults to 1. An unset value, an unparsable value or an RSBException all leave the
		// level at 1.
		int verbosity = 1;
		try {
			String verbosityVal = this.getProperty("verbosity");

			if (verbosityVal == null || verbosityVal.equals("")) {
				// Do Nothing
			} else {
				verbosity = StringUtil.parseIntOr(this.getProperty("verbosity"), 1);
			}
		} catch (RSBException e) {
			verbosity = 1;
		}
		return verbosity;
	}

	/**
	 * Builds nothing; the provider and service are created later, when openInternal calls
	 * reinitClient.
	 */
	public ConnectionCore() {
	}

	public ConnectionCore(String togoFolder) throws RSBException {
		// The given folder becomes the location as well as the provider's folder.
		this.setLocation(togoFolder);
		this.rsbProvider = new RsbProvider(null, togoFolder);
		this.rsbService = new RsbService(this.rsbProvider);
	}

	public ConnectionCore(String location, String oauthKey, String oauthSecret) throws RSBException {
		this.oauthKey = oauthKey;
		this.oauthSecret = oauthSecret;

		this.setLocation(location);
		this.rsbProvider = new RsbProvider(null, location);

		// Both OAuth values must be present for the key and secret service; otherwise the service
		// wraps the provider. Both values are kept for reinitClient.
		if (oauthKey != null && oauthSecret != null) {
			this.rsbService = new RsbService(oauthKey, oauthSecret);
		} else {
			this.rsbService = new RsbService(this.rsbProvider);
		}
	}

	public List<RSBItem> getColumns(String tableName) throws Exception {
		// Uses the connection's PseudoColumns property to decide which input items become columns.
		return this.getColumnsFor(tableName, this.getPseudoColumns());
	}

	public List<RSBItem> getColumnsFor(String tableName, String pseudoColumns) throws Exception {
		List<RSBItem> scriptInfo = this.getScriptInfo(tableName, true);
		return this.filterColumns(tableName, scriptInfo, pseudoColumns);
	}

	public List<RSBItem> filterColumns(String tableName, List<RSBItem> scriptInfo, String pseudoColumns)
			throws RSBException {
		// Keeps OUTPUT and DATA items, plus INPUT items listed in the pseudo columns. The ordinal
		// counts only the kept items, so the numbering has no gaps.
		List<RSBItem> pseudoNames = MetadataNames.loadMetadataNames(pseudoColumns, tableName);
		List<RSBItem> columns = new ArrayList<RSBItem>();
		int ordinal = 0;
		for (int i = 0; i < scriptInfo.size(); i++) {
			String islist = "false";
			RSBItem info = scriptInfo.get(i);
			// Every info item is expected to carry info:type.
			String infoTypeStr = info.getAttr("info:type").toUpperCase();
			if (infoTypeStr.equals("OUTPUT") || infoTypeStr.equals("DATA")
					|| (infoTypeStr.equals("INPUT") && MetadataNames.containsItem(pseudoNames, info))) {
				String name = info.getAttr("info:name");
				// Wildcard input names such as "*" are skipped unless the pseudo columns are
				// exactly "*=*", which asks for everything.
				if (name.contains("*") && !"*=*".equals(pseudoColumns)) {
					continue;
				}
				// A trailing # marks a list column, for example Tags# becomes column Tags with
				// islist true.
				if (name.endsWith("#")) {
					name = name.substring(0, name.length() - 1);
					islist = "true";
				}
				String datatype = info.getAttr("info:datatype");
				if (datatype == null || datatype.equals("")) {
					datatype = "string";
				}

				datatype = mapIgnoredType(datatype);

				boolean iskey = StringUtil.parseBool(info.getAttr("info:iskey"), false);
				boolean isreadonly = StringUtil.parseBool(info.getAttr("info:isreadonly"), false);
				String isnullable = info.getAttr("info:isnullable");
				String description = info.getAttr("info:description");
				if (description == null || description.length() <= 0) {
					description = name;
				}
				String properties = info.getAttr("info:properties");
				// The size is computed before the scale because computeScale compares against the
				// size after defaults and MaxPrecision are applied.
				String columnSize = this.computeColumnSize(info.getAttr("info:columnsize"), datatype);
				String scale = this.computeScale(columnSize, info.getAttr("info:scale"), datatype);
				RSBItem column = MetadataNames.createColumnItem(tableName, name, columnSize, ordinal++,
						datatype, iskey, isreadonly, isnullable, description, properties, scale);
				column.setAttr("islist", islist);
				column.setAttr("info:type", infoTypeStr);

				String other = info.getAttr("info:other");
				if (other != null) {
					column.setAttr("other", other);
				}
				String alias = info.getAttr("info:alias");
				if (alias != null) {
					column.setAttr("alias", alias);
				}
				String required = info.getAttr("info:required");
				if (required != null) {
					column.setAttr("info:required", required);
				}
				String reference = info.getAttr("info:reference");
				if (reference != null) {
					column.setAttr("reference", reference);
				}
				// copy all unused attributes
				String[] attrNames = info.listAttrs("other:*");
				for (int j = 0; j < attrNames.length; j++) {
					String attrName = attrNames[j];
					column.setAttr(attrName, info.getAttr(attrName));
				}
				columns.add(column);
			}
		}
		return columns;
	}

	/*
	 * Returns the stored procedure items.
	 */
	public List<RSBItem> getStoredProcedures() throws Exception {
		// Procedures are taken from .rsb scripts, which getItemsOfTypeNamed lists when the type is
		// ST_STORED_PROCEDURE.
		return this.getItemsOfType(ItemType.ST_STORED_PROCEDURE);
	}

	/*
	 * Returns the names of all stored procedures.
	 */
	public List<String> getStoredProcedureNames() throws Exception {
		// Collects only the TableName attribute of each procedure item.
		List<RSBItem> items = this.getStoredProcedures();
		List<String> names = new ArrayList<String>();
		for (RSBItem item : items) {
			names.add(item.getAttr("TableName"));
		}
		return names;
	}

	/*
	 * Retrieves the @info script
	 */
	public List<RSBItem> getScriptInfo(String tableName, boolean getRsd) throws Exception {
		// @info=1 asks the script for its metadata items. It also makes invokeService collect
		// errors instead of failing, and CALL_INFO keeps the session tracker active.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("@info", "1");
		String path = this.getFilePath(tableName, getRsd);
		Vector<RSBItem> items = this.callService(path, params, ConnectionCore.OP_POST, CallType.CALL_INFO);
		return ItemFactory.toList(items);
	}

	/*
	 * Returns information on the given stored procedure.
	 */
	public List<RSBItem> getProcedureInfo(String procedureName) throws Exception {
		// The procedure name is used directly as the script path, with no base folder or extension
		// added.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("@info", "1");
		Vector<RSBItem> items = this.callService(procedureName, params, ConnectionCore.OP_POST, CallType.CALL_INFO);
		return ItemFactory.toList(items);
	}

	/*
	 * Creates the full path for the script. If checkRsd is true and the table
	 * script does not exist, falls back to sys_data.rsd when it is present.
	 */
	public String resolveScriptPath(String table, boolean checkRsd, Boolean[] isFromSysData) throws Exception {
		// isFromSysData is a one-element array used as an out parameter. For example, a missing
		// Accounts.rsd with sys_data.rsd present and checkRsd true gives the sys_data.rsd path and
		// sets it to true.
		String rsd = table + "." + "rsd";
		String rsdPath = StringUtil.combinePath(this.getBaseFolder(), rsd);
		boolean rsdExists = new File(rsdPath).exists() || this.getSchemaLoader().exists(rsd);
		if (!rsdExists && checkRsd && MetadataNames.isSysDataPresent(this.getBaseFolder(), this.getSchemaLoader())) {
			isFromSysData[0] = true;
			return StringUtil.combinePath(this.getBaseFolder(), "sys_data.rsd");
		} else {
			isFromSysData[0] = false;
			return this.getFilePath(table, checkRsd);
		}
	}

	/**
	 * Created in openInternal. callService releases it before calls that are not script lookups.
	 */
	SessionTracker sessionTracker = null;

	/**
	 * Random id per instance, used as the ConnectionPool key and passed to LogWriter.
	 */
	String instanceId = IdGenerator.newRandomId();

	/**
	 * -1 means no querycache property was given; openInternal opens a query cache only for values
	 * above zero.
	 */
	int queryCacheSize = -1;
	/**
	 * Passed as the timeout to every metadata cache call; 0 or less switches the cache off, and
	 * 3600 is used when schemacacheduration is unset.
	 */
	int schemaCacheDuration = 3600;

	public ConnectionItem connectionItem;
	public ExtraItem extraItem;

	/**
	 * toConnectionString skips this key, so it never becomes part of a cache key.
	 */
	public static String CONNECTION_OBJECT_KEY = "connectionobject";

	public static String CONNECTION_UID_KEY = "connectionuid";

	public String instanceKey;
	String userName;
	String secret;

	public void loadComputedColumns(CacheStatement statement) throws Exception {
		// Both maps are emptied first, so entries from the previous statement never carry over,
		// even when this statement has no select.
		computedColumns.clear();
		columnDefaults.clear();

		ArrayList<ColumnMapping> fromClause = null;

		if (statement.getSelect() != null) {
			fromClause = statement.getSelect().columns;
		}
		if (fromClause != null) {
			for (ColumnMapping column : fromClause) {
				// A function-call column is registered under its upper-case alias as a
				// ComputedColumn. A constant column stores its value under its upper-case name.
				// functionRegistry must already exist, which registerFunctions in openInternal
				// ensures.
				if (column instanceof FunctionCall) {
					FunctionCall functionCall = (FunctionCall) column;
					computedColumns.put(column.alias.toUpperCase(), ComputedColumn.of(functionCall, functionRegistry));
				} else if (column.kind == ItemKind.Constant) {
					columnDefaults.put(column.name.toUpperCase(), column.value);
				}
			}
		}
	}

	public ComputedColumn getComputedColumn(String columnName) {
		// Lookup is case-insensitive because keys were stored upper-case; an unknown name returns
		// null.
		String upperName = columnName.toUpperCase();

		if (computedColumns.containsKey(upperName)) {
			return computedColumns.get(upperName);
		}
		return null;
	}

	public Token getColumnDefault(String columnName) {
		// Lookup is case-insensitive because keys were stored upper-case; an unknown name returns
		// null.
		String upperName = columnName.toUpperCase();

		if (columnDefaults.containsKey(upperName)) {
			return columnDefaults.get(upperName);
		}
		return null;
	}

	/*
	 * Creates the full path for the script.
	 */
	public String getFilePath(String table, boolean checkRsd) {
		// A name that contains a dot is used as is, for example cache_begin.rsb. Otherwise an
		// extension is added: Accounts with checkRsd true gives <base>/Accounts.rsd, and with
		// false gives <base>/Accounts.rsb.
		if (table.indexOf('.') >= 0) {
			return ConnectionCore.joinPath(this.getBaseFolder(), table);
		}
		return ConnectionCore.joinPath(this.getBaseFolder(), table) + (checkRsd ? ".rsd" : ".rsb");
	}

	public String getLocationOr(String location) {
		// Returns the resolved location folder, or the given fallback when the location does not
		// resolve.
		String value = StringUtil.resolveFolder(this.getLocation());
		if (!StringUtil.isNullOrEmpty(value)) {
			return value;
		}
		return location;
	}

	public static String encodeParams(Hashtable<String, String> params) throws RSBException {
		// Keys come in the Hashtable's enumeration order rather than insertion order. Pairs are
		// joined with &, with none before the first one.
		String paramsStr = "";
		Enumeration<String> keys = params.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if (paramsStr != "") {
				paramsStr += "&";
			}
			paramsStr += StringUtil.urlEncode(key);
			paramsStr += "=";
			paramsStr += StringUtil.urlEncode(params.get(key));
		}
		return paramsStr;
	}

	/**
	 * Returns the full file path, given folder and file name. It takes care of the
	 * slashes, for example if the folder ends with slash, it removes the slash and
	 * then joins.
	 */
	public static String joinPath(String folder, String fileName) {
		// One trailing slash on the folder is dropped before joining, so /base/ with Accounts.rsd
		// gives /base/Accounts.rsd. An empty folder returns the file name alone.
		if (folder.endsWith("/")) {
			folder = folder.substring(0, folder.length() - 1);
		}

		// A folder path ending in db.rsc has that name cut off, leaving the folder that holds it.
		if (folder.endsWith("db.rsc")) {
			folder = folder.substring(0, folder.length() - "db.rsc".length());
		}

		if (fileName.startsWith("/")) {
			return folder + fileName;
		}

		if (!StringUtil.isNullOrEmpty(folder)) {
			return folder + "/" + fileName;
		}
		return fileName;
	}

	void reinitClient() throws RSBException {
		// The runtime folder is the location folder when it holds *.dll files, otherwise its bin
		// subfolder when that holds some, otherwise null. Errors while scanning are ignored and
		// leave it null.
		String runtimeFolder = null;
		try {
			String folder = StringUtil.resolveFolder(this.getLocation());
			if (!StringUtil.isNullOrEmpty(folder)) {
				String binFolder = StringUtil.combinePath(folder, "bin");
				String[] files = StringUtil.listFiles(folder, "*.dll");
				if (files.length != 0) {
					// there are dlls in the folder itself
					runtimeFolder = folder;
				} else if (StringUtil.isDirectory(binFolder)) {
					files = StringUtil.listFiles(binFolder, "*.dll");
					if (files.length != 0) {
						// there are dlls in bin folder
						runtimeFolder = binFolder;
					}
				}
			}
		} catch (Exception e) {
			// do nothing
		}
		this.rsbProvider = new RsbProvider(null, runtimeFolder);
		// trialMode is computed again each time the provider is rebuilt, from the serial number in
		// the provider's request options.
		this.trialMode = RsbConnector.INVALID_SNO.equals(((RsbContextWrapper) this.rsbProvider.getContext()).getRequest().options.serialNumber);
		// Prefers the OAuth key and secret kept by the three-argument constructor, just as that
		// constructor does.
		if (this.oauthKey != null && this.oauthSecret != null) {
			this.rsbService = new RsbService(this.oauthKey, this.oauthSecret);
		} else {
			this.rsbService = new RsbService(this.rsbProvider);
		}
	}

	public RSBItem getLastItem() {
		return this.lastItem;
	}

	/*
	 * Called when getting or setting a pseudo property such as TimeOut.
	 */
	String handlePseudoProperty(PropertyBag bag) {
		// When bag.isSet() is true the current value is returned as text. Otherwise the bag's
		// value is stored and an empty string is returned. Names other than Timeout and
		// FlatProcedureResults also give an empty string.
		String value = "";
		if (bag.has("Timeout")) {
			if (bag.isSet()) {
				value = StringUtil.intToString(this.getTimeout());
			} else {
				this.setTimeout(bag.getInt());
			}
		} else if (bag.has("FlatProcedureResults")) {
			if (bag.isSet()) {
				value = this.isFlatResults() ? "True" : "False";
			} else {
				this.setFlatResults(bag.getBool());
			}
		}
		return value;
	}

	public void beginCacheTransaction(String tableName, ChangeSet columns, boolean truncate) throws RSBException {
		// This and the other event methods do nothing unless enablecacheevents is true and the
		// matching script exists in the base folder.
		if (!areCacheEventsEnabled()) {
			return;
		}
		// The id is set before the script check, so it is kept for the later event calls even when
		// cache_begin.rsb is missing. Two transactions begun in the same second get the same id.
		this.transactionId = new TimestampFormatter().format("yyyy_MM_dd_HHmmss");
		String scriptPath = this.getFilePath("cache_begin.rsb", false);
		if (!StringUtil.fileExists(scriptPath)) {
			return;
		}
		RSBItem item = this.rsbService.createItem();
		item.setAttr("tableName", tableName);
		item.setAttr("transactionid", this.transactionId);
		item.setAttr("truncate", truncate ? "true" : "false");
		// Column names and types are written as indexed attributes, so the script sees two
		// parallel lists in ChangeSet order.
		for (int i = 0; i < columns.columns.size(); i++) {
			ColumnChange col = columns.columns.get(i);
			item.setAttr("colName", col.getName(), i);
			item.setAttr("colType", col.getType(), i);
		}
		this.rsbService.setInput(item);
		this.rsbService.callEngine(scriptPath);
	}

	public void endCacheTransaction(String tableName, boolean success) throws RSBException {
		if (!areCacheEventsEnabled()) {
			return;
		}
		String scriptPath = this.getFilePath("cache_end.rsb", false);
		if (!StringUtil.fileExists(scriptPath)) {
			return;
		}
		RSBItem item = this.rsbService.createItem();
		item.setAttr("tableName", tableName);
		item.setAttr("transactionid", this.transactionId);
		item.setAttr("state", success ? "success" : "fail");
		// The id is cleared after it has been copied into the item, so event rows sent after this
		// carry an empty transaction id.
		this.transactionId = "";
		this.rsbService.setInput(item);
		this.rsbService.callEngine(scriptPath);
	}

	public void logInsert(String tableName, ResultSet resultSet) throws Exception {
		// Runs cache_insert.rsb with the current row of the result set.
		writeCacheRow("cache_insert.rsb", tableName, resultSet);
	}

	public void logUpdate(String tableName, ResultSet resultSet) throws Exception {
		// Runs cache_update.rsb with the current row of the result set.
		writeCacheRow("cache_update.rsb", tableName, resultSet);
	}

	private void writeCacheRow(String fileName, String tableName, ResultSet resultSet) throws Exception {
		if (!areCacheEventsEnabled()) {
			return;
		}
		String scriptPath = this.getFilePath(fileName, false);
		if (!StringUtil.fileExists(scriptPath)) {
			return;
		}
		RSBItem item = this.rsbService.createItem();
		item.setAttr("tableName", tableName);
		item.setAttr("transactionid", this.transactionId);
		// JDBC columns count from 1 while the item's attribute indexes count from 0, hence i - 1.
		for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
			item.setAttr("colName", resultSet.getMetaData().getColumnName(i), i - 1);
			item.setAttr("colType", resultSet.getMetaData().getColumnTypeName(i), i - 1);
			Object colValue = resultSet.getObject(i);
			item.setAttr("colValue", colValue == null ? "" : colValue.toString(), i - 1);
			// colIsNull tells a SQL null apart from an empty string, since both are sent as "" in
			// colValue.
			item.setAttr("colIsNull", "" + (colValue == null), i - 1);
		}
		this.rsbService.setInput(item);
		this.rsbService.callEngine(scriptPath);
	}

	public void logDelete(String tableName, ResultSet resultSet) throws Exception {
		if (!areCacheEventsEnabled()) {
			return;
		}
		String scriptPath = this.getFilePath("cache_delete.rsb", false);
		if (!StringUtil.fileExists(scriptPath)) {
			return;
		}
		RSBItem item = this.rsbService.createItem();
		item.setAttr("tableName", tableName);
		item.setAttr("transactionid", this.transactionId);
		// Same as writeCacheRow but with no colIsNull flag, so a null and an empty value look the
		// same to cache_delete.rsb.
		for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
			item.setAttr("colName", resultSet.getMetaData().getColumnName(i), i - 1);
			item.setAttr("colType", resultSet.getMetaData().getColumnTypeName(i), i - 1);
			Object colValue = resultSet.getObject(i);
			item.setAttr("colValue", colValue == null ? "" : colValue.toString(), i - 1);
		}
		this.rsbService.setInput(item);
		this.rsbService.callEngine(scriptPath);
	}

	public void writeCacheInfo(int type, String message) throws RSBException {
		// The engine is reset before anything else. This method does not check enablecacheevents,
		// so it runs whenever cache_info.rsb exists.
		this.rsbService.resetEngine();
		String scriptPath = this.getFilePath("cache_info.rsb", false);
		if (!StringUtil.fileExists(scriptPath)) {
			return;
		}
		RSBItem item = this.rsbService.createItem();
		item.setAttr("transactionId", this.transactionId);
		// Types 1 to 4 map to info, error, statement and warning; any other value sends the item
		// with no type attribute.
		switch (type) {
			case 1:
				item.setAttr("type", "info");
				break;
			case 2:
				item.setAttr("type", "error");
				break;
			case 3:
				item.setAttr("type", "statement");
				break;
			case 4:
				item.setAttr("type", "warning");
				break;
			default:
				break;
		}
		item.setAttr("description", message);
		this.rsbService.setInput(item);
		this.rsbService.callEngine(scriptPath);
	}

	protected Boolean isRsdFile(String fileName) {
		// Case-insensitive: Orders.RSD counts, while a name with no dot has an empty extension and
		// does not.
		return getExtensionLower(fileName).equals(".rsd");
	}

	public List<RSBItem> getViews(String viewName) throws Exception {
		// Same as getTables but for views, with no key lookup.
		return this.getTableSchemasFor(ItemType.ST_VIEW, viewName, false);
	}

	/*
	 * Returns the table meta data items matching the given table name.
	 */
	public List<RSBItem> getTables(String tableName) throws Exception {
		return this.getTableSchemasFor(ItemType.ST_TABLE, tableName, false);
	}

	public void testConnection() throws Exception {
		// A configured query processor makes this a no-op.
		if (this.queryProcessor != null) {
			return;
		}
		String connectFileName = "sys_connect.rsd";
		if (!StringUtil.fileExists(StringUtil.combinePath(this.getBaseFolder(), connectFileName))
				&& !this.getSchemaLoader().exists(connectFileName)) {
			throw new Exception("This provider does not support testing connections.");
		}
		// CALL_CONNECT makes invokeService copy every connection property into the parameters, so
		// sys_connect sees all settings.
		this.callService(StringUtil.combinePath(this.getBaseFolder(), connectFileName), null, ConnectionCore.OP_GET,
				CallType.CALL_CONNECT);
	}

	private String getExtensionLower(String fileName) {
		String extension = null;
		extension = this.getExtension(fileName);
		if (extension != null) {
			return extension.toLowerCase();
		}
		return extension;
	}

	private String getExtension(String fileName) {
		if (fileName == null) {
			return null;
		}
		// The returned extension keeps its dot, for example Orders.RSD gives .RSD.
		int index = fileName.lastIndexOf(".");
		if (index == -1) {
			return "";
		} else {
			return fileName.substring(index, fileName.length());
		}
	}

	private boolean areCacheEventsEnabled() {
		boolean result = false;
		try {
			// An unparsable enablecacheevents value is caught and counts as false.
			result = this.getBooleanProperty("enablecacheevents", false);
		} catch (Exception e) {
		}
		return result;
	}

	public boolean getBooleanProperty(String key, boolean defaultValue) throws RSBException {
		String name = key.toLowerCase();
		String value = this.properties.get(name);
		// An empty value counts as unset and returns the default; a value that cannot be read as a
		// boolean throws RSBException.
		return value != null && value.length() > 0 ? RSBUtils.getAsBool(value) : defaultValue;
	}

	public String getStringProperty(String key, String defaultValue) {
		String name = key.toLowerCase();
		String value = this.properties.get(name);
		// Only a missing key returns the default; an empty string is returned as is.
		return value == null ? defaultValue : value;
	}

	public void setAutoCache(boolean value) {
		// Stored under the normalized key autocache, which isAutoCache reads back.
		this.putProperty("autoCache", "" + value);
	}

	public List<String> getPropertyNames() {
		// Returns the stored, normalized keys in Hashtable enumeration order.
		List<String> names = new ArrayList<String>();
		Enumeration<String> els = this.properties.keys();
		while (els.hasMoreElements()) {
			names.add(els.nextElement());
		}
		return names;
	}

	/**
	 * Runs the given script. The session tracker is released first unless this is
	 * a script info lookup, or a table meta data lookup without OAuth for schema
	 * queries.
	 */
	public Vector<RSBItem> callService(String path, Hashtable<String, String> params, int method, CallType opType)
			throws Exception {
		// The tracker is released for every call except script lookups. For table metadata calls
		// it is released only when Config enables UseOAuthForSchemaQuery.
		boolean oauthForSchemaQuery = Config.instance.isEnabled("UseOAuthForSchemaQuery");
		boolean isTableMeta = opType == CallType.CALL_TABLE_META;
		boolean scriptLookUp = opType == CallType.CALL_INFO;

		if (!scriptLookUp && (!isTableMeta || oauthForSchemaQuery)) {
			if (this.sessionTracker != null && this.sessionTracker.isActive()) {
				this.sessionTracker.release();
			}
		}
		// The recorder, when present, may add statement parameters before the script runs.
		if (this.recorder != null) {
			this.recorder.applyParams(params);
		}

		return this.invokeService(path, params, method, opType);
	}

	/**
	 * Prepares the provider for one run in a fixed order: reset, request options, result
	 * collector, session items, HTTP method, parameters and pseudo attributes. It then picks the
	 * script. Results are read from the collector and the provider is reset again.
	 */
	Vector<RSBItem> invokeService(String path, Hashtable<String, String> params, int method, CallType opType)
			throws Exception {
		if (params == null) {
			params = new Hashtable<String, String>();
		}
		// Opening here runs the whole openInternal sequence, including loading settings files.
		if (this.rsbProvider == null) {
			openInternal();
		}
		this.rsbProvider.reset();

		((RsbContextWrapper) this.rsbProvider.getContext()).getRequest().options.useCache = true;
		((RsbContextWrapper) this.rsbProvider.getContext()).getRequest().options.fastPath = true;
		boolean catchErrors = false;
		// Info lookups set catchErrors, so the collector records script errors instead of failing
		// the call.
		if (params.containsKey("@info")) {
			catchErrors = true;
		}

		ResultCollector collector = new ResultCollector(this.rsbProvider.getContext(), catchErrors);

		this.rsbProvider.addListener(collector);

		if (this.properties != null) {
			// For sys_connect the input item is first copied into the output item, then every
			// connection property is added to the parameters.
			if (opType == CallType.CALL_CONNECT) {
				this.rsbProvider.getOutputItem().copyFrom(this.rsbProvider.getItem());
				Enumeration<String> els = this.properties.keys();
				while (els.hasMoreElements()) {
					String name = els.nextElement();
					params.put(name, this.properties.get(name));
				}
			}
			// Starts at 1 for the SessionItem, which is always first; for example, a recorder plus
			// an extraItem gives three items in the order session, recorder, extra.
			int count = 1;
			if (this.recorder != null) {
				this.recorder.getStatement();
				count++;
			}
			if (this.connectionItem != null) {
				count++;
			}
			if (this.extraItem != null) {
				count++;
			}
			RSBBasicItem[] items = new RSBBasicItem[count];
			int start = 0;
			items[start++] = new SessionItem(this);
			if (this.recorder != null) {
				items[start++] = this.recorder;
			}
			if (this.connectionItem != null) {
				items[start++] = this.connectionItem;
			}
			if (this.extraItem != null) {
				items[start++] = this.extraItem;
			}
			this.rsbProvider.setItems(items);
		}

		switch (method) {
			case ConnectionCore.OP_GET: {
				params.put("@x-http-method", "GET");
				break;
			}
			case ConnectionCore.OP_POST: {
				params.put("@x-http-method", "POST");
				break;
			}
			case ConnectionCore.OP_MERGE: {
				params.put("@x-http-method", "MERGE");
				break;
			}
			case ConnectionCore.OP_DELETE: {
				params.put("@x-http-method", "DELETE");
				break;
			}
			case ConnectionCore.OP_GET_DELETED: {
				params.put("@x-http-method", "GETDELETED");
				break;
			}
		}

		// The method parameter is added before the parameters are handed to the provider.
		this.rsbProvider.setParameters(params);
		Enumeration<String> els = this.properties.keys();
		((RsbItemImpl) this.rsbProvider.getItem()).setOpen(true);

		// Properties named pseudo:<name> become input attributes without the prefix, for example
		// pseudo:region sets attribute region.
		while (els.hasMoreElements()) {
			String key = els.nextElement();
			if (key.toLowerCase().startsWith("pseudo:")) {
				String name = key.substring("pseudo:".length());
				this.rsbProvider.getItem().setAttr(name, this.properties.get(key));
			}
		}

		if (opType == CallType.CALL_TABLE_DATA && (this.recorder != null)) {

			CacheStatement statement = this.recorder.getStatement();

			if (statement.getFrom() != null && statement.getFrom().criteria != null) {
				// The FROM criteria are evaluated before any script runs. False returns no rows
				// without calling the service. True drops the criteria, and any other result
				// replaces them with the simplified expression.
				Object evalResult = statement.getFrom().criteria.evaluate();
				if (evalResult.equals(false)) {
					return new Vector<RSBItem>();
				} else {
					if (evalResult.equals(true)) {
						statement.getFrom().criteria = null;
					} else {
						statement.getFrom().criteria = (ExpressionBase) evalResult;
					}
				}
			}
			if (statement.getCreateTable() != null) {
				RSBItem inputItem = this.rsbProvider.getItem();
				((RsbItemImpl) inputItem).setOpen(true);
				// Names ending in # append one value per column definition, so the script receives
				// parallel lists describing the CREATE TABLE columns.
				for (ColumnDefinition column : statement.getCreateTable().columnDefinitions) {
					inputItem.setAttr("columnname#", column.name);
					inputItem.setAttr("datatype#", column.dataType);
					inputItem.setAttr("rsbdatatype#", column.rsbDataType());
					inputItem.setAttr("iskey#", "" + column.primaryKey);
					inputItem.setAttr("columnsize#", "" + column.size);
					inputItem.setAttr("isnullable#", "" + column.nullable);
					inputItem.setAttr("columndefault#", "" + column.defaultValue);
					inputItem.setAttr("autoincrement#", "" + column.autoIncrement);
				}
			}
		}

		// scripts that are not on disk are looked up in the schema
		if (opType != CallType.CALL_OPERATION && !(new File(path).exists())) {
			// The script is first looked for as a file in the resolved base folder. If it is not
			// there, its content is taken from the schema loader.
			String baseFolder = this.resolvePath(this.getBaseFolder(), false);
			String schemaName = StringUtil.getSchemaName(this.rsbProvider.getContext(), path);
			String objectName = StringUtil.getObjectName(this.rsbProvider.getContext(), path);

			String scriptPath = StringUtil.combinePath(baseFolder, schemaName);
			if (StringUtil.fileExists(scriptPath)) {
				this.rsbProvider.setScriptPath(scriptPath);
			} else {
				String content = this.getSchemaLoader().lookupObject(schemaName);
				if (StringUtil.isNullOrEmpty(content)) {
					// The error names the object with the schema or profile prefix when one is
					// set, for example CRM.Orders.
					String displayName = objectName;
					String schema = getSchemaOrProfile();
					if (schema != null && schema.length() > 0) {
						displayName = schema + "." + objectName;
					}
					throw new Exception(StringUtil.format("Invalid object name '{0}'.", new String[] { displayName }));
				} else {
					EvalContext request = ((RsbContextWrapper) this.rsbProvider.getContext()).getRequest();
					ScriptLoader loader = new ScriptLoader(null);
					// Embedded loading and the session path are set on the request before the
					// script text is parsed and populated into it.
					request.getLoadOptions().embedded = true;
					request.getLoadOptions().sessionPath = this.getLocation();
					loader.parse(baseFolder, schemaName, content, null, null);
					loader.populate(request);
				}
			}
		} else {
			this.rsbProvider.setScriptPath(path);
		}

		// The results are read from the collector once the script path has been set, and the
		// collector is cleared afterwards so the next call starts empty.
		this.lastItem = collector.getItem();
		Vector<RSBItem> items = collector.getResults();
		collector.clear();
		// The provider is reset again so no parameters or items remain for the next call.
		this.rsbProvider.reset();

		// hasMoreRows is reset on every call and set only for table-data calls that returned more
		// than pageSize items.
		this.hasMoreRows = false;
		if (this.pageSize != -1 && items.size() > this.pageSize && opType == CallType.CALL_TABLE_DATA) {
			this.hasMoreRows = true;
		}
		return items;
	}

	public void clearPage() {
		this.pageToken = null;
	}

	String toConnectionString(boolean includeHidden) {
		// Keys are sorted, so the same settings always give the same string, which then serves as
		// the shared cache key.
		StringBuilder builder = new StringBuilder();
		Vector<String> keyVector = new Vector<String>();
		Enumeration<String> els = this.properties.keys();
		while (els.hasMoreElements()) {
			keyVector.add(els.nextElement());
		}
		Collections.sort(keyVector);

		for (int i = 0; i < keyVector.size(); i++) {
			String key = keyVector.elementAt(i);
			String value = this.properties.get(key);
			// Empty values, the connection object key and, unless includeHidden is true, keys
			// starting with _ are left out.
			if (value.equals("") || key.equals(CONNECTION_OBJECT_KEY)) {
				continue;
			}
			if (!includeHidden && key.startsWith("_")) {
				continue;
			}
			// Values are quoted, with inner quotes doubled, for example a"b becomes "a""b". The
			// result looks like location="/d";timeout="30".
			value = "\"" + value.replaceAll("\"", "\"\"") + "\"";
			if (builder.length() > 0) {
				builder.append(";");
			}
			builder.append(StringUtil.format("{0}={1}", new String[] { key, value }));
		}
		return builder.toString();
	}

	public void setNextPage(RSBItem item, Hashtable<String, String> params, String cacheName, QueryRecorder recorder)
			throws RSBException {
		// A missing next token, or one equal to the current token, clears paging, so the same page
		// is not requested again.
		String nextToken = item.getAttr("rows@next");
		if (nextToken == null || nextToken.equals("") || (this.pageToken != null && nextToken.equals(this.pageToken.token))) {
			// clear the page
			this.pageToken = null;
		} else {
			// set token for next page
			params.put("rows@next", nextToken);
			// remember
			PageToken page = new PageToken();
			page.token = nextToken;
			page.params = params;
			page.recorder = recorder;
			page.cacheName = cacheName;
			this.pageToken = page;
		}
	}

	public List<RSBItem> getTableSchemas(ItemType type, String tableName) throws Exception {
		// Table schemas without key items and with logging.
		return this.getTableSchemasFor(type, tableName, false);
	}

	public List<RSBItem> getTableSchemasFor(ItemType type, String tableName, boolean getKeys) throws Exception {
		// Logs by default.
		return this.getTableSchemasFor(type, tableName, getKeys, true);
	}

	public List<RSBItem> getTableSchemasFor(ItemType type, String tableName, boolean getKeys, boolean generateLog)
			throws Exception {

		// Finds table or view metadata for one name or for every name when tableName is empty. It
		// first looks in the metadata cache, then in local and embedded scripts, and then in the
		// sys_tables or sys_views script. For each name it returns the ADO.NET item, or the script
		// item when getKeys is true.
		StringBuffer logMessage = new StringBuffer();
		logMessage.append("Executed table schema query: Table Pattern: [" + tableName + "], ");
		long start = System.currentTimeMillis();
		boolean hasTableName = !StringUtil.isNullOrEmpty(tableName);
		List<RSBItem> items = new ArrayList<RSBItem>();
		try {
			Hashtable<String, String> params = new Hashtable<String, String>();

			// List of table items obtained from Ado.net schema call.
			List<RSBItem> adoItems = new ArrayList<RSBItem>();

			// List of protocol specific items obtained from sys_tables script.
			List<RSBItem> scriptItems = new ArrayList<RSBItem>();

			// List of table names.
			List<String> tableNames = new ArrayList<String>();
			RSBItem adoItem = getCachedItem(this.connectionString, tableName, SchemaKind.ADO_NET_SCHEMA,
					type, this.schemaCacheDuration);
			RSBItem scriptItem = getCachedItem(this.connectionString, tableName,
					SchemaKind.SYS_SCRIPT_SCHEMA, type, this.schemaCacheDuration);
			// A cache hit needs both the ADO.NET and the script item; if only one is cached, both
			// are loaded again.
			if (adoItem != null && scriptItem != null) {
				scriptItems.add(scriptItem);
				adoItems.add(adoItem);
				tableNames.add(tableName.toUpperCase());
			}

			// try sys_views or sys_tables
			if (adoItems.size() <= 0 || scriptItems.size() <= 0) {
				boolean getData = false;
				boolean getRsbMeta = false;
				String scriptName = "";
				String listName = "";

				switch (type) {
					case ST_VIEW:
						scriptName = "sys_views.rsd";
						listName = "sys_views";
						break;
					default:
						scriptName = "sys_tables.rsd";
						listName = "sys_tables";
						break;
				}
				List<RSBItem> list = this.getItemsOfTypeNamed(type, tableName);
				for (RSBItem item : list) {
					String name = item.getAttr("TableName");
					if (name == null || name.length() <= 0) {
						continue;
					}
					RSBItem adoitem = MetadataNames.createTableItem(item.getAttr("TableName"), type,
							item.getAttr("Properties"));
					adoItems.add(adoitem);
					scriptItems.add(item);
					tableNames.add(name.toUpperCase());
				}

				// When a named table was found among the scripts, the sys_tables or sys_views
				// script is not run; with no name it is run whenever present.
				getData = hasTableName && tableNames.size() > 0;
				if (!getData && (StringUtil.fileExists(
						StringUtil.combinePath(this.getBaseFolder(), scriptName)) || this.getSchemaLoader().exists(scriptName))) {
					getRsbMeta = true;
				}
				if (getRsbMeta) {
					String viewTablesPath = StringUtil.combinePath(this.getBaseFolder(), scriptName);
					if (hasTableName) {
						params.put("TableName", tableName);
					}
					List<RSBItem> tableMetaInfo = null;
					DbSession session = null;

					try {
						// With cachemetadata on, rows are read from the cache database first; a
						// read failure counts as a cache miss.
						if (this.isCacheMetadata()) {
							session = this.openDbSession(this.getCacheDriver(), this.getCacheConnection());
							try {
								tableMetaInfo = this.readTable(session, listName, tableName);
							} catch (Exception e) {
								tableMetaInfo = null;
							}
						}

						if (tableMetaInfo == null || tableMetaInfo.size() < 1) {
							tableMetaInfo = ItemFactory.toList(this.callService(viewTablesPath, params,
									ConnectionCore.OP_GET, CallType.CALL_TABLE_META));
							// Rows fetched from the service are written to the cache table; write
							// failures are ignored so the query still succeeds.
							if (this.isCacheMetadata()) {
								try {
									this.createTable(session, listName, tableMetaInfo);
								} catch (Exception e) {
								}
							}
						}

					} finally {
						// The session is closed even when the service call fails.
						this.closeDbSession(session);
					}

					for (RSBItem item : tableMetaInfo) {
						String name = item.getAttr("TableName");
						// Names already collected are skipped, so a table found among the scripts
						// is not added twice.
						if (name == null || name.length() <= 0 || tableNames.contains(name.toUpperCase())) {
							continue;
						}

						String tableItemName = item.getAttr("TableName");
						RSBItem adoItem2 = MetadataNames.createTableItem(tableItemName, type,
								item.getAttr("Properties"));
						tableNames.add(tableItemName);
						adoItems.add(adoItem2);
						scriptItems.add(item);
					}
				}
			}

			// Sorted so results come back in name order.
			if (tableNames.size() > 1) {
				Collections.sort(tableNames);
			}

			String nameProp = "TableName";
			for (String name : tableNames) {
				for (RSBItem item : adoItems) {
					String itemName = item.getAttr(nameProp);
					// Items are matched to names with ByteUtil.matchesName.
					if (!ByteUtil.matchesName(itemName, name)) {
						continue;
					}

					// Every item found is cached, including those that then fail the requested
					// name check.
					this.putCachedItem(this.connectionString, itemName, item, SchemaKind.ADO_NET_SCHEMA,
							type, this.schemaCacheDuration);

					if (hasTableName && !ByteUtil.matchesName(itemName, tableName)) {
						continue;
					}

					if (!getKeys) {
						items.add(item);
					}
					// Only the first item matching each name is used.
					break;
				}

				for (RSBItem item : scriptItems) {
					String itemName = item.getAttr(nameProp);
					if (!ByteUtil.matchesName(itemName, name)) {
						continue;
					}

					this.putCachedItem(this.connectionString, itemName, item, SchemaKind.SYS_SCRIPT_SCHEMA,
							type, this.schemaCacheDuration);

					if (hasTableName && !ByteUtil.matchesName(itemName, tableName)) {
						continue;
					}

					// With getKeys the script items are returned instead of the ADO.NET table
					// items.
					if (getKeys) {
						items.add(item);
					}
					break;
				}
			}

		} catch (Exception exception) {
			// On error the log line gets the exception text and the exception is rethrown.
			logMessage.append("Error: " + StringUtil.describe(exception));
			if (generateLog) {
				this.logMessage(logMessage.toString(), 1);
			}
			throw exception;
		}

		long end = System.currentTimeMillis();
		// On success the log line gets the result count and the elapsed milliseconds.
		logMessage.append("Success: " + items.size() + " results (" + (end - start) + " ms)");
		if (generateLog) {
			this.logMessage(logMessage.toString(), 1);
		}
		return items;
	}

	public List<RSBItem> getItemsOfType(ItemType type) throws Exception {
		// A null name asks for every item of the type.
		return this.getItemsOfTypeNamed(type, null);
	}

	public List<RSBItem> getItemsOfTypeNamed(ItemType type, String tableName) throws Exception {
		// Tables and views come from .rsd scripts, whose methods decide which of the two they are.
		// Procedures come from every other script in the scan, which lists only .rsb and .rsd
		// files.
		boolean considerView = type != ItemType.ST_STORED_PROCEDURE;
		// list of table names
		List<String> names = new ArrayList<String>();
		// list of RSBItems
		List<RSBItem> items = new ArrayList<RSBItem>();
		// List of script Info
		List<RSBItem> scriptNameInfoList = new ArrayList<RSBItem>();
		// Local scripts are only scanned when a location is set.
		if (this.getLocation() != null && this.getLocation() != "") {
			scriptNameInfoList = this.listLocalScripts();
		}
		boolean localNamesFound = false;
		boolean hasTable = !StringUtil.isNullOrEmpty(tableName);

		for (int i = 0; i < scriptNameInfoList.size(); i++) {
			RSBItem scriptInfo = scriptNameInfoList.get(i);
			String fileName = this.stripExtension(scriptInfo.getAttr("rsb:filename"));
			// With a table name, other file names are skipped, compared without case.
			if (hasTable && !fileName.toLowerCase().equals(tableName.toLowerCase())) {
				continue;
			}
			String extension = scriptInfo.getAttr("rsb:filename");
			boolean isRsdFile = this.isRsdFile(extension);

			// if checking for tables/views, check if rsd file (because rsb files are
			// stored procedures)
			if (considerView && isRsdFile) {
				String methodType = scriptInfo.getAttr("rsb:methods");
				ItemType currentType = this.parseMethods(methodType);
				RSBItem item = ItemFactory.create();

				if (type == currentType) {
					names.add(fileName.toUpperCase());
					item.setAttr("TableName", fileName);
					item.setAttr("Properties", scriptInfo.getAttr("rsb:properties"));
					items.add(item);
				}
			}
			// if checking for stored procedures, check for rsb files
			else if (!considerView && !isRsdFile) {
				RSBItem item = ItemFactory.create();
				names.add(fileName.toUpperCase());
				item.setAttr("TableName", fileName);
				item.setAttr("Properties", scriptInfo.getAttr("rsb:properties"));
				items.add(item);
			}
			// With a table name, the first file whose name matches ends the local scan and stops
			// the embedded lookup, whether or not its type matched.
			if (hasTable) {
				localNamesFound = true;
				break;
			}
		}

		// fall back to the scripts embedded in the schema
		if (!localNamesFound) {
			// Embedded scripts are scanned when no named file was found locally, or always when no
			// name is given.
			List<RSBItem> scriptInfoList = this.loadScriptInfos(tableName);
			// Get table abstract from script
			for (int i = 0; i < scriptInfoList.size(); i++) {
				String scriptName = scriptInfoList.get(i).getAttr("embeddedname");
				// skip scripts already found locally
				if (names.contains(this.stripExtension(scriptName.toUpperCase()))) {
					continue;
				}
				// Ignore scripts starting with sys_
				if (scriptName.toUpperCase().startsWith("SYS_")) {
					continue;
				}

				if (considerView && scriptName.endsWith(".RSD")) {
					RSBItem item = ItemFactory.create();
					ItemType currentType = this.parseMethods(scriptInfoList.get(i).getAttr("info:methods"));
					if (type == currentType) {
						names.add(this.stripExtension(scriptName).toUpperCase());
						item.setAttr("TableName", this.stripExtension(scriptName));
						item.setAttr("Properties", scriptInfoList.get(i).getAttr("info:properties"));
						items.add(item);
					}
				} else if (!considerView && !scriptName.endsWith(".RSD")) {
					RSBItem item = ItemFactory.create();
					names.add(this.stripExtension(scriptName).toUpperCase());
					item.setAttr("TableName", this.stripExtension(scriptName));
					item.setAttr("Properties", scriptInfoList.get(i).getAttr("info:properties"));
					items.add(item);
				}
			}
		}

		return items;
	}

	/*
	 * Loads information for all embedded scripts.
	 */
	private List<RSBItem> loadAllScripts() throws Exception {
		// A null name loads info for every embedded script.
		return this.loadScriptInfos(null);
	}

	/*
	 * Get all script information.
	 */
	private List<RSBItem> loadScriptInfos(String tableName) throws Exception {
		// For each embedded script it calls @info, takes the first item, and stores the title
		// without spaces plus .RSD or .RSB as embeddedname. For example, title "Sales Orders" from
		// an .RSD script gives SalesOrders.RSD.
		Hashtable<String, String> params = new Hashtable<String, String>();
		SchemaLoader loader = this.getSchemaLoader();
		List<RSBItem> items = new ArrayList<RSBItem>();
		String[] scripts = loader.getTableNames();
		params.put("@info", "1");
		boolean hasTable = !StringUtil.isNullOrEmpty(tableName);

		for (String script : scripts) {
			String fileName = this.stripExtension(script);
			// With a table name, only the matching script is queried and the loop stops after it.
			if (hasTable && !fileName.toLowerCase().equals(tableName.toLowerCase())) {
				continue;
			}
			Vector<RSBItem> scriptInfo = null;

			scriptInfo = this.callService(script, params, ConnectionCore.OP_POST, CallType.CALL_INFO);

			// A script that returns no info item is an error.
			if (scriptInfo.size() <= 0) {
				throw new Exception("Unable to get the info item.");
			}

			RSBItem item = scriptInfo.get(0);
			String name = item.getAttr("info:title");
			name = name.replace(" ", "");
			String embeddedName = "";
			if (script.endsWith(".RSD")) {
				embeddedName = name + ".RSD";
			} else {
				embeddedName = name + ".RSB";
			}
			item.setAttr("embeddedname", embeddedName);
			items.add(item);
			if (hasTable) {
				break;
			}
		}
		return items;
	}

	private String stripExtension(String name) {
		// Only the last extension is removed, for example a.b.rsd gives a.b. A name that starts
		// with a dot, such as .rsd, is kept whole.
		int index = name.lastIndexOf('.');
		if (index > 0) {
			name = name.substring(0, index);
		}
		return name;
	}

	private ItemType parseMethods(String methodType) throws RSBException {
		Vector<String> methodvector = new Vector<String>();
		// no methods declared in the script
		if (methodType == null || methodType == "") {
			return ItemType.ST_VIEW;
		} else if (!methodType.contains(",")) {
			// make sure only GET is allowed
			if (methodType.equalsIgnoreCase("GET")) {
				return ItemType.ST_VIEW;
			} else {
				// invalid HTTP method!
				throw new RSBException("", "Illegal method " + methodType + " found in script.");
			}
		} else {
			// split at ','
			String[] methods = StringUtil.splitWith(methodType, true, ", ");

			for (String postMethods : methods) {
				methodvector.add(postMethods.toUpperCase());
			}

			if (methodvector.contains("GET")) {
				if (methodvector.size() > 1) {
					return ItemType.ST_TABLE;
				} else {
					return ItemType.ST_VIEW;
				}
			} else {
				// invalid HTTP method!
				throw new RSBException("", "Illegal method " + methodType + " found in script.");
			}
		}
	}

	/*
	 * Returns the .rsb and .rsd scripts of the location folder, except sys_*
	 * scripts, with their methods and properties.
	 */
	private List<RSBItem> listLocalScripts() throws Exception {
		// Lists .rsb and .rsd files of the location folder, except sys_ files, in a first pass. A
		// second pass loads each script's header to read its methods and properties.
		String folder = StringUtil.resolveFolder(this.getLocation());
		List<RSBItem> localNames = new ArrayList<RSBItem>();
		if (!(folder == null || folder.equals(""))) {
			File currentFolder = new File(folder);
			File[] files = currentFolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].getName().toLowerCase();
				// The name is lowercased for the test only; the item keeps the file's original
				// name.
				if ((fileName.endsWith(".rsb") || fileName.endsWith(".rsd")) && !fileName.startsWith("sys_")) {
					RSBItem item = ItemFactory.create();
					item.setAttr("rsb:fullpath", files[i].getAbsolutePath());
					item.setAttr("rsb:filename", files[i].getName());
					localNames.add(item);
				}
			}
			for (RSBItem item : localNames) {
				String fullPath = item.getAttr("rsb:fullpath");
				ScriptLoader scriptLoader = new ScriptLoader(fullPath);
				scriptLoader.load();
				RsbOperation operation = scriptLoader.header.getOperation();
				if (operation != null) {
					item.setAttr("rsb:methods", operation.methods);
					item.setAttr("rsb:properties", operation.properties);
				}
			}
		}
		return localNames;
	}

	public List<RSBItem> getAdoColumns(String tableName) throws Exception {
		// Shortcut to getColumnsOfKind for the ADO.NET column form.
		return this.getColumnsOfKind(tableName, SchemaKind.ADO_NET_SCHEMA);
	}

	public List<RSBItem> getParameters(String tableName) throws Exception {
		// The column source decides where parameters come from. Script-info tables give every
		// INPUT column, using "*=*" to include wildcard pseudo columns. Column tables give each
		// name in Config's PseudoColumns as a string parameter, and other sources give an empty
		// list.
		ColumnSource source = MetadataNames.resolveSource(this.getBaseFolder(),
				this.getSchemaLoader(),
				tableName);
		List<RSBItem> params = new ArrayList<RSBItem>();
		if (source == ColumnSource.FROM_SCRIPTINFO) {
			List<RSBItem> columns = this.getColumnsFor(tableName, "*=*");
			for (RSBItem column : columns) {
				if ("INPUT".equals((String) column.getAttr("info:type").toUpperCase())) {
					params.add(column);
				}
			}
		} else if (source == ColumnSource.FROM_COLUMNS) {
			String[] columns = StringUtil.splitWith(Config.instance.getString("PseudoColumns"), true, ",");
			for (String column : columns) {
				params.add(MetadataNames.createParamItem(tableName, column, 0, "string", false, false));
			}
		}
		return params;
	}

	public List<RSBItem> getColumnsByKind(String tableName, int schemaKind) throws Exception {
		SchemaKind kind = SchemaKind.ADO_NET_SCHEMA;

		// 1 selects the script schema; every other value selects ADO.NET.
		if (schemaKind == 0) {
			kind = SchemaKind.ADO_NET_SCHEMA;
		} else if (schemaKind == 1) {
			kind = SchemaKind.SYS_SCRIPT_SCHEMA;
		}
		return getColumnsOfKind(tableName, kind);
	}

	public List<RSBItem> getColumnsOfKind(String tableName, SchemaKind type) throws Exception {
		StringBuffer logMessage = new StringBuffer();
		logMessage.append("Executed column schema query: [" + tableName + "]. ");
		long start = System.currentTimeMillis();
		// Returns the ADO.NET or script form of a table's columns. Both forms are cached together
		// and handed to the recorder, and an empty result is an error.
		List<RSBItem> columns = null;
		List<RSBItem> sysColumns = null;
		List<RSBItem> adoColumns = null;

		try {
			adoColumns = this.getCachedList(this.connectionString, tableName, SchemaKind.ADO_NET_SCHEMA,
					this.schemaCacheDuration);
			sysColumns = this.getCachedList(this.connectionString, tableName, SchemaKind.SYS_SCRIPT_SCHEMA,
					this.schemaCacheDuration);
			// A cache hit needs both lists; if either is missing, both are built again from the
			// table's source.
			if (adoColumns != null && sysColumns != null) {
				if (this.recorder != null) {
					this.recorder.sysColumns.put(tableName.toLowerCase(), sysColumns);

					this.recorder.adoColumns.put(tableName.toLowerCase(), adoColumns);
				}

				if (type == SchemaKind.ADO_NET_SCHEMA) {
					columns = adoColumns;
				} else {
					columns = sysColumns;
				}
			} else {
				adoColumns = new ArrayList<RSBItem>();
				sysColumns = new ArrayList<RSBItem>();
				ColumnSource source = MetadataNames.resolveSource(this.getBaseFolder(), this.getSchemaLoader(),
						tableName);
				// Column tables read sys_tablecolumns and map the rows to ADO.NET columns.
				// Script-info tables use the script columns for both forms.
				if (source == ColumnSource.FROM_COLUMNS) {
					// get columns from table
					sysColumns = this.getColumnsFromTable(tableName);
					adoColumns = this.mapColumns(tableName, sysColumns);
				} else if (source == ColumnSource.FROM_SCRIPTINFO) {
					// fallback to getting scripting info
					adoColumns = this.getColumns(tableName);
					sysColumns = adoColumns;
				} else if (source == ColumnSource.FROM_DATA) {
					// no columns are loaded here
				}
				// The recorder keys both lists by lowercased table name for use during the
				// statement.
				if (this.recorder != null) {
					this.recorder.sysColumns.put(tableName.toLowerCase(), sysColumns);
					this.recorder.adoColumns.put(tableName.toLowerCase(), adoColumns);
				}
				this.putCachedList(this.connectionString, tableName, adoColumns, SchemaKind.ADO_NET_SCHEMA,
						this.schemaCacheDuration);
				this.putCachedList(this.connectionString, tableName, sysColumns,
						SchemaKind.SYS_SCRIPT_SCHEMA, this.schemaCacheDuration);
				if (type == SchemaKind.SYS_SCRIPT_SCHEMA) {
					columns = sysColumns;
				} else {
					columns = adoColumns;
				}
			}

			// An empty column list raises an exception; a FROM_DATA source, which loads nothing
			// here, ends up here.
			if (columns.size() <= 0) {
				throw new Exception("Unable to retrieve columns for table [" + tableName + "].");
			}
		} catch (Exception exception) {
			// The error is logged with the table name and then rethrown.
			logMessage.append("Error: " + StringUtil.describe(exception));
			this.logMessage(logMessage.toString(), 1);
			throw exception;
		}

		long end = System.currentTimeMillis();
		logMessage.append("Success: " + columns.size() + " results (" + (end - start) + " ms)");
		this.logMessage(logMessage.toString(), 1);
		return columns;
	}

	/*
	 * Returns the key and foreign key columns of a table.
	 */
	public List<RSBItem> getKeyColumns(String tablename, SchemaKind type) throws Exception {
		// The column list comes from getColumnsOfKind, which raises an exception for a table with
		// no columns.
		List<RSBItem> columns = this.getColumnsOfKind(tablename, type);
		List<RSBItem> keys = new ArrayList<RSBItem>();
		for (int i = 0; i < columns.size(); i++) {
			RSBItem column = columns.get(i);

			boolean isKey = StringUtil.parseBool(column.getAttr("IsKey"), false);
			String reference = column.getAttr("Reference");

			boolean isForeignKey = !StringUtil.isNullOrEmpty(reference);
			// A reference must be written Table.Column, for example Accounts.Id gives
			// ReferencedTableName Accounts and ReferencedColumnName Id. A reference without a dot
			// is logged and thrown.
			if (isForeignKey && reference.indexOf(".") == -1) {
				String message = "Reference (" + reference + ") doesn't contain tablename and colname.";
				this.logMessage(message, 1);
				throw new Exception(message);
			}

			if (isKey || isForeignKey) {
				RSBItem key = ItemFactory.create();
				key.setAttr("TableName", column.getAttr("TableName"));
				key.setAttr("ColumnName", column.getAttr("ColumnName"));
				key.setAttr("IsKey", column.getAttr("IsKey"));
				if (isForeignKey) {
					key.setAttr("IsForeignKey", "True");
					key.setAttr("ReferencedTableName", StringUtil.splitOn(reference, ".")[0]);
					key.setAttr("ReferencedColumnName", StringUtil.splitOn(reference, ".")[1]);
				}
				keys.add(key);
			}
		}
		return keys;
	}

	public List<RSBItem> mapColumns(String tableName, List<RSBItem> columns) throws RSBException {
		// Turns sys_tablecolumns rows into ADO.NET column items with ordinals counting from 0.
		List<RSBItem> adoColumns = new ArrayList<RSBItem>();
		int ordinal = 0;
		for (int i = 0; i < columns.size(); i++) {
			RSBItem info = columns.get(i);
			String dataType = mapIgnoredType(info.getAttr("SystemDataType"));
			// The scale is taken from DECIMAL_DIGITS, then NumericScale, then scale, whichever is
			// first present.
			String scale = info.getAttr("DECIMAL_DIGITS");
			if (scale == null) {
				scale = info.getAttr("NumericScale");
			}
			if (scale == null) {
				scale = info.getAttr("scale");
			}
			String size = computeColumnSize(info.getAttr("ColumnSize"), dataType);
			String newScale = computeScale(size, scale, dataType);

			String nullable = info.getAttr("IsNullable");
			// The nullable flag falls back from IsNullable to IS_NULLABLE.
			if (nullable == null) {
				nullable = info.getAttr("IS_NULLABLE");
			}
			RSBItem column = MetadataNames.createColumnItem(tableName, info.getAttr("ColumnName"),
					size, ordinal++, dataType,
					StringUtil.parseBool(info.getAttr("IsKey"), false),
					StringUtil.parseBool(info.getAttr("IsReadOnly"), false), nullable,
					info.getAttr("Description"), info.getAttr("Properties"), newScale);
			column.setAttr("Reference", info.getAttr("Reference"));
			adoColumns.add(column);
		}
		return adoColumns;
	}

	/*
	 * Returns a list of meta data records for all columns for the given table.
	 */
	public List<RSBItem> getColumnsFromTable(String tableName) throws Exception {
		// With cachemetadata on, cached rows are tried first. Only when none are found, and the
		// connection is not offline, is sys_tablecolumns.rsd called with the TableName parameter.
		List<RSBItem> records = new ArrayList<RSBItem>();
		String ColumnFileName = StringUtil.combinePath(this.getBaseFolder(), "sys_tablecolumns.rsd");
		Hashtable<String, String> params = new Hashtable<String, String>();
		DbSession session = null;
		params.put("TableName", tableName);

		try {
			if (this.isCacheMetadata()) {
				session = this.openDbSession(this.getCacheDriver(), this.getCacheConnection());
				// read rows from the cached meta file with the given table.
				try {
					records = this.readTable(session, "sys_tablecolumns", tableName);
				} catch (Exception e) {
				}
			}

			if ((records == null || records.size() == 0) && !this.isOffline()) {
				records = ItemFactory.toList(this.callService(ColumnFileName, params,
						ConnectionCore.OP_GET, CallType.CALL_TABLE_META));
				// write downloaded metadata rows into the sys_tablecolumns cache table.
				if (this.isCacheMetadata()) {
					for (RSBItem item : records) {
						// Each row is tagged with its table name, so replaceTable and readTable
						// can pick out one table's rows in the shared sys_tablecolumns table.
						item.setAttr("tablename", tableName);
					}
					try {
						this.replaceTable(session, "sys_tablecolumns", records, tableName);
					} catch (Exception e) {
					}
				}
			}
		} finally {
			// The cache session is closed even when the service call fails.
			this.closeDbSession(session);
		}
		return records;
	}

	private void executeDisconnect() throws Exception {
		// Runs sys_disconnect when it exists locally or in the schema. A failure is logged, not
		// thrown, so closing can go on.
		StringBuffer logMessage = new StringBuffer();
		logMessage.append("Executed sys_disconnect: ");
		long start = System.currentTimeMillis();

		String disconnectScriptName = "sys_disconnect.rsd";
		SchemaLoader schemaLoader = this.getSchemaLoader();

		if (StringUtil.fileExists(StringUtil.combinePath(this.getBaseFolder(), disconnectScriptName))
				|| schemaLoader.exists(disconnectScriptName)) {
			String disconnectPath = StringUtil.combinePath(this.getBaseFolder(), disconnectScriptName);

			Hashtable<String, String> params = new Hashtable<String, String>();
			try {
				this.callService(disconnectPath, params, ConnectionCore.OP_GET, CallType.CALL_DISCONNECT);
			} catch (Exception ex) {
				logMessage.append(" Error: " + StringUtil.describe(ex));
				this.logMessage(logMessage.toString(), 1);
				return;
			}
		}
		long end = System.currentTimeMillis();
		logMessage.append("Success: (" + (end - start) + " ms)");
		this.logMessage(logMessage.toString(), 1);
	}

	/*
	 * Closes the given cache session, if any.
	 */
	private void closeDbSession(DbSession session) throws SQLException {
		if (session != null) {
			session.close();
		}
	}

	/*
	 * Used for replacing all rows in a cache table in any way it's possible.
	 */
	protected boolean replaceTable(DbSession session, String tableName, List<RSBItem> items, String id) {
		// Returns false for a missing session, empty rows or a blank table name, and on any
		// failure.
		boolean success = false;
		if (session == null || items == null || items.size() == 0) {
			return success;
		}
		if (tableName == null || tableName.equals("")) {
			return success;
		}
		try {
			if (SqlHelper.tableExists(session, tableName)) {
				// removeRows from table
				if (id != null && id.length() > 0) {
					// The id becomes a filter on the tablename column with single quotes doubled,
					// for example O'Neil becomes 'O''Neil'.
					id = session.quoteIdentifier("tablename") + " = '" + id.replace("'", "''") + "'";
				}
				String sql = StringUtil.format("DELETE FROM {0} WHERE ({1})",
						new String[] { session.quoteIdentifier(tableName), id });
				SqlHelper.executeUpdate(session, sql);
			}
			// createTable adds the new rows and creates the table first if it does not exist yet.
			success = this.createTable(session, tableName, items);
		} catch (Exception ex) {
			success = false;
		}
		return success;
	}

	/*
	 * Creates the cache table if it does not exist and inserts the given rows.
	 */
	private boolean createTable(DbSession session, String table, List<RSBItem> rows) throws SQLException {
		// Returns false for a missing session, empty rows or a blank table name.
		boolean success = false;
		if (session == null || rows == null || rows.size() == 0) {
			return success;
		}
		if (table == null || table.equals("")) {
			return success;
		}
		session.begin();
		try {
			String colDef = "";
			String colNames = "";
			String colBind = "";
			Vector<String> keys = new Vector<String>();
			// The columns are taken from the first row's attribute names, each typed as a string
			// of size 2000; later rows are read by the same names.
			for (String key : rows.get(0).listAttrs()) {
				if (!colNames.equals("")) {
					colDef += ",";
					colNames += ",";
					colBind += ",";
				}
				keys.add(key);
				colDef += session.quoteIdentifier(key) + " " + session.columnType("string", 2000);
				colNames += session.quoteIdentifier(key);
				colBind += "?";
			}

			// create the table
			String insertSql = "INSERT INTO " + session.quoteIdentifier(table) + " (" + colNames + ") VALUES (" + colBind + ")";
			String createSql = "CREATE TABLE " + session.quoteIdentifier(table) + " (" + colDef + ")";
			// An existing table is reused, and the rows are appended to it.
			if (!SqlHelper.tableExists(session, table)) {
				SqlHelper.executeUpdate(session, createSql);
			}

			// insert the rows
			for (RSBItem row : rows) {
				Vector<String> colValues = new Vector<String>();
				for (int i = 0; i < keys.size(); i++) {
					colValues.add(row.getAttr(keys.get(i)));
				}
				SqlHelper.insertRow(session, insertSql, colValues);
			}

			success = true;
		} catch (Exception ex) {
			// On any failure the table is dropped so a partly written cache is not read later.
			if (session != null) {
				SqlHelper.dropTable(session, table);
			}
		}
		return success;
	}

	/*
	 * Reads the rows of a cache table, optionally only those of the given table
	 * name.
	 */
	private List<RSBItem> readTable(DbSession session, String tableName, String id) {
		// Returns null for a blank name or a missing session. It returns an empty list when the
		// table does not exist, and otherwise the rows, filtered by tablename when id is given.
		List<RSBItem> rows = new ArrayList<RSBItem>();
		if (tableName == null || tableName.length() == 0) {
			return null;
		}

		if (session == null) {
			return null;
		}

		try {
			if (SqlHelper.tableExists(session, tableName)) {
				if (id != null && id.length() > 0) {
					id = session.quoteIdentifier("tablename") + "= '" + id.replace("'", "''") + "'";
				}
				String selectSql = SqlHelper.buildSelect(session, tableName, id);
				int columnCount = 0;
				int index = 0;
				ItemAttributes attrs = null;
				RSBItem row = null;
				session.query(selectSql, false);
				session.beginRead();
				while (session.next()) {
					attrs = new ItemAttributes();
					row = new RsbItemImpl(attrs);
					((RsbItemImpl) row).setOpen(true);
					columnCount = session.getColumnCount();
					for (index = 0; index < columnCount; index++) {
						Object value = session.getValue(index);
						// SQL nulls are read back as empty strings.
						if (value == null) {
							value = "";
						}
						row.setAttr(session.getColumnName(index), value.toString());
					}
					rows.add(row);
				}
			}
		} catch (Exception ex) {
			// A read error empties the result and drops the table, so the next call refetches from
			// the service.
			rows.clear();
			try {
				// drop the table since we probably have a corrupted cache
				SqlHelper.dropTable(session, tableName);
			} catch (Exception ex2) {
			}
		}
		return rows;
	}

	private DbSession openDbSession(String provider, String locationString) {
		// Any failure to open gives null, which callers treat as having no cache database.
		DbSession session = null;
		try {
			session = SqlHelper.openSession(provider, locationString);
		} catch (Exception ex) {
			session = null;
		}
		return session;
	}

	public void open() throws Exception {
		// Logs the outcome at level 3 and rethrows any failure from openInternal.
		try {
			this.openInternal();
		} catch (Exception e) {
			this.logMessage("Connection failed to open.", 3);
			throw e;
		}
		this.logMessage("Connection opened successfully.", 3);
	}

	public void openInternal() throws Exception {
		// The location is checked first, so a missing folder fails before anything is built.
		this.checkLocation();
		this.schemaResolver = new SchemaResolver(this);
		this.sessionTracker = new SessionTracker(this);
		// Settings blocks are loaded before the runtime settings file, so values from the file
		// override them.
		this.loadSettingsBlocks();
		this.loadRuntimeSettings();
		// The provider is built before loadDynamicProperties, whose sys_connect call would
		// otherwise make invokeService call openInternal again.
		this.reinitClient();
		this.loadDynamicProperties();
		this.getVerbosity();

		String cacheDriver = this.getCacheDriver();
		String cacheConnection = this.getCacheConnection();

		// A driver other than Derby cannot derive its own connection string, so one must be given.
		if (!cacheDriver.equalsIgnoreCase(DERBY_DRIVER) && StringUtil.isNullOrEmpty(cacheConnection)) {
			throw new Exception("You must provide the cache connection.");
		}

		if (!StringUtil.isNullOrEmpty(cacheConnection)) {
			this.cacheDb = this.createCacheDb();
			this.syncDb = this.cacheDb;
		}
		// Computed only after every settings source has been loaded, so dynamic defaults are part
		// of the cache key.
		this.connectionString = this.toConnectionString(false);

		// create the query processor when one is configured
		if (!Config.instance.getString("QueryProcessor").equals("")) {
			this.queryProcessor = QueryProcessorFactory.getInstance().create(this.properties);
			this.queryProcessor.setConnection(this);
			this.queryProcessor.connection = this;
			this.queryProcessor.initialize();
		}

		// check if we should try to use a query cache
		String querycacheStr = this.getProperty("querycache");
		if (querycacheStr != null && querycacheStr.length() > 0) {
			// Any value that is not an integer aborts the open; zero or a negative value leaves
			// the query cache off.
			this.queryCacheSize = 0;
			try {
				this.queryCacheSize = Integer.parseInt(querycacheStr);
			} catch (Exception exception) {
				throw new Exception("You must provide a numeric value for QueryCache.");
			}
			if (this.queryCacheSize > 0) {
				// An existing query cache for the same connection string is reused before a new
				// one is opened.
				this.queryCache = QueryCache.getInstance(this.connectionString);
				if (this.queryCache == null) {
					this.queryCache = QueryCache.open(this.connectionString);
				}
			}
		}

		String schemaCacheDurationStr = this.getProperty("schemacacheduration");

		if (schemaCacheDurationStr != null && schemaCacheDurationStr.length() > 0) {
			// Zero or a negative value switches the metadata cache off, because getMetaCache
			// returns null for such timeouts.
			this.schemaCacheDuration = 0;
			try {
				this.schemaCacheDuration = Integer.parseInt(schemaCacheDurationStr);
			} catch (Exception exception) {
				throw new Exception("You must provide a numeric value for SchemaCache.");
			}
		}

		if (this.properties.containsKey("emptyvaluemode")) {
			this.emptyValueMode = ValueMode.fromEmptyValue(this.properties.get("emptyvaluemode"));
		}
		if (this.properties.containsKey("nullvaluemode")) {
			this.nullValueMode = ValueMode.fromNullValue(this.properties.get("nullvaluemode"));
		}

		String maxConnectionsStr = this.properties.get("maxconnections");

		if (maxConnectionsStr != null && maxConnectionsStr.length() > 0) {
			try {
				int maxValue = Integer.parseInt(maxConnectionsStr);
				// The maximum is set on ConnectionPool rather than on this connection.
				ConnectionPool.setMaxConnections(maxValue);
			} catch (Exception e) {
				throw new Exception("You must provide an integer value for MaxConnections.");
			}
		}

		// Registration and the initialized flag come last, so a failure earlier leaves the
		// connection marked as not open.
		this.registerFunctions();
		ConnectionPool.getInstance().register(this.instanceId, this);
		this.initialized = true;
	}

	private CacheDbType parseCacheDbType() throws Exception {
		// Matched without case; an unset value gives Generic, and any unknown value throws.
		String value = this.properties.get("cachedbtype");
		CacheDbType defaultType = CacheDbType.Generic;
		if (value == null || value.length() <= 0) {
			return defaultType;
		}
		if (value.equalsIgnoreCase("MySQL")) {
			return CacheDbType.MySQL;
		}
		if (value.equalsIgnoreCase("SQLServer")) {
			return CacheDbType.SQLServer;
		}
		if (value.equalsIgnoreCase("Derby")) {
			return CacheDbType.Derby;
		}
		if (value.equalsIgnoreCase("Oracle")) {
			return CacheDbType.Oracle;
		}
		if (value.equalsIgnoreCase("PostgreSQL")) {
			return CacheDbType.PostgreSQL;
		}
		if (value.equalsIgnoreCase("Generic")) {
			return CacheDbType.Generic;
		}
		throw new Exception(
				"Unrecognized 'Cache DB Type' value encountered: ["
						+ value
						+ "]. Possible values are: "
						+ "'MySQL', 'SQLServer', 'Oracle' and 'Generic'.");
	}

	SqlDatabase createTempDb() throws Exception {
		// Without tempdblocation the SQLite database is kept in memory.
		String path = this.getProperty("tempdblocation");

		try {
			if (path == null || path.length() <= 0) {
				path = ":memory:";
			}
			this.tempDb = new SqlDatabase("org.sqlite.JDBC", "jdbc:sqlite:" + path);
			this.tempDb.setSyncOptions(this.buildSyncOptions());
			this.tempDb.open();
		} catch (Exception e) {
			String message = "Temp database creation failed. Error: " + StringUtil.describe(e);
			this.logMessage(message, 3);
			throw new Exception(message);
		}
		this.logMessage("Temp database created successfully.", 3);
		return this.tempDb;
	}

	/**
	 * Replaced in openInternal when emptyvaluemode or nullvaluemode is set.
	 */
	ValueMode emptyValueMode = ValueMode.DEFAULT_EMPTY;
	ValueMode nullValueMode = ValueMode.DEFAULT_NULL;

	/**
	 * Built by registerFunctions during openInternal; loadComputedColumns needs it to exist.
	 */
	FunctionRegistry functionRegistry = null;

	private void registerFunctions() throws RSBException {
		// SCOPE_IDENTITY is registered for every connection; aggregate functions are added only
		// when supportenhancedsql is true.
		functionRegistry = new FunctionRegistry(RSBUtils.getAsBool(this.getProperty("allowcustomfunctions")));
		functionRegistry.register("SCOPE_IDENTITY", new ScopeIdentityFunction(this));
		if (this.isEnhancedSql()) {
			functionRegistry.registerAggregates();
		}
	}

	public void close() throws Exception {
		// Unregistering runs in finally, so the pool entry is removed even when closeInternal
		// throws.
		try {
			schemaLoader = null;
			this.closeInternal();
			this.initialized = false;
		} finally {
			ConnectionPool.getInstance().unregister(this.instanceId);
		}
	}

	/**
	 * Close the connection.
	 */
	public void closeConnection() throws Exception {
		// Runs only when initialized. The disconnect script runs before close because close
		// releases the provider it needs. Only SQLException gets the failure log; the success log
		// is written even when nothing was open.
		try {
			if (this.initialized) {
				this.executeDisconnect();
				this.close();
			}
		} catch (SQLException e) {
			this.logMessage("Connection failed to close.", 3);
			throw e;
		}
		this.logMessage("Connection closed successfully.", 3);
	}

	protected void closeInternal() throws Exception {
		// After this the property table is empty, so reopening needs the properties to be set
		// again.
		releaseResources();
		if (this.queryProcessor != null)
			this.queryProcessor.close();
		this.properties = new Hashtable<String, String>();
	}

	protected void releaseResources() throws SQLException {
		// The cache database is flushed, not closed. A temp database close failure is rethrown as
		// SQLException before the provider is closed.
		if (this.rowResult != null) {
			this.rowResult.close();
			this.rowResult = null;
		}
		if (this.secondaryDb != null) {
			this.secondaryDb.close();
		}
		if (this.cacheDb != null) {
			this.cacheDb.flush();
		}
		if (this.tempDb != null) {
			try {
				this.tempDb.close();
			} catch (Exception e) {
				String message = "Temp database failed to close. Error: " + StringUtil.describe(e);
				this.logMessage(message, 3);
				throw new SQLException(message);
			}
			this.logMessage("Temp database closed successfully.", 3);
		}
		if (this.rsbProvider != null) {
			this.rsbProvider.close();
		}
		// Both are set to null, so the next invokeService rebuilds them through openInternal.
		this.rsbProvider = null;
		this.rsbService = null;
	}

	public void setRowResult(CacheResult rowResult) {
		this.rowResult = rowResult;
	}

	public String cachedName = null;
	private ResultSet cachedResultSet = null;
	private ResultSet keyResultSet = null;
	/**
	 * -1 is the unset value reported by getRowLimit.
	 */
	private int rowLimit = -1;
	/** Without a valid serial number the driver runs as a trial: string values past trialRowLimit rows are masked. */
	boolean trialMode = true;
	final int trialRowLimit = 100;
	/**
	 * Set by the statement code; executePage replaces it with the recorder saved in the page
	 * token.
	 */
	public QueryRecorder recorder;

	public List<RSBItem> getCachedItems(String scriptName) {
		// Returns an empty list when nothing is cached or when the name differs. A null or empty
		// scriptName matches whatever is cached.
		if (StringUtil.isNullOrEmpty(this.cachedName)) {
			return new ArrayList<RSBItem>();
		}
		if (scriptName == null || scriptName.equals("") || scriptName.equalsIgnoreCase(this.cachedName)) {
			return this.cachedItems;
		}
		return new ArrayList<RSBItem>();
	}

	public List<RSBItem> getCachedItemList() {
		return this.cachedItems;
	}

	public void setCachedItems(String name, List<RSBItem> cachedItems) {
		this.cachedName = name;
		this.cachedItems = cachedItems;
	}

	public void clearCachedItems() {
		this.cachedName = null;
		this.cachedItems = null;
		this.cachedResultSet = null;
	}

	public ResultSet getCachedResultSet() {
		return this.cachedResultSet;
	}

	public void setResultSet(List<RSBItem> items, List<RSBItem> keyColumns) throws RSBException {
		// The result set wraps the items with their key columns and this connection.
		this.cachedResultSet = new ColumnResultSet(items, keyColumns, this);
	}

	public void setKeyResultSet(List<RSBItem> items, List<RSBItem> keyColumns) throws RSBException {
		List<RSBItem> keyColumnItems = new ArrayList<RSBItem>();
		List<RSBItem> keysOfThisTable = new ArrayList<RSBItem>();

		// Get just key columns
		for (RSBItem column : keyColumns) {
			if (RSBUtils.getAsBool(column.getAttr("IsKey"))) {
				keysOfThisTable.add(column);
			}
		}

		// Get only key items
		for (RSBItem item : items) {
			ItemAttributes attr = new ItemAttributes();
			RSBItem keyItem = new RsbItemImpl(attr);
			((RsbItemImpl) keyItem).setOpen(true);
			// Each key row keeps just the values named by COLUMN_NAME of the key columns.
			for (RSBItem column : keysOfThisTable) {
				String columnName = column.getAttr("COLUMN_NAME");
				keyItem.setAttr(columnName, item.getAttr(columnName));
			}
			keyColumnItems.add(keyItem);
		}

		this.keyResultSet = new ColumnResultSet(keyColumnItems, keysOfThisTable, this);
	}

	public ResultSet getKeyResultSet() {
		return this.keyResultSet;
	}

	public void setRowLimit(int rowLimit) {
		this.rowLimit = rowLimit;
	}

	public int getRowLimit() {
		return this.rowLimit;
	}

	public List<RSBItem> executePage(CacheResult rowResult) throws Exception {
		// Returns no rows when the result has no page. Otherwise it restores the saved token and
		// recorder and fetches with the saved parameters, which already carry rows@next.
		ArrayList<RSBItem> rows = new ArrayList<RSBItem>();
		if (rowResult.page == null) {
			return rows;
		}

		this.pageToken = rowResult.page;
		this.recorder = this.pageToken.recorder;
		StringBuffer logMessage = new StringBuffer();

		logMessage.append("Executed query [" + this.recorder.getStatement().getSql() + "]. NextToken: "
				+ "[" + this.pageToken.token + "]. ");
		long start = System.currentTimeMillis();

		Vector<RSBItem> items = null;
		try {
			items = this.callService(this.pageToken.cacheName, this.pageToken.params, ConnectionCore.OP_GET,
					CallType.CALL_TABLE_DATA);

			// The last item may carry the next token. An empty page ends paging, and the updated
			// token is written back so the caller can stop once it is null.
			if (items.size() > 0) {
				// try to get the next page for this page
				RSBItem last = items.get(items.size() - 1);
				this.setNextPage(last, this.pageToken.params, this.pageToken.cacheName, this.pageToken.recorder);
			} else {
				// if the page came back empty, clear the page
				this.clearPage();
			}
			rowResult.page = this.pageToken;
		} catch (Exception exception) {
			logMessage.append("Error: " + StringUtil.describe(exception));
			this.logMessage(logMessage.toString(), 1);
			throw exception;
		}

		long end = System.currentTimeMillis();
		logMessage.append("Success: (" + (end - start) + " ms)");
		this.logMessage(logMessage.toString(), 1);

		return ItemFactory.toList(items);
	}

	CacheResult runStatement(CacheStatement statement, List<ParameterValue> parameters) throws Exception {
		// Fails with a NullPointerException if openInternal has not created schemaResolver.
		return this.schemaResolver.executeQuery(statement, parameters);
	}

	void syncCache() throws Exception {
		// Loads only once per sync database; a database already loaded is left alone.
		if (this.syncDb == null) {
			return;
		}
		if (this.syncDb.isLoaded()) {
			return;
		}
		// Tables, then views, then procedures are added. Names are collected first, and each
		// table's columns are then read through loadScriptItems.
		this.syncDb.beginLoad();
		List<String> tableNames = new ArrayList<String>();
		for (RSBItem table : this.getTables(null)) {
			tableNames.add(MetadataNames.tableNameOf(table));
		}
		for (String tableName : tableNames) {
			List<RSBItem> columns = this.loadScriptItems(tableName);
			this.syncDb.addTable(tableName, false, columns);
		}
		List<String> viewNames = new ArrayList<String>();
		for (RSBItem view : this.getViews(null)) {
			viewNames.add(MetadataNames.tableNameOf(view));
		}
		for (String viewName : viewNames) {
			List<RSBItem> columns = this.loadScriptItems(viewName);
			this.syncDb.addTable(viewName, true, columns);
		}

		List<RSBItem> procedures = this.getStoredProcedures();
		for (RSBItem procedure : procedures) {
			String procName = procedure.getAttr("TableName");
			List<RSBItem> columns = this.getProcedureParams(procName);
			this.syncDb.addProcedure(procName, columns);
		}
	}

	public void setFlatResults(boolean value) {
		this.flatResults = value;
	}

	public boolean isFlatResults() {
		return this.flatResults;
	}

	public List<RSBItem> getProcedures(String spName) throws Exception {
		// A null or empty name returns every procedure; otherwise names are compared without case.
		List<RSBItem> names = new ArrayList<RSBItem>();
		List<RSBItem> items = this.getItemsOfType(ItemType.ST_STORED_PROCEDURE);
		for (int i = 0; i < items.size(); i++) {
			RSBItem item = items.get(i);
			String name = item.getAttr("TableName");
			if (StringUtil.isNullOrEmpty(spName) || spName.equalsIgnoreCase(name)) {
				RSBItem nameItem = MetadataNames.makeProcedureItem(name);
				names.add(nameItem);
			}
		}
		return names;
	}

	public List<RSBItem> getProcedureParams(String spName) throws Exception {
		// Turns the procedure's INPUT info items into parameter items. Wildcard names are skipped,
		// ParameterName stands in for a missing name, and the type defaults to string.
		List<RSBItem> params = new ArrayList<RSBItem>();
		RSBItem param = null;
		List<RSBItem> items = this.getProcedureInfoFor(spName);
		int ordinal = 0;
		for (int i = 0; i < items.size(); i++) {
			RSBItem item = items.get(i);
			if (item.getAttr("info:type").toUpperCase().equals("INPUT")) {
				String name = item.getAttr("info:name");
				if (name != null && name.contains("*")) {
					continue;
				}
				name = (name == null) ? item.getAttr("ParameterName") : name;
				String type = item.getAttr("xs:type");
				if (name != null) {
					param = ItemFactory.create();
					// For procedure GetOrders and input Status this gives Id [GetOrders][@Status]
					// and ParameterName @Status.
					param.setAttr("Id", "[" + spName + "][@" + name + "]");
					param.setAttr("ProcedureName", spName);
					param.setAttr("ParameterName", "@" + name);
					param.setAttr("DataType", (type == null || type.equals("")) ? "string" : type);
					param.setAttr("SystemDataType", (type == null || type.equals("")) ? "string" : type);
					param.setAttr("Description", item.getAttr("info:description"));
					param.setAttr("Direction", "IN");
					// The ordinal counts only the parameters that were added.
					param.setAttr("Ordinal", "" + ordinal++);
					// Set last so getScale sees the DataType already on the item.
					param.setAttr("Scale", "" + MetadataNames.getScale(param));
					params.add(param);
				}
			}
		}
		return params;
	}

	public List<RSBItem> getProcedureInfoFor(String spName) throws Exception {
		// Known procedure names read their .rsb script through getScriptInfo. Any other name is
		// passed directly as the script path to getProcedureInfo.
		List<RSBItem> storedProcedures = this.getStoredProcedures();
		List<RSBItem> items;
		List<String> names = new ArrayList<String>();

		for (int i = 0; i < storedProcedures.size(); i++) {
			names.add(storedProcedures.get(i).getAttr("TableName").toUpperCase());
		}
		if (names.contains(spName.toUpperCase())) {
			items = this.getScriptInfo(spName, false);
		} else {
			items = this.getProcedureInfo(spName);
		}
		return items;
	}

	/*
	 * Returns the properties whose keys begin with _persist_, keyed without that
	 * prefix.
	 */
	public Hashtable<String, String> getPersistProperties() {
		// Keys are already lowercase, so the _persist_ prefix test matches exactly; for example
		// _persist_token comes back as token.
		Enumeration<String> els = properties.keys();
		Hashtable<String, String> persistProperties = new Hashtable<String, String>();

		while (els.hasMoreElements()) {
			String key = els.nextElement();
			if (!key.startsWith("_persist_")) {
				continue;
			}
			persistProperties.put(key.substring("_persist_".length()), properties.get(key));
		}
		return persistProperties;
	}

	public boolean isQueryPassthrough() {
		// getProperty lowercases the key, so QueryPassthrough is read from queryPassthrough's
		// stored form querypassthrough.
		return this.parseBool(this.getProperty("QueryPassthrough"));
	}

	public boolean isNormalizeQuery() {
		// Defaults to true when NormalizeQuery is unset or empty.
		String val = this.getProperty("NormalizeQuery");
		if (val != null && val.length() > 0) {
			return this.parseBool(val);
		}
		return true;
	}

	public void setQueryPassthrough(boolean value) {
		this.putProperty("QueryPassthrough", "" + value);
	}

	public boolean isAutoCache() {
		return this.parseBool(this.getProperty("AutoCache"));
	}

	public boolean isEnhancedSql() {
		boolean result = false;
		try {
			result = this.getBooleanProperty("supportenhancedsql", false);
		} catch (Exception e) {
		}
		return result;
	}

	public String getPreloadLocation() {
		return this.getProperty(ConnectionCore.PRELOAD_DATA_LOCATION);
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void logMessage(String message, int level) {
		try {
			// Any exception from LogWriter.log or from reading the log settings is swallowed, so a
			// logging failure does not stop the operation.
			LogWriter.log(this.instanceId, message, level, this.getLogFile(), this.getCurrentFolder(), this.getVerbosity());
		} catch (Exception ex) {
		}
	}

	SqlDatabase createCacheDb() throws Exception {
		// The cache database gets the cache DB type, driver, connection string and sync options,
		// and this connection is set as its owner.
		CacheDbType type = this.parseCacheDbType();
		SqlDatabase db = new SqlDatabase(this.getCacheDriver(), this.getCacheConnection(), type);
		db.setSyncOptions(this.buildSyncOptions());
		db.owner = this;
		return db;
	}

	/** The settings of the connection's results (StatementResult.settings). */
	public Hashtable<String, String> resultSettings = new Hashtable<String, String>();

	/** The row of SELECT SCOPE_IDENTITY(): its one column is computed by ScopeIdentityFunction. */
	public List<RSBItem> getLastIdentity() {
		List<RSBItem> rows = new ArrayList<RSBItem>();
		rows.add(ItemFactory.create());
		return rows;
	}

	/** The rows of a schema-only query: none, its columns are the table's. */
	public List<RSBItem> getSchemaRows(String tableName) {
		return new ArrayList<RSBItem>();
	}

	/** Writes the boolean values of the rows as true or false, as their columns are typed. */
	public void applyColumnTypes(List<RSBItem> rows, List<RSBItem> columns) throws RSBException {
		for (RSBItem column : columns) {
			// Columns that are not boolean are skipped; a value that cannot be read as a boolean
			// becomes false.
			if (Column.toSqlType(column.getAttr("DataType")) != java.sql.Types.BOOLEAN) {
				continue;
			}
			String name = column.getAttr("ColumnName");
			for (RSBItem row : rows) {
				if (row.getAttr(name) != null) {
					row.setAttr(name, "" + StringUtil.toBoolean(row.getAttr(name), false));
				}
			}
		}
	}

	/** Keeps each value of the rows under the name its column has (not only in another case). */
	public void applyColumnNames(List<RSBItem> rows, List<RSBItem> columns) throws RSBException {
		for (RSBItem row : rows) {
			for (RSBItem column : columns) {
				String name = column.getAttr("ColumnName");
				String value = row.getAttr(name);
				if (value != null) {
					((AttributeItem) row).getStore().removeValues(name);
					row.setAttr(name, value);
				}
			}
		}
	}

}
