/*
 * Builds a Huffman tree whose leaves carry a symbol index and weight, while inner nodes join two
 * subtrees; writeCodes walks the tree recursively and stores each leaf's depth as that symbol's
 * code length.
 */
package ZalvoVo;

class HuffmanNode {

    public int weight;
    public int symbolIndex;
    public HuffmanNode left;
    public HuffmanNode right;

    public HuffmanNode(int weight, int symbolIndex) {
        this.weight = weight;
        this.symbolIndex = symbolIndex;
        left = null;
        right = null;
        return;
    }

    public HuffmanNode(HuffmanNode left, HuffmanNode right) {
        this.left = left;
        this.right = right;
        // A parent's weight is the sum of its children's, so 3 and 5 give 8.
        weight = left.weight + right.weight;
        symbolIndex = -1;
        return;
    }

    public void writeCodes(byte[] codes, int depth) {
        // A null left child marks a leaf.
        if (left == null) {
            codes[symbolIndex] = (byte) depth;
        } else {
            left.writeCodes(codes, depth + 1);
            right.writeCodes(codes, depth + 1);
        }

        return;
    }
}
