package ZalvoVo;

public interface Connectable {
}
