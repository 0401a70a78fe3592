package ZalvoVo;

import java.util.Arrays;

/**
 * PPMd variant I revision 1 (zip method 98), decoding side: the context model with its
 * sub-allocator, whose memory is an OffsetBuffer.
 * Contexts are 12-byte units: NumStats (symbols - 1), Flags, SummFreq (2), Stats (4), Suffix (4);
 * a context of one symbol keeps that state in place of SummFreq and Stats.
 * States are 6 bytes: Symbol, Freq, Successor (4). Free units: Stamp (4), Next (4), NU (4).
 */
class PpmdModel
{
	private static final int UNIT_SIZE = 12;
	private static final int MAX_FREQ = 124;
	private static final int NUM_INDEXES = 38;
	private static final int INT_BITS = 7;
	private static final int PERIOD_BITS = 7;
	private static final int BIN_SCALE = 1 << (INT_BITS + PERIOD_BITS);
	private static final int DUMMY_SEE = 24 * 32;
	private static final int[] INIT_BIN_ESC = { 0x3CDD, 0x1F3F, 0x59BF, 0x48F3, 0x64A1, 0x5ABC, 0x6632, 0x6051 };
	private static final int[] EXP_ESCAPE = { 25, 14, 9, 7, 5, 5, 4, 4, 4, 3, 3, 3, 2, 2, 2, 2 };
	private static final int[] INDX2UNITS = new int[NUM_INDEXES];
	private static final int[] UNITS2INDX = new int[128];
	private static final int[] NS2INDX = new int[260];
	private static final int[] NS2BSINDX = new int[256];

	static {
		for (int i = 0, k = 0; i < NUM_INDEXES; i++) {
			for (int step = i >= 12 ? 4 : (i >> 2) + 1; step > 0; step--) {
				UNITS2INDX[k++] = i;
			}
			INDX2UNITS[i] = k;
		}
		NS2BSINDX[1] = 2;
		Arrays.fill(NS2BSINDX, 2, 11, 4);
		Arrays.fill(NS2BSINDX, 11, 256, 6);
		int m = 5;
		for (int i = 0, k = 1; i < 260; i++) {
			if (i < 5) {
				NS2INDX[i] = i;
				continue;
			}
			NS2INDX[i] = m;
			if (--k == 0) {
				k = ++m - 4;
			}
		}
	}

	private int maxOrder;
	private int memorySize;
	private int restoreMethod;
	private long inputSize;
	private boolean started;
	private OffsetBuffer heap;
	private int size;
	private int text;
	private int unitsStart;
	private int loUnit;
	private int hiUnit;
	private int glueCount;
	private int[] freeList = new int[NUM_INDEXES];
	private int[] stamps = new int[NUM_INDEXES];
	private int minContext;
	private int maxContext;
	private int foundState;
	private int orderFall;
	private int initEsc;
	private int prevSuccess;
	private int runLength;
	private int initRL;
	private int escFreq;
	private int[][] binSumm = new int[25][64];
	private int[] seeSumm = new int[DUMMY_SEE + 1];
	private int[] seeShift = new int[DUMMY_SEE + 1];
	private int[] seeCount = new int[DUMMY_SEE + 1];
	private boolean[] masked = new boolean[256];
	private int[] ps = new int[256];
	private int[] upStates = new int[17];

	// order: 2 to 16; memorySize: in MB
	public PpmdModel(int order, int memorySize) {
		this.maxOrder = order;
		this.memorySize = memorySize;
	}

	// Allocates the model's memory; inputSize is the length of the coded data (after the header), 0 if unknown.
	public boolean allocate(long inputSize) {
		this.inputSize = inputSize;
		size = memorySize << 20;
		try {
			heap = new OffsetBuffer(size);
		}
		catch (OutOfMemoryError e) {
			return false;
		}
		restartModel();
		return true;
	}

	// The restore method: what to do when the memory is full (0 = restart the model).
	public void setRestoreMethod(int restoreMethod) {
		this.restoreMethod = restoreMethod;
	}

