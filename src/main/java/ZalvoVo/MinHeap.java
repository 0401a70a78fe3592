/*
 * Min-heap of HuffmanNode ordered by weight, built from a count array with one node per nonzero
 * entry, tagged with that entry's index. The nodes array is sized once by bound, and insert and
 * extractMin keep parents no heavier than their children.
 */
package ZalvoVo;

class MinHeap {
    private void siftDown(int i) {

        // Absent children count as INFINITY, so they never win the comparison, assuming real
        // weights stay below it.
        int leftValue = (2 * i + 1) < size ? nodes[2 * i + 1].weight : INFINITY;
        int rightValue = (2 * i + 2) < size ? nodes[2 * i + 2].weight : INFINITY;

        int saveIndex = i;
        if (leftValue < nodes[i].weight) {
            saveIndex = 2 * i + 1;
        }
        if (rightValue < nodes[saveIndex].weight) {
            saveIndex = 2 * i + 2;
        }
        if (saveIndex != i) {
            HuffmanNode temp = nodes[i];
            nodes[i] = nodes[saveIndex];
            nodes[saveIndex] = temp;
            siftDown(saveIndex);
        }
    }

    public static int INFINITY = 50000000;

    HuffmanNode[] nodes;  /* heap array */
    public int size = 0;   /* Current number of heap elements */

    /**
     * The bound must be at least the number of nonzero entries, or the fill loop overruns nodes.
     */
    public MinHeap(short[] array, int bound) throws Asn1Exception {
        nodes = new HuffmanNode[bound];
        size = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != 0) {
                nodes[size++] = new HuffmanNode(array[i], i);
            }
        }
        if (size < 2) {
            throw new Asn1Exception(132, "Trivial heap exception.");
        }
        // Heapify bottom-up from the last parent; for size 5 this sifts index 1, then 0.
        for (int i = size / 2 - 1; i >= 0; i--) {
            siftDown(i);
        }
    }

    public HuffmanNode extractMin() throws Asn1Exception {
        if (size < 1) {
            throw new Asn1Exception(199, "extract attempted of empty heap");
        }
        HuffmanNode result = nodes[0];
        // The last element moves to the root and sifts down; with one element, size drops to 0 and
        // no swap occurs.
        nodes[0] = nodes[this.size - 1];
        size--;  /* removed top elem */
        siftDown(0);
        return result;
    }

    public void insert(HuffmanNode node) throws Asn1Exception {
        if (size == nodes.length) {
            throw new Asn1Exception(199, "heap too large");
        }
        size++;

        int i = this.size - 1;
        // Parents heavier than the new node shift down until its slot is found; for i=4 the parent
        // is 1.
        while (i > 0 && nodes[(i - 1) / 2].weight > node.weight) {
            nodes[i] = nodes[(i - 1) / 2];
            i = (i - 1) / 2;
        }
        nodes[i] = node;
    }
}
