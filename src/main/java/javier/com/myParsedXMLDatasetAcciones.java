/*
 * Holds one action's name and description. toString returns only the name, so wherever the object
 * is shown as text, a list row for instance, just the name appears, or null until it is set.
 */
package javier.com;

public class myParsedXMLDatasetAcciones
{
    private String nombreAccion=null;
    private String description=null;

    public String getNombreAccion() {
		return nombreAccion;
	}

	public void setNombreAccion(String nombreAccion) {
		this.nombreAccion = nombreAccion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

    @Override
    public String toString()
    {
    	return nombreAccion;
    }
}
