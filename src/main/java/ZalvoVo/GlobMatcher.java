package ZalvoVo;

/** Another name for {@link ValueMatcher}. */
public class GlobMatcher extends ValueMatcher {
}
