/*
 * Runs Blowfish over 8-byte blocks: the constructor builds the 18 subkeys and four 256-entry
 * tables from the key once, and processBlock reuses them for each block.
 */
package ZalvoVo;

class BlockCipherDecoder extends BlockCipherEngine {
    private int[] subkeys = new int[18];

    private int[] table1 = new int[256];

    private int[] table2 = new int[256];

    private int[] table3 = new int[256];

    private int[] table4 = new int[256];

    BlockCipherDecoder(byte[] keyData, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        Blowfish.initTables(keyData, subkeys, table1, table2, table3, table4);
        padded = true;
        finalized = true;
    }

    @Override
    protected void processBlock() throws Exception {
        // For mode values 3 and 4 the block goes through the encode routine instead of the decode
        // one.
        if (mode == 4 || mode == 3) {
            Blowfish.encodeBlock(block, subkeys, table1, table2, table3, table4);
        } else {
            Blowfish.decodeBlock(block, subkeys, table1, table2, table3, table4);
        }
    }
}
