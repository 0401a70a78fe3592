package ZalvoVo;

import java.util.Vector;

class ChildNodeList extends Vector implements Cloneable {
   XmlNode owner;

  ChildNodeList(XmlNode owner) {
    super();
    this.owner = owner;
  }

  private int findEntryIndex() {
    int numEntries = this.owner.childCount();
    int lendEntryIndex = 0;
    while ((lendEntryIndex < numEntries)
        && (!this.owner.childAt(lendEntryIndex).getName().equals("entry"))) {
      ++lendEntryIndex;
    }
    if (lendEntryIndex == numEntries) {
      lendEntryIndex = 0;
    }

    return lendEntryIndex;
  }

   public void add(int index, Object element) {
    int clientEntryIndex = findEntryIndex();
    this.owner.insertChild(((XmlChild) element).getNode(), clientEntryIndex + index);
    super.add(index, element);
  }

   public boolean add(Object o) {
    this.owner.appendChild(((XmlChild) o).getNode());
    return super.add(o);
  }

   public void addRaw(Object o) {
    super.add(o);
  }

   public void clear() {
    while (this.owner.findChild("entry") != null) {
      this.owner.removeChildNamed("entry");
    }

    super.clear();
  }

   public boolean remove(Object o) {
    this.owner.removeChild(((XmlChild) o).getNode());
    return super.remove(o);
  }

   public Object remove(int index) {
    int clientEntryIndex = findEntryIndex();
    this.owner.removeChildAt(clientEntryIndex + index);
    return super.remove(index);
  }

   public Object set(int index, Object element) {
    Object oldElement = remove(index);
    add(index, element);
    return oldElement;
  }
}
