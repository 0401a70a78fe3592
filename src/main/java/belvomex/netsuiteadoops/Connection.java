/*
 * Copies connection settings from the language service's "_connection" item onto the item passed
 * in, and resolves the three service URLs that item needs. setupConnection copies each non-empty
 * setting, renaming some keys and upper-casing some values. It then reuses URLs stored on the
 * connection item when they match the sandbox choice, asks ExtraActions for them otherwise, and
 * falls back to fixed hosts last. The chosen URLs are written back under "_persist_" keys, so a
 * later call with the same sandbox choice can skip the lookup.
 */
package belvomex.netsuiteadoops;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;
import belvomex.netsuite.RSBLanguageService;

public class Connection {

	public static void setupConnection(RSBContext context, RSBItem inputItem) throws RSBException {
        RSBLanguageService ls = (RSBLanguageService) context.getService("language.service");
        RSBItem connectionItem = ls.getItem("_connection");
        
        // UseSandbox
        boolean useSandBox = false;
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("usesandbox"))) {
        	useSandBox = Converter.toBoolean(connectionItem.getAttr("usesandbox"), useSandBox);
        	inputItem.setAttr("usesandbox", useSandBox + "");
        }

        // User
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("user"))) {
            inputItem.setAttr("user", connectionItem.getAttr("user"));
        }

        // Password
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("password"))) {
        	inputItem.setAttr("password", connectionItem.getAttr("password"));
        }

        // Accountid
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("accountid"))) {
        	inputItem.setAttr("accountid", connectionItem.getAttr("accountid"));
        }

        // Location
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("location"))) {
        	// location is copied under the name schemafilelocation; when it is empty,
        	// "_defaultlocation" is copied instead with no empty check, so schemafilelocation is
        	// set on every call.
        	inputItem.setAttr("schemafilelocation", connectionItem.getAttr("location"));
        } else {
        	inputItem.setAttr("schemafilelocation",
                    connectionItem.getAttr("_defaultlocation"));
        }

        // RoleId
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("roleid"))) {
        	inputItem.setAttr("roleid", connectionItem.getAttr("roleid"));
        }

        // Version
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("version"))) {
        	inputItem.setAttr("version", connectionItem.getAttr("version"));
        }

        // Verbosity
        int verbosityInt = 1;
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("verbosity"))) {
        	verbosityInt = Converter.toInt(connectionItem.getAttr("verbosity"));
        }
        // Set verbosity property
        inputItem.setAttr("Verbosity", verbosityInt + "");

        // Logfile
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("logfile")) && verbosityInt > 1) {
        	inputItem.setAttr("Logfile", connectionItem.getAttr("logfile"));
        }

        // SSLCert

        if (!Converter.isNullOrEmpty(connectionItem.getAttr("SSLCert"))) {
        	inputItem.setAttr("SSLCert", connectionItem.getAttr("SSLCert"));
        }

        // FirewallServer
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("FirewallServer"))) {
        	inputItem.setAttr("firewall_server", connectionItem.getAttr("FirewallServer"));
        }

        // FirewallType
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("FirewallType"))) {
        	// FirewallType is upper-cased before being stored, as are ProxyAutoDetect and
        	// ProxyAuthScheme below; the other firewall and proxy values are copied as given under
        	// lower-case, underscore-separated keys.
        	inputItem.setAttr("firewall_type", connectionItem.getAttr("FirewallType").toUpperCase());
        }

        // FirewallUser
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("FirewallUser"))) {
        	inputItem.setAttr("firewall_user", connectionItem.getAttr("FirewallUser"));
        }

        // FirewallPassword
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("FirewallPassword"))) {
        	inputItem.setAttr("firewall_password", connectionItem.getAttr("FirewallPassword"));
        }

        // FirewallPort
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("FirewallPort"))) {
        	inputItem.setAttr("firewall_port", connectionItem.getAttr("FirewallPort"));
        }

        // ProxyAutoDetect
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("ProxyAutoDetect"))) {
        	inputItem.setAttr("proxy_auto", connectionItem.getAttr("ProxyAutoDetect").toUpperCase());
        }

        // ProxyAuthScheme
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("ProxyAuthScheme"))) {
        	inputItem.setAttr("proxy_authscheme", connectionItem.getAttr("ProxyAuthScheme").toUpperCase());
        }

        // ProxySSLType
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("ProxySSLType"))) {
        	inputItem.setAttr("proxy_ssltype", connectionItem.getAttr("ProxySSLType"));
        }

        // ProxyServer
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("ProxyServer"))) {
        	inputItem.setAttr("proxy_server", connectionItem.getAttr("ProxyServer"));
        }

        // ProxyUser
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("ProxyUser"))) {
        	inputItem.setAttr("proxy_user", connectionItem.getAttr("ProxyUser"));
        }

        // ProxyPassword
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("ProxyPassword"))) {
        	inputItem.setAttr("proxy_password", connectionItem.getAttr("ProxyPassword"));
        }

        // ProxyPort
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("ProxyPort"))) {
        	inputItem.setAttr("proxy_port", connectionItem.getAttr("ProxyPort"));
        }

        // Timeout
        if (!Converter.isNullOrEmpty(connectionItem.getAttr("Timeout"))) {
        	inputItem.setAttr("timeout", connectionItem.getAttr("Timeout"));
        }

        // WebServiceUrl
        String webServicesUrl = "";
        String restUrl = "";
        String systemUrl = "";
        if(!Converter.isNullOrEmpty(connectionItem.getAttr("_persist_webservicesurl"))){
	        if(useSandBox && connectionItem.getAttr("_persist_webservicesurl").indexOf("sandbox") > 0){
		        webServicesUrl = connectionItem.getAttr("_persist_webservicesurl");
		        restUrl = connectionItem.getAttr("_persist_resturl");
		        systemUrl = connectionItem.getAttr("_persist_systemurl");
	        }
	        else if(!useSandBox && connectionItem.getAttr("_persist_webservicesurl").indexOf("sandbox") == -1){
	        	webServicesUrl = connectionItem.getAttr("_persist_webservicesurl");
	        	restUrl = connectionItem.getAttr("_persist_resturl");
		        systemUrl = connectionItem.getAttr("_persist_systemurl");
	        }
        }
        
        // A lookup runs when any one of the three URLs is still empty; inputItem is handed to
        // ExtraActions only after the account, user and role attributes were copied onto it above,
        // and the domains are read from its fields afterwards.
        if(Converter.isNullOrEmpty(webServicesUrl) || Converter.isNullOrEmpty(restUrl) || Converter.isNullOrEmpty(systemUrl)) {
        	// Get the data center URLs for the given account
        	ExtraActions ea = new ExtraActions();
        	ea.getDataCenterUrls(context, inputItem);
        	webServicesUrl = ea.webServicesDomain;
        	restUrl = ea.restDomain;
	        systemUrl = ea.systemDomain;

            // If we have no value, fall back to the default URLs.
            if (Converter.isNullOrEmpty(webServicesUrl) && !useSandBox) {
            	webServicesUrl = "https://webservices.netsuite.com";
            	restUrl = "https://rest.netsuite.com";
                systemUrl = "https://system.netsuite.com";
            } else if (Converter.isNullOrEmpty(webServicesUrl) && useSandBox == true) {
            	webServicesUrl = "https://webservices.sandbox.netsuite.com";
            	restUrl = "https://rest.sandbox.netsuite.com";
                systemUrl = "https://system.sandbox.netsuite.com";
            }
        }
        // Each URL goes to inputItem for this call and onto the shared connection item under a
        // "_persist_" key, which the reuse check above reads next time.
        inputItem.setAttr("webservicesurl", webServicesUrl);
        connectionItem.setAttr("_persist_webservicesurl", webServicesUrl);
        inputItem.setAttr("resturl", restUrl);
        connectionItem.setAttr("_persist_resturl", restUrl);
        inputItem.setAttr("systemurl", systemUrl);
        connectionItem.setAttr("_persist_systemurl", systemUrl);
 
	}

	/**
	 * Reads the "connectionobject" attribute from the same "_connection" item that setupConnection
	 * copies from and writes its URLs back to.
	 */
	public static String getConnectionHashcode(RSBContext ctx) throws RSBException {
		RSBLanguageService ls = (RSBLanguageService) ctx.getService("language.service");
		RSBItem connection = ls.getItem("_connection");
		return connection.getAttr("connectionobject");
	}
}
