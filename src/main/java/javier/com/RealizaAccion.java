/*
 * Shows one action with its description and current value, and sends a new value by calling
 * functions of a page run in a WebView. onCreate reads the extras and loads indexGenerico.html.
 * Once the page has loaded, init gets the socket and the address joined by "z". The send button
 * calls establecerValor with the reference and the typed value. A call to actualizado on the
 * "demo" object is posted to the UI thread and replaces the shown value. Leaving restarts
 * ListaAcciones with the extras it needs to load its values again.
 */
package javier.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Activity que muestra una acción con su descripción y su valor, y envía
 * un valor nuevo al servidor a través de indexGenerico.html.
 */
public class RealizaAccion extends Activity {

	/** TextView con el valor actual */
	private TextView valorActual;
	/** EditText con el valor nuevo */
	private EditText valorNuevo;
	/** WebView invisible que ejecuta el javascript */
	WebView mWebView;
	/** Handler de la actividad */
	private Handler mHandler = new Handler();
	/** Datos recibidos de ListaAcciones */
	private String soquet;
	/**
	 * Name of the action, used as the title and as the part after "#/" in the reference sent to
	 * the page.
	 */
	private String accion;
	/**
	 * Server address, passed to init and handed back to ListaAcciones as dirIP.
	 */
	private String valorIP;
	/**
	 * Description URL of the socket, kept only to hand back to ListaAcciones as valo.
	 */
	private String valorUis;

	/**
	 * Función que permite crear la actividad.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutaccion);

		TextView nombre = (TextView) findViewById(R.id.textViewAccion);
		TextView descripcion = (TextView) findViewById(R.id.textViewDescripcion);
		valorActual = (TextView) findViewById(R.id.textViewValor);
		valorNuevo = (EditText) findViewById(R.id.editTextValor);
		Button btnEnviar = (Button) findViewById(R.id.buttonEnviarValor);
		Button btnSalir = (Button) findViewById(R.id.buttonSalirAccion);

		// Extras de ListaAcciones: socket, acción, descripción, valor actual, ip y url de las acciones.
		Bundle recibido = getIntent().getExtras();
		// Without extras the four fields stay null, and string concatenation turns them into the
		// text "null" in the init and send calls.
		if (recibido != null) {
			soquet = recibido.getString("soquet");
			accion = recibido.getString("acio");
			valorIP = recibido.getString("valorIP");
			valorUis = recibido.getString("valorUis");
			nombre.setText(accion);
			descripcion.setText(recibido.getString("descri"));
			// The current value arrives under the key nombreAccion; in AccionTest it is "21".
			valorActual.setText(recibido.getString("nombreAccion"));
		}

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mWebView.loadUrl("javascript:init('"
						+ ListaAcciones.escaparJs(soquet + "z" + valorIP) + "')");
			}
		});
		// "demo" is the name under which the page's script reaches actualizado.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		// The WebView is never added to the layout; it only runs the page's script.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.loadUrl("file:///android_asset/indexGenerico.html");

		btnEnviar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Misma referencia que pide ListaAcciones: socket + "#/" + acción.
				String ref = soquet + "#/" + accion;
				String valor = valorNuevo.getText().toString();
				// Both arguments go through escaparJs because each is placed inside a
				// single-quoted script literal.
				mWebView.loadUrl("javascript:establecerValor('" + ListaAcciones.escaparJs(ref)
						+ "','" + ListaAcciones.escaparJs(valor) + "')");
			}
		});

		btnSalir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Volvemos a la lista de acciones, que carga de nuevo sus valores.
				Intent intent = new Intent(RealizaAccion.this, ListaAcciones.class);
				intent.putExtra("valo", valorUis);
				intent.putExtra("dirSocket", soquet);
				intent.putExtra("dirIP", valorIP);
				// finish runs before startActivity, so this screen is not kept under the list. The
				// list starts fresh with the keys it is read with elsewhere: valo, dirSocket and
				// dirIP.
				RealizaAccion.this.finish();
				RealizaAccion.this.startActivity(intent);
			}
		});
	}

	/**
	 * Interface que recibe del javascript el valor que guarda el servidor.
	 */
	final class DemoJavaScriptInterface {
		/**
		 * JavaScript interface calls arrive on a WebView background thread. The update is
		 * therefore posted through mHandler, which was created on the UI thread together with the
		 * activity.
		 */
		public void actualizado(final String valor) {
			// Siempre desde el Thread de la UI.
			mHandler.post(new Runnable() {
				public void run() {
					valorActual.setText(valor);
				}
			});
		}
	}

	/**
	 * Eliminamos el botón atrás.
	 */
	@Override
	public void onBackPressed() {
	}
}
