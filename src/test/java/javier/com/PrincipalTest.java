/*
 * Robolectric tests of the main menu and the screens it opens. They cover the address shown and
 * passed on, saving a new address, choosing a language and mailing the manual. Each test starts
 * screens through Pasos and follows the intents they start. The language test starts Principal
 * from the exact intent Idioms started, so the choice shows in a button's text.
 */
package javier.com;

import static javier.com.Pasos.click;
import static javier.com.Pasos.list;
import static javier.com.Pasos.next;
import static javier.com.Pasos.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 4: the main menu, the address, the language and the manual. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	@After
	public void closeDialogs() {
		Pasos.closeDialogs();
	}

	private static String address(Activity principal) {
		// The label holds some leading text, then a space and the address, so tests check only its
		// end.
		return ((TextView) principal.findViewById(R.id.textViewsegundaIp)).getText().toString();
	}

	@Test
	public void mainMenuShowsTheAddressAndOpensEachScreen() {
		Activity principal = start(Principal.class, new Intent().putExtra("valorip", "uch:8080"));
		// The address arrives as valorip and goes on to the next screens as envi.
		assertTrue(address(principal).endsWith(" uch:8080"));

		principal.findViewById(R.id.buttonVerDispositivos).performClick();
		assertEquals("uch:8080", next(principal, menuUisDetectadas.class).getStringExtra("envi"));
		principal.findViewById(R.id.buttonIpServer).performClick();
		assertEquals("uch:8080", next(principal, ConfigurarUCH.class).getStringExtra("envi"));
		principal.findViewById(R.id.buttonManual).performClick();
		next(principal, Manual.class);
		principal.findViewById(R.id.buttonselecidiom).performClick();
		next(principal, Idioms.class);
		// Closing finishes the menu instead of starting another screen.
		principal.findViewById(R.id.buttonCerrar).performClick();
		assertTrue(principal.isFinishing());
	}

	@Test
	public void addressIsSavedAndShownByTheMainMenu() {
		Activity configurar = start(ConfigurarUCH.class, new Intent().putExtra("envi", "viejo:1"));
		assertEquals("viejo:1", ((TextView) configurar.findViewById(R.id.textViewIpAntigua)).getText().toString());
		((EditText) configurar.findViewById(R.id.editTextEstablecerIP)).setText("127.0.0.1:8080");
		// Saving must start the menu with the new address and store it in preferences.
		configurar.findViewById(R.id.postValorIp).performClick();

		Intent intent = next(configurar, Principal.class);
		assertEquals("127.0.0.1:8080", intent.getStringExtra("valorip"));
		// The address is stored under "nombre" in the "profile" preferences. These last for the
		// rest of the test, so a menu started with no extra still shows it.
		assertEquals("127.0.0.1:8080", configurar.getSharedPreferences("profile", Context.MODE_PRIVATE)
				.getString("nombre", null));
		assertTrue(address(start(Principal.class, new Intent())).endsWith(" 127.0.0.1:8080"));
	}

	private static String firstButton(String idioma) {
		Activity idioms = start(Idioms.class, new Intent());
		click(list(idioms), idioma);
		// The menu is built from the very intent Idioms started, so whatever that intent carries
		// reaches it.
		Activity principal = start(Principal.class, next(idioms, Principal.class));
		return ((Button) principal.findViewById(R.id.buttonVerDispositivos)).getText().toString();
	}

	@Test
	public void chosenLanguageShowsInTheMainMenu() {
		// English is chosen first and Castellano second, so the second check also shows that a
		// later choice replaces an earlier one.
		assertEquals("Show UIs", firstButton("English"));
		assertEquals("Ver UIs", firstButton("Castellano"));

		Activity idioms = start(Idioms.class, new Intent());
		// 14 rows are expected, counting the Volver row that is clicked next.
		assertEquals(14, list(idioms).getAdapter().getCount());
		click(list(idioms), "Volver");
		next(idioms, Principal.class);
	}

	@Test
	public void manualIsMailedOnlyToAValidAddress() {
		Activity manual = start(Manual.class, new Intent());
		EditText correo = (EditText) manual.findViewById(R.id.editTextCorreo);
		correo.setText("ana@example.com");
		manual.findViewById(R.id.buttonEnviarValor).performClick();

		Intent chooser = shadowOf(manual).getNextStartedActivity();
		// A valid address gives a chooser wrapping a send intent, with the address as the only
		// recipient, the app name as subject and Mensaje1 as body.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "ana@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(manual.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(manual.getString(R.string.Mensaje1), mail.getStringExtra(Intent.EXTRA_TEXT));

		// A plus sign in the local part and a longer top-level domain are still accepted.
		correo.setText("ana+uch@example.online");
		manual.findViewById(R.id.buttonEnviarValor).performClick();
		mail = shadowOf(manual).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "ana+uch@example.online" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// ana@example, with nothing after a dot in the domain, starts nothing, so no intent is
		// left to read.
		correo.setText("ana@example");
		manual.findViewById(R.id.buttonEnviarValor).performClick();
		assertNull(shadowOf(manual).getNextStartedActivity());
	}
}
