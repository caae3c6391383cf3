package javier.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Activity donde se muestra cada accion con sus parametros
 * 
 * 
 */
public class ListaAcciones extends Activity {

	/** List View con las acciones */
	ListView listViewAcciones;
	/** TextView url de las acciones */
	TextView dirUis;
	/** TextView url del socket */
	TextView dirSocket;
	/** WebView corrspondiente al Web Activity */
	WebView mWebView;
	/** Handler de la actividad */
	private Handler mHandler = new Handler();
	/** Variable de la ip **/
	String ipDir = null;
	public static final String LOG_TAG = null;

	/** Coleccion de acciones */
	List<String> acci = new ArrayList<String>();
	/** Coleccion de datos */
	List<String> datos = new ArrayList<String>();

	/**
	 * Builds the action list from the XML at the "valo" URL. On any failure only the back entry is
	 * listed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);

		dirUis = (TextView) findViewById(R.id.textView1);
		dirSocket = (TextView) findViewById(R.id.textViewdireccSocket);

		listViewAcciones = (ListView) findViewById(R.id.listViewAcciones);
		List<String> descripciones = new ArrayList<String>();

		// Extras: "valo" is the actions URL, "dirSocket" the socket address, and "dirIP" the
		// address passed back to menuUisDetectadas.
		Bundle recibido = getIntent().getExtras();
		if (recibido != null) {
			dirUis.setText(recibido.getString("valo"));
			dirSocket.setText(recibido.getString("dirSocket"));
			ipDir = recibido.getString("dirIP");
		}

		try {
			datos.clear();
			// Obtenemos las url de donde vamos a mostrar las acciones
			String URL_Test = dirUis.getText().toString();

			// Se accede al contenido de un arcivo XML desde Android
			URL url = new URL(URL_Test);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// No se resuelven entidades externas del XML recibido
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignorada) {
				// El lector no permite cambiar estas opciones
			}
			// Se añade el manejador de los eventos y se parsea el fichero a un
			// xml.
			XMLHandlerAcciones myXMLHandler = new XMLHandlerAcciones();
			xr.setContentHandler(myXMLHandler);
			// The stream is read and parsed synchronously. A malformed URL, network error or parse
			// error goes to the catch below.
			xr.parse(new InputSource(url.openStream()));
			// Obtenemos las acciones procesadas
			List<myParsedXMLDatasetAcciones> parsedExampleDataSet2 = myXMLHandler
					.getMessages();
			int cantidad = parsedExampleDataSet2.size();
			// descripciones and datos are filled in the same order, so index i refers to the same
			// parsed action in both.
			for (int i = 0; i < cantidad; i++) {
				descripciones.add(parsedExampleDataSet2.get(i).getDescription());
				datos.add(parsedExampleDataSet2.get(i).toString());
			}

			final String meter = getString(R.string.Volver);
			// The back entry is last in datos. With 3 actions it sits at index 3, equal to
			// cantidad.
			datos.add(meter);

			// A placeholder is appended so parsedExampleDataSet2 has the same length as datos. Its
			// name is the back text.
			parsedExampleDataSet2.add(new myParsedXMLDatasetAcciones());
			parsedExampleDataSet2.get(cantidad).setNombreAccion(meter);

			final ArrayAdapter<String> adaptador = new ArrayAdapter<String>(
					this, android.R.layout.simple_list_item_1, datos);

			final String textDialogo = getString(R.string.CargandoAcciones);
			final ProgressDialog dialog = ProgressDialog.show(this, "",
					textDialogo, true);
			// The dialog closes after a fixed 2 s, whether or not loading has finished.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			}).start();

			listViewAcciones.setAdapter(adaptador);

			// Loads the page whose script reports values through the "demo" interface into acci.
			cargarDatos();
			// OnItemClickListener = Evento de la lista.
			listViewAcciones
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// arg2 = Posicion del elemento en el ListView,
						// empieza
						// a
						// contar desde 0
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							String sal = datos.get(arg2);
							if (sal.equals(meter)) {
								// Volver al activity de menu uis.
								Intent intent = new Intent(ListaAcciones.this,
										menuUisDetectadas.class);
								ListaAcciones.this.finish();

								intent.putExtra("envi", ipDir);
								ListaAcciones.this.startActivity(intent);
								ListaAcciones.this.finish();
							} else {
								int posicion = arg2;// Nos devuelve una posicion
								// Realizamos la acción. Pasamos la URL, accción
								// seleccionada y la descripción.
								String accion = parsedExampleDataSet2.get(
										posicion).getNombreAccion();

								// acci holds one entry per setValorAccion call, in arrival order.
								// The row position indexes it directly; a value not yet arrived is empty.
								String enviaAccion = posicion < acci.size() ? acci.get(posicion) : "";

								Intent intent = new Intent(ListaAcciones.this,
										RealizaAccion.class);

								String socketName = dirSocket.getText()
										.toString();
								String envioParam = dirUis.getText().toString();

								intent.putExtra("soquet", socketName);
								intent.putExtra("acio", accion);
								intent.putExtra("descri", descripciones.get(posicion));
								intent.putExtra("valorIP", ipDir);
								intent.putExtra("valorUis", envioParam);
								intent.putExtra("nombreAccion", enviaAccion);
								ListaAcciones.this.startActivity(intent);
								ListaAcciones.this.finish();
							}
						}
					});
		} catch (Exception e1) {
			// Any exception from the block above lands here.
			String mensaje = "No hay ninguna acción.";
			Toast aviso = Toast.makeText(this, mensaje, Toast.LENGTH_SHORT);
			aviso.show();
			
			final String meterte = getString(R.string.Volver);
			datos.add(meterte);
			
			final ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, datos);
			listViewAcciones.setAdapter(adaptador);
			listViewAcciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// arg2 = Posicion del elemento en el ListView, empieza a
					// contar desde 0
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Only the back entry reacts. Other rows do nothing.
						String sal = datos.get(arg2);
						if (sal.equals(meterte)) {
							//Volver al activity de menu uis.
							Intent intent = new Intent(ListaAcciones.this,
									menuUisDetectadas.class);
							ListaAcciones.this.finish();
							
							intent.putExtra("envi", ipDir);
							ListaAcciones.this.startActivity(intent);
							ListaAcciones.this.finish();
						}
					}
			});
		}
	}

	/**
	 * Cargamos y preparamos los datos.
	 */
	public void cargarDatos() {
		// An invisible WebView used only to run the script in indexGenerico.html. Its callbacks
		// arrive through "demo".
		mWebView = new WebView(this);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		// Replaces the plain WebViewClient set above, so only HelloWebViewClient is in effect.
		mWebView.setWebViewClient(new HelloWebViewClient());
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		mWebView.setVisibility(View.INVISIBLE);
		/** Se carga en indexGenerico el javascript donde se captura */
		mWebView.loadUrl("file:///android_asset/indexGenerico.html");
		mWebView.requestFocusFromTouch();

		// SI LA PAGINA PRINCIPAL CARGA CORRECTAMENTE, DESPUES NOS CONECTAMOS
		// A TRAVES DE SOCKET.
		String socketName = dirSocket.getText().toString();
		// Parameter format is socket address, "z", then IP. For example, "S" and "I" give "SzI".
		String so = socketName + "z" + ipDir.toString();
		// Enviamos parámetros al webView indexGenerico.html
		mWebView.loadUrl("javascript:init('" + escaparJs(so) + "')");
	}

