package ZalvoVo;

public interface Tagged {
}
