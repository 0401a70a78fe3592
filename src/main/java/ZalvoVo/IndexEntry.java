/*
 * Pairs an index with a used flag that starts false.
 */
package ZalvoVo;

class IndexEntry {

    int index;
    boolean used = false;

    IndexEntry(int index) {
        this.index = index;
    }

}
