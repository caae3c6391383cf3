/*
 * Robolectric tests of the action screen. The first starts the action list against a local HTTP
 * server and answers for the page by calling its demo object. It then checks the extras the list
 * hands to RealizaAccion. The second starts RealizaAccion directly and checks the script call its
 * send button makes, the value shown after the page answers, and the extras passed back when
 * leaving.
 */
package javier.com;

import static javier.com.Pasos.click;
import static javier.com.Pasos.lastUrl;
import static javier.com.Pasos.next;
import static javier.com.Pasos.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uch.UchServer;

/** Jobs 9 and 10: picking an action with its value, and sending it a new one. */
@RunWith(RobolectricTestRunner.class)
public class AccionTest {

	/**
	 * Fixed address for the test that starts RealizaAccion directly. Nothing listens there, since
	 * that screen only calls its page, whose script does not run under Robolectric.
	 */
	private static final String IP = "127.0.0.1:8080";
	private static final String SOCKET = "http://" + IP + "/UCH/Termostato/termostato";

	@After
	public void closeDialogs() {
		Pasos.closeDialogs();
	}

	@Test
	public void pickedActionOpensWithTheValueThePageReported() throws Exception {
		// Port 0 lets the server take a free port, so the address is read back from it rather than
		// fixed.
		HttpServer server = UchServer.start(0);
		String ip = "127.0.0.1:" + server.getAddress().getPort();
		String socket = "http://" + ip + "/UCH/Termostato/termostato";
		try {
			ListaAcciones lista = start(ListaAcciones.class, UisTest.acciones(ip, socket));
			ListaAcciones.DemoJavaScriptInterface demo =
					(ListaAcciones.DemoJavaScriptInterface) shadowOf(lista.mWebView).getJavascriptInterface("demo");
			// Picked before its value arrived: it opens with an empty value.
			click(lista.listViewAcciones, "modo");
			// The first click on modo comes before any value arrived, so the extra is an empty
			// string rather than null.
			assertEquals("", next(lista, RealizaAccion.class).getStringExtra("nombreAccion"));
			// Two answers are given, and the test expects modo, the second action listed, to get
			// the second one.
			demo.setValorAccion("21");
			demo.setValorAccion("auto");
			// Lets the main-thread work queued by the two answers run before modo is picked again.
			shadowOf(Looper.getMainLooper()).idle();
			click(lista.listViewAcciones, "modo");

			Intent accion = next(lista, RealizaAccion.class);
			assertEquals("modo", accion.getStringExtra("acio"));
			assertEquals("Modo: auto, frio o calor", accion.getStringExtra("descri"));
			assertEquals("auto", accion.getStringExtra("nombreAccion"));
			assertEquals(socket, accion.getStringExtra("soquet"));
			assertEquals(ip, accion.getStringExtra("valorIP"));
			// valorUis is the socket plus ".uis", the same value the list was started with as
			// valo.
			assertEquals(socket + ".uis", accion.getStringExtra("valorUis"));
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void actionSendsTheNewValueAndShowsTheAnswer() {
		RealizaAccion accion = start(RealizaAccion.class, new Intent().putExtra("soquet", SOCKET)
				.putExtra("acio", "temperatura").putExtra("descri", "Temperatura deseada")
				.putExtra("nombreAccion", "21").putExtra("valorIP", IP).putExtra("valorUis", SOCKET + ".uis"));
		TextView valor = (TextView) accion.findViewById(R.id.textViewValor);
		assertEquals("21", valor.getText().toString());
		assertEquals("Temperatura deseada",
				((TextView) accion.findViewById(R.id.textViewDescripcion)).getText().toString());

		((EditText) accion.findViewById(R.id.editTextValor)).setText("25");
		// The expected reference is the socket, "#/" and the action name, escaped the same way the
		// activity escapes it.
		accion.findViewById(R.id.buttonEnviarValor).performClick();
		assertEquals("javascript:establecerValor('" + ListaAcciones.escaparJs(SOCKET + "#/temperatura") + "','"
				+ ListaAcciones.escaparJs("25") + "')", lastUrl(accion.mWebView));

		((RealizaAccion.DemoJavaScriptInterface) shadowOf(accion.mWebView).getJavascriptInterface("demo"))
				.actualizado("25");
		// actualizado only posts the update, so the looper must run before the label changes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("25", valor.getText().toString());

		// Exit must start the list with the three extras the screen was opened with, under the
		// list's own key names.
		accion.findViewById(R.id.buttonSalirAccion).performClick();
		Intent lista = next(accion, ListaAcciones.class);
		assertEquals(SOCKET + ".uis", lista.getStringExtra("valo"));
		assertEquals(SOCKET, lista.getStringExtra("dirSocket"));
		assertEquals(IP, lista.getStringExtra("dirIP"));
	}
}
