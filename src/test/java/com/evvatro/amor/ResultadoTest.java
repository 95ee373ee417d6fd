/*
 * Tests the result screen, Resultado, with native graphics so that its bitmaps are really drawn.
 * Most tests seed two names and sign positions into preferences, build the activity, then idle the
 * main looper and sleep until the 17% score and a mutable heart image appear. The tests check the
 * finished layout and the ad counter, the message toast, the saved JPEG and the failure toast
 * without storage, and the share intent. They also check the three exits with RESULT_OK, the state
 * after recreation, and calcularCompatibilidad and getTextToShare called directly on the running
 * activity.
 */
package com.evvatro.amor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatro.amor.activities.Resultado;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static com.evvatro.amor.PerfilTest.prefs;
import static com.evvatro.amor.PerfilTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultadoTest {

	private ActivityController<Resultado> controller;
	private Resultado resultado;

	@Before
	public void montar() {
		// Every test starts with external storage mounted. The one that needs it unmounted
		// overrides this inside the test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Idles the main looper until the condition holds, for a few seconds at most. */
	static void esperar(BooleanSupplier hecho) throws InterruptedException {
		// Runs up to 500 rounds of idling plus a 20 ms sleep, about ten seconds of sleep in total,
		// so work that idling alone does not run has time to finish.
		for (int i = 0; i < 500 && !hecho.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Checks once more, so a condition still false after the last round fails with "timed
		// out".
		assertTrue("timed out", hecho.getAsBoolean());
	}

	/** Opens Resultado for Ana (rat) and Pablo (ox), a score of 17, and waits for its animation and image. */
	private void abrirTerminado() throws InterruptedException {
		abrir();
		esperarTerminado(true);
	}

	private void abrir() {
		// Preferences are written before the activity is built so that it finds them when it
		// starts. Ana and Pablo at positions 0 and 1 give the clamped minimum, 17.
		prefs().edit().putString("Nombre1", "Ana").putString("Nombre2", "Pablo")
				.putInt("positionPerfil", 0).putInt("positionCandidato", 1).commit();
		// The controller is kept so that a test can recreate the activity later.
		controller = Robolectric.buildActivity(Resultado.class).setup();
	}

	private void esperarTerminado(final boolean conImagen) throws InterruptedException {
		resultado = controller.get();
		final TextView porcentaje = (TextView) resultado.findViewById(R.id.tvCompatibilidad);
		// The drawn image is a mutable copy of corazon_final.
		esperar(() -> "17%".equals(porcentaje.getText().toString())
				&& (!conImagen || ((BitmapDrawable) resultado.corazones.getDrawable()).getBitmap().isMutable()));
	}

	private File imagenGuardada() {
		// The folder and file name must match where Resultado writes the image: the external files
		// dir, with the data directory's path as its type.
		return new File(resultado.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()), "LoveTest.jpeg");
	}

	private String mensaje(String nombre2, int cadena) {
		// The expected text is the first name, cadena1, the second name, then the string chosen by
		// the score.
		return "Ana " + texto(R.string.cadena1) + " " + nombre2 + " " + texto(cadena);
	}

	@Test
	public void theScoreRunsTheBarThenCountsUp() throws Exception {
		abrirTerminado();
		assertEquals(texto(R.string.titulo3), resultado.getSupportActionBar().getTitle());
		// The bar ends at 100, and that value is also saved as EstadoProgreso.
		assertEquals(100, ((ProgressBar) resultado.findViewById(R.id.progressBar1)).getProgress());
		assertEquals(100, prefs().getInt("EstadoProgreso", 0));
		assertEquals(View.VISIBLE, resultado.corazones.getVisibility());
		assertEquals(View.INVISIBLE, resultado.findViewById(R.id.tvEspera).getVisibility());
		assertEquals(View.VISIBLE, resultado.findViewById(R.id.bRepetir).getVisibility());
		assertEquals(View.VISIBLE, resultado.findViewById(R.id.bCompartir).getVisibility());
		// The interstitial and the banner each step the ad unit counter.
		RelativeLayout raiz = (RelativeLayout) resultado.findViewById(R.id.RelativeLayout1);
		assertTrue(raiz.getChildAt(raiz.getChildCount() - 1) instanceof AdView);
		// The counter is read with a default of 0, so 2 means two steps from an empty file.
		assertEquals(2, prefs().getInt("adunit", 0));
	}

	@Test
	public void tappingTheHeartsShowsTheLoveMessage() throws Exception {
		abrirTerminado();
		resultado.corazones.performClick();
		assertEquals(mensaje("Pablo", R.string.cadena2), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMessageImageIsSavedAndShown() throws Exception {
		abrirTerminado();
		File f = imagenGuardada();
		byte[] jpeg = Files.readAllBytes(f.toPath());
		Bitmap guardada = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The saved JPEG must be 480 pixels wide.
		assertEquals(480, guardada.getWidth());
		int blancos = 0;
		// Samples every second row and column, so a quarter of the pixels are checked.
		for (int y = 0; y < guardada.getHeight(); y += 2) {
			for (int x = 0; x < guardada.getWidth(); x += 2) {
				// Compares the 24-bit RGB value against 0xE0E0E0 as one integer, so the red byte
				// decides most cases. A threshold, rather than exact white, allows for JPEG
				// compression.
				if ((guardada.getPixel(x, y) & 0xFFFFFF) > 0xE0E0E0) {
					blancos++;
				}
			}
		}
		assertTrue("no white text on the image", blancos > 100);
	}

	@Test
	public void withoutExternalStorageTheImageIsNotSaved() throws Exception {
		// Set before abrir, so the activity finds no storage from the very start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		abrir();
		// Waits only for the score here, not for the mutable image.
		esperarTerminado(false);
		// The failure toast may come after the score, so it is awaited as well.
		esperar(() -> "Error guardando imagen".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void compartirSendsTheImageAndTheMessage() throws Exception {
		abrirTerminado();
		resultado.findViewById(R.id.bCompartir).performClick();
		Intent chooser = shadowOf(resultado).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The ACTION_SEND intent travels inside the chooser as EXTRA_INTENT.
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("image/jpeg", envio.getType());
		File f = imagenGuardada();
		assertEquals(Uri.parse("file://" + f.getAbsolutePath()), envio.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(mensaje("Pablo", R.string.cadena2), envio.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(texto(R.string.subjectmail), envio.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void repetirBackAndUpCloseWithResultOk() throws Exception {
		abrirTerminado();
		Runnable[] salidas = {
				() -> resultado.findViewById(R.id.bRepetir).performClick(),
				() -> resultado.onBackPressed(),
				() -> shadowOf(resultado).clickMenuItem(android.R.id.home) };
		for (Runnable salida : salidas) {
			// Resets the result and the finishing flag, so each exit is checked on its own while
			// reusing the same activity.
			resultado.setResult(Activity.RESULT_CANCELED);
			shadowOf(resultado).resetIsFinishing();
			salida.run();
			assertEquals(Activity.RESULT_OK, shadowOf(resultado).getResultCode());
			assertTrue(resultado.isFinishing());
		}
	}

	@Test
	public void aFinishedResultShowsAgainAfterRotation() throws Exception {
		abrirTerminado();
		controller.recreate();
		Resultado otra = controller.get();
		// Read right after recreation without waiting, so the score and buttons must come back
		// restored rather than from a new run.
		assertEquals("17%", ((TextView) otra.findViewById(R.id.tvCompatibilidad)).getText().toString());
		assertEquals(View.VISIBLE, otra.findViewById(R.id.bRepetir).getVisibility());
		assertEquals(View.INVISIBLE, otra.findViewById(R.id.tvEspera).getVisibility());
		// The heart image must still appear in the recreated activity.
		esperarTerminado(true);
	}

	private int puntuacion(String nombre1, String nombre2, int posicion1, int posicion2) {
		// Overwrites the preferences, then calls calcularCompatibilidad on the live activity, so
		// the score comes from whatever is stored at the moment of the call.
		prefs().edit().putString("Nombre1", nombre1).putString("Nombre2", nombre2)
				.putInt("positionPerfil", posicion1).putInt("positionCandidato", posicion2).commit();
		return resultado.calcularCompatibilidad();
	}

	@Test
	public void theScoreWeighsSignsAndParityAndStaysWithin17And100() throws Exception {
		abrirTerminado();
		// Ana and Luis differ by 32 before the signs' weight.
		assertEquals(29, puntuacion("Ana", "Luis", 3, 3)); // same sign -6, both odd +3
		assertEquals(36, puntuacion("Ana", "Luis", 0, 1)); // near signs +4
		assertEquals(41, puntuacion("Ana", "Luis", 1, 5)); // +6, both odd +3
		// Positions 8 and 2 are both even: 32 + 4 − 4 = 32.
		assertEquals(32, puntuacion("Ana", "Luis", 8, 2)); // +4, both even -4
		assertEquals(39, puntuacion("Ana", "Luis", 7, 11)); // +4, both odd +3
		assertEquals(38, puntuacion("Ana", "Luis", 2, 11)); // +6
		// Case and accents do not count.
		assertEquals(puntuacion("maria", "luis", 0, 1), puntuacion("MARÍA", "Luís", 0, 1));
		// Clamps: under 17, just over 100 with a positive and a negative weight, far over 100.
		assertEquals(17, puntuacion("Ana", "Pablo", 0, 1));
		assertEquals(92, puntuacion("Ana", "Sergio", 0, 1));
		// Totals above 100 come back as 100.
		assertEquals(100, puntuacion("Carlos", "Pedro", 3, 3));
		assertEquals(100, puntuacion("Pedro", "Sergio", 0, 1));
	}

	@Test
	public void theMessageFollowsTheScoreRanges() throws Exception {
		abrirTerminado();
		// Reaches the activity's private score field, also named resultado, to set scores directly
		// without computing them.
		Field puntos = Resultado.class.getDeclaredField("resultado");
		puntos.setAccessible(true);
		// Each row pairs a score with its expected string. 23 and 24 sit on either side of the
		// first boundary, and 97 and 98 show one string covering both scores.
		int[][] rangos = { { 23, R.string.cadena2 }, { 24, R.string.cadena3 }, { 41, R.string.cadena4 },
				{ 61, R.string.cadena5 }, { 71, R.string.cadena6 }, { 81, R.string.cadena7 }, { 85, R.string.cadena8 },
				{ 92, R.string.cadena9 }, { 97, R.string.cadena10 }, { 98, R.string.cadena10 }, { 99, R.string.cadena11 } };
		for (int[] rango : rangos) {
			puntos.set(resultado, rango[0]);
			// The score is part of the failure text, so a failure names its row.
			assertEquals("score " + rango[0], mensaje("Pablo", rango[1]), resultado.getTextToShare());
		}
	}
}