	/**
	 * Decodes symbols into the reader's output until it is full (2), more input is needed (0) or the
	 * end mark is read (1).
	 */
	public int decode(ByteDecoder.BitReader in, ByteDecoder.RangeDecoder rc) {
		while (in.outCount < in.output.length) {
			// a symbol takes at most a few bytes per order; wait for them unless all the input is there (+2: the header)
			if (!in.ended && in.available() < 256 && (inputSize <= 0 || in.consumed + in.available() < inputSize + 2)) {
				return 0;
			}
			if (!started) {
				rc.init();
				started = true;
			}
			int symbol = decodeSymbol(rc);
			if (symbol < 0) {
				if (symbol == -1) {
					return 1;
				}
				throw new Asn1Exception(101, "Error decoding compressed data.");
			}
			in.write(symbol);
		}
		return 2;
	}

	private int u8(int pos) {
		return heap.charAt(pos);
	}

	private void setU8(int pos, int value) {
		heap.setChar(pos, (char)(value & 0xFF));
	}

	private int u16(int pos) {
		return heap.readShort(pos);
	}

	private void setU16(int pos, int value) {
		heap.writeShort(pos, value & 0xFFFF);
	}

	private int u32(int pos) {
		return (int)heap.readInt(pos);
	}

	private void setU32(int pos, int value) {
		heap.writeInt(pos, value & 0xFFFFFFFFL);
	}

	private int stats(int context) {
		return u32(context + 4);
	}

	private int suffix(int context) {
		return u32(context + 8);
	}

	private int successor(int state) {
		return u32(state + 2);
	}

	private void copyState(int dest, int src) {
		for (int i = 0; i < 6; i++) {
			setU8(dest + i, u8(src + i));
		}
	}

	private void swapStates(int a, int b) {
		for (int i = 0; i < 6; i++) {
			int t = u8(a + i);
			setU8(a + i, u8(b + i));
			setU8(b + i, t);
		}
	}

	private void copyUnits(int dest, int src, int nu) {
		heap.copyBytes(new TailCursor(heap, dest), new TailCursor(heap, src), nu * UNIT_SIZE);
	}

	private void restartModel() {
		Arrays.fill(freeList, 0);
		Arrays.fill(stamps, 0);
		text = OffsetBuffer.baseOffset;
		hiUnit = text + size;
		loUnit = unitsStart = hiUnit - size / 8 / UNIT_SIZE * 7 * UNIT_SIZE;
		glueCount = 0;
		orderFall = maxOrder;
		runLength = initRL = -(maxOrder < 12 ? maxOrder : 12) - 1;
		prevSuccess = 0;
		minContext = maxContext = hiUnit -= UNIT_SIZE;
		setU8(minContext, 255);
		setU8(minContext + 1, 0);
		setU16(minContext + 2, 256 + 1);
		setU32(minContext + 4, loUnit);
		setU32(minContext + 8, 0);
		foundState = loUnit;
		loUnit += 256 / 2 * UNIT_SIZE;
		for (int i = 0; i < 256; i++) {
			setU8(foundState + 6 * i, i);
			setU8(foundState + 6 * i + 1, 1);
			setU32(foundState + 6 * i + 2, 0);
		}
		for (int i = 0, m = 0; m < 25; m++) {
			while (NS2INDX[i] == m) {
				i++;
			}
			for (int k = 0; k < 8; k++) {
				for (int j = k; j < 64; j += 8) {
					binSumm[m][j] = BIN_SCALE - INIT_BIN_ESC[k] / (i + 1);
				}
			}
		}
		for (int i = 0, m = 0; m < 24; m++) {
			while (NS2INDX[i + 3] == m + 3) {
				i++;
			}
			for (int k = 0; k < 32; k++) {
				seeShift[m * 32 + k] = PERIOD_BITS - 4;
				seeSumm[m * 32 + k] = (2 * i + 5) << (PERIOD_BITS - 4);
				seeCount[m * 32 + k] = 7;
			}
		}
		seeShift[DUMMY_SEE] = PERIOD_BITS;
	}

