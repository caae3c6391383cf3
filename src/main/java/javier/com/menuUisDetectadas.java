/*
 * Screen that asks the server named by the "envi" extra for its compatible UIs over HTTP, parses
 * the XML reply with an XMLHandler into myParsedXMLDataSet records, and lists their descriptions
 * with a final back entry. A tap on the back entry returns to Principal with the address. A tap on
 * a description opens UiSeleccionada if that text is one of the fixed addresses built by
 * cargarDispositivos. Any other description opens ListaAcciones with a socket name from
 * encontrarSocketName. If fetching or parsing throws, only the back entry is listed and a progress
 * dialog shows for three seconds.
 */
package javier.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class menuUisDetectadas extends Activity
{
    /**
     * Stays null when the starting intent carries no extras, and is then concatenated into every
     * URL built here.
     */
    private String recibirIP;
	private static final String MY_DEBUG_TAG = null;
	/**
	 * Backing list of the adapter, so a click position is also an index here; the back label is
	 * always appended last.
	 */
	List<String> datos=new ArrayList<String>();
	/**
	 * Fixed addresses that open UiSeleccionada; filled by cargarDispositivos before any listener
	 * can read it.
	 */
	List<String> dispositivos=new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle recibido = getIntent().getExtras();
		if (recibido!= null)
		{
			recibirIP=recibido.getString("envi");
		}
		// Cargamos las UIs que tienen pantalla propia
		cargarDispositivos(recibirIP);
		// Shown only briefly, because the setContentView at the end of onCreate replaces it with
		// the list built here.
		setContentView(R.layout.menu);
		final ListView ListaDispositivos = new ListView(this);
		try {
			// Pedimos al servidor las UIs compatibles
			String URL_Test= "http://"+recibirIP+"/UCH/GetCompatibleUIs";
            URL url = new URL( URL_Test);
            // create the factory
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // create a parser
            SAXParser parser = factory.newSAXParser();
            // create the reader (scanner)
            XMLReader xmlreader = parser.getXMLReader();
            // instantiate our handler
            XMLHandler myXMLHandler = new XMLHandler();
            // assign our handler
            xmlreader.setContentHandler(myXMLHandler);
            // get our data via the url class
            InputSource is = new InputSource(url.openStream());
            // perform the synchronous parse           
            xmlreader.parse(is);
            // Kept final so the click listener can still search these records for a socket name
            // after onCreate returns.
            final List<myParsedXMLDataSet> parsedExampleDataSet2 = myXMLHandler.getMessages();
            // The loop runs from the last record down to the first, so records A, B, C from the
            // handler are listed as C, B, A; each label is the record's socketDescriptionAt.
            int cantidad=parsedExampleDataSet2.size();
            while (cantidad>0)
            {
        		datos.add(parsedExampleDataSet2.get(cantidad-1).toString());
            	cantidad--;
            }
        	// Clicks compare labels by value against this text, so a UI whose description equalled
        	// it would also act as back.
        	final String meter=getString(R.string.Volver);
        	datos.add(meter);
    		
        	ArrayAdapter<String> adaptador =
            new ArrayAdapter<String>(this,
        	android.R.layout.simple_list_item_1, datos);
        	ListaDispositivos.setAdapter(adaptador);	

        	ListaDispositivos.setOnItemClickListener(new AdapterView.OnItemClickListener()
        	{
        	    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
        	    {
        	    	String sal = datos.get(position);
        	    	if (sal.equals(meter)==true)
        	    	{
        	    	    Intent intent = new Intent(menuUisDetectadas.this, Principal.class);
        	    	    finish();
        	    	    // Sent under "valorip" so Principal gets the same server address back.
        	    	    String ipNueva1=recibirIP.toString();
        	    	    intent.putExtra("valorip",ipNueva1);
        	    	    startActivity(intent);
        	    	    finish();
        	    	}
        	    	else
        	    	{
        	    		// Al pulsar una UI se envía su dirección a UiSeleccionada o a ListaAcciones
	        	    	String direcc2=ListaDispositivos.getItemAtPosition(position).toString();
	        	    	// List.contains compares with equals, so only a description that exactly
	        	    	// equals one of the three built addresses takes this branch.
	        	    	if (dispositivoEsta(direcc2)==true)
	        	    	{
		        	    	Intent intent = new Intent(menuUisDetectadas.this, UiSeleccionada.class);// Open Activity with selected UI
		        	    	intent.putExtra("uiseleccionada",direcc2);
		        	    	intent.putExtra("ip",recibirIP);
		            	    startActivity(intent);
		            	    finish();	        	    		
	        	    	}
	        	    	else
	        	    	{
		        	    	// Each target reads different keys: "valo" holds the description,
		        	    	// "dirSocket" the socket name and "dirIP" the address.
		        	    	Intent intent = new Intent(menuUisDetectadas.this, ListaAcciones.class);// Open Activity with selected UI
		        	    	String dirSocket = encontrarSocketName(parsedExampleDataSet2, direcc2);
		        	    	intent.putExtra("valo",direcc2);
		        	    	intent.putExtra("dirSocket",dirSocket);
		        	    	intent.putExtra("dirIP",recibirIP);
		            	    startActivity(intent);
		            	    finish();
	        	    	}
        	    	}
        	    }
        	    // Devuelve el nombre del socket de la UI pulsada
        	    private String encontrarSocketName(
        				List<myParsedXMLDataSet> parsedExampleDataSet2,
        				String direcc2) {
					// Stays empty when no record matches, and is then sent to ListaAcciones
					// unchanged.
					String dev="";
        	    	int pos=0;
        	    	boolean enc=false;
					// Stops at the first record that matches, because pos only advances on a miss.
					while (pos<parsedExampleDataSet2.size() && enc==false)
					{
						String temp = parsedExampleDataSet2.get(pos).getSocketDescriptionAt().toString();
						if (direcc2==temp)
						{
							enc=true;
							dev=parsedExampleDataSet2.get(pos).getSocketName().toString();
						}
						else
						{
							pos++;
						}
					}
					return dev;
				}
	
					private boolean dispositivoEsta(String direcc2) 
					{
						boolean devolver=false;
						if (dispositivos.contains(direcc2)==true)
						{
							devolver=true;
						}
						return devolver;
					}
        	   });
        	}
        	catch (Exception e)
        	{
        		// On failure, datos gets only the back label, so the list has a single entry.
        		String temp="";
        		String buscando=getString(R.string.Buscando);
        		// Indeterminate dialog with an empty title and the searching text; the list below
        		// is built whether or not it is showing.
        		final ProgressDialog dialog = ProgressDialog.show (this, temp, buscando, true);
	        	// Waits 3000 ms on a separate thread and then closes the dialog, so onCreate does
	        	// not block on the wait.
	        	new Thread(new Runnable() {
	        	    public void run () 
	        	    {					
	        	        try {
	        	            Thread.sleep (3000) ;
	        	        } catch (InterruptedException e) { e.printStackTrace (); }
	        	        // Al terminar, se cierra el diálogo
	        	        dialog.dismiss();
	        	    }}).start();
	
        	    final String meter=getString(R.string.Volver);
        	    datos.add(meter);
        		ArrayAdapter<String> adaptador =
        		new ArrayAdapter<String>(this,
        		android.R.layout.simple_list_item_1, datos);
	        	ListaDispositivos.setAdapter(adaptador);	
	
	        	// Handles only the back entry, which is the only entry in this path.
	        	ListaDispositivos.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        	{
	        	    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
	        	    {
	        	    	String sal = datos.get(position);
	        	    	if (sal.equals(meter)==true)
	        	    	{
	        	    	    Intent intent = new Intent(menuUisDetectadas.this, Principal.class);
	        	    	    finish();
	        	    	    String ipNueva1=recibirIP.toString();
	        	    	    intent.putExtra("valorip",ipNueva1);
	        	    	    startActivity(intent);
	        	    	    finish();
	        	    	}
	        	    }	
	        	});
        		
		    	Log.e(MY_DEBUG_TAG, "XMLQueryError", e);
        	}

        	// Replaces the menu layout with the list on both the success path and the failure
        	// path.
        	setContentView(ListaDispositivos);
	}
    @Override	
    public void onBackPressed(){}
	/**
	 * Builds the addresses from the same host as the compatible-UI request, so they can equal
	 * descriptions that the server reports in this exact form.
	 */
	private void cargarDispositivos(String recibirIP2) {
		// UIs fijas que se controlan con su propia pantalla
		dispositivos.add("http://"+recibirIP2+"/UCH/pfc/ta/upnp/light/upnpLight.uis");
		dispositivos.add("http://"+recibirIP2+"/UCH/pfc/ta/upnp/mp3/upnpMp3.uis");
		dispositivos.add("http://"+recibirIP2+"/UCH/SatelliteBoxNQT/satellitebox.uis");
	}
}
