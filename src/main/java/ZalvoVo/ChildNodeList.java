/*
 * Keeps a Vector of XmlChild wrappers in step with the child nodes of an owner XmlNode, so each
 * add, remove or set on the list also inserts or removes the matching node. List indices map to
 * node indices by offsetting them from the first child named "entry".
 */
package ZalvoVo;

import java.util.Vector;

class ChildNodeList extends Vector implements Cloneable {
   XmlNode owner;

  ChildNodeList(XmlNode owner) {
    super();
    this.owner = owner;
  }

  /**
   * Returns the position of the first child named "entry", or 0 when there is none; e.g. children
   * [title, entry, entry] give 1, so list index 1 maps to node index 2.
   */
  private int findEntryIndex() {
    int numEntries = this.owner.childCount();
    int entryIndex = 0;
    while ((entryIndex < numEntries)
        && (!this.owner.childAt(entryIndex).getName().equals("entry"))) {
      ++entryIndex;
    }
    if (entryIndex == numEntries) {
      entryIndex = 0;
    }

    return entryIndex;
  }

   public void add(int index, Object element) {
    int firstEntry = findEntryIndex();
    this.owner.insertChild(((XmlChild) element).getNode(), firstEntry + index);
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
    int firstEntry = findEntryIndex();
    this.owner.removeChildAt(firstEntry + index);
    return super.remove(index);
  }

   public Object set(int index, Object element) {
    Object oldElement = remove(index);
    add(index, element);
    return oldElement;
  }
}
