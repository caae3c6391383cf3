/*
 * Checks the address typed by the user against an email pattern. If it matches, it opens a chooser
 * for an ACTION_SEND message addressed to it, with the app name as subject and a fixed string as
 * body. If it does not, it shows a progress dialog with a failure message for one second. The exit
 * button returns to Principal, and the back key is ignored.
 */
package javier.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity que permite enviar un correo a la dirección indicada.
 * 
 * 
 */
public class Manual extends Activity {

	/** Botón de envio de correo */
	private Button btnEnvia;
	/** Botón salir, volver al menú inicial */
	Button btnSalir;
	/** EditText dirección de correo */
	EditText valorAccion;

	/**
	 * Función que permite crear la actividad.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutmanual);
		btnEnvia = (Button) findViewById(R.id.buttonEnviarValor);
		btnSalir = (Button) findViewById(R.id.buttonSalirAccion);
		valorAccion = (EditText) findViewById(R.id.editTextCorreo);

		btnEnvia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				String correo = valorAccion.getText().toString();

				if (esEmail(correo)) {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { correo });

					String asunto = getString(R.string.app_name);
					String cuerpo = getString(R.string.Mensaje1);

					i.putExtra(Intent.EXTRA_SUBJECT, asunto);
					i.putExtra(Intent.EXTRA_TEXT, cuerpo);
					try {
						// If no installed app can handle the chooser, the
						// ActivityNotFoundException is caught and a toast is shown instead.
						startActivity(Intent.createChooser(i, "Send mail..."));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(Manual.this,
								"There are no email clients installed.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					String stringPro1 = getString(R.string.FalloEnviarCorreo);
					// The dialog is only a timed notice: a background thread closes it after 1000
					// ms.
					final ProgressDialog dialog1 = ProgressDialog.show(
							Manual.this, "", stringPro1, true);
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							dialog1.dismiss();
						}
					}).start();
					System.out.println("Mail incorrecto");
				}
			}

			private boolean esEmail(String correo) {
				Pattern pattern = Pattern
						.compile("^[\\w\\-\\_\\+]+(\\.[\\w\\-\\_\\+]+)*@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}$");
				boolean respuesta = false;
				Matcher matcher = pattern.matcher(correo);

				// Because the pattern is anchored with ^ and $, find() only succeeds when the
				// whole input matches.
				if (matcher.find()) {
					System.out.println("[" + matcher.group() + "]");
					respuesta = true;
				}
				return respuesta;
			}
		});

		/**
		 * Botón salir, para retornar al menú principal.
		 */
		btnSalir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Manual.this, Principal.class);
				Manual.this.finish();
				Manual.this.startActivity(intent);
			}
		});
	}

	/**
	 * Eliminamos la opción de retroceder.
	 */
	@Override
	public void onBackPressed() {

	}

}
