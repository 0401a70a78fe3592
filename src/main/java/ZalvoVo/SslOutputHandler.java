/*
 * Collects the outcome of an HTTPS connection through event callbacks and publishes it as output
 * attributes. fireSSLServerAuthentication decides whether the server certificate is accepted by
 * calling checkCertificate against the accepted-certificate input, then stores the certificate and
 * the verdict. fireSSLStatus and fireError queue messages. pushItem writes three things to the
 * context before pushing the item: the certificate details, the queued statuses when showsslstatus
 * is set, and the errors when the certificate was rejected. The callbacks therefore have to run
 * before pushItem, and context must be set before any of these methods is used.
 */
package ZalvoVo;

import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBUtils;

public class SslOutputHandler {

    // status for HTTPS calls
    public static String effectiveDateOutput = ConfigKeys.EFFECTIVE_DATE_OUTPUT;
    public static String sslCertInput = ConfigKeys.SSL_CERT_INPUT_PREFIX + ConfigKeys.SSL_CERT_INPUT_SUFFIX;
    public static String sslIssuerOutput = ConfigKeys.ISSUER_OUTPUT;
    public static String sslStatusOutput = ConfigKeys.STATUS_OUTPUT;
    public static String sslSerialOutput = ConfigKeys.SERIAL_OUTPUT;

    protected Vector sslStatuses = new Vector();
    protected RSBContext context = null;
    protected byte[] serverCert = null;
    protected Vector errors = new Vector();
    protected boolean certAccepted = true;
    private String effectiveDate = null;
    private String expirationDate = null;
    private String issuer = null;
    private String subject = null;
    private String serialNum = null;
    /**
     * Controls only the SSL details written by pushItem; errors are written whatever its value.
     */
    private boolean sslMessagesEnabled = true;

    public void setOutputSSLMsg(boolean enabled) {
        this.sslMessagesEnabled = enabled;
    }

    public boolean getOutputSSLMsg() {
        return sslMessagesEnabled;
    }

    public void pushItem() throws RSBException {
        if (sslMessagesEnabled)
            outputSSL();
        outputErrors();
        context.pushItem();
    }

    public void pushItem(String prefix, String uri) throws RSBException {
        if (sslMessagesEnabled)
            outputSSL();
        outputErrors();
        context.pushItem(prefix, uri);
    }

    /*
     * Write any SSL status info to the output attributes
     */
    public void outputSSL() throws RSBException {
        // The certificate is parsed on the first call only. A non-null subject marks the fields as
        // filled, so later calls reuse them.
        if (serverCert != null && serverCert.length > 0) {
            if (subject == null) {
                CertificateInfo certInfo = new CertificateInfo();
                certInfo.load(serverCert);
                effectiveDate = certInfo.getEffectiveDate();
                issuer = certInfo.getIssuer();
                serialNum = certInfo.getSerialNumber();
                expirationDate = certInfo.getExpirationDate();
                subject = certInfo.getSubject();
            }
            context.setOutput("ssl:effectivedate", effectiveDate);
            context.setOutput("ssl:expirationdate", expirationDate);
            context.setOutput("ssl:issuer", issuer);
            context.setOutput("ssl:subject", subject);
            context.setOutput("ssl:serialnum", serialNum);
        }

        // Each queued status is set under ssl:status#, one output per message.
        if (!StringUtil.isEmpty(context.getInput("showsslstatus"))
                && RSBUtils.getAsBool(context.getInput("showsslstatus"))
                && sslStatuses != null) {
            for (int i = 0; i < sslStatuses.size(); i++) {
                context.setOutput("ssl:status#", (String) sslStatuses.get(i));
            }
        }
    }

    /*
     * Write any connection errors to the output attributes
     */
    public void outputErrors() throws RSBException {
        // Errors are written only when the certificate was rejected. While the certificate is
        // accepted, queued connection errors are not output.
        if (errors != null && !certAccepted) {
            for (int i = 0; i < errors.size(); i++) {
                context.setOutput("error#", (String) errors.get(i));
            }
        }
    }

