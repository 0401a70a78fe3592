package ZalvoVo;

/**
 * A message digest (see {@link DigestBase}).
 */
interface Digest {
}
