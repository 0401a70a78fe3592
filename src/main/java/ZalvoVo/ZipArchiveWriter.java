package ZalvoVo;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Vector;

public class ZipArchiveWriter extends CompressingOutputStream implements ZipOutput
{
	/**
	 * Flag identifies the content as encrypted.
	 */
	public static final int FLAG_ENCRYPTED		= 1;

	public static final int FLAG_COMPRESSED		= 2;

	public static final int FLAG_STORED			= 4;

	public static final int FLAG_DATA_DESCRIPTOR	= 8;

	// flags
	private boolean useZip64 = false;
	private String comment = "";
	byte[] encryptionHeader;
	private EncryptionSettings encryptionState = null;
	
	/**
	 * Set the zip archive comment text.
	 */
	public void setComment(String text)
	{
		comment = text;
	}
	
	/**
	 * Set to true to write Zip64 format archive.
	 */
	public void setUseZip64(boolean flag)
	{
		useZip64 = flag;
	}

	private void initEncryption(byte[] password, long crcValue, int modTime, boolean useModTimeMode)
	{
		cipher = new StreamCipher(password);

		// write encryption header
		encryptionHeader = new byte[12];
		// The 12 header bytes are random apart from the check bytes set below.
		SecureRandom rand = new SecureRandom();
		rand.nextBytes(encryptionHeader);
		
		if (useModTimeMode)
		{
			// check byte taken from the mod time
			encryptionHeader[11] = (byte)(modTime >> 8);
		}
		else
		{
			// check bytes taken from the crc
			encryptionHeader[10] = (byte)(crcValue >> 16);
			encryptionHeader[11] = (byte)(crcValue >> 24);
		}
		
		// update cipher with header contents and generate encrypted header...
		for (int t = 0; t < 12; t++)
		{
			// Each byte is encrypted with the current key before the keys are updated with the
			// plain byte; swapping these two steps changes the whole key stream.
			byte encrypted = (byte)(encryptionHeader[t] ^ cipher.nextKeyByte());
			cipher.updateKeys(encryptionHeader[t]);
			encryptionHeader[t] = encrypted;
		}
	}
	
	private ArchiveEntry currentEntry = null;
	private Vector entries = new Vector();
	private Crc32Checksum checksum = new Crc32Checksum();
	long entryBytes = 0;
	long archiveOffset = 0;
	String charset = "";
	int markedEntries;
	long markedOffset;
	
	//---------------------------------------------------------------------------------------------------------------------------------------------
	// constructor
	//---------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Construct a new ZipArchiveWriter instance.
	 * @param outputStream Raw output stream.
	 * @param charset The character set name to use.
	 */
	public ZipArchiveWriter(OutputSink outputStream, String charset)
	{
		super(outputStream);
		this.charset = charset;
	}

	/**
	 * Construct a new ZipArchiveWriter instance.
	 * @param outputStream Raw output stream.
	 * @param deflater The compressor to use.
	 * @param charset The character set name to use.
	 */
	public ZipArchiveWriter(OutputSink outputStream, Deflater deflater, String charset)
	{
		super(outputStream, deflater);
		this.charset = charset;
		
		// A FastDeflater is handed this writer as its output.
		if (deflater instanceof FastDeflater)
			((FastDeflater)deflater).setOutput(this);
	}
	//---------------------------------------------------------------------------------------------------------------------------------------------
	// public interface
	//---------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Adds a set of header entries to the writer's collective central-entries record.
	 */
	public void addEntries(ArchiveEntry[] zipEntries)
	{
		for (int t = 0; t < zipEntries.length; t++)
		{
			entries.add(zipEntries[t]);
		}
	}

	/**
	 * Sets the refrence offset for generated headers.
	 */
	public void setOffset(long offset)
	{
		archiveOffset = offset;
	}

