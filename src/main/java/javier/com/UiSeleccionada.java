/*
 * Shows the control panel for one device UI, chosen by matching the "uiseleccionada" extra against
 * three known UI paths, and passes the "ip" extra to the page scripts. An invisible WebView loads
 * a local HTML page. Java drives the page by loading "javascript:" URLs. The page answers through
 * the "demo" bridge, which writes the volatile fields devuel and estad for the UI thread to read.
 * The light panel keeps its toggle in step with estad through a Timer that posts to mHandler. For
 * any other name, the name is fetched as a URL of action XML, parsed with XMLHandlerAcciones and
 * shown as a list, and onDestroy stops the timer and pending tasks.
 */
package javier.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Actividad de la UI final seleccionada y cargada
 * para su control. Depende del nombre de la UI
 *  cargara un layout u otro distinto con funciones
 *  adaptadas a sus medios.
 */
public class UiSeleccionada extends Activity {
	
	// Componentes de la interfaz.
	TextView nombreUi;
	private Button btnIncremento;
	private Button btnDecremento;
	private Button volverLista;
	private Button actualizarBombilla;
	private TextView volumen;
	
	/**
	 * Created in code and never added to any layout, so it only runs the page scripts and is never
	 * shown.
	 */
	WebView mWebView;
	
	/**
	 * Built on the main thread, so everything posted here runs on the UI thread; the delayed init
	 * and sync steps and the timer's view updates go through it, and onDestroy empties it.
	 */
	private Handler mHandler = new Handler();
	private static final String LOG_TAG = "WebViewDemo";
	/**
	 * Stays null when the Intent has no extras; cadenaJs then passes the text "null" to init.
	 */
	private String tempip;
	ImageButton im;
	/**
	 * Holds the label of each list row in the fallback branch, with the exit label last; the item
	 * click handler looks rows up here by position.
	 */
	List<String> datos = new ArrayList<String>();
	
