/*
 * Each instance owns one evaluation context created from a connector shared by all instances and
 * built once per process. The constructors make sure the connector exists, taking paths from the
 * current servlet session or from the caller. Most methods cast the context to RsbContextImpl and
 * adjust its EvalContext: output stream, callback, added items and HTTP settings. execute runs
 * code and collects results through the RsbCallbackAdapter installed as callback. Those results,
 * or those returned by storeResults, are kept in items for getResults. Logging and record writing
 * go through the connector's log and session and do nothing when these are absent.
 */
package ZalvoVo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import belvomex.netsuite.HttpClientSettings;
import belvomex.netsuite.RSBBasicItem;
import belvomex.netsuite.RSBCallback;
import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.rsbops.OpCache;

public abstract class RsbBridge
{
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_5 = 5;
    public static final int MODE_4 = 4;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_1 = 1;
    public static final int MODE_8 = 8;
    /**
     * Replaced by reset; most methods assume it is an RsbContextImpl.
     */
    public RSBContext context;
    /**
     * Results from the last execute or storeResults; null until one of them runs and after reset.
     */
    private Vector items;
    private boolean trace;
    /**
     * Shared by every instance; created by the first constructor to run.
     */
    static RsbConnector connector;
    public static String instanceId;

    /**
     * The lock is a string literal, which is interned, so every caller in the JVM shares it. Only
     * the first caller's paths take effect; later paths are ignored once the connector exists.
     */
    private void initConnector(String rootPath, String libPath) throws RSBException
    {
        synchronized ("v2")
        {
            if (RsbBridge.connector == null)
            {
                RsbBridge.connector = new RsbConnector(rootPath, libPath);
            }
        }
    }

    /**
     * Queries the instance metadata endpoint once and caches the answer in InstanceInfo. A failure
     * or blank response stores the empty string, so later calls return "" without another request.
     */
    public static String fetchEc2InstanceId()
    {
        if (InstanceInfo.instanceId == null)
        {
            try
            {
                HttpClient client = new HttpClient();
                client.setTimeout(10);
                String id = client.get("http://169.254.169.254/latest/meta-data/instance-id").trim();
                if (!StringUtils.isNullOrEmpty(id))
                {
                    InstanceInfo.instanceId = id;
                    if ((RsbBridge.connector != null) && (RsbBridge.connector.getLog() != null))
                    {
                        RsbBridge.connector.getLog().log("info", "Get EC2 instance ID: " + id);
                    }
                }
                else
                {
                    InstanceInfo.instanceId = "";
                }
            }
            catch (Exception e)
            {
                InstanceInfo.instanceId = "";
                if ((RsbBridge.connector != null) && (RsbBridge.connector.getLog() != null))
                {
                    RsbBridge.connector.getLog().log("info", "This machine is not running on EC2: " + e.getMessage());
                }
            }
        }

        return InstanceInfo.instanceId;
    }

    /**
     * In a servlet request, the root is the application path mapped from "~" and libraries come
     * from WEB-INF/lib under it. Without a request, the root is "." and no library path is given.
     */
    public RsbBridge() throws RSBException
    {
        this.items = null;
        this.trace = false;
        String rootPath = ".";
        String libPath = null;
        ServletSession session = RequestContext.current();
        if (session != null)
        {
            rootPath = session.mapPath("~");
            libPath = StringUtils.combinePath(StringUtils.combinePath(rootPath, "WEB-INF"), "lib");
        }

        this.initConnector(rootPath, libPath);
        // The adapter wraps a null callback until setCallback installs a real one.
        this.context = RsbBridge.connector.createContext(new RsbCallbackAdapter(null), null, null);
    }

    public RsbBridge(String rootPath, String libPath) throws RSBException
    {
        this.items = null;
        this.trace = false;
        this.initConnector(rootPath, libPath);
        this.context = RsbBridge.connector.createContext(new RsbCallbackAdapter(null), null, null);
    }

    /**
     * Gives this bridge a fresh context and drops earlier results; the shared connector is kept.
     */
    public void reset() throws RSBException
    {
        this.context = RsbBridge.connector.createContext(new RsbCallbackAdapter(null), null, null);
        this.items = null;
    }

    public RSBContext getContext()
    {
        return this.context;
    }

