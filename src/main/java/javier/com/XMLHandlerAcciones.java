/*
 * SAX handler that builds one myParsedXMLDatasetAcciones per <variable> element, in document
 * order. The item's name is the element's id attribute, and its description is the text of the
 * <description> inside it. The id moves from startElement to characters through the scratch
 * object.
 */
package javier.com;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Se encarga del tratamiento del XML de Acciones de la Uis, cargando solo
 *  los datos necesarios del XML.
 */
public class XMLHandlerAcciones extends DefaultHandler{

	private List<myParsedXMLDatasetAcciones> messages;
	/**
	 * Carries the id of the current variable from startElement to characters.
	 */
	private myParsedXMLDatasetAcciones myParsedXMLDataSet = new myParsedXMLDatasetAcciones();
	public myParsedXMLDatasetAcciones currentMessage;
	
	private boolean uiSocket = false;
	private boolean accion = false;
	private boolean descripcion = false;
	
	/**
	 * Getter to retrieve the List
	 */
	public List<myParsedXMLDatasetAcciones> getMessages(){
	    return this.messages;
	 }
	  
	/**
	 * Getter to retrieve the parsed data
	 */
	public myParsedXMLDatasetAcciones getParsedData(){
	    return this.myParsedXMLDataSet;
	 }
	
	/**
	 * Procedimiento que se ejecuta al principio.
	 */
	@Override
	public void startDocument() throws SAXException {
			this.messages = new ArrayList<myParsedXMLDatasetAcciones>();
	}

	/**
	 * Procedimiento que se ejecuta al final.
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/**
	 * Procedimiento que se ejecuta al comienzo de cada etiqueta.
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
	
		if (localName.equals("uiSocket")) {
			this.uiSocket = true;
		}
		else if (localName.equals("variable")) {
			String attrValue = atts.getValue("id").toString();
			// Only stored here; the new item gets the name in characters().
			myParsedXMLDataSet.setNombreAccion(attrValue);
			this.accion = true;
			// A variable that never receives characters() while open keeps its name unset in the
			// list.
			this.currentMessage = new myParsedXMLDatasetAcciones();
		}
		else if (localName.equals("description")) {
			this.descripcion = true;
		}
		
	}

	/**
	 * Procedimiento que se ejecuta al final de cada etiqueta.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("uiSocket")) {
			this.uiSocket = false;
		}
		else if (localName.equals("variable")) {
			this.accion = false;
			// Added at the end tag, so the list keeps document order.
			this.messages.add(currentMessage);
		}
		else if (localName.equals("description")) {
			this.descripcion = false;
		}
		
	}
	
	/**
	 * Procedimiento que se ejecuta dentro de las etiquetas.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		if (this.accion) {
			// Runs on every chunk inside the variable and sets the same id each time.
			this.currentMessage.setNombreAccion(this.myParsedXMLDataSet.getNombreAccion());
		}
		if (this.descripcion) {
			String sCadenaSinBlancos = null;
			boolean enco = false;
			boolean empieza = false;
			for(int x=0; x<ch.length && !enco; x++){
			      char c = 't';
				  if(ch[x]==c){
					  empieza=true;
				  } 
				  if(empieza){
					  if(ch[x]!=' '){
						  if(ch[x]!='\\'){
					  sCadenaSinBlancos = sCadenaSinBlancos + ch[x]; 
						  }
					  }
				  } 
			}
			this.myParsedXMLDataSet.setDescription(new String(ch, start, length));
			// Chunks of one description are joined with unir, so split text is rebuilt whole,
			// including its whitespace.
			this.currentMessage.setDescription(XMLHandler.unir(this.currentMessage.getDescription(), this.myParsedXMLDataSet.getDescription()));
		}

	}
	
}
