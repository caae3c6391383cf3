package javier.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Activity que permite configurar la nueva IP desde la aplicacion.
 * 
 * 
 */
public class ConfigurarUCH extends Activity{
	/**
	 * Preference file name. Principal reads the same "profile" file, so the two names must stay
	 * equal.
	 */
	public static String PREF = "profile";
	/** Edit text que contiene la nueva ip */
	private EditText ipNueva;
	/** Boton de envio que guarda la nueva ip */
	private Button btnEnvio;
	/** Boton volver */
	private Button btnVolver;
	/** Texto de solicitar dirección */
	private TextView texto1;
	/** Texto ip antiguas */
	private TextView texto2;
	/** Texto con la información de la ip por defecto */
	private TextView texto3;
	/** Variable String */
	private String recibirIP;

	/**
	 * Función que permite crear la actividad.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutip);

		ipNueva = (EditText) findViewById(R.id.editTextEstablecerIP);
		texto1 = (TextView) findViewById(R.id.p_text);
		texto2 = (TextView) findViewById(R.id.textViewIpAntigua);
		texto3 = (TextView) findViewById(R.id.textView1);

		btnEnvio = (Button) findViewById(R.id.postValorIp);
		btnVolver = (Button) findViewById(R.id.buttonVolverIni);

		// The "envi" extra carries the address Principal shows. Without extras the old-address
		// text keeps its layout value.
		Bundle recibido = getIntent().getExtras();
		if (recibido != null) {
			recibirIP = recibido.getString("envi");
			texto2.setText(recibirIP);
		}

		btnEnvio.setOnClickListener(new View.OnClickListener() {// BOTON ENVIAR

					@Override
					public void onClick(View view) {
						String nombre = ipNueva.getText().toString();
						SharedPreferences settings = getSharedPreferences(PREF,
								MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Stored under key "nombre", which Principal reads as its address when it
						// starts without extras.
						editor.putString("nombre", nombre);
						// commit() writes synchronously, so the value is saved before Principal
						// starts and reads it.
						editor.commit();

						Intent intent = new Intent(ConfigurarUCH.this,
								Principal.class);
						ConfigurarUCH.this.finish();

						String ipNueva1 = ipNueva.getText().toString();
						// Principal uses "valorip" whenever it gets extras, and the stored
						// preference only when it gets none.
						intent.putExtra("valorip", ipNueva1);
						ConfigurarUCH.this.startActivity(intent);
					}
				});

		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConfigurarUCH.this, Principal.class);
				ConfigurarUCH.this.finish();
				ConfigurarUCH.this.startActivity(intent);
			}
		});
	}

	/**
	 * Eliminado la función de retroceder.
	 */
	@Override
	public void onBackPressed() {
	}

}
