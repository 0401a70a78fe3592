package ZalvoVo;

/**
 * Shuts embedded Derby down when the virtual machine exits.
 */
class DerbyShutdownHook extends Thread
{
	private DerbyDialect dialect;

	public DerbyShutdownHook(DerbyDialect dialect)
	{
		this.dialect = dialect;
	}

	@Override
	public void run()
	{
		try
		{
			dialect.shutdownDerby();
		}
		catch (Exception e)
		{
		}
	}
}
