package ZalvoVo;

import static org.junit.Assert.*;

import org.junit.Test;

public class MinHeapTest {

	@Test
	public void huffmanCodeLengthsFromFrequencies() {
		short[] freq = { 5, 9, 12, 13, 16, 45 };
		MinHeap heap = new MinHeap(freq, freq.length);
		while (heap.size > 1) {
			HuffmanNode a = heap.extractMin();
			HuffmanNode b = heap.extractMin();
			heap.insert(new HuffmanNode(a, b));
		}
		byte[] lengths = new byte[freq.length];
		heap.extractMin().writeCodes(lengths, 0);
		assertArrayEquals(new byte[] { 4, 4, 3, 3, 3, 1 }, lengths);

		try {
			new MinHeap(new short[] { 0, 7, 0 }, 3);
			fail();
		} catch (Asn1Exception e) {
			assertEquals(132, e.getCode());
		}
	}
}
