package ZalvoVo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the driver's log (Logfile, Verbosity): a message is written when its level is at most the verbosity.
 */
public class LogWriter {

	public static synchronized void log(String id, String message, int level, String logFile, String folder, int verbosity) {
		if (logFile == null || logFile.length() == 0 || level > verbosity) {
			return;
		}
		File file = new File(logFile);
		if (!file.isAbsolute() && folder != null && folder.length() > 0) {
			file = new File(folder, logFile);
		}
		try (FileWriter out = new FileWriter(file, true)) {
			out.write(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + " [" + id + "] " + message
					+ System.lineSeparator());
		} catch (IOException e) {
		}
	}
}
