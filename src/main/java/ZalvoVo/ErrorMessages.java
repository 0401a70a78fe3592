package ZalvoVo;

public class ErrorMessages {

	public static String messageOf(Throwable e) {
		return Converter.describeException(e);
	}
}