    /**
     * Without a connector session, every resource is denied.
     */
    public boolean checkAccess(String resource)
    {
        if (RsbBridge.connector.getSession() != null)
        {
            return RsbBridge.connector.getSession().checkAccess(resource);
        }

        return false;
    }

    /**
     * The item must be an AttributeItem; the stored results replace items and are what getResults
     * returns next.
     */
    public void storeResults(String storePath, RSBItem item)
    {
        if (RsbBridge.connector.getSession() != null)
        {
            ItemAttributes store = ((AttributeItem)item).getStore();
            this.items = RsbBridge.connector.getSession().storeResults(storePath, store);
        }
    }

    public void writeRecord(String fileName, RSBItem item)
    {
        if (RsbBridge.connector.getSession() != null)
        {
            ItemAttributes store = ((AttributeItem)item).getStore();
            RsbBridge.connector.getSession().writeRecord(fileName, store, null);
        }
    }

    /**
     * Creates the target directory if needed, builds the cache from this context's evaluation
     * state and writes it to file. It returns the count reported by generateCache.
     */
    public int generateCache(String storePath) throws IOException, RSBException
    {
        int count = 0;
        File dir = new File(storePath);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        EvalContext evalContext = ((RsbContextImpl)this.context).getEvalContext();
        OpCache cache = new OpCache(storePath, evalContext);
        count = cache.generateCache();
        cache.cacheToFile();
        return count;
    }

    public RSBItem getOutputItem()
    {
        return this.context.getOutputItem();
    }

    public void setParameters(Hashtable parameters) throws RSBException
    {
        RsbBridge.connector.executeWithParams(this.context, parameters);
    }

    /**
     * Pushes the item's attributes to the context output; the item must be an AttributeItem.
     */
    public void commitItem(RSBItem item) throws RSBException
    {
        ((RsbContextImpl)this.context).getEvalContext().outputItem(((AttributeItem)item).getStore());
    }

    public void setStatusText(String statusText)
    {
        ((RsbContextImpl)this.context).getEvalContext().options.statusText = statusText;
    }

    public void update(RSBItem item) throws RSBException
    {
        RsbBridge.connector.executeItem(this.context, item);
    }

    /**
     * Parameters come from RequestContext.current(), which must be non-null here.
     */
    public void beginRequest(HttpServletRequest req) throws RSBException
    {
        RsbBridge.connector.executeSoapRequest(this.context, RequestContext.current().getParams());
    }

    public void endRequest(HttpServletRequest req) throws RSBException
    {
        RsbBridge.connector.executeRequest(this.context, RequestContext.current().getParams());
    }

    public RSBItem getInputItem()
    {
        return this.context.getInputItem();
    }

    public RSBItem getMetaItem()
    {
        return this.context.getMetaItem();
    }

    public RSBItem createItem()
    {
        return this.context.createItem();
    }

    public void setOutputStream(OutputStream output)
    {
        ((RsbContextImpl)this.context).getEvalContext().setOutput(output);
    }

    /**
     * The callback is wrapped in RsbCallbackAdapter because execute casts the installed callback
     * to that type.
     */
    public void setCallback(RSBCallback callback)
    {
        ((RsbContextImpl)this.context).getEvalContext().setCallback(new RsbCallbackAdapter(callback));
    }

    /**
     * Each item is registered by name both in the added-names list and in the item map.
     */
    public void addItems(RSBBasicItem[] items)
    {
        EvalContext evalContext = ((RsbContextImpl)this.context).getEvalContext();
        for (int index = 0; index < items.length; ++index)
        {
            RSBBasicItem item = items[index];
            evalContext.options.addedItemNames.add(item.getName());
            evalContext.findItemMap().put(item.getName(), new ItemWrapper(item));
        }
    }

