/*
 * Tests the first screen, Perfil, under Robolectric, and provides static helpers that
 * CandidatoTest reuses: reading the preferences file and strings, finding the single selected grid
 * cell, tapping a cell and choosing a date in the picker. The tests cover the launcher entry and
 * the initial layout, and saving a capitalised name and sign before Candidato starts. They also
 * cover refusing incomplete input with a toast, the sign chosen from a birth date, keeping name
 * and sign across recreation and later starts, and the banner with its ad unit counter.
 */
package com.evvatro.amor;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvatro.amor.activities.Candidato;
import com.evvatro.amor.activities.Perfil;
import com.evvatro.amor.models.SignoZodiaco;
import com.evvatro.amor.utils.AdUnit;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PerfilTest {

	/**
	 * Opens the same MisPreferencias file that the activities write, so tests can both seed and
	 * check saved values.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}

	static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The only selected cell of the grid, -1 when none is. */
	static int seleccionado(android.app.Activity a) {
		GridView grid = a.findViewById(R.id.gridView1);
		int elegido = -1;
		// Walks the adapter items rather than the child views, so cells that are off screen are
		// counted too.
		for (int i = 0; i < grid.getCount(); i++) {
			if (((SignoZodiaco) grid.getAdapter().getItem(i)).getEstado()) {
				// Fails as soon as a second cell is marked, so every caller also proves that the
				// selection is single.
				assertEquals("more than one sign selected", -1, elegido);
				elegido = i;
			}
		}
		return elegido;
	}

	static void tocarSigno(android.app.Activity a, int posicion) {
		GridView grid = a.findViewById(R.id.gridView1);
		// Passes no view and uses the position as the id, so the screen's click handling is driven
		// by position and id alone.
		grid.performItemClick(null, posicion, posicion);
	}

	/** Picks a date in the picker opened from the date text and returns the shown text. */
	static String elegirFecha(android.app.Activity a, int anio, int mes, int dia) {
		TextView fecha = a.findViewById(R.id.Output);
		// Clicking the date text is what opens the picker. The cast below fails if some other
		// dialog is the latest one.
		fecha.performClick();
		DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in Calendar: 1 here means February.
		dialogo.updateDate(anio, mes, dia);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click, so the text and the grid are updated before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return fecha.getText().toString().trim();
	}

	@Test
	public void startOpensPerfilFromTheLauncher() {
		Context app = RuntimeEnvironment.getApplication();
		// Resolves the launcher activity declared in the manifest, so the test fails if another
		// activity takes that role.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Perfil.class.getName(), launch.getComponent().getClassName());
		Perfil perfil = Robolectric.buildActivity(Perfil.class, launch).setup().get();

		assertEquals(texto(R.string.titulo1), perfil.getSupportActionBar().getTitle());
		// The first screen shows no Up arrow.
		assertEquals(0, perfil.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP);
		assertEquals(texto(R.string.tHint1), ((EditText) perfil.findViewById(R.id.editNombre1)).getHint().toString());
		Calendar hoy = Calendar.getInstance();
		// Calendar months start at 0, hence the +1. The date reads month-day-year without zero
		// padding, for example 3-1-1900 for March 1.
		assertEquals((hoy.get(Calendar.MONTH) + 1) + "-" + hoy.get(Calendar.DAY_OF_MONTH) + "-" + hoy.get(Calendar.YEAR),
				((TextView) perfil.findViewById(R.id.Output)).getText().toString().trim());
		GridView grid = (GridView) perfil.findViewById(R.id.gridView1);
		assertEquals(12, grid.getCount());
		assertEquals(3, grid.getNumColumns());
		assertEquals("Continuar", ((Button) perfil.findViewById(R.id.bContinuar)).getText().toString());
	}

	@Test
	public void continuarSavesTheCapitalisedNameAndOpensCandidato() {
		Perfil perfil = Robolectric.buildActivity(Perfil.class).setup().get();
		((EditText) perfil.findViewById(R.id.editNombre1)).setText("ana");
		tocarSigno(perfil, 4);
		assertEquals(4, seleccionado(perfil));
		perfil.findViewById(R.id.bContinuar).performClick();

		// The typed "ana" is stored as "Ana".
		assertEquals("Ana", prefs().getString("Nombre1", null));
		assertEquals(4, prefs().getInt("positionPerfil", -1));
		assertFalse(prefs().getBoolean("primera_vez", true));
		assertEquals(Candidato.class.getName(), shadowOf(perfil).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void continuarRefusesAnEmptyNameOrNoSign() {
		Perfil perfil = Robolectric.buildActivity(Perfil.class).setup().get();
		View continuar = perfil.findViewById(R.id.bContinuar);
		((EditText) perfil.findViewById(R.id.editNombre1)).setText("ana");
		// First case: a name, but no sign tapped yet.
		continuar.performClick();
		assertEquals(texto(R.string.tCubrirCampos), ShadowToast.getTextOfLatestToast());

		// Clears the first toast, so the next assertion can only pass on the second refusal's
		// toast.
		ShadowToast.reset();
		((EditText) perfil.findViewById(R.id.editNombre1)).setText("");
		tocarSigno(perfil, 2);
		continuar.performClick();
		assertEquals(texto(R.string.tCubrirCampos), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(perfil).getNextStartedActivity());
		// Neither refusal saved the name.
		assertNull(prefs().getString("Nombre1", null));
	}

	@Test
	public void aBirthDateSelectsItsChineseSign() {
		Perfil perfil = Robolectric.buildActivity(Perfil.class).setup().get();
		// March 1, 1900 gives cell 0. The expected cells follow (year − 1900) mod 12, so 1990
		// gives 90 mod 12 = 6.
		assertEquals("3-1-1900", elegirFecha(perfil, 1900, 2, 1));
		assertEquals(0, seleccionado(perfil));
		elegirFecha(perfil, 1990, 5, 15);
		assertEquals(6, seleccionado(perfil));
		// Choosing a date also stores the cell as positionPerfil, without pressing Continuar.
		assertEquals(6, prefs().getInt("positionPerfil", -1));
		// All of January and February days 1 to 10 belong to the year before; later days do not.
		elegirFecha(perfil, 1990, 1, 10);
		assertEquals(5, seleccionado(perfil));
		elegirFecha(perfil, 1990, 1, 11);
		assertEquals(6, seleccionado(perfil));
		elegirFecha(perfil, 1990, 0, 20);
		assertEquals(5, seleccionado(perfil));
		// January 1, 1900 counts as 1899, and −1 mod 12 lands on the last cell, 11.
		elegirFecha(perfil, 1900, 0, 1);
		assertEquals(11, seleccionado(perfil));
	}

	@Test
	public void aLaterStartAndARotationKeepTheNameAndSign() {
		ActivityController<Perfil> controller = Robolectric.buildActivity(Perfil.class).setup();
		((EditText) controller.get().findViewById(R.id.editNombre1)).setText("luis");
		tocarSigno(controller.get(), 7);
		// Recreation must keep the tapped cell 7.
		controller.recreate();
		assertEquals(7, seleccionado(controller.get()));
		// Continuar saves the name and sign, which the next fresh Perfil shows again.
		controller.get().findViewById(R.id.bContinuar).performClick();

		Perfil otra = Robolectric.buildActivity(Perfil.class).setup().get();
		assertEquals("Luis", ((EditText) otra.findViewById(R.id.editNombre1)).getText().toString());
		assertEquals(7, seleccionado(otra));
	}

	@Test
	public void eachStartAddsABannerAndStepsTheAdUnitCounter() {
		// Seeds the counter so that the banner's unit can be compared with AdUnit(5).
		prefs().edit().putInt("adunit", 5).commit();
		Perfil perfil = Robolectric.buildActivity(Perfil.class).setup().get();
		RelativeLayout raiz = (RelativeLayout) perfil.findViewById(R.id.RelativeLayout1);
		View banner = raiz.getChildAt(raiz.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		// The banner is the last child and is pinned to the bottom of the root layout.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(new AdUnit(5).getAportaad(), ((AdView) banner).getAdUnitId());
		// One start raises the counter from 5 to 6.
		assertEquals(6, prefs().getInt("adunit", -1));

		prefs().edit().putInt("adunit", 10000).commit();
		Robolectric.buildActivity(Perfil.class).setup();
		// From 10000 the counter goes back to 0 instead of reaching 10001.
		assertEquals(0, prefs().getInt("adunit", -1));

		assertTrue(new AdUnit(0).isAppeiros());
		assertFalse(new AdUnit(10001).isAppeiros());
	}
}
