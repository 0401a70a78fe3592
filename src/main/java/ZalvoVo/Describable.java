package ZalvoVo;

public interface Describable {
}