	/**
	 * Convierte un texto en el contenido de una cadena literal de javascript
	 * @param texto texto de entrada
	 * @return el texto con los caracteres especiales escritos como \\uXXXX
	 */
	static String escaparJs(String texto) {
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Metodo que quita los espacios de una url
	 * @param sTexto texto de entrada
	 * @return el texto sin espacios
	 */
	private String saltarBlancos(String sTexto) {
		// Removes only ' '. Tabs and other whitespace are kept, and an empty input gives "".
		String sCadenaSinBlancos = "";
		int x;
		for (x = 0; x < sTexto.length(); x++) {
			if (sTexto.charAt(x) != ' ') {
				sCadenaSinBlancos = sCadenaSinBlancos + sTexto.charAt(x);
			}
		}
		return sCadenaSinBlancos;
	}

	/**
	 * Clase local de la activity
	 * 
	 * 
	 */
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Función que se ejecuta al terminar de cargar la página
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// SI LA PAGINA PRINCIPAL CARGA CORRECTAMENTE, DESPUES NOS CONECTAMOS
			// A TRAVES DE SOCKET.
			String socketIniciar = dirSocket.getText().toString();
			String tempSo = dirSocket.getText().toString();
			String paenviarIp = ipDir.toString();
			socketIniciar = socketIniciar + "z" + paenviarIp;
			// Enviamos parámetros al webView indexGenerico.html

			mWebView.loadUrl("javascript:init('" + escaparJs(socketIniciar) + "')");
			// Stops before the last entry, because datos ends with the back text, which is not an
			// action.
			for (int k = 0; k < datos.size() - 1; k++) {
				String accion = datos.get(k);
				// Request is socket address + "#/" + action text with spaces removed. For example,
				// "S#/Encender luz" becomes "S#/Encenderluz".
				String referencia = tempSo + "#/" + accion;
				referencia = saltarBlancos(referencia);
				mWebView.loadUrl("javascript:obtenerValor('" + escaparJs(referencia) + "')");
			}
		}

