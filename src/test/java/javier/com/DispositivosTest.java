/*
 * Robolectric tests of UiSeleccionada for three devices, with no server running. Each test opens
 * the screen with a device's .uis URL and the address, presses its buttons, and checks the
 * javascript: URL last loaded into the WebView. The page's part is played by calling the screen's
 * demo object. The light test also advances the main looper's clock for the screen's timed work
 * and waits in real time for a background check to flip the toggle. After destroying the activity,
 * it makes sure every new Timer thread has ended.
 */
package javier.com;

import static javier.com.Pasos.lastUrl;
import static javier.com.Pasos.next;
import static javier.com.Pasos.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 6 to 8: the light, the MP3 player and the satellite box. The pages' script does not run
 * here: the test plays the page's part by calling the activity's own "demo" object.
 */
@RunWith(RobolectricTestRunner.class)
public class DispositivosTest {

	/**
	 * No server runs here; the address only has to appear in init and in the extras passed back.
	 */
	private static final String IP = "uch:8080";

	@After
	public void closeDialogs() {
		Pasos.closeDialogs();
	}

	private static Intent pedido(String socket) {
		// Each test picks its device through the socket path in this URL.
		return new Intent().putExtra("uiseleccionada", "http://" + IP + socket + ".uis").putExtra("ip", IP);
	}

	private static UiSeleccionada ui(String socket) {
		return start(UiSeleccionada.class, pedido(socket));
	}

	private static UiSeleccionada.DemoJavaScriptInterface demo(UiSeleccionada ui) {
		return (UiSeleccionada.DemoJavaScriptInterface) shadowOf(ui.mWebView).getJavascriptInterface("demo");
	}

	private static void click(UiSeleccionada ui, int id, String url) {
		ui.findViewById(id).performClick();
		// The assertion must follow the click directly, because each button's call is only seen as
		// the last loaded URL.
		assertEquals("javascript:" + url, lastUrl(ui.mWebView));
	}

	@Test
	public void lightIsSwitchedAndUpdatedFromThePage() throws Exception {
		// Threads already alive are recorded, so that only threads started by this screen are
		// checked at the end.
		Set<Thread> antes = Thread.getAllStackTraces().keySet();
		ActivityController<UiSeleccionada> pantalla =
				Robolectric.buildActivity(UiSeleccionada.class, pedido("/UCH/pfc/ta/upnp/light/upnpLight")).setup();
		UiSeleccionada ui = pantalla.get();
		ShadowLooper principal = shadowOf(Looper.getMainLooper());
		// Two seconds of main-looper time let the work the screen delays on opening run; after
		// that, init has been called with the address.
		principal.idleFor(Duration.ofSeconds(2));
		assertEquals("javascript:init('uch:8080')", lastUrl(ui.mWebView));
		// The page reports the light on while the screen opens: the toggle shows it.
		demo(ui).obtenerEstado("1");
		// After obtenerEstado("1") and more looper time the toggle must be checked.
		principal.idleFor(Duration.ofSeconds(2));
		ToggleButton luz = (ToggleButton) ui.findViewById(R.id.BtnBotonLuz);
		assertTrue(luz.isChecked());

		// The toggle starts checked here, so these two presses take it off and back on, each
		// sending its new state to the page.
		click(ui, R.id.BtnBotonLuz, "cambiar('1')");
		assertEquals(ui.getString(R.string.Apagado), luz.getText().toString());
		click(ui, R.id.BtnBotonLuz, "cambiar('0')");
		assertEquals(ui.getString(R.string.Encendido), luz.getText().toString());

		// Another client switches it off: the periodic check tells the page and the toggle follows.
		demo(ui).obtenerEstado("0");
		// The check runs on a real Timer thread, so the test sleeps in real time, up to 100 × 100
		// ms = 10 s. Each round it runs the main looper to apply what that thread posted.
		for (int i = 0; i < 100 && luz.isChecked(); i++) {
			Thread.sleep(100);
			principal.idle();
		}
		assertFalse(luz.isChecked());
		// A state that changed elsewhere reaches the page through cambiarPorOtroCliente, not
		// cambiar.
		assertEquals("javascript:cambiarPorOtroCliente('0')", lastUrl(ui.mWebView));

		demo(ui).obtenerEstado("1");
		// Update applies the last reported state at once: no looper run is needed before the
		// check.
		ui.findViewById(R.id.buttonUpdate).performClick();
		assertTrue(luz.isChecked());

		ui.findViewById(R.id.buttonVolverLista).performClick();
		assertEquals(IP, next(ui, menuUisDetectadas.class).getStringExtra("envi"));
		// Leaving the screen ends its timer threads.
		pantalla.pause().stop().destroy();
		// Pause, stop and destroy must end the timers. Each new thread named Timer gets two
		// seconds to end before the assertion.
		for (Thread hilo : Thread.getAllStackTraces().keySet()) {
			if (!antes.contains(hilo) && hilo.getName().startsWith("Timer")) {
				hilo.join(2000);
				assertFalse(hilo.getName(), hilo.isAlive());
			}
		}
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

		// The page answers the volume after each press: the label shows the answer.
		click(ui, R.id.buttonIncrementar, "obtenerVolume()");
		// The volume buttons only ask the page for the volume. The number shown comes from obtener
		// once the looper has run.
		demo(ui).obtener("35");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("35", ((TextView) ui.findViewById(R.id.textViewVolumen)).getText().toString());
		click(ui, R.id.buttonDecrementar, "obtenerVolume()");
		demo(ui).obtener("30");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("30", ((TextView) ui.findViewById(R.id.textViewVolumen)).getText().toString());

		// Leaving returns to the UI list with the address as envi.
		ui.findViewById(R.id.buttonSalirSatelite).performClick();
		assertEquals(IP, next(ui, menuUisDetectadas.class).getStringExtra("envi"));
	}
}