	/**
	 * Return the general flags used when compressing with the given method.
	 */
	private int getGeneralFlags(ArchiveEntry thisEntry)
	{
		// Any override other than -1 replaces all of the computed flags.
		if (thisEntry.getFlagsOverride() != -1)
			return thisEntry.getFlagsOverride();
			
		int ret = 0;
		if (thisEntry.isEncrypted())
		{
			ret |= FLAG_ENCRYPTED;
		}
		
		// A streaming sink cannot seek back to patch the local header, so bit 3 asks readers to
		// look for a data descriptor.
		if (sink.isStreaming() || thisEntry.usesDataDescriptor())
		{
			ret |= FLAG_DATA_DESCRIPTOR;
		}

		if (thisEntry.getCompressionMethod() == 8 || thisEntry.getCompressionMethod() == 9)
		{
			if (thisEntry.getCompressionLevel() == 1)
			{
				// These set deflate option bits 1-2: level 1 gives 6 (super fast), level 2 gives 4
				// (fast), level 9 gives 2 (maximum), and other levels give 0 (normal).
				ret |= 6;
			}
			else if (thisEntry.getCompressionLevel() == 2)
			{
				ret |= 4;
			}
			else if (thisEntry.getCompressionLevel() == 9)
			{
				ret |= 2;
			}
		}
		
		return ret;
	}
	
	/**
	 * Marks a restore point in the output.
	 */
	public void deflateChunk() throws IOException
	{
		if (sink instanceof RestorableSink)
		{
			((RestorableSink)sink).setBookmark("restore");
			// The entry count and offset are saved with the bookmark, so a restore drops every
			// entry ended after this point.
			markedEntries = entries.size();
			markedOffset = archiveOffset;
		}
	}

	/**
	 * Restore to the most recent marked point in the stream and finish the archive there.
	 */
	public void restoreToMarkedPoint() throws ArchiveException, IOException
	{
		// This is cleared so that finishStream does not try to end a partly written entry.
		currentEntry = null;
		
		if (!(sink instanceof RestorableSink))
			throw new ArchiveException(199, "No restore point marked.");
			
		if (!((RestorableSink)sink).seekBookmark("restore"))
			throw new ArchiveException(199, "Unable to restore file.");

		((RestorableSink)sink).truncate();
		// Bytes after the bookmark are already truncated; the list and offset are rolled back to
		// match before the central directory is written.
		entries.setSize(markedEntries);
		archiveOffset = markedOffset;
		finishStream();
	}

