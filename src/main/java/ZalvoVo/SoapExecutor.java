package ZalvoVo;

public class SoapExecutor extends XmlExecutor {
}
