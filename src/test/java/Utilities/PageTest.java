/*
 * Checks that a Page written into a DOM element by getXMLPage reads back with the same title,
 * image path and description through both the Element constructor and setXMLPage.
 */
package Utilities;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PageTest {

    @Test
    void thePageElementThatGetXMLPageWritesReadsBackThroughBothReaders() throws Exception {
        Page page = new Page();
        page.title = "Sea";
        page.imgPath = "file:images/sea.png";
        page.description = "Calm water, then wind.";
        // The element is made on a new, empty DOM Document, and its tag must be "Page" for the
        // readers to match it.
        Element element = page.getXMLPage(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        assertEquals("Page", element.getTagName());
        Page set = new Page();
        set.setXMLPage(element);
        // Both readers go through one loop, so a field dropped by either one fails the same
        // assertions.
        for (Page read : new Page[] {new Page(element), set}) {
            assertEquals(page.title, read.title);
            assertEquals(page.imgPath, read.imgPath);
            assertEquals(page.description, read.description);
        }
    }
}