    /**
     * Connection fields are copied only when settings.h is set. Each option is copied only when
     * non-null, so earlier values survive null settings.
     */
    public void applySettings(HttpClientSettings settings)
    {
        EvalContext evalContext = ((RsbContextImpl)this.context).getEvalContext();
        ConnectionSettings connectionSettings = new ConnectionSettings();
        if (settings.h != null)
        {
            connectionSettings.d = settings.d;
            connectionSettings.g = settings.g;
            connectionSettings.f = settings.f;
            connectionSettings.h = settings.h;
            connectionSettings.k = settings.k;
            connectionSettings.e = settings.e;
            connectionSettings.i = settings.i;
            connectionSettings.j = settings.j;
            evalContext.setConnection(connectionSettings);
        }

        if (settings.m != null)
        {
            evalContext.options.x = settings.m;
        }

        if (settings.n != null)
        {
            evalContext.options.z = settings.n;
        }

        if (settings.p != null)
        {
            evalContext.options.A = settings.p;
        }

        if (settings.o != null)
        {
            evalContext.options.y = settings.o;
        }

        if (settings.l != null)
        {
            evalContext.options.w = settings.l;
        }

        if (settings.q != null)
        {
            evalContext.options.B = settings.q;
        }

        if (settings.r != null)
        {
            evalContext.options.C = settings.r;
        }

        if (settings.s != null)
        {
            evalContext.options.D = settings.s;
        }

    }

    /**
     * Copies the context's buffered output to the given stream.
     */
    public void flushTo(OutputStream output) throws RSBException
    {
        ((RsbContextImpl)this.context).getEvalContext().copyOutputTo(output);
    }

    /**
     * Returns a fresh array copy of items, or null if no results exist yet.
     */
    public RSBItem[] getResults()
    {
        if (this.items == null)
        {
            return null;
        }

        RSBItem[] results = new RSBItem[this.items.size()];
        for (int index = 0; index < this.items.size(); ++index)
        {
            results[index] = (RSBItem)this.items.get(index);
        }

        return results;
    }

    public void setTrace(boolean trace)
    {
        this.trace = trace;
    }

    /**
     * Trace is pushed to the callback only when true, so setTrace(false) does not switch off
     * tracing already enabled. An RSBException is logged and passed to onError instead of being
     * thrown. Results are collected and onEnd runs even when other exceptions propagate.
     */
    public void execute(String code) throws RSBException
    {
        EvalContext evalContext = ((RsbContextImpl)this.context).getEvalContext();
        RsbCallbackAdapter callback = (RsbCallbackAdapter)evalContext.getCallback();
        if (this.trace)
        {
            callback.setTrace(this.trace);
        }

        try
        {
            this.context.call(code);
        }
        catch (RSBException e)
        {
            this.logError(code, null, e);
            callback.onError(evalContext, e);
        }
        finally
        {
            this.items = callback.getResults();
            callback.onEnd(evalContext);
        }
    }

    /**
     * Silently does nothing when no connector or log exists; the same holds for the other logging
     * methods.
     */
    public void logError(String code, Exception exception)
    {
        if ((RsbBridge.connector != null) && (RsbBridge.connector.getLog() != null))
        {
            RsbBridge.connector.getLog().logError(code, exception);
        }
    }

    public void logError(String code, String tag, Exception exception)
    {
        if ((RsbBridge.connector != null) && (RsbBridge.connector.getLog() != null))
        {
            RsbBridge.connector.getLog().logError(code, tag, exception);
        }
    }

    public void logMessage(String code, String level, String message)
    {
        if ((RsbBridge.connector != null) && (RsbBridge.connector.getLog() != null))
        {
            RsbBridge.connector.getLog().logMessage(code, level, message);
        }
    }

    /**
     * Releases the connector shared by every bridge in the process; the static reference is not
     * cleared.
     */
    public void shutdown()
    {
        RsbBridge.connector.release();
    }

    /**
     * Writes an "access" record with method, client address, user, URL, script path and content
     * length. It writes only when both a servlet request and a connector session exist.
     */
    public void logAccess()
    {
        ServletSession session = RequestContext.current();
        if (session != null)
        {
            ItemAttributes record = new ItemAttributes();
            RsbRequestParams params = session.getParams();
            if ((RsbBridge.connector != null) && (RsbBridge.connector.getSession() != null))
            {
                record.setAttribute("method", params.method());
                record.setAttribute("remoteip", params.remoteAddress());
                record.setAttribute("user", session.getRemoteUser());
                record.setAttribute("url", params.url());
                record.setAttribute("script", params.serverVariable("path_translated"));
                record.setAttribute("bytes", "" + params.contentLength());
                RsbBridge.connector.getSession().writeRecord("access", record, null);
            }

        }
    }

    /**
     * Returns "" until some bridge has created the connector.
     */
    public static String getVersion()
    {
        return (RsbBridge.connector == null) ? "" : RsbConnector.API_VERSION;
    }

    static
    {
        RsbBridge.connector = null;
        RsbBridge.instanceId = null;
    }
}
