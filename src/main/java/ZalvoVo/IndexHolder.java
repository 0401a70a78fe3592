/*
 * Keeps an index for subclasses; it is -1 until setIndex assigns one.
 */
package ZalvoVo;

abstract class IndexHolder {

    protected int index = -1;

    public void setIndex(int index) {
        this.index = index;
    }

}
