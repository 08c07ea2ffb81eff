/*
 * Answers a GET by collecting server information from the kernel that KernelRegistry holds and
 * sending it back as Java-serialized objects. Three helpers each build one Map through getInfo:
 * configurations, then JMS, then EJB. All three maps go out one after another on a single
 * ObjectOutputStream, so the reader must call readObject three times in that same order.
 */
package org.apache.geronimo.collectortool;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.geronimo.collectortool.helper.ConfigurationInfoHelper;
import org.apache.geronimo.collectortool.helper.EJBServerInfoHelper;
import org.apache.geronimo.collectortool.helper.InfoHelper;
import org.apache.geronimo.collectortool.helper.JMSServerInfoHelper;
import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.kernel.KernelRegistry;

/**
 * The agent of the Collector Tool, deployed in the server.
 * Streams the info Map of each InfoHelper to the CollectorTool.
 */
public class CollectorServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Kernel kernel = KernelRegistry.getSingleKernel();
        InfoHelper[] helpers = new InfoHelper[] {new ConfigurationInfoHelper(kernel), new JMSServerInfoHelper(kernel),
                new EJBServerInfoHelper(kernel)};

        ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
        for(int i = 0; i < helpers.length; i++) {
            out.writeObject(helpers[i].getInfo());
        }
        // Closing flushes the object stream's buffer into the response, so the last map reaches
        // the client.
        out.close();
    }
}
