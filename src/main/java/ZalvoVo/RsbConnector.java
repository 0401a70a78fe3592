/*
 * Runs scripts through a connector that fixes a work directory and a library directory, builds the
 * session, log and file cache, and creates evaluation contexts configured from the work
 * directory's settings. Callers first obtain an RSBContext from createContext, then pass it to an
 * execute method, which hands input to the context's EvalContext; three of those methods then call
 * process and attach a meta link to the result. Some state is static and so shared by every
 * instance in the JVM: the native caller flag, the platform name and the set of jar names already
 * on the classpath, which scanClasspathJars uses to load only new jars from the lib directory.
 * release closes the session and is also run from finalize.
 */
package ZalvoVo;

import java.io.File;
import java.io.FileFilter;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class RsbConnector {
    static final String EMPTY = "";
    final static String CACHE_SUFFIX = ".cache";
    final static String MARKER = "x";
    final static String LOCAL_CACHE_URL = "rsbcache://local/";
    public final static String API_VERSION = "v2";
    final static String INVALID_SNO = "INVALID_UNDEFINED_SNO";
    public final static String NS_ROOT = "http://www.belvomex.com/ns?RsbOps/" +API_VERSION+ "/";
    public final static String NS_ANONYMOUS = NS_ROOT+"anonymous/";
    /**
     * Static, so the value read by the most recently constructed connector applies to all
     * instances, including a reset to false when that connector's configuration lacks the setting.
     */
    public static boolean useNativeCaller = false;
    /**
     * Names of jar files already visible to the JVM, gathered on the first scanClasspathJars call
     * and shared by all instances.
     */
    private static Set loadedJars = null;
    /**
     * Jar and zip files found in libDir, listed once per instance.
     */
    private File[] jarFiles = null;
    public static String platform = "Java";

    private String workDir= null;
    private String libDir= null;
    private ConnectorLog log = null;
    private RsbSession session = null;
    private String snoKey = INVALID_SNO;
    private int retryCount = 0;
    private CacheStore cache = null;
   
    private static void addMetaLink(EvalContext context)
	{
		String href = StringUtils.toQueryString(context.getResult());
		context.getItem("_meta").setAttribute("rss:link",StringUtils.getRequestUrl()+"?@html");
		context.options.link = href;		
	}

	/**
	 * A null or empty workDir becomes the current directory, and a separator is appended when
	 * missing, so "data" becomes "data/" on Unix. The session is built before the log and the log
	 * before the cache, since each takes the previous one. A platform value of google_app_engine
	 * forces useNativeCaller on, whatever use_native_java_caller says.
	 */
	public RsbConnector(String workDir, String libDir) throws RSBException {
		if (workDir!=null && !workDir.equals(EMPTY))
			this.workDir= workDir;
		else
			this.workDir= ".";
		if (this.workDir.charAt(this.workDir.length()-1)!= File.separatorChar)
			this.workDir+= File.separatorChar;
		this.libDir= libDir;
		this.session = new RsbSession(this);
		log = new ConnectorLog(session);
		cache = new FileCache(this.libDir, this.log);
		ConfigReader config = new ConfigReader(this.workDir);
		useNativeCaller = "true".equalsIgnoreCase(config.getValue("use_native_java_caller"));
		String platform = config.getValue("platform");
		if(platform != null){
			if(platform.equalsIgnoreCase("google_app_engine"))
				useNativeCaller = true;
			RsbConnector.platform = platform;
		}
		

	}

    public CacheStore getCache(){
        return this.cache;
    }


	public String getWorkDir() {
		return workDir;
	}

	public String getLibDir() {
		return libDir;
	}

	public ConnectorLog getLog() {
		return log;
	}
	
	public RsbSession getSession() {
		return session;
	}
	
	/**
	 * Clears all _input attributes, then copies params: keys without a known name go through
	 * Converter.toValidName, String values are added once, each element of an ArrayList is added
	 * under the name plus a hash sign, and other value types are skipped. Keys and list elements
	 * must be Strings or the casts throw; a null params runs with empty input.
	 */
	public void executeWithParams(RSBContext context, Hashtable params) throws RSBException
	{    	
    	EvalContext ec = ((RsbContextImpl)context).getEvalContext();
    	ItemAttributes ia = ec.getItem("_input");
    	ia.removeAttributes("*");
    	if (params != null) {
    	Enumeration keys = params.keys();
		while (keys.hasMoreElements()){
			String o = (String) keys.nextElement();
			Object value = params.get(o);
			String pcname = o;
			if(StringUtils.lookupName(o) == null)
				pcname = Converter.toValidName(o);	 					
			if (value instanceof String){					
				ia.addAttribute(pcname,(String)value);
			}
			else if (value instanceof ArrayList){
				ArrayList all = (ArrayList)value;
				for (int i=0;i<all.size();i++){
					String s = (String)all.get(i);
					ia.addAttribute(pcname+"#",s);
				} 						
			}
		}
    	}
		ec.process();
		addMetaLink(ec);
	}

	/**
	 * The context must come from createContext and the item must be an AttributeItem, since both
	 * are cast; the item's attributes replace any previous input.
	 */
	public void executeItem(RSBContext context, RSBItem item) throws RSBException
	{    	
    	EvalContext ec = ((RsbContextImpl)context).getEvalContext();
    	ItemAttributes ia = ec.getItem("_input");
    	ia.removeAttributes("*");
    	ia.importAttributes(((AttributeItem)item).getStore(), false);
		ec.process();
		addMetaLink(ec);
	}
  
	/**
	 * Configuration is read from workDir on each call, and each proxy and logging option is set
	 * only when present, so otherwise the EvalContext keeps its own value.
	 */
	public RSBContext createContext(RsbCallbackAdapter callback, OutputStream outputStream, OutputStream errorStream) throws RSBException
	{
		EvalContext ec = new EvalContext(this, callback,  outputStream, errorStream);
        ServletSession session = RequestContext.current();
        if (session != null && session.getRequest() != null) {
        }
	    ec.options.libDir = libDir;
	    ConfigReader config = new ConfigReader(workDir);
	    String proxyServer = config.getValue("proxy_server");
	    if(proxyServer != null) ec.options.proxyServer = proxyServer;
	    String proxyPort = config.getValue("proxy_port");
	    if(proxyPort != null) ec.options.proxyPort = proxyPort;	
	    String proxyUser = config.getValue("proxy_user");
	    if(proxyUser != null) ec.options.proxyUser = proxyUser;
	    String proxyPassword = config.getValue("proxy_password");
	    if(proxyPassword != null) ec.options.proxyPassword = proxyPassword;
	    String proxySsl = config.getValue("proxy_ssl");
	    if(proxySsl != null) ec.options.proxySsl = proxySsl;
	    String proxyAuthScheme = config.getValue("proxy_authscheme");
	    if(proxyAuthScheme != null) ec.options.proxyAuthScheme = proxyAuthScheme;
	    String proxyAuto = config.getValue("proxy_auto");
	    if(proxyAuto != null) ec.options.proxyAuto = proxyAuto;
	    String logOpera = config.getValue("logoperation");
	    if(logOpera != null) ec.options.logOperation = logOpera;
		  ec.options.workDir = workDir;
		  ec.options.serialNumber = snoKey;  	
        return new RsbContextImpl(ec);
	}

	/**
	 * Unlike the other execute methods, this one leaves all the work to RequestExecutor and adds
	 * no meta link.
	 */
	public void executeRequest(RSBContext context, HttpRequestInfo request) throws RSBException
	{
		EvalContext ec = ((RsbContextImpl)context).getEvalContext();
		RequestExecutor rso = new RequestExecutor();
		rso.execute(ec, request);
	}

	public void executeSoapRequest(RSBContext context, HttpRequestInfo request) throws RSBException 
	{
    	EvalContext ec = ((RsbContextImpl)context).getEvalContext();
    	XmlExecutor xso = null;
		if (request.getParameter("@soap")!=null)
			xso=new SoapExecutor();
		else
			xso =new XmlExecutor();
		xso.execute(ec, request);
		ec.process();
		// Copies each up_* result attribute under its name minus the first three characters, so
		// up_total is also available as total; the prefixed originals are kept.
		if (ec.options.stripUpPrefix) {
		  ItemAttributes result =ec.getResult();
		  Vector upNames =result.getNames("up_*");
		  for (int i=0; i<upNames.size(); i++){
			 String name =(String) upNames.get(i);
		     String value = result.getValue(name);
		     String normalizedN =name.substring(3);
		     result.addAttribute(normalizedN,value);
		  }
		} 								
		addMetaLink(ec);		
	}
	    
	/**
	 * A second call does nothing more, because session is null by then; afterwards getSession and
	 * getLog return null while the cache stays set.
	 */
	public void release()
    {
    if(session != null) {
  		session.close();
    }
	  session =null;
	  log =null;
    }

    /**
     * Loads through loader every jar or zip in libDir whose file name is not in loadedJars, which
     * is gathered from the classpath URLs, the system class loader, its parent, this class's
     * loader and the jar parts of manifest resource URLs. Matching is by file name only, so a lib
     * jar named like one already loaded is skipped whatever its path. Failures while reading
     * manifests or loading a jar are ignored, and the loop goes on.
     */
    protected void scanClasspathJars(JarLoader loader)
    {
        if (loadedJars == null) {
            loadedJars = Collections.synchronizedSet(new HashSet());

            // read in all the loaded jars
            URL[] loadedUrls = Converter.getClasspathUrls();
            for (int i = 0; i < loadedUrls.length; i++) {                
                loadedJars.add(StringUtils.getFileName(loadedUrls[i].getFile()));
            }

            // read in the parent jars
            if (ClassLoader.getSystemClassLoader().getParent() instanceof URLClassLoader) {
                loadedUrls = ((URLClassLoader) ClassLoader.getSystemClassLoader().getParent()).getURLs();
                for (int i = 0; i < loadedUrls.length; i++) {
                    loadedJars.add(StringUtils.getFileName(loadedUrls[i].getFile()));
                }
            }
            
            // read in the system class loader's jars
            if (ClassLoader.getSystemClassLoader() instanceof URLClassLoader) {
                loadedUrls = ((URLClassLoader) ClassLoader.getSystemClassLoader()).getURLs();
                for (int i = 0; i < loadedUrls.length; i++) {
                    loadedJars.add(StringUtils.getFileName(loadedUrls[i].getFile()));
                }
            }

            // read in this class loader's jars
            if (this.getClass().getClassLoader() instanceof URLClassLoader) {
                loadedUrls = ((URLClassLoader) this.getClass().getClassLoader()).getURLs();
                for (int i = 0; i < loadedUrls.length; i++) {
                    loadedJars.add(StringUtils.getFileName(loadedUrls[i].getFile()));
                }
            }
            
            
    		try {
    			Enumeration enumeration = ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF");
    			while (enumeration.hasMoreElements()) {
    				// A URL file such as file:/x/a.jar!/META-INF/MANIFEST.MF is cut to
    				// file:/x/a.jar before its file name is taken; entries without that suffix are
    				// skipped.
    				String value = ((URL) enumeration.nextElement()).getFile();
    				if (value.lastIndexOf("!/META-INF/MANIFEST.MF") == -1)
    					continue;
    				 value = value.substring(0, value.lastIndexOf("!/META-INF/MANIFEST.MF"));
    	                loadedJars.add(StringUtils.getFileName(value));
    			}
    		} catch (Exception e) {
    		}
        }

        // list the jar and zip files in the lib directory
        if (this.jarFiles == null && this.libDir != null) {
            File libDirFile = new File(this.libDir);
            this.jarFiles = libDirFile.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    String lowerCase = pathname.getName().toLowerCase();
                    if (!(lowerCase.endsWith(".jar") || lowerCase.endsWith(".zip"))) {
                        return false;
                    }
                    return true;
                }
            });
        }

        // If listFiles returned null, jarFiles stays null, so the listing is tried again on the
        // next call.
        if (loadedJars == null || this.jarFiles == null) {
            return;
        }
        
        // load the lib directory jars that are not already on the classpath
        for (int i = 0; i < this.jarFiles.length; i++) {
            try {
                if (!loadedJars.contains(this.jarFiles[i].getName())) {
                    loader.load(this.jarFiles[i].getCanonicalPath(), null, null);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the session on finalization even when release was never called.
     */
    @Override
    public void finalize() throws Throwable {
		this.release();
        super.finalize();
    }
}
