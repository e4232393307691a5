package grapes.pack.xml;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * XML转换: reads a stream into a dom4j Document
 */
public class XMLConvert {

	private Document document = null;

	public XMLConvert(InputStream in) throws DocumentException {
		this.document = new SAXReader().read(in);
	}

	public Document getXmlOperate() {
		return this.document;
	}
}