	/**
	 * Memory is full. Takes back the symbol added to the contexts from maxContext up to c1, then
	 * restarts the model (restore method 0, or little memory in use) or cuts it down (method 1).
	 */
	private void restoreModel(int c1) {
		if (restoreMethod > 1) {
			throw new Asn1Exception(101, "PPMd restore method " + restoreMethod + " is not supported.");
		}
		text = OffsetBuffer.baseOffset;
		int c;
		for (c = maxContext; c != c1; c = suffix(c)) {
			setU8(c, u8(c) - 1);
			if (u8(c) == 0) {
				int s = stats(c);
				setU8(c + 1, (u8(c + 1) & 0x10) + (u8(s) >= 0x40 ? 0x08 : 0));
				copyState(c + 2, s);
				specialFreeUnit(s);
				setU8(c + 3, (u8(c + 3) + 11) >> 3);
			}
			else {
				refresh(c, (u8(c) + 3) >> 1, 0);
			}
		}
		for (; c != minContext; c = suffix(c)) {
			if (u8(c) == 0) {
				setU8(c + 3, u8(c + 3) - (u8(c + 3) >> 1));
			}
			else {
				setU16(c + 2, u16(c + 2) + 4);
				if (u16(c + 2) > 128 + 4 * u8(c)) {
					refresh(c, (u8(c) + 2) >> 1, 1);
				}
			}
		}
		if (restoreMethod == 0 || getUsedMemory() < (size >> 1)) {
			restartModel();
			return;
		}
		while (suffix(maxContext) != 0) {
			maxContext = suffix(maxContext);
		}
		do {
			cutOff(maxContext, 0);
			expandTextArea();
		} while (getUsedMemory() > 3 * (size >> 2));
		glueCount = 0;
		orderFall = maxOrder;
	}

	// shrinks the states of a context to its symbol count and scales their frequencies down by scale bits
	private void refresh(int c, int oldNU, int scale) {
		int i = u8(c);
		int s = shrinkUnits(stats(c), oldNU, (i + 2) >> 1);
		setU32(c + 4, s);
		int flags = (u8(c + 1) & (0x10 + 0x04 * scale)) + (u8(s) >= 0x40 ? 0x08 : 0);
		int escFreq = u16(c + 2) - u8(s + 1);
		setU8(s + 1, (u8(s + 1) + scale) >> scale);
		int sumFreq = u8(s + 1);
		do {
			s += 6;
			escFreq -= u8(s + 1);
			setU8(s + 1, (u8(s + 1) + scale) >> scale);
			sumFreq += u8(s + 1);
			flags |= u8(s) >= 0x40 ? 0x08 : 0;
		} while (--i != 0);
		setU16(c + 2, sumFreq + ((escFreq + scale) >> scale));
		setU8(c + 1, flags);
	}

	// drops the states that lead nowhere from the context tree under c; returns c, or 0 when c is gone
	private int cutOff(int c, int order) {
		if (u8(c) == 0) {
			int s = c + 2;
			if (successor(s) >= unitsStart) {
				setU32(s + 2, order < maxOrder ? cutOff(successor(s), order + 1) : 0);
				if (successor(s) != 0 || order <= 9) {
					return c;
				}
			}
			specialFreeUnit(c);
			return 0;
		}
		int i = u8(c);
		int nu = (i + 2) >> 1;
		setU32(c + 4, moveUnitsUp(stats(c), nu));
		for (int s = stats(c) + 6 * i; s >= stats(c); s -= 6) {
			if (successor(s) < unitsStart) {
				setU32(s + 2, 0);
				swapStates(s, stats(c) + 6 * i--);
			}
			else {
				setU32(s + 2, order < maxOrder ? cutOff(successor(s), order + 1) : 0);
			}
		}
		if (i != u8(c) && order != 0) {
			setU8(c, i);
			int s = stats(c);
			if (i < 0) {
				insertNode(s, UNITS2INDX[nu - 1]);
				specialFreeUnit(c);
				return 0;
			}
			if (i == 0) {
				setU8(c + 1, (u8(c + 1) & 0x10) + (u8(s) >= 0x40 ? 0x08 : 0));
				copyState(c + 2, s);
				insertNode(s, UNITS2INDX[nu - 1]);
				setU8(c + 3, (u8(c + 3) + 11) >> 3);
			}
			else {
				refresh(c, nu, u16(c + 2) > 16 * i ? 1 : 0);
			}
		}
		return c;
	}

	// ---- the sub-allocator ----

	private void insertNode(int node, int index) {
		setU32(node, -1);
		setU32(node + 4, freeList[index]);
		setU32(node + 8, INDX2UNITS[index]);
		freeList[index] = node;
		stamps[index]++;
	}

	private int removeNode(int index) {
		int node = freeList[index];
		freeList[index] = u32(node + 4);
		stamps[index]--;
		return node;
	}

	private void specialFreeUnit(int ptr) {
		if (ptr != unitsStart) {
			insertNode(ptr, 0);
		}
		else {
			unitsStart += UNIT_SIZE;
		}
	}

