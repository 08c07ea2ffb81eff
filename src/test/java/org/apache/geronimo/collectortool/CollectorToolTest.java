package org.apache.geronimo.collectortool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;

public class CollectorToolTest {

    @Test
    public void helpPrintsUsage() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), CollectorTool.class.getName(), "help").redirectErrorStream(true).start();
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        assertEquals(0, process.waitFor());
        assertTrue(output, output.contains("USAGE: --host <host> --webserverPort <port>"));
    }
}
