package org.apache.geronimo.collectortool.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Map;

import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.kernel.config.Configuration;
import org.apache.geronimo.kernel.repository.Artifact;
import org.apache.geronimo.standin.StandInServer;
import org.junit.Test;

public class InfoHelperTest {

    private Kernel kernel() throws Exception {
        return StandInServer.load(new BufferedReader(new StringReader(
                "store s\nconfig s demo/app/1.0/car war stopped\ngbean demo/app/1.0/car Holder org.example.Holder size=3\n")));
    }

    @Test
    public void stoppedConfigurationIsReadThenUnloaded() throws Exception {
        Kernel kernel = kernel();
        Map info = new ConfigurationInfoHelper(kernel).getInfo();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Formatter.format(info, out, "TXT");
        assertTrue(out.toString(), out.toString().contains("org.example.Holder"));
        // The stopped configuration was never registered when the content was loaded. It must
        // therefore be out of the kernel again after getInfo, even if the helper loaded it to read
        // its GBeans.
        assertFalse(kernel.isLoaded(Configuration.getConfigurationAbstractName(new Artifact("demo/app/1.0/car"))));
    }

    @Test
    public void noBrokerMeansNoManagers() throws Exception {
        Map info = new JMSServerInfoHelper(kernel()).getInfo();
        assertEquals(new Integer(0), ((Map) info.get(InfoHelper.PROPERTIES)).get("No. of managers"));
    }
}
