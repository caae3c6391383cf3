/*
 * Main menu. It reads the value stored under "nombre" in the "profile" preferences and shows it in
 * a toast. The value shown and passed on is the "valorip" extra when the intent has any extras,
 * otherwise the stored value. The buttons pass that value as "envi" to menuUisDetectadas or
 * ConfigurarUCH, or open Manual or Idioms; each closes this activity, and the close button also
 * sets RESULT_OK.
 */
package javier.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity que permite mostrar el menu principal
 * 
 * 
 */
public class Principal extends Activity {
	public static String PREF = "profile";
	/** Boton mostrar listado */
	private Button listado;
	/** Boton establecer IP */
	private Button estableceIp;
	/** Boton cerrar, para salir de la aplicación */
	private Button cerrar;
	/** Boton manual */
	private Button manual;
	/**Button Idioms*/
	private Button buttonselecidiom1;
    /** TextView segunda IP para mostrar los datos*/
	private TextView ipRecogido2;
	/** Variable de la ip */
	private String valen;

	/**
	 * Función que permite crear la actividad.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutprincipal);

		Bundle recibido = getIntent().getExtras();
		SharedPreferences settings = getSharedPreferences(PREF, MODE_PRIVATE);
		// "nombre" is the default returned when nothing has been stored yet.
		String nombre = settings.getString("nombre", "nombre");
		Toast.makeText(this, nombre, Toast.LENGTH_SHORT).show();
		listado = (Button) findViewById(R.id.buttonVerDispositivos);
		estableceIp = (Button) findViewById(R.id.buttonIpServer);
		cerrar = (Button) findViewById(R.id.buttonCerrar);
		manual = (Button) findViewById(R.id.buttonManual);
		buttonselecidiom1 = (Button) findViewById(R.id.buttonselecidiom);
		ipRecogido2 = (TextView) findViewById(R.id.textViewsegundaIp);

		// Any extras bundle takes this branch; if it lacks "valorip", valen becomes null and the
		// text view gets " null".
		if (recibido != null) {
			String establecer=getString(R.string.Estableciendo);
			final ProgressDialog dialog = ProgressDialog.show(Principal.this,
					"", establecer, true);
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
			valen = recibido.getString("valorip");
		} else {
			valen= nombre;
		}
		// Appended, so the label text already in the layout stays as a prefix.
		ipRecogido2.append(" " + valen);

		listado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//Mostramos el listado de UIs detectadas
				Intent intent = new Intent(Principal.this, menuUisDetectadas.class);
				// finish only schedules the activity's closing, so the intent built here is still
				// started on the next line.
				Principal.this.finish();
				intent.putExtra("envi", valen);
				Principal.this.startActivity(intent);
			}
		});

		cerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Principal.this.setResult(RESULT_OK);
				Principal.this.finish();
			}
		});

		manual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Principal.this, Manual.class);
				Principal.this.finish();
				Principal.this.startActivity(intent);
			}
		});

		estableceIp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Principal.this, ConfigurarUCH.class);
				intent.putExtra("envi", valen);
				Principal.this.finish();
				Principal.this.startActivity(intent);
			}
		});

		buttonselecidiom1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Principal.this, Idioms.class);
				Principal.this.finish();
				Principal.this.startActivity(intent);
			}
		});
	}
}
