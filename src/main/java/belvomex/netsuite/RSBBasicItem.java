package belvomex.netsuite;

public abstract class RSBBasicItem {

	public abstract String getName();
}
