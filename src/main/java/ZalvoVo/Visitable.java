package ZalvoVo;

public interface Visitable {
}
