package ZalvoVo;

import java.util.Vector;

public class RequestSettings
{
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
	private Vector items;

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
	}

	public byte[] getData() {
		return data;
	}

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

	public Vector getItems() {
		return items;
	}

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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}
