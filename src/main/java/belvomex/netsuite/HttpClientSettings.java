package belvomex.netsuite;

public class HttpClientSettings {
	public String d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s;
}