	/**
	 * Starts a new ZipEntry in the stream. The caller should write the file data to the stream and then call endEntry()
	 */
	public void beginEntry(ArchiveEntry thisEntry) throws IOException
	{
		// After finishStream, entries is null, and it marks the writer as finished.
		if (entries == null)
			throw new ArchiveException(199, "Can't put another zip entry -- stream was finished!");

		int compression = thisEntry.getCompressionMethod();
		
		if (compression == 0)
		{
			thisEntry.setCompressedSize(thisEntry.getUncompressedSize());
		}
		
		// Starting a new entry implicitly ends the open one.
		if (currentEntry != null)
			endEntry();

		// archiveOffset only advances in endEntry, so here it is the start of this local header.
		thisEntry.setHeaderOffset(archiveOffset);
		thisEntry.setCompressionMethod(compression);
		if (sink.isStreaming())
			thisEntry.setUseDataDescriptor(true);	// no going back: check byte, CRC and sizes as for a data descriptor

		// general-purpose flags
		int flags = getGeneralFlags(thisEntry);

		// write entry header...
		writeInt(0x04034B50);				// header
		writeShort(thisEntry.getVersionNeeded());   	// version required
		writeShort(flags);             	// general flags
		writeShort(thisEntry.getHeaderMethod());

		writeInt(thisEntry.getDosTime());
		// crc32 checksum -- generated automatically
		
		sink.setBookmark("descriptor");
		writeInt(0);
		// compressed bytes -- generated automatically
		writeInt(0);
		// uncompressed bytes -- generated automatically
		writeInt(0);

		// calculate fields...
		byte[] encodedName = encodeName(thisEntry.getName());
		if (thisEntry.usesStrongEncryption())
		{
			thisEntry.buildEncryptionExtraField();
		}

		int extraFieldLength = thisEntry.getExtraField().length;
		// 20 bytes: 4 for tag and size, which endEntry overwrites with 1 and 16, plus two 8-byte
		// sizes.
		int extendedFieldLength = thisEntry.isZip64() ? 20 : 0;

		// write name length and extra data length to header...
		writeShort(encodedName.length);
		writeShort(extraFieldLength + extendedFieldLength);

		// write encoded entry path and attributes to archive...
		sink.write(encodedName, 0, encodedName.length);

		// zip64 extra field (need to populate header fields)
		if (thisEntry.isZip64())
		{
			sink.setBookmark("zip64header");
			writeInt(0);	// compressed size
			writeLong(0);	// archive size
			writeLong(0);	// uncompressed size
		}
		sink.write(thisEntry.getExtraField(), 0, extraFieldLength);

		entryBytes = 0;
		currentEntry = thisEntry;
		checksum.reset();

		// Only these methods go through the deflater, and each of them is finished in endEntry.
		if (compression == 8 || compression == 98 || compression == 12)
		{
			super.deflater.reset();
		}

		// initialize encryption cipher...
		if (thisEntry.isEncrypted())
		{
			if (thisEntry.usesStrongEncryption())
			{
				if (encryptionState == null)
				{
					encryptionState = new EncryptionSettings();
					// Settings are made once and reused for later entries; stream mode is used
					// when the entry is not random access.
					encryptionState.setStreamMode(thisEntry.isRandomAccess() == false);
				}
				
				if (thisEntry.getInitVector() != null && thisEntry.getInitVector().length > 0)
				{
					encryptionState.initVector = thisEntry.getInitVector();	// provide initialization vector
					// A supplied init vector always forces stream mode.
					encryptionState.setStreamMode(true);
				}

				// wrap the current output stream with an encrypting sink
				sink = new EncryptingSink(sink, thisEntry.getEncryptionMethod(), thisEntry.getPassword(), encryptionState);
				// The wrapping sink does the strong encryption, so the traditional cipher must not
				// also run in deflateInput.
				cipher = null;
			}
			else
			{
				initEncryption(thisEntry.getPassword(), thisEntry.getCrc(), thisEntry.getDosTime(), thisEntry.usesDataDescriptor());
				sink.write(encryptionHeader, 0, encryptionHeader.length);
			}
		}
		else
		{
			cipher = null;
		}
	}
	
