/*
 * Command-line client that fetches a debug report from a collector servlet over HTTP and prints it
 * as text. main creates an instance and calls execute, which parses options into the host, port
 * and credential fields and echoes them (the password is left out). It then installs an
 * Authenticator that reads those same fields, opens the servlet URL and reads serialized Map
 * objects one after another, handing each to Formatter in TXT mode until the stream ends.
 * Arguments must be parsed before any HTTP challenge, because the Authenticator reads the fields
 * only when it is asked.
 */
package org.apache.geronimo.collectortool;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.geronimo.collectortool.helper.Formatter;

/**
 * The main class for Collecter Tool.
 * This comprises the Collecter tool. Basically a Remote Java App.
 * This is quite different from the CollectorServlet    
 *
 */
public class CollectorTool {

    private final static Log log = LogFactory.getLog(CollectorTool.class);

    /**
     * Default connection values used when an option is absent; processArguments overwrites them,
     * and the inner authenticator reads username and password when a challenge arrives.
     */
    private String host = "localhost";

    private int webserverPort = 8080;

    private String username = "system";

    private String password = "manager";

    public static void main(String[] args) throws Exception {
         
         System.out.println("Collector Tool");
         new CollectorTool().execute(args);
    }

    private void displayParams() {
        System.out.println("Using parameters...");
        System.out.println("host = " + host);
        System.out.println("webserverPort = " + webserverPort);
        System.out.println("username = " + username);
        System.out.println();
    }

    /**
     * A leading "help" prints usage and exits the JVM before any option is read. Otherwise each
     * flag is matched case-insensitively and takes the next argument as its value, unknown tokens
     * are skipped, and a repeated flag keeps its last value. For example "--webserverPort 9090"
     * sets the port to 9090, while a non-numeric port throws NumberFormatException.
     */
    private void processArguments(String[] args) {
        if(args.length > 0 && "help".equalsIgnoreCase(args[0])) {
            System.out.println("USAGE: --host <host> --webserverPort <port> --username <user> --password <pwd>");
            System.out.println("Default values used if a parameter is omitted: localhost, 8080, system, manager");
            System.exit(0);
        }

        for(int i = 0; i < args.length; i++) {
            if("--host".equalsIgnoreCase(args[i])) host = args[i+1];
            else if("--webserverPort".equalsIgnoreCase(args[i])) webserverPort = new Integer(args[i + 1]).intValue();
            else if("--username".equalsIgnoreCase(args[i])) username = args[i + 1];
            else if("--password".equalsIgnoreCase(args[i])) password = args[i + 1];
        }
    }

    private void execute(String args[]) {

        Date now = new Date(System.currentTimeMillis());
        System.out.println("Running at " + now);

        processArguments(args);
        displayParams();

        //Set the Authenticator for this client
        Authenticator.setDefault(new CollectorToolAuthenticator());
        InputStream inp = null;
        try {
            URL url = new URL("http://" + host + ":" + webserverPort + "/collector-tool-agent/secure/CollectorServlet");
            inp = url.openStream();
            ObjectInputStream oi = new ObjectInputStream(inp);
            Map info;
		
			// The loop has no exit test. It ends when readObject reaches the end of the stream and
			// throws EOFException, which the handler below treats as the normal end of the report.
			// Each object is cast to Map, so any other type raises ClassCastException, which is
			// not caught here.
			while(true) {
				info = (Map) oi.readObject();
				Formatter.format(info, System.out, "TXT");
				System.out.flush();
			}
        } catch (MalformedURLException e) {
            log.error("Exception in " + CollectorTool.class.getName(), e);
        } catch (EOFException e) {
            //the end of the report
        } catch (IOException e) {
            log.error("Exception in " + CollectorTool.class.getName(), e);
        } catch (ClassNotFoundException e) {
            log.error("Exception in " + CollectorTool.class.getName(), e);
        } finally {
            // Closing the underlying stream in finally runs for every outcome, including the EOF
            // that ends a normal report.
            try {
                if(inp != null) inp.close();
            } catch (IOException e) {
                log.error("Exception in " + CollectorTool.class.getName(), e);
            }
        }
    }

    /*
     * The class responsible for returning the authentication info to HttpURLConncetion
     */
    class CollectorToolAuthenticator extends Authenticator {
        /**
         * The URL connection code calls this when the server challenges. It reads the enclosing
         * instance's fields at that moment, so the values set by processArguments are the ones
         * sent.
         */
        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, password.toCharArray());
        }  
    }    
}
