package ZalvoVo;

public class InstanceInfo {
	public static String instanceId = null;
}
