/*
 * Reads an XML document from a stream with JdomHelper and returns it re-serialized by an
 * XMLOutputter that indents with two spaces.
 */
package com.brabelia.qbweb.util;

import com.brabelia.internal.core.xml.JdomHelper;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.output.XMLOutputter;

public class XMLMetaDataSource {

    public String parseXML(InputStream xmlStream){
    	// Stays the empty string when building or writing the document fails; those errors are
    	// only printed to standard output.
    	String xmlString = ""; //$NON-NLS-1$
        try {
        	XMLOutputter outp = new XMLOutputter(JdomHelper.getFormat("  ", true)); //$NON-NLS-1$  
            
            Document doc = JdomHelper.buildDocument(xmlStream, true);
            outp.outputString(doc);           
            
            xmlString = outp.outputString(doc);                       
        }catch (IOException e) {
            System.out.println(e);
        }catch (JDOMException jde){            
            System.out.println(jde);        
        }finally {
            // Closed in every case, so the caller must not reuse the stream; errors from close are
            // ignored.
            try{
            	xmlStream.close();
            }catch(Throwable t){
            }        	
        }  
        return xmlString;      
    }
}
