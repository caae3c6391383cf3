/*
 * Shows a list of language names followed by a back entry, built in code and set as the whole
 * content view. Tapping the back entry reopens Principal. Tapping a language maps its display name
 * to an ISO language code, makes that the default Locale, and applies it to the base context's
 * resources, then opens Principal and finishes. The back key is ignored.
 */
package javier.com;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity que contiene los idiomas posibles de cargar
 * 
 * 
 */
public class Idioms extends Activity {
	public static String PREF = "profile";
	/** Coleccion de idiomas */
	List<String> idiomas = new ArrayList<String>();

	/**
	 * Funcion que crea toda la actividad
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is replaced by the ListView built below before onCreate returns.
		setContentView(R.layout.layoutidiomas);
		cargarIdiomas();
		final ListView Listaidiomas = new ListView(this);

		final String meter = getString(R.string.Volver);
		// Added after cargarIdiomas, so the back entry is always the last row: position 13 after
		// the 13 languages at 0 to 12.
		idiomas.add(meter);
		final ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, idiomas);
		Listaidiomas.setAdapter(adaptador);
		// OnItemClickListener = Evento de la lista.
		Listaidiomas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// arg2 = Posicion del elemento en el ListView, empieza a
					// contar desde 0
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String sal = idiomas.get(arg2);
						// The back row is recognised by its text, not by its position.
						if (sal.equals(meter)) {
							Intent intent = new Intent(Idioms.this,
									Principal.class);
							Idioms.this.finish();
							Idioms.this.startActivity(intent);

							Idioms.this.finish();
						} else {
							int posicion = arg2;// Posicion del idioma elegido
						String idioma = idiomas.get(posicion);
						// Each name added in cargarIdiomas has a branch here, e.g. "Catalan"
						// becomes "ca"; a name without a branch would be passed to Locale
						// unchanged.
						if (idioma.equals("Euskera")) {
							idioma = "eu";
						} else if (idioma.equals("Catalan")) {
							idioma = "ca";
						} else if (idioma.equals("Gallego")) {
							idioma = "gl";
						} else if (idioma.equals("Castellano")) {
							idioma = "es";
						} else if (idioma.equals("English")) {
							idioma = "en";
						} else if (idioma.equals("日本")) {
							idioma = "ja";
						} else if (idioma.equals("Français")) {
							idioma = "fr";
						} else if (idioma.equals("Deutsch")) {
							idioma = "de";
						} else if (idioma.equals("中国")) {
							idioma = "zh";
						} else if (idioma.equals("한국의")) {
							idioma = "ko";
						} else if (idioma.equals("Português")) {
							idioma = "pt";
						} else if (idioma.equals("الناطقة بالعربي")) {
							idioma = "ar";
						} else if (idioma.equals("Italiano")) {
							idioma = "it";
						}

						// Setting the default Locale and updating the base context configuration
						// makes strings loaded afterwards, such as those of the Principal started
						// below, come from the chosen language's resources.
						Locale locale = new Locale(idioma);
						Locale.setDefault(locale);
						Configuration configuración = new Configuration();
						configuración.locale = locale;
						getBaseContext().getResources().updateConfiguration(
								configuración,
								getBaseContext().getResources()
										.getDisplayMetrics());

						Intent intent = new Intent(Idioms.this,
								Principal.class);
						Idioms.this.startActivity(intent);
						Idioms.this.finish();
					}
				}
			});
		setContentView(Listaidiomas);
	}

	/**
	 * Funcion que carga los idiomas en la lista.
	 */
	private void cargarIdiomas() {
		// Insertion order fixes each row's position, e.g. Castellano at 0 and Gallego at 12.
		idiomas.add("Castellano");
		idiomas.add("English");
		idiomas.add("日本");
		idiomas.add("中国");
		idiomas.add("한국의");
		idiomas.add("Deutsch");
		idiomas.add("Português");
		idiomas.add("Français");
		idiomas.add("Italiano");
		idiomas.add("الناطقة بالعربي");
		idiomas.add("Euskera");
		idiomas.add("Catalan");
		idiomas.add("Gallego");
	}

	/**
	 * Eliminamos el botón atrás.
	 */
	@Override
	public void onBackPressed() {

	}
}
