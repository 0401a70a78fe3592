/*
 * Holds request settings along with fields describing a certificate or public key, as mutable
 * properties with getters and setters. The constructor sets every string to empty, the numbers to
 * zero, both flags to false, data to ByteConstants.EMPTY and both Vectors to new empty instances,
 * so getters return non-null values until a setter stores null. The setters store their arguments
 * directly, with two exceptions: setData passes its array through UnsafeUtil.copy, and setEncoded
 * delegates to setData.
 */
package ZalvoVo;

import java.util.Vector;

public class RequestSettings
{
	/**
	 * Also written through setEncoded; it starts as ByteConstants.EMPTY rather than null.
	 */
	private byte[] data;
	private String name;
	private String type;
	private String host;
	private String path;
	private String query;
	private int offset;
	private String schema;
	private String user;
	private String token;
	private String secret;
	private String region;
	private String summary;
	private String label;
	private boolean enabled;
	/**
	 * A raw Vector with no element type, so callers must cast the elements they read.
	 */
	private Vector items;
	private String keyAlgorithm;
	private String md5Thumbprint;
	private String sha1Thumbprint;
	private String keyInfo;
	/**
	 * Validity bounds are kept as strings, and no date parsing or checking happens here.
	 */
	private String notBefore;
	private String notAfter;
	/**
	 * A raw Vector, like items; nothing here constrains what it contains.
	 */
	private Vector extensions;
	private String issuer;
	/**
	 * Zero until set, and no range check is applied.
	 */
	private int keySize;
	private String serialNumber;
	private String signatureAlgorithm;
	private String subject;
	private String version;
	private String details;
	private boolean generated;

	/**
	 * Package-private, so only code in ZalvoVo can create instances.
	 */
	RequestSettings() {
		data = ByteConstants.EMPTY;
		name = "";
		type = "";
		host = "";
		path = "";
		query = "";
		offset = 0;
		schema = "";
		user = "";
		token = "";
		secret = "";
		region = "";
		summary = "";
		label = "";
		enabled = false;
		items = new Vector();
		keyAlgorithm = "";
		md5Thumbprint = "";
		sha1Thumbprint = "";
		keyInfo = "";
		notBefore = "";
		notAfter = "";
		extensions = new Vector();
		issuer = "";
		keySize = 0;
		serialNumber = "";
		signatureAlgorithm = "";
		subject = "";
		version = "";
		details = "";
		generated = false;
	}

	/**
	 * Returns the stored array itself, so any write by the caller into it changes this object's
	 * data.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * The argument goes through UnsafeUtil.copy before it is stored; setEncoded also ends up here.
	 */
	public void setData(final byte[] data) {
		this.data = UnsafeUtil.copy(data);
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	/**
	 * Returns the Vector held by this object, so changes made through it are visible to later
	 * getItems calls.
	 */
	public Vector getItems() {
		return items;
	}

	/**
	 * Stores the caller's Vector reference directly; null is accepted, and getItems then returns
	 * null.
	 */
	public void setItems(final Vector items) {
		this.items = items;
	}

	public String getHost() {
		return host;
	}

	public void setHost(final String host) {
		this.host = host;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(final String query) {
		this.query = query;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(final int offset) {
		this.offset = offset;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(final String schema) {
		this.schema = schema;
	}

	public String getUser() {
		return user;
	}

	public void setUser(final String user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(final String secret) {
		this.secret = secret;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(final String region) {
		this.region = region;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(final String summary) {
		this.summary = summary;
	}

	/**
	 * False from construction until setEnabled(true) is called.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The encoded certificate or public key (the same bytes as {@link #getData()}).
	 */
	public void setEncoded(final byte[] encoded) {
		// There is no separate getter for this value; it is read back through getData.
		setData(encoded);
	}

	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}

	public void setKeyAlgorithm(final String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	public String getMd5Thumbprint() {
		return md5Thumbprint;
	}

	public void setMd5Thumbprint(final String md5Thumbprint) {
		this.md5Thumbprint = md5Thumbprint;
	}

	public String getSha1Thumbprint() {
		return sha1Thumbprint;
	}

	public void setSha1Thumbprint(final String sha1Thumbprint) {
		this.sha1Thumbprint = sha1Thumbprint;
	}

	public String getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(final String keyInfo) {
		this.keyInfo = keyInfo;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(final String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(final String notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * Returns the Vector held by this object, so callers can add to or remove from it in place.
	 */
	public Vector getExtensions() {
		return extensions;
	}

	/**
	 * Stores the caller's reference directly, so later changes the caller makes to that Vector
	 * show through getExtensions.
	 */
	public void setExtensions(final Vector extensions) {
		this.extensions = extensions;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(final String issuer) {
		this.issuer = issuer;
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(final int keySize) {
		this.keySize = keySize;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(final String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public void setSignatureAlgorithm(final String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(final String subject) {
		this.subject = subject;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(final String details) {
		this.details = details;
	}

	/**
	 * False from construction until setGenerated(true) is called.
	 */
	public boolean isGenerated() {
		return generated;
	}

	public void setGenerated(final boolean generated) {
		this.generated = generated;
	}
}