	// moves a block of states down to a free block nearer the text area, if there is one
	private int moveUnitsUp(int oldPtr, int nu) {
		int index = UNITS2INDX[nu - 1];
		if (oldPtr > unitsStart + 16 * 1024 || oldPtr > freeList[index]) {
			return oldPtr;
		}
		int ptr = removeNode(index);
		copyUnits(ptr, oldPtr, nu);
		if (oldPtr != unitsStart) {
			insertNode(oldPtr, index);
		}
		else {
			unitsStart += INDX2UNITS[index] * UNIT_SIZE;
		}
		return ptr;
	}

	// gives the free blocks just above the text area back to it
	private void expandTextArea() {
		int[] count = new int[NUM_INDEXES];
		if (loUnit != hiUnit) {
			setU32(loUnit, 0);
		}
		while (u32(unitsStart) == -1) {
			int nu = u32(unitsStart + 8);
			setU32(unitsStart, 0);
			count[UNITS2INDX[nu - 1]]++;
			unitsStart += nu * UNIT_SIZE;
		}
		for (int i = 0; i < NUM_INDEXES; i++) {
			for (int prev = 0; count[i] != 0; ) {
				int node = prev == 0 ? freeList[i] : u32(prev + 4);
				while (u32(node) == 0) {
					node = u32(node + 4);
					if (prev == 0) {
						freeList[i] = node;
					}
					else {
						setU32(prev + 4, node);
					}
					stamps[i]--;
					if (--count[i] == 0) {
						break;
					}
				}
				prev = node;
			}
		}
	}

	private int getUsedMemory() {
		int free = 0;
		for (int i = 0; i < NUM_INDEXES; i++) {
			free += stamps[i] * INDX2UNITS[i];
		}
		return size - (hiUnit - loUnit) - (unitsStart - text) - free * UNIT_SIZE;
	}

	// frees the rest of a block of units beyond its first nu units, as blocks of the listed sizes
	private void freeRest(int ptr, int nu) {
		int i = UNITS2INDX[nu - 1];
		if (INDX2UNITS[i] != nu) {
			int k = INDX2UNITS[--i];
			insertNode(ptr + k * UNIT_SIZE, nu - k - 1);
		}
		insertNode(ptr, i);
	}

	private void splitBlock(int ptr, int oldIndex, int newIndex) {
		freeRest(ptr + INDX2UNITS[newIndex] * UNIT_SIZE, INDX2UNITS[oldIndex] - INDX2UNITS[newIndex]);
	}

	// joins neighbouring free blocks; the head unit past the heap starts the list of joined blocks
	private void glueFreeBlocks() {
		int head = heap.headCursor().getPosition();
		int prev = head;
		glueCount = 1 << 13;
		Arrays.fill(stamps, 0);
		if (loUnit != hiUnit) {
			setU32(loUnit, 0);
		}
		for (int i = 0; i < NUM_INDEXES; i++) {
			int next = freeList[i];
			freeList[i] = 0;
			while (next != 0) {
				int node = next;
				int nu = u32(node + 8);
				if (nu != 0) {
					setU32(prev + 4, node);
					prev = node;
					for (int node2; u32(node2 = node + nu * UNIT_SIZE) == -1; ) {
						nu += u32(node2 + 8);
						setU32(node2 + 8, 0);
					}
					setU32(node + 8, nu);
				}
				next = u32(node + 4);
			}
		}
		setU32(prev + 4, 0);
		for (int next = u32(head + 4); next != 0; ) {
			int node = next;
			int nu = u32(node + 8);
			next = u32(node + 4);
			if (nu == 0) {
				continue;
			}
			for (; nu > 128; nu -= 128, node += 128 * UNIT_SIZE) {
				insertNode(node, NUM_INDEXES - 1);
			}
			freeRest(node, nu);
		}
	}

	private int allocUnitsRare(int index) {
		if (glueCount == 0) {
			glueFreeBlocks();
			if (freeList[index] != 0) {
				return removeNode(index);
			}
		}
		int i = index;
		do {
			if (++i == NUM_INDEXES) {
				int numBytes = INDX2UNITS[index] * UNIT_SIZE;
				glueCount--;
				return unitsStart - text > numBytes ? (unitsStart -= numBytes) : 0;
			}
		} while (freeList[i] == 0);
		int block = removeNode(i);
		splitBlock(block, i, index);
		return block;
	}

