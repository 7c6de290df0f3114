/*
 * Checks XML.readXML on strings and on files. Lookups use dot-separated element paths that match
 * without regard to case, return the elements in document order, and give values with entities
 * decoded. A file read with its path is expected to have each bare & turned into "?" so that it
 * still parses. Missing attributes come back as null, and a parsed Doc survives Java
 * serialization.
 */
package com.obletec.sdk.presenter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XMLTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsPathsIndexesAndAttributes() {
        XML.Doc doc = new XML().readXML("<Response><Book id=\"1\"><Name>A</Name></Book>"
                + "<Book id=\"2\"><Name>B &lt; C</Name></Book></Response>");
        assertEquals(2, doc.get("Response.Book").size());
        // A lower-case path on upper-case tags: lookups are expected to ignore case. Index 1 is
        // the second Book, the one with id 2.
        XML.Doc.Element second = doc.get("response.book").get(1);
        assertEquals("2", second.getAttribute("id"));
        // "&lt;" in the source is expected back as a plain "<".
        assertEquals("B < C", second.get("Name").get(0).getValue());
    }

    @Test
    public void repairsStrayCharactersOfAFileOnce() throws Exception {
        File file = tmp.newFile("reply.xml");
        // A bare & makes this text ill-formed XML. Each of the two is expected to come back as
        // "?"; the second sits in an element that also has an attribute.
        Files.write(file.toPath(), "<Response>\n<Name>Tom & Jerry</Name>\n<Name id=\"1\">Tom & Jerry</Name>\n</Response>\n".getBytes("utf-8"));
        XML.Doc doc = new XML().readXML(new FileInputStream(file), file.getPath());
        assertEquals("Tom ? Jerry", doc.get("Response.Name").get(0).getValue());
        assertEquals("Tom ? Jerry", doc.get("Response.Name").get(1).getValue());
    }

    @Test
    public void anElementWithoutAttributesAndADocThatIsSerialized() throws Exception {
        XML.Doc doc = new XML().readXML("<Response><Name>A</Name></Response>");
        assertNull(doc.get("Response.Name").get(0).getAttribute("id"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws unless Doc and everything it holds are Serializable; the read-back
        // copy must still answer path lookups.
        new ObjectOutputStream(bytes).writeObject(doc);
        XML.Doc copy = (XML.Doc) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("A", copy.get("Response.Name").get(0).getValue());
    }
}
