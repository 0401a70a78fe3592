package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class AttributeItem implements belvomex.netsuite.RSBItem {
	private ODataProperties store;
	private String namespace=null;
	private boolean open=false;
	private boolean resolve=true;
	
	public AttributeItem(ODataProperties store) {
		this.store=store;
	}

	public AttributeItem(ItemAttributes store) {
		this(store instanceof ODataProperties ? (ODataProperties)store : new ODataProperties(store));
	}
	
	public void setResolve(boolean resolve) {
		this.resolve=resolve;
	}
	
	public void putAttr(String attr, String value) throws RSBException {
		if (open) {
			if ((attr.indexOf(":")==-1)&&(namespace!=null)){
				attr=namespace+":"+attr;
			}
			store.addAttr(attr, value);
		} else throw new ItemNotOpenException();
	}
	
	public void clearAllAttrs() throws RSBException {
		clearAttrs(null);		
	}
	
	public void clearAttrs(String ns) throws RSBException {
		if (open) store.clearAttrs(ns);
		else throw new ItemNotOpenException();
	}
	
	public void copyFrom(RSBItem item) throws RSBException {
		ODataProperties src=null;
		if (open) {
			if (item instanceof AttributeItem) {
				src=((AttributeItem)item).getStore();
				store.copyFrom(src,true);
			} else throw new RSBException("rsb:item","The item specified to copy the values from is not an BelvoMex item.");
		} else throw new ItemNotOpenException();
	}
	
	public String getAttr(String attr) throws RSBException {
		return store.getAttr(attr,resolve);
	}
	
	public String getAttr(String attr, int addId) throws RSBException {
		return store.getAttrAt(attr,resolve, addId+1);
	}
	
	public int getAttrCount(String attr) throws RSBException {
		return store.getAttrCount(attr,resolve);
	}
	
	public ODataProperties getStore() {
		return store;
	}
	
	public String getNamespace(String prefix) {
		return store.getNamespace(prefix);
	}
	
	public boolean isOpen() {
		return open;
	}
	
	public String[] listAttrs() {
		return listAttrs(null);
	}
	
	public String[] listAttrs(String ns) {
		Vector result = store.listAttrs(ns, resolve);
		String[] names=new String[result.size()];
		for (int i=0;i<result.size();i++) {
			names[i]=(String)result.elementAt(i);
		}
		return names;
	}

	public void setAttr(String attr, String value) throws RSBException {
		if (open) {
			if ((attr.indexOf(":")==-1)&&(namespace!=null)){
				attr=namespace+":"+attr;
			}
			store.setAttr(attr, value);
		} else throw new ItemNotOpenException();
	}
	
	public void setAttr(String attr, String value, int addId) throws RSBException {
		if (open) {
			if ((attr.indexOf(":")==-1)&&(namespace!=null)){
				attr=namespace+":"+attr;
			}
			store.setAttr(attr+"#"+(addId+1), value);
		} else throw new ItemNotOpenException();
	}	

	public void setNamespacePrefix(String prf) {
		if (prf!=null) {
			namespace=prf;
		}
	}	
	
	public void setStore(ODataProperties store) {
		this.store=store;
	}
	
	public void setNamespace(String prefix, String value) throws RSBException {
		if (open) store.setNamespace(prefix, value);
		else throw new ItemNotOpenException();
	}
	
	public void setOpen(boolean open) {
		this.open=open;
	}
	
	
	@Override
	public String toString() {
		String result="<table>";
		
		String[] attrs = listAttrs();
		for (int i=0; i<attrs.length; i++) {
			try {
				int size=getAttrCount(attrs[i]);
				for (int j=0;j<size;j++) {
					String attr=attrs[i];
					if (size>1) {
						attr+="#"+(j+1);
					}
					String item=getAttr(attrs[i],j);
					result+="<tr>";
					result+="<td>"+attr+"</td>";
					result+="<td>"+item+"</td>";
					result+="</tr>";
				}
			} catch(Exception ex) {}
		}

		result+="</table>";
		
		return result;
	}
	
		
}