	private int allocUnits(int index) {
		if (freeList[index] != 0) {
			return removeNode(index);
		}
		int numBytes = INDX2UNITS[index] * UNIT_SIZE;
		if (numBytes <= hiUnit - loUnit) {
			int block = loUnit;
			loUnit += numBytes;
			return block;
		}
		return allocUnitsRare(index);
	}

	private int shrinkUnits(int oldPtr, int oldNU, int newNU) {
		int i0 = UNITS2INDX[oldNU - 1];
		int i1 = UNITS2INDX[newNU - 1];
		if (i0 == i1) {
			return oldPtr;
		}
		if (freeList[i1] != 0) {
			int ptr = removeNode(i1);
			copyUnits(ptr, oldPtr, newNU);
			insertNode(oldPtr, i0);
			return ptr;
		}
		splitBlock(oldPtr, i0, i1);
		return oldPtr;
	}

	// ---- decoding ----

	private int decodeSymbol(ByteDecoder.RangeDecoder rc) {
		int mc = minContext;
		if (u8(mc) != 0) {
			int s = stats(mc);
			long count = rc.getThreshold(u16(mc + 2));
			long hiCnt = u8(s + 1);
			if (count < hiCnt) {
				rc.decode(0, hiCnt);
				foundState = s;
				int symbol = u8(s);
				update1First();
				return symbol;
			}
			prevSuccess = 0;
			for (int i = u8(mc); i > 0; i--) {
				s += 6;
				int freq = u8(s + 1);
				if ((hiCnt += freq) > count) {
					rc.decode(hiCnt - freq, freq);
					foundState = s;
					int symbol = u8(s);
					update1();
					return symbol;
				}
			}
			if (count >= u16(mc + 2)) {
				return -2;
			}
			rc.decode(hiCnt, u16(mc + 2) - hiCnt);
			Arrays.fill(masked, false);
			for (int i = 0, t = stats(mc); i <= u8(mc); i++, t += 6) {
				masked[u8(t)] = true;
			}
		}
		else {
			int s = mc + 2;
			int[] row = binSumm[NS2INDX[u8(s + 1) - 1]];
			int col = NS2BSINDX[u8(suffix(mc))] + prevSuccess + u8(mc + 1) + ((runLength >> 26) & 0x20);
			int prob = row[col];
			rc.range >>>= 14;
			if (rc.code / rc.range < prob) {
				rc.decode(0, prob);
				row[col] = prob + (1 << INT_BITS) - ((prob + (1 << (PERIOD_BITS - 2))) >> PERIOD_BITS);
				foundState = s;
				int symbol = u8(s);
				setU8(s + 1, u8(s + 1) + (u8(s + 1) < 196 ? 1 : 0));
				prevSuccess = 1;
				runLength++;
				nextContext();
				return symbol;
			}
			rc.decode(prob, BIN_SCALE - prob);
			row[col] = prob - ((prob + (1 << (PERIOD_BITS - 2))) >> PERIOD_BITS);
			initEsc = EXP_ESCAPE[row[col] >> 10];
			Arrays.fill(masked, false);
			masked[u8(s)] = true;
			prevSuccess = 0;
		}
		for (;;) {
			int numMasked = u8(minContext);
			do {
				orderFall++;
				if (suffix(minContext) == 0) {
					return -1;
				}
				minContext = suffix(minContext);
			} while (u8(minContext) == numMasked);
			int num = u8(minContext) - numMasked;
			long hiCnt = 0;
			int i = 0;
			for (int s = stats(minContext); i != num; s += 6) {
				if (!masked[u8(s)]) {
					hiCnt += u8(s + 1);
					ps[i++] = s;
				}
			}
			int see = makeEscFreq(numMasked);
			long freqSum = escFreq + hiCnt;
			long count = rc.getThreshold((int)freqSum);
			if (count < hiCnt) {
				int k = 0;
				for (hiCnt = u8(ps[0] + 1); hiCnt <= count; hiCnt += u8(ps[++k] + 1)) {
				}
				int s = ps[k];
				rc.decode(hiCnt - u8(s + 1), u8(s + 1));
				if (seeShift[see] < PERIOD_BITS && --seeCount[see] == 0) {
					seeSumm[see] = (seeSumm[see] << 1) & 0xFFFF;
					seeCount[see] = 3 << seeShift[see]++;
				}
				foundState = s;
				int symbol = u8(s);
				update2();
				return symbol;
			}
			if (count >= freqSum) {
				return -2;
			}
			rc.decode(hiCnt, freqSum - hiCnt);
			seeSumm[see] = (int)((seeSumm[see] + freqSum) & 0xFFFF);
			while (i > 0) {
				masked[u8(ps[--i])] = true;
			}
		}
	}

