/*
 * SAX handler that turns a UI list document into one myParsedXMLDataSet per <ui> element, in
 * document order. Start and end tags switch one flag per element name, and characters() routes
 * text by those flags. Every chunk goes into the shared scratch object myParsedXMLDataSet. For
 * uiID, name, socketName, targetDescriptionAt and socketDescriptionAt, the chunk is also appended
 * through unir to the <ui> item being built. getMessages() is null until startDocument has run.
 */
package javier.com;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Se encarga del tratamiento del XML, cargando solo
 * los datos necesarios del XML.
 */
public class XMLHandler extends DefaultHandler{

	private List<myParsedXMLDataSet> messages;
	/**
	 * Shared across all <ui> elements and overwritten by every chunk, so getParsedData returns
	 * only the last text seen for each field.
	 */
	private myParsedXMLDataSet myParsedXMLDataSet = new myParsedXMLDataSet();
	/**
	 * Replaced at each <ui> start and added to messages at its end.
	 */
	public myParsedXMLDataSet currentMessage;
	
	/**
	 * Booleans rather than counters: an element nested inside one with the same name clears the
	 * flag at its inner end tag.
	 */
	private boolean uilist = false;
	private boolean ui = false;
	private boolean uiID = false;
	private boolean name = false;
	private boolean protocol = false;
	private boolean uri = false;
	private boolean socketName = false;
	private boolean targetDescriptionAt = false;
	private boolean conformsTo = false;
	private boolean targetId = false;
	private boolean socketDescriptionAt = false;
	private boolean targetName = false;
	
	  //Getter to retrieve the List
	  public List<myParsedXMLDataSet> getMessages(){
	    return this.messages;
	  }
	  
	  //Getter to retrieve the parsed data
	  public myParsedXMLDataSet getParsedData(){
	    return this.myParsedXMLDataSet;
	  }
	
	/**
	 * Procedimiento que se ejecuta al principio.
	 */
	@Override
	public void startDocument() throws SAXException {
			this.messages = new ArrayList<myParsedXMLDataSet>();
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
		
		// Compares local names and ignores qName, so the parser has to report local names
		// (namespace aware).
		if (localName.equals("uilist")) {
			this.uilist = true;
		}
		else if (localName.equals("ui")) {
			this.ui = true;
			this.currentMessage = new myParsedXMLDataSet();
		}
		else if (localName.equals("uiID")) {
			this.uiID = true;
		}
		else if (localName.equals("name")) {
			this.name = true;
		}
		else if (localName.equals("protocol")) {
			this.protocol = true;
		}
		else if (localName.equals("uri")) {
			this.uri = true;
		}
		else if (localName.equals("socketName")) {
			this.socketName = true;
		}
		else if (localName.equals("targetDescriptionAt")) {
			this.targetDescriptionAt = true;
		}
		else if (localName.equals("conformsTo")) {
			this.conformsTo = true;
		}
		else if (localName.equals("targetId")) {
			this.targetId = true;
		}
		else if (localName.equals("socketDescriptionAt")) {
			this.socketDescriptionAt = true;
		}
		else if (localName.equals("targetName")) {
			this.targetName = true;
		}
		
	}

	/**
	 * Procedimiento que se ejecuta al final de cada etiqueta.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("uilist")) {
			this.uilist = false;
		}
		else if (localName.equals("ui")) {
			this.ui = false;
			// Added even if none of its fields got text; fields never seen keep their initial
			// values.
			this.messages.add(currentMessage);
		}
		else if (localName.equals("uiID")) {
			this.uiID = false;
		}
		else if (localName.equals("name")) {
			this.name = false;
		}
		else if (localName.equals("protocol")) {
			this.protocol = false;
		}
		else if (localName.equals("uri")) {
			this.uri = false;
		}
		else if (localName.equals("socketName")) {
			this.socketName = false;
		}
		else if (localName.equals("targetDescriptionAt")) {
			this.targetDescriptionAt = false;
		}
		else if (localName.equals("conformsTo")) {
			this.conformsTo = false;
		}
		else if (localName.equals("targetId")) {
			this.targetId = false;
		}
		else if (localName.equals("socketDescriptionAt")) {
			this.socketDescriptionAt = false;
		}
		else if (localName.equals("targetName")) {
			this.targetName = false;
		}
		
	}
	
	/**
	 * Une los trozos en que el parser puede entregar el texto de una etiqueta.
	 */
	static String unir(String previo, String trozo) {
		// Joins the chunks the parser may split a text into: with null before, the chunk is
		// returned as is; "lig" then "ht" gives "lig", then "light".
		return previo == null ? trozo : previo + trozo;
	}

	/**
	 * Procedimiento que se ejecuta dentro de las etiquetas.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// The ui flag stays set for the whole element, so setUi is overwritten by every chunk
		// inside it, including the whitespace between child tags.
		if (this.ui) {
			this.myParsedXMLDataSet.setUi(new String(ch, start, length));
		}
		if (this.uiID) {
			this.myParsedXMLDataSet.setUiID(new String(ch, start, length));
			// The chunk goes through the scratch object and is read back at once, so
			// currentMessage ends up with all chunks joined.
			this.currentMessage.setUiID(unir(this.currentMessage.getUiID(), this.myParsedXMLDataSet.getUiID()));
		}
		if (this.name) {
			this.myParsedXMLDataSet.setName(new String(ch, start, length));
			this.currentMessage.setName(unir(this.currentMessage.getName(), this.myParsedXMLDataSet.getName()));
		}
		// protocol, uri, conformsTo, targetId and targetName reach only the scratch object, which
		// keeps each one's last chunk; they are never copied into the list items.
		if (this.protocol) {
			this.myParsedXMLDataSet.setProtocol(new String(ch, start, length));
		}
		if (this.uri) {
			this.myParsedXMLDataSet.setUri(new String(ch, start, length));
		}
		if (this.socketName) {
			this.myParsedXMLDataSet.setSocketName(new String(ch, start, length));
			this.currentMessage.setSocketName(unir(this.currentMessage.getSocketName(), this.myParsedXMLDataSet.getSocketName()));
		}
		if (this.targetDescriptionAt) {
			this.myParsedXMLDataSet.setTargetDescriptionAt(new String(ch, start, length));
			this.currentMessage.setTargetDescriptionAt(unir(this.currentMessage.getTargetDescriptionAt(), this.myParsedXMLDataSet.getTargetDescriptionAt()));
		}
		if (this.conformsTo) {
			this.myParsedXMLDataSet.setConformsTo(new String(ch, start, length));
		}
		if (this.targetId) {
			this.myParsedXMLDataSet.setTargetId(new String(ch, start, length));
		}
		if (this.socketDescriptionAt) {
			this.myParsedXMLDataSet.setSocketDescriptionAt(new String(ch, start, length));
			this.currentMessage.setSocketDescriptionAt(unir(this.currentMessage.getSocketDescriptionAt(), this.myParsedXMLDataSet.getSocketDescriptionAt()));
		}
		if (this.targetName) {
			this.myParsedXMLDataSet.setTargetName(new String(ch, start, length));
		}
	}
	
}
