/*
 * Holds one tutorial page's title, image path and description, and converts it to and from a Page
 * XML element with Title, Img and Description children.
 */
package Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Page {
    public String title = "";
    public String imgPath =""; 
    public String description ="";
    /**
     * In-memory flag only; neither constructor reads it and getXMLPage does not write it.
     */
    public boolean seen = false;

    public Page() {    
    }
    
    /**
     * Takes the first element of each tag; if any tag is absent, item(0) returns null and a
     * NullPointerException is thrown.
     */
    public Page(Element page) {
       title = page.getElementsByTagName("Title").item(0).getTextContent();
       imgPath = page.getElementsByTagName("Img").item(0).getTextContent();
       description = page.getElementsByTagName("Description").item(0).getTextContent();
    }
    
    /**
     * Same parsing as the element constructor, for reusing an existing Page object.
     */
    public void setXMLPage(Element page) {
       title = page.getElementsByTagName("Title").item(0).getTextContent();
       imgPath = page.getElementsByTagName("Img").item(0).getTextContent();
       description = page.getElementsByTagName("Description").item(0).getTextContent();
    }
    
    /**
     * Builds the element in doc but does not attach it; the caller appends it where needed.
     */
    public Element getXMLPage(Document doc) {      
        Element page = doc.createElement("Page");
        Element ti  = doc.createElement("Title");
        Element img = doc.createElement("Img");
        Element desc = doc.createElement("Description");
               
        ti.setTextContent(title);
        img.setTextContent(imgPath);
        desc.setTextContent(description);
        
        page.appendChild(ti);
        page.appendChild(img);
        page.appendChild(desc);
                                
        return page;
    }
}