	// the SEE context for an escape from minContext; sets escFreq
	private int makeEscFreq(int numMasked) {
		int mc = minContext;
		int ns = u8(mc);
		if (ns == 0xFF) {
			escFreq = 1;
			return DUMMY_SEE;
		}
		int see = (NS2INDX[ns + 2] - 3) * 32 + (u16(mc + 2) > 11 * (ns + 1) ? 1 : 0)
			+ (2 * ns < u8(suffix(mc)) + numMasked ? 2 : 0) + u8(mc + 1);
		int r = seeSumm[see] >>> seeShift[see];
		seeSumm[see] = (seeSumm[see] - r) & 0xFFFF;
		escFreq = r + (r == 0 ? 1 : 0);
		return see;
	}

	// the first symbol of minContext was found
	private void update1First() {
		int mc = minContext;
		prevSuccess = 2 * u8(foundState + 1) >= u16(mc + 2) ? 1 : 0;
		runLength += prevSuccess;
		setU16(mc + 2, u16(mc + 2) + 4);
		setU8(foundState + 1, u8(foundState + 1) + 4);
		if (u8(foundState + 1) > MAX_FREQ) {
			rescale();
		}
		nextContext();
	}

	// another symbol of minContext was found
	private void update1() {
		int s = foundState;
		setU8(s + 1, u8(s + 1) + 4);
		setU16(minContext + 2, u16(minContext + 2) + 4);
		if (u8(s + 1) > u8(s - 5)) {
			swapStates(s, s - 6);
			foundState = s -= 6;
			if (u8(s + 1) > MAX_FREQ) {
				rescale();
			}
		}
		nextContext();
	}

	// a symbol was found after escapes
	private void update2() {
		setU16(minContext + 2, u16(minContext + 2) + 4);
		setU8(foundState + 1, u8(foundState + 1) + 4);
		if (u8(foundState + 1) > MAX_FREQ) {
			rescale();
		}
		runLength = initRL;
		updateModel();
		minContext = maxContext;
	}

	private void nextContext() {
		int c = successor(foundState);
		if (orderFall == 0 && c > text) {
			minContext = maxContext = c;
		}
		else {
			updateModel();
			minContext = maxContext;
		}
	}

	// halves the frequencies of minContext, dropping the symbols that reach 0
	private void rescale() {
		int mc = minContext;
		int stats = stats(mc);
		int s = foundState;
		int[] tmp = new int[6];
		if (s != stats) {
			for (int i = 0; i < 6; i++) {
				tmp[i] = u8(s + i);
			}
			for (; s != stats; s -= 6) {
				copyState(s, s - 6);
			}
			for (int i = 0; i < 6; i++) {
				setU8(s + i, tmp[i]);
			}
		}
		int escFreq = u16(mc + 2) - u8(s + 1);
		int adder = orderFall != 0 ? 1 : 0;
		setU8(s + 1, (u8(s + 1) + 4 + adder) >> 1);
		int sumFreq = u8(s + 1);
		int i = u8(mc);
		do {
			s += 6;
			escFreq -= u8(s + 1);
			setU8(s + 1, (u8(s + 1) + adder) >> 1);
			sumFreq += u8(s + 1);
			if (u8(s + 1) > u8(s - 5)) {
				int s1 = s;
				for (int j = 0; j < 6; j++) {
					tmp[j] = u8(s1 + j);
				}
				do {
					copyState(s1, s1 - 6);
					s1 -= 6;
				} while (s1 != stats && tmp[1] > u8(s1 - 5));
				for (int j = 0; j < 6; j++) {
					setU8(s1 + j, tmp[j]);
				}
			}
		} while (--i != 0);
		if (u8(s + 1) == 0) {
			int numStats = u8(mc);
			i = 0;
			do {
				i++;
				s -= 6;
			} while (u8(s + 1) == 0);
			escFreq += i;
			setU8(mc, numStats - i);
			if (u8(mc) == 0) {
				int symbol = u8(stats);
				int freq = (2 * u8(stats + 1) + escFreq - 1) / escFreq;
				int succ = successor(stats);
				insertNode(stats, UNITS2INDX[((numStats + 2) >> 1) - 1]);
				setU8(mc + 1, (u8(mc + 1) & 0x10) + (symbol >= 0x40 ? 0x08 : 0));
				foundState = mc + 2;
				setU8(foundState, symbol);
				setU8(foundState + 1, freq > MAX_FREQ / 3 ? MAX_FREQ / 3 : freq);
				setU32(foundState + 2, succ);
				return;
			}
			int n0 = (numStats + 2) >> 1;
			int n1 = (u8(mc) + 2) >> 1;
			if (n0 != n1) {
				setU32(mc + 4, shrinkUnits(stats, n0, n1));
			}
			int flags = u8(mc + 1) & ~0x08;
			s = stats(mc);
			for (i = 0; i <= u8(mc); i++, s += 6) {
				flags |= u8(s) >= 0x40 ? 0x08 : 0;
			}
			setU8(mc + 1, flags);
		}
		setU16(mc + 2, sumFreq + escFreq - (escFreq >> 1));
		setU8(mc + 1, u8(mc + 1) | 0x04);
		foundState = stats(mc);
	}