		/**
		 * Función que permite cargar la URL
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation stays inside this WebView instead of opening another app.
			view.loadUrl(url);
			return true;
		}

		/**
		 * Registra el mensaje de la alerta y la confirma
		 */
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			Log.d(LOG_TAG, message);
			// Confirms at once without showing a dialog, so the script continues.
			result.confirm();
			return true;
		}
	}

	/**
	 * Creamos un Java Script Intefrace para interactuar con el WebView, esta
	 * clase contiene el método mediante el cual recibimos los valores.
	 */
	final class DemoJavaScriptInterface {
		/**
		 * Called by name from indexGenerico.html through the "demo" object, so renaming a method
		 * breaks the page's call.
		 */
		public void setAnswer(String a) {
		}

		public void obtenerEstado(String a) {
		}

		public void obtener(String a) {
		}

		/**
		 * Función que se encarga de recibir el valor del socket de parte del
		 * indexGenerico.html
		 * 
		 * @param valAccion
		 *            Parámetro que se envia
		 */
		public void setValorAccion(final String valAccion) {
			// Appends in call order, on the UI thread that reads acci. acci indexes follow the
			// order in which the page reports values.
			mHandler.post(new Runnable() {
				public void run() {
					acci.add(valAccion);
				}
			});
		}

		/**
		 * Método que se encarga de mostrar la acción que
		 * se esta realizando.
		 * 
		 * @param valAccion
		 *            Valor que va a mostrar.
		 */
		public void actualizado(String valAccion) {
			if (valAccion != null) {
				String valo = valAccion;
				System.out.println(valo);
			}
		}

		/**
		 * Función que va a volver a iniciar el javascrip.
		 */
		public void clickOnAndroid() {
			/**
			 * Siempre se debe hacer desde dentro del Thread de la UI.
			 */
			mHandler.post(new Runnable() {
				// Sends the socket address alone, without the "z" + IP suffix used in the other
				// init calls.
				public void run() {
					String socketName = dirSocket.getText().toString();
					mWebView.loadUrl("javascript:init('" + escaparJs(socketName) + "')");
				}
			});
		}

	}

	/**
	 * Eliminamos el boton volver de la activity.
	 */
	@Override
	public void onBackPressed() {
	}
}
