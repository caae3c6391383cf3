/*
 * Robolectric tests of the screens that read from a local HTTP server: the UI list, the
 * thermostat's action list, and the action list with descriptions that UiSeleccionada shows.
 * Before each test the server starts on a free port and the expected URLs are built from that
 * port. After each test, dialogs are closed and the server is stopped. One test points every
 * screen at a port where nothing answers and expects only the back entry, or a toast.
 */
package javier.com;

import static javier.com.Pasos.click;
import static javier.com.Pasos.lastUrl;
import static javier.com.Pasos.list;
import static javier.com.Pasos.next;
import static javier.com.Pasos.rows;
import static javier.com.Pasos.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import uch.UchServer;

/** Jobs 5, 9 and 11: the list of UIs and the lists of actions, read from the UCH stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UisTest {

	private HttpServer server;
	private String ip;
	private String termostato;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes a free port, so ip is read back from the server for every test.
		server = UchServer.start(0);
		ip = "127.0.0.1:" + server.getAddress().getPort();
		termostato = "http://" + ip + "/UCH/Termostato/termostato";
	}

	@After
	public void stopServer() {
		Pasos.closeDialogs();
		// stop(0) closes the server at once, without waiting for exchanges in progress.
		server.stop(0);
	}

	/**
	 * Package-level so that AccionTest can open the action list with the same three extras
	 * menuUisDetectadas passes.
	 */
	static Intent acciones(String ip, String socket) {
		return new Intent().putExtra("valo", socket + ".uis").putExtra("dirSocket", socket).putExtra("dirIP", ip);
	}

	@Test
	public void uiListOpensEachUi() {
		Activity menu = start(menuUisDetectadas.class, new Intent().putExtra("envi", ip));
		ListView uis = list(menu);
		String luz = "http://" + ip + "/UCH/pfc/ta/upnp/light/upnpLight.uis";
		// Rows are the description URLs in the server's order, with Volver added last.
		assertEquals(Arrays.asList(termostato + ".uis", "http://" + ip + "/UCH/SatelliteBoxNQT/satellitebox.uis",
				"http://" + ip + "/UCH/pfc/ta/upnp/mp3/upnpMp3.uis", luz, "Volver"), rows(uis));

		// The light's UI opens UiSeleccionada with its URL and the address. The thermostat's opens
		// ListaAcciones instead.
		click(uis, luz);
		Intent ui = next(menu, UiSeleccionada.class);
		assertEquals(luz, ui.getStringExtra("uiseleccionada"));
		assertEquals(ip, ui.getStringExtra("ip"));

		click(uis, termostato + ".uis");
		Intent acciones = next(menu, ListaAcciones.class);
		assertEquals(termostato + ".uis", acciones.getStringExtra("valo"));
		// dirSocket is the same URL without ".uis".
		assertEquals(termostato, acciones.getStringExtra("dirSocket"));
		assertEquals(ip, acciones.getStringExtra("dirIP"));

		click(uis, "Volver");
		assertEquals(ip, next(menu, Principal.class).getStringExtra("valorip"));
	}

	@Test
	public void noServerListsOnlyTheBackEntry() {
		// Port 1 on loopback normally has nothing listening, so every request to it fails.
		Activity menu = start(menuUisDetectadas.class, new Intent().putExtra("envi", "127.0.0.1:1"));
		assertEquals(Arrays.asList("Volver"), rows(list(menu)));
		ListaAcciones acciones = start(ListaAcciones.class, acciones("127.0.0.1:1", "http://127.0.0.1:1/UCH/x"));
		assertEquals(Arrays.asList("Volver"), rows(acciones.listViewAcciones));
		// Clears earlier toasts so that the check sees only the one this screen shows.
		ShadowToast.reset();
		start(UiSeleccionada.class, new Intent().putExtra("uiseleccionada", "http://127.0.0.1:1/UCH/x.uis")
				.putExtra("ip", "127.0.0.1:1"));
		assertEquals("No hay ninguna acción.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void actionsListAsksThePageForEachValue() {
		ListaAcciones acciones = start(ListaAcciones.class, acciones(ip, termostato));
		assertEquals(Arrays.asList("temperatura", "modo", "Volver"), rows(acciones.listViewAcciones));

		// The test calls onPageFinished itself, since no page loads here. The last value asked for
		// is that of modo, the last action in the list.
		shadowOf(acciones.mWebView).getWebViewClient().onPageFinished(acciones.mWebView, "");
		assertEquals("javascript:obtenerValor('" + ListaAcciones.escaparJs(termostato + "#/modo") + "')",
				lastUrl(acciones.mWebView));

		click(acciones.listViewAcciones, "Volver");
		assertEquals(ip, next(acciones, menuUisDetectadas.class).getStringExtra("envi"));
	}

	@Test
	public void otherUiListsItsActionsWithDescriptions() {
		Activity ui = start(UiSeleccionada.class,
				new Intent().putExtra("uiseleccionada", termostato + ".uis").putExtra("ip", ip));
		ListView lista = list(ui);
		// getView builds the first row on a fresh view so its two labels can be read.
		View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("temperatura", ((TextView) fila.findViewById(R.id.nombreAccion)).getText().toString());
		assertEquals("Temperatura deseada en grados",
				((TextView) fila.findViewById(R.id.descripcion)).getText().toString());
		// This list ends with Salir, not Volver.
		assertEquals(Arrays.asList("temperatura", "modo", "Salir"), rows(lista));

		click(lista, "Salir");
		assertEquals(ip, next(ui, menuUisDetectadas.class).getStringExtra("envi"));
	}
}