	// ---- model update ----

	private int createSuccessors(boolean skip, int s1, int c) {
		int upBranch = successor(foundState);
		int symbol = u8(foundState);
		int numPs = 0;
		if (!skip) {
			upStates[numPs++] = foundState;
		}
		while (suffix(c) != 0) {
			int s;
			c = suffix(c);
			if (s1 != 0) {
				s = s1;
				s1 = 0;
			}
			else if (u8(c) != 0) {
				for (s = stats(c); u8(s) != symbol; s += 6) {
				}
				if (u8(s + 1) < MAX_FREQ - 9) {
					setU8(s + 1, u8(s + 1) + 1);
					setU16(c + 2, u16(c + 2) + 1);
				}
			}
			else {
				s = c + 2;
				setU8(s + 1, u8(s + 1) + (u8(suffix(c)) == 0 && u8(s + 1) < 24 ? 1 : 0));
			}
			if (successor(s) != upBranch) {
				c = successor(s);
				if (numPs == 0) {
					return c;
				}
				break;
			}
			upStates[numPs++] = s;
		}
		int upSymbol = u8(upBranch);
		int flags = (symbol >= 0x40 ? 0x10 : 0) + (upSymbol >= 0x40 ? 0x08 : 0);
		int upFreq;
		if (u8(c) == 0) {
			upFreq = u8(c + 3);
		}
		else {
			int s;
			for (s = stats(c); u8(s) != upSymbol; s += 6) {
			}
			int cf = u8(s + 1) - 1;
			int s0 = u16(c + 2) - u8(c) - cf;
			upFreq = 1 + (2 * cf <= s0 ? (5 * cf > s0 ? 1 : 0) : (cf + 2 * s0 - 3) / s0);
		}
		do {
			int c1;
			if (hiUnit != loUnit) {
				c1 = hiUnit -= UNIT_SIZE;
			}
			else if (freeList[0] != 0) {
				c1 = removeNode(0);
			}
			else if ((c1 = allocUnitsRare(0)) == 0) {
				return 0;
			}
			setU8(c1, 0);
			setU8(c1 + 1, flags);
			setU8(c1 + 2, upSymbol);
			setU8(c1 + 3, upFreq);
			setU32(c1 + 4, upBranch + 1);
			setU32(c1 + 8, c);
			setU32(upStates[--numPs] + 2, c1);
			c = c1;
		} while (numPs != 0);
		return c;
	}

	private int reduceOrder(int s1, int c) {
		int s = 0;
		int c1 = c;
		int upBranch = text;
		int symbol = u8(foundState);
		setU32(foundState + 2, upBranch);
		orderFall++;
		for (;;) {
			if (s1 != 0) {
				c = suffix(c);
				s = s1;
				s1 = 0;
			}
			else {
				if (suffix(c) == 0) {
					return c;
				}
				c = suffix(c);
				if (u8(c) != 0) {
					for (s = stats(c); u8(s) != symbol; s += 6) {
					}
					if (u8(s + 1) < MAX_FREQ - 9) {
						setU8(s + 1, u8(s + 1) + 2);
						setU16(c + 2, u16(c + 2) + 2);
					}
				}
				else {
					s = c + 2;
					setU8(s + 1, u8(s + 1) + (u8(s + 1) < 32 ? 1 : 0));
				}
			}
			if (successor(s) != 0) {
				break;
			}
			setU32(s + 2, upBranch);
			orderFall++;
		}
		if (successor(s) <= upBranch) {
			int found = foundState;
			foundState = s;
			setU32(s + 2, createSuccessors(false, 0, c));
			foundState = found;
		}
		if (orderFall == 1 && c1 == maxContext) {
			setU32(foundState + 2, successor(s));
			text--;
		}
		return successor(s);
	}

