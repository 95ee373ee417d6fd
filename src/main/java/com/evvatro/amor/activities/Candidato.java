/*
 * Collects a second person's name and one sign from a twelve-item grid, then opens Resultado once
 * both are given. The sign is either tapped directly or derived from a birth date chosen in a
 * DatePickerDialog, which maps the year onto a 12-year cycle and selects that grid item. The
 * selected index is kept in currentPos and in the "positionCandidato" preference of
 * "MisPreferencias", and the grid redraws from each SignoZodiaco's estado flag. The name is saved
 * under "Nombre2" before Resultado starts, and a RESULT_OK coming back from it closes this screen
 * as well. Each creation also adds a banner at the bottom of the layout.
 */
package com.evvatro.amor.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evvatro.amor.R;
import com.evvatro.amor.adapters.GridAdapter;
import com.evvatro.amor.models.SignoZodiaco;
import com.evvatro.amor.utils.AdUnit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Candidato extends SherlockActivity {
	/**
	 * Request id passed to showDialog; onCreateDialog builds the date picker only for this value.
	 */
	private static final int DATE_PICKER_ID = 1111;
	/**
	 * Base year of the cycle: 1900 maps to grid index 0, and each later year moves one index on,
	 * wrapping after twelve.
	 */
	private static final int DATE_INI_HOROSCOPE = 1900;
	/**
	 * Request code used when starting Resultado; onActivityResult ignores it and reacts only to
	 * the result code.
	 */
	private static final int FINALIZAR = 0;
	private ActionBar actionbar;
	private GridView gridview;
	private Context c;
	private EditText eNombre2;
	private List<SignoZodiaco> listaSignos = new ArrayList<SignoZodiaco>();
	private String nombre2;
	private AdView adView;

	private RelativeLayout base;
	/**
	 * day, month and year hold the date shown in birthDay and seed the picker; month is zero-based
	 * as in Calendar, so every display adds one.
	 */
	private int day;
	private int month;
	private int year;
	private TextView birthDay;

	private ImageButton selectDate;
	private Button calcular;

	/**
	 * Index of the selected grid item, or -1 while none is selected; the Calcular button refuses
	 * to continue at -1.
	 */
	private Integer currentPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;
		overridePendingTransition(R.anim.ltr, R.anim.rtl);
		setContentView(R.layout.perfil);

		// The order matters: a list index is both the cycle position computed in onDateSet and the
		// value stored under "positionCandidato", so reordering these entries changes which item a
		// date or a saved position selects.
		listaSignos.add(new SignoZodiaco(false, R.drawable.rat, R.string.aries));
		listaSignos.add(new SignoZodiaco(false, R.drawable.ox, R.string.tauro));
		listaSignos.add(new SignoZodiaco(false, R.drawable.tiger,
				R.string.geminis));
		listaSignos.add(new SignoZodiaco(false, R.drawable.rabbit,
				R.string.cancer));
		listaSignos.add(new SignoZodiaco(false, R.drawable.dragon, R.string.leo));
		listaSignos
				.add(new SignoZodiaco(false, R.drawable.snake, R.string.virgo));
		listaSignos
				.add(new SignoZodiaco(false, R.drawable.horse, R.string.libra));
		listaSignos.add(new SignoZodiaco(false, R.drawable.goat,
				R.string.escorpio));
		listaSignos.add(new SignoZodiaco(false, R.drawable.monkey,
				R.string.sagitario));
		listaSignos.add(new SignoZodiaco(false, R.drawable.rooster,
				R.string.capricornio));
		listaSignos.add(new SignoZodiaco(false, R.drawable.dog, R.string.acuario));
		listaSignos.add(new SignoZodiaco(false, R.drawable.pig, R.string.piscis));

		// Tapping the background hides the keyboard; this local shadows the field of the same name
		// and is also captured by the grid listener below.
		final RelativeLayout base = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
		                Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(base.getWindowToken(), 0);
				
			}
		});
		
		actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(R.string.titulo2);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8c273c")));
		eNombre2 = (EditText) findViewById(R.id.editNombre1);
		gridview = (GridView) findViewById(R.id.gridView1);
		eNombre2.setHint(R.string.tHint2);
		
		SharedPreferences preferencias = getSharedPreferences(
				"MisPreferencias", Context.MODE_PRIVATE);

		// The adapter has to be in place before the restore below, because the restore calls
		// notifyDataSetChanged on it.
		gridview.setAdapter(new GridAdapter(this, R.layout.grid_item, listaSignos));
		// A saved sign is reapplied only when the activity is recreated; a fresh launch starts
		// with nothing selected, and so does a recreation before any sign was stored.
		if(savedInstanceState!= null){
			// The contains guard means the default 0 is never used here, while the read below
			// defaults to -1 so that currentPos stays "none" when no position was stored.
			if (preferencias.contains("positionCandidato"))
				listaSignos.get(preferencias.getInt("positionCandidato", 0)).setEstado(true);
			((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
			currentPos = preferencias.getInt("positionCandidato", -1);
		}
		
		eNombre2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field restores the hint and drops focus.
				if (eNombre2.length() == 0) {
					eNombre2.setHint(R.string.tHint2);
					eNombre2.clearFocus();
				}
			}
		});

		if (getCurrentFocus() != null) {
	        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    }

		birthDay = (TextView) findViewById(R.id.Output);
		selectDate = (ImageButton) findViewById(R.id.selectDate);
		birthDay.setText("M-D-YYYY");
		
		// The label and the picker start at today's date until the user picks another.
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		birthDay.setText((month + 1) + "-" + day + "-" + year + " ");
		

		selectDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("Pulsado ...1111", "__");
				showDialog(DATE_PICKER_ID);
			}
		});

		birthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("Pulsado ...1111", "__");
				showDialog(DATE_PICKER_ID);
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long pid) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(
		                Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(base.getWindowToken(), 0);				
				
				// Marks only the tapped item as selected and clears every other one, then writes
				// the position with commit so that a recreated activity can restore it; this is
				// the same work as changeSelectedItem without the scroll.
				int j = listaSignos.size();
				for (int i = 0; i < j; i++) {
					if (i == position) {
						listaSignos.get(position).setEstado(true);

						currentPos = position;
						SharedPreferences preferencias = getSharedPreferences(
								"MisPreferencias", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferencias.edit();
						editor.putInt("positionCandidato", position);
						editor.commit();
						((BaseAdapter) gridview.getAdapter())
								.notifyDataSetChanged();
					} else {
						listaSignos.get(i).setEstado(false);
						((BaseAdapter) gridview.getAdapter())
								.notifyDataSetChanged();
					}
				}
			}

		});

		calcular = (Button) findViewById(R.id.bContinuar);
		calcular.setText("Calcular");
		calcular.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferencias = getSharedPreferences(
						"MisPreferencias", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = preferencias.edit();
				nombre2 = eNombre2.getText().toString();

				// Both a non-empty name and a selected sign are required; otherwise only a toast
				// is shown.
				if (!nombre2.equals("") && currentPos != -1) {
					// Upper-cases just the first character, so "ana" is saved as "Ana";
					// substring(0, 1) cannot fail because the name was checked to be non-empty.
					String nameCap = nombre2.substring(0, 1).toUpperCase() + nombre2.substring(1);
					editor.putString("Nombre2", nameCap);
					editor.putBoolean("primera_vez2", false);
					editor.commit();
					Intent i = new Intent(c, Resultado.class);
					startActivityForResult(i, FINALIZAR);

				} else {
					Toast.makeText(c, R.string.tCubrirCampos,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		adsReq();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PICKER_ID:
			// Any other id falls through to null.
			return new DatePickerDialog(this, pickerListener, year, month, day);

		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			birthDay.setText(new StringBuilder().append(month + 1).append("-")
					.append(day).append("-").append(year).append(" "));

			// For a date in 1990, (1990 - 1900) % 12 gives 6. For 15 January 1990 the check below
			// turns that into (6 + 11) % 12 = 5, which steps back one index and wraps 0 round to
			// 11.
			Integer zodiacPosition = (year - DATE_INI_HOROSCOPE) % 12;
			Integer mm = month + 1;
			// Dates up to February 10th still belong to the previous Chinese year
			if (mm == 1 || (mm == 2 && day <= 10))
				zodiacPosition = (zodiacPosition + 11) % 12;
			Log.v("Zodiac position", Integer.toString(zodiacPosition));
			// Selects and stores the computed item, then scrolls the grid so that item is visible.
			changeSelectedItem(zodiacPosition, true);
		}
	};

	/**
	 * On API 9 and later this builds an AdView whose unit id comes from a launch counter. Below
	 * API 9 it shows a fixed image banner instead.
	 */
	private void adsReq() {
		if (Build.VERSION.SDK_INT >= 9) {
			SharedPreferences preferencias = getSharedPreferences("MisPreferencias",
					Context.MODE_PRIVATE);
			// The stored "adunit" count picks the unit for this launch, and the count is then
			// advanced by one.
			AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1);
			// The check uses the value read before the increment: a stored 9999 becomes 10000, and
			// a stored 10000 is written back as 0. Stored counts therefore stay in 0..10000.
			if (preferencias.getInt("adunit", 0)+1 > 10000){
				editor.putInt("adunit",0);
			}
			editor.commit();
			String resad;
			// Takes whichever unit id AdUnit reports for this count.
			if(ad.isAppeiros()){
				resad = ad.getAppeirosad();
			}else{
				resad = ad.getAportaad();
			}
			adView = new AdView(this);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);

			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// The banner is pinned to the bottom of the same RelativeLayout that hides the
			// keyboard on tap.
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.addView(adView, adViewParams);
			adView.setAdUnitId(resad);
			adView.setAdSize(AdSize.SMART_BANNER);

			// Create an AdRequest to get an ad.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		} else {
			final float scale = getResources().getDisplayMetrics().density;			
			// Converts 50 dp to pixels with rounding; at density 2.0 this gives (int) 100.5 = 100.
			int heig = (int) (50 * scale + 0.5f);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);

			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					heig);

			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ImageView imagebanner = new ImageView(c);
			imagebanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.b2));
			imagebanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Tapping the fallback banner opens a store page through ACTION_VIEW.
			imagebanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.bochoio.appeiros"));
					startActivity(i);
				}
			});
			layout.addView(imagebanner, adViewParams);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes with the reverse transition; every other item is left to the superclass.
		boolean consumido = true;
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
			break;

		default:
			consumido = super.onOptionsItemSelected(item);
		}
		return consumido;
	}

	@SuppressLint("UseValueOf")
	private void changeSelectedItem(int position, Boolean scroll) {
		SharedPreferences preferencias = getSharedPreferences(
				"MisPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		int j = listaSignos.size();
		for (int i = 0; i < j; i++) {
			if (i == position) {
				listaSignos.get(position).setEstado(true);
				currentPos = position;
				((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
				editor.putInt("positionCandidato", position);
				editor.commit();
			} else {
				listaSignos.get(i).setEstado(false);
				((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
			}
		}
		if (scroll) {
			gridview.smoothScrollToPosition(position);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse animation pair on leaving, mirroring the pair set in onCreate.
		overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When Resultado returns RESULT_OK, this activity closes too; a cancelled or any other
		// result leaves it open for another try.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

}
