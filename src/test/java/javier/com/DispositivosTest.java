package javier.com;

import static javier.com.Pasos.lastUrl;
import static javier.com.Pasos.next;
import static javier.com.Pasos.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 6 to 8: the light, the MP3 player and the satellite box. The pages' script does not run
 * here: the test plays the page's part by calling the activity's own "demo" object.
 */
@RunWith(RobolectricTestRunner.class)
public class DispositivosTest {

	private static final String IP = "uch:8080";

	@After
	public void closeDialogs() {
		Pasos.closeDialogs();
	}

	private static UiSeleccionada ui(String socket) {
		return start(UiSeleccionada.class,
				new Intent().putExtra("uiseleccionada", "http://" + IP + socket + ".uis").putExtra("ip", IP));
	}

	private static UiSeleccionada.DemoJavaScriptInterface demo(UiSeleccionada ui) {
		return (UiSeleccionada.DemoJavaScriptInterface) shadowOf(ui.mWebView).getJavascriptInterface("demo");
	}

	private static void click(UiSeleccionada ui, int id, String url) {
		ui.findViewById(id).performClick();
		assertEquals("javascript:" + url, lastUrl(ui.mWebView));
	}

	@Test
	public void lightIsSwitchedAndUpdatedFromThePage() {
		UiSeleccionada ui = ui("/UCH/pfc/ta/upnp/light/upnpLight");
		// The page gets the address from the timer that onCreate waits for.
		assertEquals("javascript:init('uch:8080')", lastUrl(ui.mWebView));
		ToggleButton luz = (ToggleButton) ui.findViewById(R.id.BtnBotonLuz);
		click(ui, R.id.BtnBotonLuz, "cambiar('0')");
		assertEquals(ui.getString(R.string.Encendido), luz.getText().toString());
		click(ui, R.id.BtnBotonLuz, "cambiar('1')");
		assertEquals(ui.getString(R.string.Apagado), luz.getText().toString());

		demo(ui).obtenerEstado("1");
		ui.findViewById(R.id.buttonUpdate).performClick();
		assertTrue(luz.isChecked());

		ui.findViewById(R.id.buttonVolverLista).performClick();
		assertEquals(IP, next(ui, menuUisDetectadas.class).getStringExtra("envi"));
	}

	@Test
	public void playerButtonsCallThePage() {
		UiSeleccionada ui = ui("/UCH/pfc/ta/upnp/mp3/upnpMp3");
		click(ui, R.id.buttonReproducir, "funcPlay()");
		click(ui, R.id.buttonPausar, "funcPause()");
		click(ui, R.id.buttonReanudar, "funcResume()");
		click(ui, R.id.buttonParar, "funcStop()");
	}

	@Test
	public void satelliteBoxButtonsCallThePageAndShowTheVolume() {
		UiSeleccionada ui = ui("/UCH/SatelliteBoxNQT/satellitebox");
		click(ui, R.id.buttonEncender, "encender()");
		click(ui, R.id.buttonApagar, "apagar()");
		click(ui, R.id.buttonSubirCanal, "tvInc()");
		click(ui, R.id.buttonBajarCanal, "tvDec()");

		demo(ui).obtener("35");
		click(ui, R.id.buttonIncrementar, "obtenerVolume()");
		assertEquals("35", ((TextView) ui.findViewById(R.id.textViewVolumen)).getText().toString());
		demo(ui).obtener("30");
		click(ui, R.id.buttonDecrementar, "obtenerVolume()");
		assertEquals("30", ((TextView) ui.findViewById(R.id.textViewVolumen)).getText().toString());

		ui.findViewById(R.id.buttonSalirSatelite).performClick();
		assertEquals(IP, next(ui, menuUisDetectadas.class).getStringExtra("envi"));
	}
}