	private void updateModel() {
		int fs = foundState;
		int fSymbol = u8(fs);
		int fFreq = u8(fs + 1);
		int fSuccessor = successor(fs);
		int s = 0;
		if (fFreq < MAX_FREQ / 4 && suffix(minContext) != 0) {
			int c = suffix(minContext);
			if (u8(c) == 0) {
				s = c + 2;
				if (u8(s + 1) < 32) {
					setU8(s + 1, u8(s + 1) + 1);
				}
			}
			else {
				s = stats(c);
				if (u8(s) != fSymbol) {
					do {
						s += 6;
					} while (u8(s) != fSymbol);
					if (u8(s + 1) >= u8(s - 5)) {
						swapStates(s, s - 6);
						s -= 6;
					}
				}
				if (u8(s + 1) < MAX_FREQ - 9) {
					setU8(s + 1, u8(s + 1) + 2);
					setU16(c + 2, u16(c + 2) + 2);
				}
			}
		}
		int c = maxContext;
		if (orderFall == 0 && fSuccessor != 0) {
			int cs = createSuccessors(true, s, minContext);
			setU32(fs + 2, cs);
			if (cs == 0) {
				restoreModel(c);
			}
			else {
				maxContext = cs;
			}
			return;
		}
		setU8(text++, fSymbol);
		int successor = text;
		if (text >= unitsStart) {
			restoreModel(c);
			return;
		}
		if (fSuccessor == 0 || fSuccessor < unitsStart) {
			fSuccessor = fSuccessor == 0 ? reduceOrder(s, minContext) : createSuccessors(false, s, minContext);
			if (fSuccessor == 0) {
				restoreModel(c);
				return;
			}
		}
		if (--orderFall == 0) {
			successor = fSuccessor;
			text -= maxContext != minContext ? 1 : 0;
		}
		int ns = u8(minContext);
		int s0 = u16(minContext + 2) - ns - fFreq;
		int flag = fSymbol >= 0x40 ? 0x08 : 0;
		for (; c != minContext; c = suffix(c)) {
			int ns1 = u8(c);
			if (ns1 != 0) {
				if ((ns1 & 1) != 0) {
					int oldNU = (ns1 + 1) >> 1;
					int i = UNITS2INDX[oldNU - 1];
					if (i != UNITS2INDX[oldNU]) {
						int ptr = allocUnits(i + 1);
						if (ptr == 0) {
							restoreModel(c);
							return;
						}
						copyUnits(ptr, stats(c), oldNU);
						insertNode(stats(c), i);
						setU32(c + 4, ptr);
					}
				}
				setU16(c + 2, u16(c + 2) + (3 * ns1 + 1 < ns ? 1 : 0));
			}
			else {
				int s2 = allocUnits(0);
				if (s2 == 0) {
					restoreModel(c);
					return;
				}
				copyState(s2, c + 2);
				setU32(c + 4, s2);
				int freq = u8(s2 + 1);
				setU8(s2 + 1, freq < MAX_FREQ / 4 - 1 ? 2 * freq : MAX_FREQ - 4);
				setU16(c + 2, u8(s2 + 1) + initEsc + (ns > 2 ? 1 : 0));
			}
			long cf = 2L * fFreq * (u16(c + 2) + 6);
			long sf = (long)s0 + u16(c + 2);
			if (cf < 6 * sf) {
				cf = 1 + (cf > sf ? 1 : 0) + (cf >= 4 * sf ? 1 : 0);
				setU16(c + 2, u16(c + 2) + 4);
			}
			else {
				cf = 4 + (cf > 9 * sf ? 1 : 0) + (cf > 12 * sf ? 1 : 0) + (cf > 15 * sf ? 1 : 0);
				setU16(c + 2, u16(c + 2) + (int)cf);
			}
			int s2 = stats(c) + (ns1 + 1) * 6;
			setU32(s2 + 2, successor);
			setU8(s2, fSymbol);
			setU8(s2 + 1, (int)cf);
			setU8(c + 1, u8(c + 1) | flag);
			setU8(c, ns1 + 1);
		}
		maxContext = minContext = fSuccessor;
	}
}
