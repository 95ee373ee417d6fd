/*
 * Tests the second-name screen, Candidato, using helpers shared from PerfilTest. Typing a name and
 * tapping a sign must save both and start Resultado for a result, and a RESULT_OK answer must then
 * close the screen. A missing sign is refused with a toast. A birth date picks a sign that
 * survives recreation, and both Up and Back finish the activity.
 */
package com.evvatro.amor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evvatro.amor.activities.Candidato;
import com.evvatro.amor.activities.Resultado;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.evvatro.amor.PerfilTest.elegirFecha;
import static com.evvatro.amor.PerfilTest.prefs;
import static com.evvatro.amor.PerfilTest.seleccionado;
import static com.evvatro.amor.PerfilTest.texto;
import static com.evvatro.amor.PerfilTest.tocarSigno;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CandidatoTest {

	@Test
	public void calcularSavesThePartnerAndOpensResultado() {
		Candidato candidato = Robolectric.buildActivity(Candidato.class).setup().get();
		assertEquals(texto(R.string.titulo2), candidato.getSupportActionBar().getTitle());
		// Unlike Perfil, this screen must show the Up arrow.
		assertTrue((candidato.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(texto(R.string.tHint2), ((EditText) candidato.findViewById(R.id.editNombre1)).getHint().toString());
		assertEquals("Calcular", ((Button) candidato.findViewById(R.id.bContinuar)).getText().toString());
		RelativeLayout raiz = (RelativeLayout) candidato.findViewById(R.id.RelativeLayout1);
		// The banner is expected as the root layout's last child.
		assertTrue(raiz.getChildAt(raiz.getChildCount() - 1) instanceof AdView);

		((EditText) candidato.findViewById(R.id.editNombre1)).setText("luis");
		tocarSigno(candidato, 2);
		candidato.findViewById(R.id.bContinuar).performClick();
		assertEquals("Luis", prefs().getString("Nombre2", null));
		assertEquals(2, prefs().getInt("positionCandidato", -1));
		assertFalse(prefs().getBoolean("primera_vez2", true));
		// It is started for a result so that the RESULT_OK sent back below reaches this activity.
		ShadowActivity.IntentForResult siguiente = shadowOf(candidato).getNextStartedActivityForResult();
		assertEquals(Resultado.class.getName(), siguiente.intent.getComponent().getClassName());

		// Resultado answering RESULT_OK closes this screen as well.
		assertFalse(candidato.isFinishing());
		// Feeds back the answer that Resultado gives on Repetir, Back or Up.
		shadowOf(candidato).receiveResult(siguiente.intent, Activity.RESULT_OK, new Intent());
		assertTrue(candidato.isFinishing());
	}

	@Test
	public void calcularRefusesWithoutASign() {
		Candidato candidato = Robolectric.buildActivity(Candidato.class).setup().get();
		((EditText) candidato.findViewById(R.id.editNombre1)).setText("luis");
		candidato.findViewById(R.id.bContinuar).performClick();
		assertEquals(texto(R.string.tCubrirCampos), ShadowToast.getTextOfLatestToast());
		// No Resultado is started when the sign is missing, even though a name was typed.
		assertNull(shadowOf(candidato).getNextStartedActivity());
	}

	@Test
	public void aBirthDateAndARotationKeepTheSign() {
		ActivityController<Candidato> controller = Robolectric.buildActivity(Candidato.class).setup();
		// January 20, 1991 counts as the year before, and (1990 − 1900) mod 12 = 6, the expected
		// cell.
		elegirFecha(controller.get(), 1991, 0, 20);
		assertEquals(6, seleccionado(controller.get()));
		// February 10 is still before the cut, so the sign stays at 6. The date text shows
		// month-day-year with a one-based month.
		assertEquals("2-10-1991", elegirFecha(controller.get(), 1991, 1, 10));
		assertEquals(6, seleccionado(controller.get()));
		// Recreating the activity must not clear the selection that the date made.
		controller.recreate();
		assertEquals(6, seleccionado(controller.get()));
	}

	@Test
	public void upAndBackCloseIt() {
		Candidato candidato = Robolectric.buildActivity(Candidato.class).setup().get();
		shadowOf(candidato).clickMenuItem(android.R.id.home);
		assertTrue(candidato.isFinishing());

		// A fresh activity is built because the first one is already finishing.
		candidato = Robolectric.buildActivity(Candidato.class).setup().get();
		candidato.onBackPressed();
		assertTrue(candidato.isFinishing());
	}
}