	/**
	 * Ends the current entry.
	 */
	public void endEntry() throws IOException
	{
		if (currentEntry == null)
			throw new ArchiveException(199, "current entry is null");

		if (currentEntry.getCompressionMethod() == 8 || 
			currentEntry.getCompressionMethod() == 98 ||
			currentEntry.getCompressionMethod() == 12)
		{
			// finish the stream...
			super.finishStream();
		}
		
		long compressedSize = entryBytes;
		if (currentEntry.getCompressionMethod() == 8 || 
			currentEntry.getCompressionMethod() == 98 ||
			currentEntry.getCompressionMethod() == 12)
		{
			compressedSize = deflater.getCompressedSize();
		}

		byte[] key = currentEntry.getPassword();
		if (key.length > 0 && currentEntry.isEncrypted())
		{
			if (!currentEntry.usesStrongEncryption())
			{
				if (currentEntry.usesDataDescriptor())
					currentEntry.setCrc(checksum.getValue());

				// The 12-byte traditional encryption header counts as compressed data.
				compressedSize += encryptionHeader.length;
			}
			else
			{
				EncryptingSink wrapper = (EncryptingSink)sink;
				if (currentEntry.getCompressionMethod() == 0)
					wrapper.finish();	// writes the MAC
				
				// Unwrapping lets later headers and entries be written unencrypted.
				sink = wrapper.getInner();
				compressedSize += wrapper.getOverhead();
				currentEntry.setCrc(0L); // checksum is zeroed for strong encryption.				
			}
		}
		else
		{
			currentEntry.setCrc(checksum.getValue());
		}
		
		currentEntry.setUncompressedSize(entryBytes);
		currentEntry.setCompressedSize(compressedSize);
		
		archiveOffset += compressedSize;
		// 30 is the fixed local header length: 4-byte signature, five 2-byte fields and three
		// 4-byte fields, plus the name and extra length fields.
		archiveOffset += 30;	// header
		archiveOffset += encodeName(currentEntry.getName()).length;
		archiveOffset += currentEntry.getExtraField().length;
		if (currentEntry.isZip64())
			archiveOffset += 20;	// extended header

		// The && skips the seek when a data descriptor is used; otherwise the seek leaves the sink
		// at the CRC field for the writes below.
		boolean descriptorExists = !currentEntry.usesDataDescriptor() && sink.seekBookmark("descriptor");

		// Either fill in the CRC/sizes in the local header or write a data descriptor after the data.
		if (!currentEntry.usesDataDescriptor() && descriptorExists)
		{
			if (descriptorExists)
			{
				writeInt((int)currentEntry.getCrc());
				if (!currentEntry.isZip64())
				{
	 				writeInt((int)compressedSize);
					writeInt((int)entryBytes);
				}
				else
				{
					// sizes live in the zip64 extra field
					writeInt(-1);
					writeInt(-1);
					
					sink.seekEnd();
					sink.seekBookmark("zip64header");
	
					// fill in extra field values...
					writeShort(1); // zip64 header
					writeShort(16); // zip64 header	
	
					writeLong(entryBytes);
					writeLong(compressedSize);
				}
				// Return to the end so that later writes follow this entry's data.
				sink.seekEnd();
			}
		}
		else
		{
			// write the signature/CRC/sizes after the data...
			writeInt(0x08074B50); // footer

			// checksum
			writeInt((int)currentEntry.getCrc());

			// compressed bytes (8-byte sizes only after a zip64 local header)
			if (currentEntry.isZip64())
			{
 				writeLong(compressedSize);
 
  				// uncompressed bytes
				writeLong(entryBytes);
			}
			else
			{
 				writeInt((int)compressedSize);
 
  				// uncompressed bytes
				writeInt((int)entryBytes);
			}

			// we wrote 16 extra bytes to the output stream
			archiveOffset += 16;
			if (currentEntry.isZip64())
				archiveOffset += 8;
			
			sink.flush();
			currentEntry.setDescriptorSize(currentEntry.isZip64() ? 24 : 16);
		}

		// Add the entry to the header list...
		entries.add(currentEntry);
		currentEntry = null;
	}

	/**
	 * Write compressed data to the output stream.
	 */
	@Override
	public void deflateInput(byte[] buffer, int offset, int length) throws IOException
	{
		if (currentEntry == null)
			throw new ArchiveException(199, "current entry is null");

		// With traditional encryption and no data descriptor, the CRC comes from the entry,
		// because the header check bytes already used it.
		if (currentEntry.getPassword().length == 0 || currentEntry.usesDataDescriptor())
			checksum.update(buffer, offset, length);

		if (currentEntry.getCompressionMethod() == 0)
		{
			if (currentEntry.usesStreamCipher())
			{
				buffer = java.util.Arrays.copyOfRange(buffer, offset, offset + length);	// leave the caller's data as it is
				// The copy starts at the caller's offset, so the copy is indexed from 0.
				offset = 0;
				for (int t = offset; t < offset + length; t++)
				{
					byte encrypted = (byte)(buffer[t] ^ cipher.nextKeyByte());
					cipher.updateKeys(buffer[t]);
					buffer[t] = encrypted;
				}
			}
			sink.write(buffer, offset, length);
		}
		else if (currentEntry.getCompressionMethod() == 12)
		{
			writeInChunks(buffer, offset, length);
		}
		else
		{
			super.deflateInput(buffer, offset, length);
		}

		entryBytes += length;
	}
	
