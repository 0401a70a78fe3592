/*
 * Forwards item creation, context lookup, input, call and reset requests to an engine object. The
 * engine is either a given LocalEngine called directly, or one built by name from
 * belvomex.RSBEngine and called through reflection, with a LocalEngine as the fallback. Every
 * reflective failure is rethrown as an RSBException carrying the underlying cause's message.
 */
package ZalvoVo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class RSBEngineProxy
{
	private Class engineClass = null;
	private Object engine = null;
	private String userId = null;
	private String password = null;
	
	/**
	 * Only the LocalEngine constructor sets this false; the fallback path keeps it true, so a
	 * fallback LocalEngine is still reached through reflection on LocalEngine.class.
	 */
	private boolean reflective = true;
	
	/**
	 * Create a new proxy around an existing local engine.
	 * @param connection
	 */
	public RSBEngineProxy(LocalEngine connection)
	{
		engine = connection;
		reflective = false;
	}

	/**
	 * Create a new proxy engine; uses belvomex.RSBEngine when available, otherwise a local engine.
	 * @param userId
	 * @param password
	 * @throws RSBException
	 */
	public RSBEngineProxy(String userId, String password) throws RSBException
	{
		this.userId = userId;
		this.password = password;
		this.reflective = true;
		
		try
		{
			engineClass = Class.forName("belvomex.RSBEngine");
			if (engineClass != null)
			{
				Class[] paramTypes = new Class[2];
				paramTypes[0] = String.class;
				paramTypes[1] = String.class;
				
				Constructor constructor = engineClass.getConstructor(paramTypes);
				
				Object[] params = new Object[2];
				params[0] = userId;
				params[1] = password;
				// Calls the engine's two-String constructor with the user id and password, in that
				// order.
				engine = constructor.newInstance(params);
			}
		}
		catch (InvocationTargetException ex)
		{
			// The engine's constructor itself threw, so its cause is reported instead of falling
			// back to a local engine.
			throw new RSBException("", (ex.getCause() != null ? ex.getCause() : ex).getMessage());
		}
		catch (Exception ex)
		{
			// engine not available.
		}

		// Still null when the class or its two-String constructor could not be found, since the
		// general catch swallows those failures.
		if (engine == null)
		{
			engine = new LocalEngine(null, null);
			engineClass = LocalEngine.class;
		}
	}

	/**
	 * Create a RSBItem object to pass to call/callEngine methods.
	 * @return
	 */
	public RSBItem createItem() throws RSBException
	{
		// engineClass is null for a proxy built around a LocalEngine, so that proxy must take the
		// direct branch below.
		if (reflective || !(engine instanceof LocalEngine))
		{
			try
			{
				Method method = engineClass.getMethod("createItem");
				return (RSBItem)method.invoke(engine);
			}
			catch (Exception ex)
			{
				// InvocationTargetException wraps the engine's own exception, so getCause surfaces
				// its message; lookup failures have no cause and report their own message.
				throw new RSBException("", (ex.getCause() != null ? ex.getCause() : ex).getMessage());
			}
		}
		
		return ((LocalEngine)engine).createItem();
	}
	
	public RSBContext getContext() throws RSBException
	{
		if (reflective || !(engine instanceof LocalEngine))
		{
			try
			{
				Method method = engineClass.getMethod("getContext");
				return (RSBContext)method.invoke(engine);
			}
			catch (Exception ex)
			{
				throw new RSBException("", (ex.getCause() != null ? ex.getCause() : ex).getMessage());
			}
		}
		
		return ((LocalEngine)engine).getContext();
	}

	public void callEngine(String bindingProfile) throws RSBException
	{
		if (reflective || !(engine instanceof LocalEngine))
		{
			Object[] params = new Object[1];
			params[0] = bindingProfile;
			
			try
			{
				Class[] paramTypes = new Class[1];
				paramTypes[0] = String.class;
	
				// The engine method is named "call" and takes one String, while the proxy exposes
				// it as callEngine.
				Method method = engineClass.getMethod("call", paramTypes);
				method.invoke(engine,  params);
			}
			catch (Exception ex)
			{
				throw new RSBException("", (ex.getCause() != null ? ex.getCause() : ex).getMessage());
			}
		}
		else
		{
			((LocalEngine)engine).call(bindingProfile);
		}
	}
	
	public void resetEngine() throws RSBException
	{
		if (reflective || !(engine instanceof LocalEngine))
		{
			try
			{
				Method method = engineClass.getMethod("reset");
				method.invoke(engine);
			}
			catch (Exception ex)
			{
				throw new RSBException("", (ex.getCause() != null ? ex.getCause() : ex).getMessage());
			}
		}
		else
		{
			((LocalEngine)engine).reset();
		}
	}

	public void setInput(RSBItem input) throws RSBException
	{
		if (reflective || !(engine instanceof LocalEngine))
		{
			Object[] params = new Object[1];
			params[0] = input;
			
			try
			{
				Class[] paramTypes = new Class[1];
				paramTypes[0] = RSBItem.class;
	
				Method method = engineClass.getMethod("setInput", paramTypes);
				method.invoke(engine, params);
			}
			catch (Exception ex)
			{
				throw new RSBException("", (ex.getCause() != null ? ex.getCause() : ex).getMessage());
			}
		}
		else
		{
			((LocalEngine)engine).setInput(input);
		}
	}
}