	/**
	 * Volatile because the JavaScript bridge writes these on a WebView thread while the UI thread
	 * reads them; devuel starts at "50", and estad "1" means on while any other value is treated
	 * as off.
	 */
	volatile String devuel = "50";
	volatile String estad = "0";
	/**
	 * Only created in the light branch, so it is null for the other panels, which onDestroy
	 * checks.
	 */
	private Timer timer;
	
	
	/**
	 * Procedimiento Principal de la clase.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   // Base layout; the MP3 and satellite branches replace it and the fallback replaces it
		   // with the list, so volverLista and actualizarBombilla are only wired in the light
		   // branch.
		   setContentView(R.layout.layoutuiseleccionada);
	        
		  // Obtenemos los datos de la anterior actividad
		  nombreUi = (TextView)findViewById(R.id.textViewUiSeleccionada);
		  
		  volverLista = (Button)findViewById(R.id.buttonVolverLista);
		  actualizarBombilla = (Button)findViewById(R.id.buttonUpdate);
		  
		  // Without extras, nombreUi keeps the layout's text and no branch but the fallback can
		  // match.
		  Bundle recibido = this.getIntent().getExtras();
		  // Created up front but only filled and shown by the fallback branch.
		  ListView listViewAcciones = new ListView(this);
		  if (recibido != null){
			  nombreUi.setText(recibido.getString("uiseleccionada"));
			  tempip = recibido.getString("ip");
		  }
		  
		  // Cargamos el WebView con un dispositivo web de control.
		  mWebView = new WebView(this);
			// Replaced a few lines below by HelloWebViewClient, which is the client that takes
			// effect.
			mWebView.setWebViewClient(new WebViewClient());
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			mWebView.clearCache(true);
			mWebView.setWebViewClient(new HelloWebViewClient());
			
			// Page scripts reach DemoJavaScriptInterface as the global "demo"; this is how values
			// come back into devuel and estad.
			mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
			mWebView.setVisibility(View.INVISIBLE);
			
			// Definimos los nombres de los UIS, para compararlos con los de las UIs encontradas.
			CharSequence cs="/UCH/pfc/ta/upnp/light/upnpLight.uis";
			CharSequence csmp3="/UCH/pfc/ta/upnp/mp3/upnpMp3.uis";
			CharSequence cssatellite="/UCH/SatelliteBoxNQT/satellitebox.uis";
			
			/**
			 * Si el nombre de la UI es el mismo que el definido
			 *  cargamos el layout correspondiente a esa UI.
			 */
			if (nombreUi.getText().toString().contains(cs)){
		  		
			
			/********************************************************************************
			 * Luz
			 ********************************************************************************/
		  		mWebView.loadUrl("file:///android_asset/indexLuz.html");
				// The branch tests use contains(), so a name that holds the path anywhere, such as
				// a full URL, still matches; the first matching branch wins.
				mWebView.requestFocusFromTouch();
				final ToggleButton btnBoton2 = (ToggleButton) findViewById(R.id.BtnBotonLuz);
				
				// Runs init again 2 s after loading starts; onPageFinished also calls init, so the
				// page receives init more than once.
				mHandler.postDelayed(new Runnable() {            
				    @Override
				    public void run() {
				    	mWebView.loadUrl("javascript:init('" + cadenaJs(tempip) + "')");
				    }
				}, 2000L);
				
				
				// One-time copy of estad into the toggle at 4 s, after the page has had time to
				// report the state; if nothing was reported it stays "0" and the toggle is
				// unchecked.
				mHandler.postDelayed(new Runnable() {
				public void run() {
				boolean encendido = false;
				if(estad.equals("1")){
					encendido = true;
					btnBoton2.setChecked(encendido);
				}else{
					
					btnBoton2.setChecked(encendido);
				}
				}
				}, 4000L);
				
				// First run after 6000 ms, then every 100 ms; TimerTask runs on the Timer's own
				// thread, so the view work is posted to mHandler.
				int delay = 6000; 
				int period = 100; 
				timer = new Timer();
				
				timer.scheduleAtFixedRate(new TimerTask() {
					
					public void run() {
						mHandler.post(new Runnable() {
						public void run() {
						// Acts only when estad and the toggle disagree, so each change reaches the
						// page once: for example, estad "1" with the toggle off sends
						// cambiarPorOtroCliente('1') and checks it, and the next tick finds them
						// equal and does nothing.
						if(estad.equals("1")){
							if(btnBoton2.isChecked()!=true){
								mWebView.loadUrl("javascript:cambiarPorOtroCliente('1')");
								btnBoton2.setChecked(true);
								}
							}else{
								if(btnBoton2.isChecked()){
									mWebView.loadUrl("javascript:cambiarPorOtroCliente('0')");					
									btnBoton2.setChecked(false);
								}
							}
						}
						});
						}
					}, 
				delay,
				period);

		
				
				volverLista.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Goes back to the list, passing the ip under "envi"; finish() ends this
						// activity, and onDestroy then stops the timer.
						Intent i = new Intent(UiSeleccionada.this, menuUisDetectadas.class);
						i.putExtra("envi", tempip);
						
						  startActivity(i);
						  finish();
				}});
				
				
				
				// Se asigna el callback y realiza la acción correspondiente.
				btnBoton2.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						
						// Captures the state from before the click, so cambiar gets the old value;
						// switching on from off sends '0'.
						final String eni = estad;
						
						if(btnBoton2.isChecked()){
							mWebView.loadUrl("javascript:cambiar('" +eni +"')");
							String stringen = getString(R.string.Encendido);
							btnBoton2.setText(stringen);
							// estad has to follow the click; otherwise the timer would see a
							// mismatch within 100 ms and switch the toggle back.
							estad = "1";
							
						}else{
							mWebView.loadUrl("javascript:cambiar('" +eni +"')");
							String stringen = getString(R.string.Apagado);
							btnBoton2.setText(stringen);
							estad = "0";

						}
						
					}
				});
				
				
				// Una manera de actualizar el estado de la bombilla, pero no es la
				//  mas adecuada (Bug).
				actualizarBombilla.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Shows the raw estad value before copying it into the toggle.
						Toast.makeText(UiSeleccionada.this, estad, Toast.LENGTH_SHORT).show();

						if(estad.equals("1")){
						btnBoton2.setChecked(true);
						}else{
							btnBoton2.setChecked(false);	
						}
						
					}
				});
				
				
	
			}
		  	/********************************************************************************
			 * MP3
			 ********************************************************************************/
			else if(nombreUi.getText().toString().contains(csmp3)){
		  		
		  		// Carga los ficheros que componen el diseno porWebView, segun su control.
		  		setContentView(R.layout.layoutmp3); 
				// Control buttons are looked up only after setContentView(layoutmp3), so their ids
				// must exist in that layout.
				mWebView.loadUrl("file:///android_asset/indexMp3.html");
				
				// Pide el foco al WebView.
				mWebView.requestFocusFromTouch();
				// Llama a la funcion init del WebView para iniciar la visualizacion del PDI.
				 mWebView.loadUrl("javascript:init('" +cadenaJs(tempip) +"')");

				// Declaracion de Botones de la interfaz.
				Button btnBotonReproducir = (Button) findViewById(R.id.buttonReproducir);
				Button btnBotonReanudar = (Button) findViewById(R.id.buttonReanudar);
				Button btnBotonParar = (Button) findViewById(R.id.buttonParar);
				Button btnBotonPausar = (Button) findViewById(R.id.buttonPausar);
				
				/**
				 * Realiza la accion correspondiente al pulsar cada boton.
				 */
				/********************************************************************************
				 * Boton Reproducir MP3
				 ********************************************************************************/
	  			btnBotonReproducir.setOnClickListener(new View.OnClickListener(){
	  				@Override
					public void onClick(View arg0) {
	  					// Each MP3 button calls one page function and reads nothing back.
	  					mWebView.loadUrl("javascript:funcPlay()");
	  			} });	
	  			
				/********************************************************************************
				 * Boton Reanudar MP3
				 ********************************************************************************/		
	  			btnBotonReanudar.setOnClickListener(new View.OnClickListener(){
	  				@Override
					public void onClick(View arg0) {
	  					mWebView.loadUrl("javascript:funcResume()");
	  			} });	
				/********************************************************************************
				 * Boton Parar MP3
				 ********************************************************************************/
	  			btnBotonParar.setOnClickListener(new View.OnClickListener(){
	  				@Override
					public void onClick(View arg0) {
	  					mWebView.loadUrl("javascript:funcStop()");
	  			} });	
				/********************************************************************************
				 * Boton Pausar MP3
				 ********************************************************************************/
	  			btnBotonPausar.setOnClickListener(new View.OnClickListener(){
	  				@Override
					public void onClick(View arg0) {
	  					mWebView.loadUrl("javascript:funcPause()");
	  			} });	
	  	 	
			}
			
			/********************************************************************************
			 * Satellite Box
			 ********************************************************************************/
			else if (nombreUi.getText().toString().contains(cssatellite)){
			  	
			  	
				
				// The satellite panel's views come from tvlayout from here on.
				setContentView(R.layout.tvlayout); 
				mWebView.loadUrl("file:///android_asset/index.html");
				
				// Pide el foco al WebView.
				mWebView.requestFocusFromTouch();
				// Llama a la funcion init del WebView para iniciar la visualizacion del PDI.
				mWebView.loadUrl("javascript:init('" +cadenaJs(tempip) +"')");
				 // obtenerVolume asks the page for the volume; the answer arrives later through
				 // demo.obtener, which updates volumen on the UI thread.
				 mWebView.loadUrl("javascript:obtenerVolume()");
				
				// Inicializacion de Botones de la interfaz.
				btnDecremento = (Button) findViewById(R.id.buttonDecrementar);
				btnIncremento = (Button) findViewById(R.id.buttonIncrementar);
				Button btnApagar = (Button) findViewById(R.id.buttonApagar);
				Button btnEncender = (Button) findViewById(R.id.buttonEncender);
				Button btnSubirCanal = (Button) findViewById(R.id.buttonSubirCanal);
				Button btnBajarCanal = (Button) findViewById(R.id.buttonBajarCanal);
				Button btnSalirMenu = (Button) findViewById(R.id.buttonSalirSatelite);
				
				// volumen is only assigned in this branch.
				volumen = (TextView) findViewById(R.id.textViewVolumen);
			
				mWebView.loadUrl("javascript:obtenerVolume()");
				
				
				
				// Shows whatever devuel holds now (at first "50"); the page's reply replaces it
				// when obtener runs.
				volumen.setText(devuel);
			
				
				
				
				btnDecremento.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Change, then ask again; the setText that follows shows the stored value,
						// and obtener writes the new one once the page answers.
						mWebView.loadUrl("javascript:volumeDec()");
						 mWebView.loadUrl("javascript:obtenerVolume()");
						volumen.setText(devuel);
			
					}
				});
				
				btnIncremento.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mWebView.loadUrl("javascript:volumeInc()");
						 mWebView.loadUrl("javascript:obtenerVolume()");
						volumen.setText(devuel);
					
					}
				});

				// Power and channel buttons only call page functions and expect no reply.
				btnApagar.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mWebView.loadUrl("javascript:apagar()");
					}
				});
				
				btnEncender.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mWebView.loadUrl("javascript:encender()");
					}
				});
				
				btnBajarCanal.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mWebView.loadUrl("javascript:tvDec()");
					}
				});
				
				btnSubirCanal.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mWebView.loadUrl("javascript:tvInc()");
					}
				});

				btnSalirMenu.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(UiSeleccionada.this, menuUisDetectadas.class);
						i.putExtra("envi", tempip);
						  startActivity(i);
						  finish();
					}
				});
				
			} 
			/********************************************************************************
			 * Otra UI que no se ha contemplado
			 ********************************************************************************/
			else{
				
				List<String> devolvemos = new ArrayList<String>(); 
				
				try{
					datos.clear();
					// The UI name itself is used as the URL of the action XML; a malformed URL, a
					// network error or a parse error ends in the catch below.
					String URL_Test = nombreUi.getText().toString();
					
					URL url = new URL(URL_Test);	        
		            SAXParserFactory spf = SAXParserFactory.newInstance();
		            spf.setNamespaceAware(true);
		            SAXParser sp = spf.newSAXParser();
		            XMLReader xr = sp.getXMLReader();
		            // No se resuelven entidades externas del documento remoto.
		            try {
		                // Switches off external entities; if the parser does not support a
		                // feature, the SAXException is ignored and parsing goes on with its
		                // defaults.
		                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		            } catch (SAXException e) {}
		            XMLHandlerAcciones myXMLHandler = new XMLHandlerAcciones();
		            xr.setContentHandler(myXMLHandler);
		            // Blocks until the remote document has been read and parsed; the handler
		            // collects one item per <variable> element.
		            xr.parse(new InputSource(url.openStream()));
		            
		            List<myParsedXMLDatasetAcciones> parsedExampleDataSet2 = myXMLHandler.getMessages();
		            // Walks from the last item to the first, so datos holds the items in reverse
		            // while the adapter's list stays in document order; with A, B, C, datos is [C,
		            // B, A].
		            int cantidad =parsedExampleDataSet2.size();
					while(cantidad>0){
						devolvemos.add(parsedExampleDataSet2.get(cantidad-1).getDescription());
						datos.add(parsedExampleDataSet2.get(cantidad-1).toString());
						cantidad--;
					}
					
					// The exit label goes last in both datos and the adapter's list, so its
					// position is the same in both.
					String salir1 = getString(R.string.Salir);
					datos.add(salir1);
					myParsedXMLDatasetAcciones sal= new myParsedXMLDatasetAcciones();
					sal.setNombreAccion(salir1);
					// Appended to the handler's own list, which is the same list the adapter then
					// shows.
					parsedExampleDataSet2.add(sal);
					
					// Llamamos al adaptador personalizado para dar un formato a los datos de lista.
					AccionAdapter adaptador =
				    		  new AccionAdapter(this, R.layout.lista_item, parsedExampleDataSet2);
				    
				      listViewAcciones.setAdapter(adaptador);
				      listViewAcciones.setFocusable(true);	      
				      // A ListView keeps only one item listener, so this one is replaced by the
				      // next call.
				      listViewAcciones.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView parent, View vista,
									int posicion, long id) {
								 System.out.println(posicion);
							
								
							}});
				      
				      listViewAcciones.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent, View vista,
										int posicion, long identificador) {
									
										String sal = datos.get(posicion);
										String salir2 = UiSeleccionada.this.getString(R.string.Salir);
										
										// Matches by label text, so any row whose datos text
										// equals the exit string leaves the screen.
										if(sal.equals(salir2)){
									 		Intent i = new Intent(UiSeleccionada.this, menuUisDetectadas.class);
									 		i.putExtra("envi", tempip);
								 			// finish() only marks the activity to close, so the
								 			// startActivity after it still runs.
								 			finish();
								 			startActivity(i);
										}
								}});
					  } catch (Exception e) {
						  Log.e(LOG_TAG, "XMLQueryError", e);
						  Toast.makeText(this, "No hay ninguna acción.", Toast.LENGTH_SHORT).show();
					  }
		  		
	      	      	
		  		// Shown even after a failure, in which case the list is empty and the toast
		  		// explains why.
		  		setContentView(listViewAcciones);
		  		
				
		  }
		}
	
    @Override
	    /**
	     * No se puede volver atras con el boton BACK del dispositivo.
	     */
	public void onBackPressed() {
			// Empty body: the back key does nothing here, so leaving goes through the panel's exit
			// button or row.
			return;
		}

	/**
	 * Al cerrar la actividad se paran el temporizador y las tareas pendientes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		// A null token removes every pending Runnable, so the delayed init and sync steps cannot
		// touch views after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}
    
	private static String cadenaJs(String valor) {
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length());
		for (int k = 0; k < texto.length(); k++) {
			char c = texto.charAt(k);
			if (c < 0x80 && (Character.isLetterOrDigit(c) || ".:-_/[]".indexOf(c) >= 0)) {
				sb.append(c);
			} else {
				// Four lowercase hex digits always fit, because a char is at most 0xFFFF; a
				// character outside the BMP comes out as two escapes, one per UTF-16 unit.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
    
	/**
	 * The page calls these methods on a WebView thread rather than the UI thread, so they only
	 * write volatile fields or post to mHandler.
	 */
	final class DemoJavaScriptInterface {

        /**
         * Writes the same value as both volume and on/off state.
         */
        public void setAnswer(String m) {
           devuel = m;
           estad = m;
            System.out.println(devuel);
        }
        
        /**
         * Updates only the state; in the light panel the timer applies it to the toggle within
         * about 100 ms.
         */
        public void obtenerEstado(String e) {
            estad = e;
           
        }
        /**
         * The posted update uses volumen, which only the satellite branch assigns.
         */
        public void obtener(String mine) {
            devuel = mine;
            // El valor llega despues de pulsar: se muestra en el hilo de la interfaz.
            mHandler.post(new Runnable() {
                public void run() {
                    volumen.setText(devuel);
                }
            });
        }

        // Ejecuta init en el hilo de la interfaz.
        public void clickOnAndroid() {

            // Posted so that loadUrl runs on the UI thread.
            mHandler.post(new Runnable() {
                public void run() {
                    mWebView.loadUrl("javascript:init('" + cadenaJs(tempip) + "')");
                    
                    
                }
            });
        }

       
    }
    
	private class HelloWebViewClient extends WebViewClient {  
		
		@Override
	    public void onPageFinished(WebView view, String url) {

	            // Runs init with the escaped ip after every finished load, both the asset page and
	            // any page navigated to later.
	            mWebView.loadUrl("javascript:init('" + cadenaJs(tempip) + "')");
	    }
	   
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // Loads links inside the same WebView; returning true tells the WebView the app has
            // handled the URL.
            view.loadUrl(url);  
            return true;  
        }
     public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
        	Log.d(LOG_TAG, message);
		   	result.confirm();
        	return true;
        };
    }

 /**
  * Shows each action as a lista_item row, with its name and description.
  */
 public class AccionAdapter extends ArrayAdapter<myParsedXMLDatasetAcciones> {
        
        private List<myParsedXMLDatasetAcciones> items;
        
        //Constructor
        public AccionAdapter(Context context, int textViewResourceId, List<myParsedXMLDatasetAcciones> objects) {
            super(context, textViewResourceId, objects);
            // Keeps the same list given to super, so rows read the list the activity appended the
            // exit entry to.
            this.items = objects;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one and only inflates a new row
            // when none is given.
            View v = convertView;
            
                //Si la fila no existe, se crea a partir del layout
                if(v==null){
                        LayoutInflater vi;
                        vi = LayoutInflater.from(getContext());
                        v = vi.inflate(R.layout.lista_item, null);
                }
                
              //Obtenemos el objeto de la lista, según la posición en la que estamos
                myParsedXMLDatasetAcciones i = items.get(position);
                
                if(i!=null){
                    //Obtenemos los TextView
                    TextView nomAccion = (TextView)v.findViewById(R.id.nombreAccion);
                    TextView descrip = (TextView)v.findViewById(R.id.descripcion);
                    
                    //Ponemos el texto al TextView
                    if(nomAccion != null){
                    	nomAccion.setText(i.getNombreAccion());
                    }
                    if(descrip != null){
                    	descrip.setText(i.getDescription());
                    }
                }
            
            // Devolvemos la vista para que se visualice en el ListView
            return(v);
        }
    }
	}