	// feeds the deflater at most 1000 bytes at a time
	private void writeInChunks(byte[] buffer, int offset, int length) throws IOException
	{
		while (length > 0)
		{
			// For example, 2500 bytes are fed as 1000, 1000 and 500.
			int piece = length < 1000 ? length : 1000;
			deflater.setInput(buffer, offset, piece);
			deflater.deflate(null, 0, 0);

			offset += piece;
			length -= piece;
		}
	}

	public void writeQuietly(byte[] buffer, int offset, int length)
	{
		try
		{
			// Exceptions are swallowed, so a failed write gives the caller no signal.
			super.writeOutput(java.util.Arrays.copyOfRange(buffer, offset, offset + length), length);
		}
		catch (Exception ex)
		{
			// ignore
		}
	}

	/**
	 * Encodes a name into a byte array in the specified character set.
	 */
	private byte[] encodeName(String name) throws IOException
	{
		try
		{
			// encode using the specified character set
			if (charset.equals(""))
				return ColumnNames.encode(name);
			else
				return ColumnNames.encode(name, charset);
		}
		catch (ArchiveException e)
		{
			throw new IOException("Invalid encoding " + charset + ".");
		}
	}

	private void requireZip64(ArchiveEntry item) throws IOException
	{
		// Both the entry and the writer must be in zip64 mode before any field may exceed 32 bits.
		if (!item.isZip64())
			throw new IOException("Expected to be writing Zip64 format archive.");

		if (!useZip64)
			throw new IOException("Expected to be writing Zip64 format archive.");
	}
	
	public void writeZip64EndRecord(int entryCount, int totalCentralSize) throws IOException
	{
		writeInt(0x06064B50); // zip64 end of central dir signature
		// 44 is the record length after its signature and this size field: 2+2+8+8+8+8+8.
		writeLong(44); // size of this record
		
		writeShort(45); // version made by
		writeShort(45); // min required
		
		writeLong(0); // disk numbers
		writeLong(entryCount); // number of entries on this disk
		writeLong(entryCount); // number of entries in central dir
		writeLong(totalCentralSize); // total length of the central dir.
		writeLong(archiveOffset); // position where the central dir is written (after all entries)
		
		writeInt(0x07064B50); // zip64 end of central dir locator
		writeInt(0); // disk number where zip64 end of central dir is written
		// The zip64 record is written right after the central directory, so it starts at the
		// directory start plus its size.
		writeLong(archiveOffset + totalCentralSize); // position of zip 64 of central dir record's start
		writeInt(1); // total number of disks
	}

