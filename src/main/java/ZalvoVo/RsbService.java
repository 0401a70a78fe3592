package ZalvoVo;

import belvomex.netsuite.RSBException;

public class RsbService extends RSBEngineProxy {

	public RsbService(RsbProvider provider) {
		super(provider);
	}

	public RsbService(String userId, String password) throws RSBException {
		super(userId, password);
	}
}