    /**
     * Logs only when a logfile input is set and verbosity is 4 or more. Any logging failure is
     * swallowed so that it can't change the result of a check.
     */
    public static void writeCertToLog(RSBContext cx, String origCert,
                                      byte[] serverCert, boolean accepted) {
        try {
            String log = cx.getInput("logfile");
            if (!StringUtil.isEmpty(log)) {
                int verbosity = StringUtil.toInt(cx.getInput("verbosity"), 0);
                String now = StringUtil.formatDate(StringUtil.now(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                if (verbosity >= 4) {
                    StringUtil.writeLog(cx, now + "\t4\tUser Authorized SSL Cert: ["
                                    + (origCert) + "] Server Cert: ["
                                    + StringUtil.encodeBytes(serverCert) + "] Accepted: "
                                    + StringUtil.formatBool(accepted) + "\n", log, true);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns suggested unchanged when there is no context, when the accepted-cert input is empty,
     * or when it is "trusted". Returns true for "*". Otherwise it returns whether the server
     * certificate matches the input given as either thumbprint form, an RSA public key PEM, a
     * certificate PEM, or another form that CertificateInfo parses. Every outcome is logged.
     */
    public static boolean checkCertificate(RSBContext cx, byte[] certBytes,
                                           boolean suggested) throws RSBException {

        boolean result = suggested;
        String origCert = "";
        try {
            if (cx == null) {
                writeCertToLog(cx, origCert, certBytes, result);
                return result;
            }
            origCert = cx.getInput(ConfigKeys.ACCEPTED_CERT_INPUT);
            if (origCert == null || origCert.length() <= 0
                    || origCert.toLowerCase().equals("trusted")) {
                writeCertToLog(cx, origCert, certBytes, result);
                return result;
            }
            if (origCert.equals("*")) {
                writeCertToLog(cx, origCert, certBytes, true);
                return true;
            }

            CertificateInfo certInfo = new CertificateInfo();
            certInfo.load(certBytes);

            // if a thumbprint
            if (origCert.equalsIgnoreCase(certInfo.getThumbprint())) {
                result = true;
            }

            // if the other thumbprint form
            else if (origCert.equalsIgnoreCase(certInfo.getSecondThumbprint())) {
                result = true;
            }

            // if a public key
            else if (origCert.startsWith("-----BEGIN RSA PUBLIC KEY-----")) {
                // Rebuilds PEM layout from space-separated input: spaces become CRLF and the
                // header words are joined again. A leading line break is then dropped and a
                // trailing CRLF added, so the text can be compared as a string with getPublicKey.
                String pem = origCert.replaceAll(" ", "\r\n")
                        .replaceAll("\r\nRSA\r\nPUBLIC\r\n", " RSA PUBLIC ");
                if (pem.startsWith("\r"))
                    pem = pem.substring(1);
                if (pem.startsWith("\n"))
                    pem = pem.substring(1);
                if (!pem.endsWith("\r\n"))
                    pem = pem + "\r\n";

                String thisCert = certInfo.getPublicKey();
                if (thisCert.equals(pem))
                    result = true;
            }

            // if a certificate in PEM format
            else if (origCert.startsWith("-----BEGIN CERTIFICATE-----")) {
                // Example: "-----BEGIN CERTIFICATE----- <base64> -----END CERTIFICATE-----" first
                // becomes
                // "-----BEGIN\r\nCERTIFICATE-----\r\n<base64>\r\n-----END\r\nCERTIFICATE-----".
                // The second replace joins " CERTIFICATE" back onto both armor lines.
                String pem = origCert.replaceAll(" ", "\r\n")
                        .replaceAll("\r\nCERTIFICATE", " CERTIFICATE");
                if (pem.startsWith("\r"))
                    pem = pem.substring(1);
                if (pem.startsWith("\n"))
                    pem = pem.substring(1);
                if (!pem.endsWith("\r\n"))
                    pem = pem + "\r\n";

                // The armor lines are stripped and the MIME decoder skips line breaks. The decoded
                // bytes must then equal certBytes byte for byte.
                byte[] thisCertBytes = java.util.Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
                result = true;
                if (thisCertBytes.length == certBytes.length) {
                    for (int i = 0; i < certBytes.length; i++) {
                        if (certBytes[i] != thisCertBytes[i]) {
                            result = false;
                            break;
                        }
                    }
                } else
                    result = false;
            }

            // otherwise compare with the certificate parsed from the input
            else {
                result = true;
                CertificateInfo acceptedCertInfo = new CertificateInfo();
                acceptedCertInfo.parse(origCert);

                // A length mismatch fails at once; otherwise the bytes from getEncoded are
                // compared one by one.
                if (acceptedCertInfo.getEncoded().length == certBytes.length) {
                    int i;
                    for (i = 0; i < certBytes.length; i++) {
                        if (certBytes[i] != acceptedCertInfo.getEncoded()[i]) {
                            result = false;
                            break;
                        }
                    }
                } else
                    result = false;
            }
        } catch (Throwable e) {
            result = false;
        }

        writeCertToLog(cx, origCert, certBytes, result);
        return result;
    }

    // Event callbacks

    public void fireConnectionStatus(String connectionEvent, int statusCode, String description) {
    	
    }

    public void fireHeader(String field, String value) {
    }

    /**
     * When showlog is true, each trail message is added as a log# output; failures are ignored.
     */
    public void firePITrail(int direction, String message) {
        try {
            if (!StringUtil.isEmpty(context.getInput("showlog")) && RSBUtils.getAsBool(context.getInput("showlog")))
                context.setOutput("log#", message);
        } catch (Throwable ex) {
        }
    }

    public void fireStartTransfer(int direction) {
    }

    public void fireTransfer(int direction, long bytesTransferred,
                             int percentDone) {
    }

    public void fireTransfer(int direction, long bytesTransferred,
                             int percentDone, String text) {
    }

    public void fireEndTransfer(int direction) {
    }

    public void fireError(int errorCode, String description) {
        errors.add(description);
    }

    public void fireNotification(String description) {
    }

    /**
     * accept[0] carries the suggested verdict in and the final verdict out. If the check throws,
     * accept[0] and the stored state stay unchanged.
     */
    public void fireSSLServerAuthentication(byte[] certEncoded,
                                            String certSubject, String certIssuer, String status, boolean[] accept) {
        try {
            accept[0] = checkCertificate(context, certEncoded, accept[0]);
            certAccepted = accept[0];
            serverCert = certEncoded;
        } catch (Exception ex) {
        }
    }

    public void fireSSLStatus(String message) {
        sslStatuses.add(message);
    }

}
