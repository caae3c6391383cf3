/*
 * Holds one UI entry from the server's compatible-UI list in eleven string fields, each null until
 * its setter runs. Records come from XMLHandler's getMessages. menuUisDetectadas reads only
 * socketDescriptionAt and socketName from them. toString returns socketDescriptionAt, so that text
 * is both the list label and the key that clicks are matched against.
 */
package javier.com;

public class myParsedXMLDataSet
{
    /**
     * No field has a default value, so a getter returns null for any value that was never set.
     */
    private String ui=null;
    private String uiID=null;
    private String name=null;
    private String uri=null;
    /**
     * Read by encontrarSocketName and sent to ListaAcciones as "dirSocket".
     */
    private String socketName=null;
    private String targetDescriptionAt=null;
    private String conformsTo=null;
    private String targetId=null;
    /**
     * Used as the display label and as the text compared against the fixed addresses.
     */
    private String socketDescriptionAt=null;
    private String targetName=null;
    private String protocol=null;

    public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getSocketDescriptionAt() {
		return socketDescriptionAt;
	}

	public void setSocketDescriptionAt(String socketDescriptionAt) {
		this.socketDescriptionAt = socketDescriptionAt;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getConformsTo() {
		return conformsTo;
	}

	public void setConformsTo(String conformsTo) {
		this.conformsTo = conformsTo;
	}

	public String getTargetDescriptionAt() {
		return targetDescriptionAt;
	}

	public void setTargetDescriptionAt(String targetDescriptionAt) {
		this.targetDescriptionAt = targetDescriptionAt;
	}

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getUiID() {
		return uiID;
	}

	public void setUiID(String uiID) {
		this.uiID = uiID;
	}
	
    /**
     * Returns null when socketDescriptionAt was never set, and that null is then what gets added
     * as the label.
     */
    @Override
    public String toString()
    {
    	return socketDescriptionAt;
    }
}
