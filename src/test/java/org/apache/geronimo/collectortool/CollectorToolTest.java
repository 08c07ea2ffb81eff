package org.apache.geronimo.collectortool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Scanner;

import org.apache.geronimo.standin.StandInServer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class CollectorToolTest {

    @Test
    public void helpPrintsUsage() throws Exception {
        // A separate JVM gives the tool its own process, so its exit code can be checked with
        // waitFor. The error stream is merged, so usage printed on either stream is captured.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), CollectorTool.class.getName(), "help").redirectErrorStream(true).start();
        // The "\\A" delimiter makes next() return the whole stream as one token. Reading it before
        // waitFor also keeps the child from blocking on a full output pipe.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        assertEquals(0, process.waitFor());
        assertTrue(output, output.contains("USAGE: --host <host> --webserverPort <port>"));
    }

    @Test
    public void printsTheServersReport() throws Exception {
        // Port 0 lets Jetty bind any free port; the next line reads the actual port back from the
        // first connector.
        Server server = StandInServer.start(0, "stubs/server.txt");
        String port = String.valueOf(((ServerConnector) server.getConnectors()[0]).getLocalPort());
        try {
            // With a bad password, the only requirement is that the configurations heading is
            // missing from the output.
            assertFalse(run(port, "wrong").contains("# Configurations #"));

            String report = run(port, "manager");
            String[] expected = {
                "STORE: default", "No. of configurations 3",
                "CONFIGURATION: demo/server/1.0/car", "Status RUNNING",
                "CONFIGURATION: demo/web-console/1.0/car", "Type   war", "Status STOPPED",
                "demo/web-console/1.0/car -> Dependencies", "demo/server/1.0/car" + System.lineSeparator() + "demo/system/1.0/car",
                "demo/web-console/1.0/car?name=ConsoleServlet", "mappings [/console, /console/*]",
                "JMS Broker: MainBroker", "No. of connectors 2",
                "JMS Connector: MainBroker->ssl-connector", "Status   STOPPED", "Port     61617", "Protocol ssl", "Host     localhost",
                "JMS ConnectionFactory: DefaultFactory", "Configuration Properties {UserName=system, MaxPoolSize=10}",
                "JMS Destination: SendQueue", "Physical Name    queue.send", "Type             javax.jms.Queue",
                "JMS Destination: NewsTopic", "Deployment Scope Server-wide", "Module           jms-resources",
                "JMS Destination: OrderQueue", "Deployment Scope Application: shop",
                "EJB Server Information"};
            // Each search starts where the previous expected string was found, so the strings must
            // appear in this order. For example, "Status RUNNING" is only accepted after
            // "CONFIGURATION: demo/server/1.0/car". Because from is the start of the previous
            // match, not its end, two expected strings may begin at the same index.
            int from = 0;
            for(int i = 0; i < expected.length; i++) {
                from = report.indexOf(expected[i], from);
                assertTrue(expected[i] + " in order in " + report, from >= 0);
            }
        } finally {
            // Stopping Jetty in finally frees the port even when an assertion fails; the kernel
            // stays registered in KernelRegistry.
            server.stop();
        }
    }

    /**
     * Swaps System.out for a byte buffer while main runs and restores it in finally, so later
     * output is not lost. The captured bytes are decoded with the platform's default charset.
     */
    private String run(String port, String password) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured));
        try {
            CollectorTool.main(new String[] {"--webserverPort", port, "--password", password});
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }
}