	/**
	 * This method finishes the stream and writes the central directory entries and the end of central directory record.
	 */
	@Override
	public void finishStream() throws IOException
	{
		// A second call does nothing, since a finished writer has no entry list.
		if (entries == null)
			return;

		if (currentEntry != null)
			endEntry();
		
		byte[] encodedArchiveComment = null;

		// encode the archive comment
		encodedArchiveComment = encodeName(comment);

		int centralDirSize = 0;
		for (int t = 0; t < entries.size(); t++)
		{
			ArchiveEntry thisEntry = (ArchiveEntry)entries.get(t);
				
			int extendedHeaderLength = 0;
				
			// write central directory record...

			// sig for PK0102 to indicate central directory entry...
			writeInt(0x02014B50);

			writeShort(thisEntry.getVersionNeeded()); // version made by
			writeShort(thisEntry.getVersionNeeded()); // version required			

			int generalFlags = getGeneralFlags(thisEntry);
			writeShort(generalFlags);
			writeShort(thisEntry.getHeaderMethod());

			writeInt(thisEntry.getDosTime());
			writeInt((int)thisEntry.getCrc());

			long compressedSize = thisEntry.getCompressedSize();
			long totalSize = thisEntry.getUncompressedSize();

			// 0xFFFFFFFF is reserved as the marker that sends readers to the zip64 field, so only
			// smaller values are written directly.
			if (compressedSize > 0xfffffffeL)
			{
				requireZip64(thisEntry);
				writeInt(-1); // compressed size
				extendedHeaderLength += 8;
			}
			else
			{
				writeInt((int)compressedSize); // compressed size
			}

			if (totalSize > 0xfffffffeL)
			{
				requireZip64(thisEntry);
				writeInt(-1); // uncompressed size
				extendedHeaderLength += 8;
			}
			else
			{
				writeInt((int)totalSize); // uncompressed size
			}

			// determine if we'll need to add the zip64 extension...
			long headerOffset = thisEntry.getHeaderOffset();
			if (headerOffset > 0xfffffffeL)
			{
				requireZip64(thisEntry);
				extendedHeaderLength += 8;
			}

			// 4 more bytes hold the zip64 tag and data size.
			if (extendedHeaderLength > 0)
				extendedHeaderLength += 4;


			byte[] thisEncodedName = encodeName(thisEntry.getName());

			writeShort(thisEncodedName.length);
			byte[] centralDirExtraBlock = thisEntry.getExtraField();
			writeShort(centralDirExtraBlock.length + extendedHeaderLength);

			byte[] thisEncodedComment = encodeName(thisEntry.getComment());

			writeShort(thisEncodedComment.length);

			// split vol length
			writeShort(0);

			// internal attributes: text flag
			writeShort(thisEntry.isText() ? 1 : 0);

			// if the entry is referencing a directory, then it must set the directory flag.
			if (thisEntry.getName().endsWith("/"))
			{
				// 0x10 is the MS-DOS directory attribute bit, which a name ending in "/" must
				// carry.
				if ((thisEntry.getExternalAttributes() & 0x10) == 0)
					throw new IOException("Mismatch in directory attribute.");
			}

			writeInt(thisEntry.getExternalAttributes());

			// write 32-bit offset reference in central dir (tell caller where to find the header record)
			if (headerOffset > 0xfffffffeL)
			{
				writeInt(-1);
			}
			else
			{
				writeInt((int)headerOffset);
			}

			// Write central directory entry...
			sink.write(thisEncodedName, 0, thisEncodedName.length);

			if (extendedHeaderLength > 0)
			{
				// tag 1 marks the zip64 extra field
				writeShort(1);

				// data size
				writeShort(extendedHeaderLength - 4);

				// write out the uncompressed size...
				if (totalSize > 0xfffffffeL)
				{
					writeLong(totalSize);
				}

				// write out the compressed size...
				if (compressedSize > 0xfffffffeL)
				{
					writeLong(compressedSize);
				}

				// write out the archive offset of the local header record...
				if (headerOffset > 0xfffffffeL)
				{
					writeLong(headerOffset);
				}
			}

			sink.write(centralDirExtraBlock, 0, centralDirExtraBlock.length);
			sink.write(thisEncodedComment, 0, thisEncodedComment.length);

			// accumulate the central directory size...
			centralDirSize += 46 + thisEncodedName.length + extendedHeaderLength + centralDirExtraBlock.length + thisEncodedComment.length;
		}

		if (useZip64)
		{
			// archiveOffset does not advance while the directory is written, so it still points at
			// the directory's start.
			writeZip64EndRecord(entries.size(), centralDirSize);
		}
		
		writeInt(0x06054B50); // sig for PK0506 to indicate end of central directory...
		writeShort(0); // disk number
		writeShort(0); // central dir disk number

		// -1 is the all-ones marker used when the count may not fit in 16 bits.
		int entryCount = entries.size() >= 0xfffe ? -1 : entries.size();
		writeShort(entryCount); // number of entries in this disk
		writeShort(entryCount); // total number of entries in central dir

		writeInt(centralDirSize); // total length of the central dir.
		writeInt(archiveOffset > 4200000000L ? -1 : (int)archiveOffset); // position where the central dir is written (after all entries)

		writeShort(encodedArchiveComment.length); // comment
		sink.write(encodedArchiveComment, 0, encodedArchiveComment.length);
		sink.flush();

		// mark writer as finished and prevent re-entrant behavior.
		entries = null;
	}

	@Override
	public void flushSink() throws IOException
	{
		try
		{
			finishStream();
		}
		finally
		{
			// The sink is closed even when finishing the archive throws.
			sink.close();
		}
	}
}
