/*
 * Checks the plain-text layout Formatter gives one nested info map, and checks that the "XML"
 * format writes nothing at all. The text layout is: the heading underlined with dashes, the misc
 * lines, a blank line, the properties in aligned columns, and each inner object formatted the same
 * way.
 */
package org.apache.geronimo.collectortool.helper;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class FormatterTest {

    @Test
    public void formatsNestedMapAsText() {
        Map inner = new HashMap();
        inner.put(InfoHelper.HEADING, "Inner");
        Map props = new LinkedHashMap();
        props.put("Name", "broker");
        props.put("deploymentDescriptor", "<xml/>");
        props.put("Ports", new Object[] {"a", "b"});
        Map map = new HashMap();
        map.put(InfoHelper.HEADING, "Top");
        map.put(InfoHelper.MISC, Arrays.asList("misc line"));
        map.put(InfoHelper.PROPERTIES, props);
        map.put(InfoHelper.INNER_OBJECTS, Arrays.asList(inner));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Formatter.format(map, out, "TXT");
        // Keys are padded to the longest key plus one space. "deploymentDescriptor" has 20
        // characters, so values start at column 21: "Name" gets 17 spaces and "Ports" gets 16.
        // Headings get one dash per character, so "Top" becomes "---" and "Inner" becomes "-----".
        // The descriptor value is replaced by a fixed text, and the Object[] prints as [a, b].
        assertEquals(String.join(System.lineSeparator(), "Top", "---", "misc line", "",
                "Name                 broker",
                "deploymentDescriptor SKIPPING DEPLOYMENT-DESCRIPTOR",
                "Ports                [a, b]", "",
                "Inner", "-----", ""), out.toString());

        out.reset();
        Formatter.format(map, out, "XML");
        assertEquals(0, out.size());
    }
}
