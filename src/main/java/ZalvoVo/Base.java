package ZalvoVo;

public interface Base {
}
