package ZalvoVo;

class Crc32Checksum extends java.util.zip.CRC32
{
}
