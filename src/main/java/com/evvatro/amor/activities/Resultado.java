/*
 * Shows the compatibility score between two names stored in the "MisPreferencias" shared
 * preferences, and offers the heart toast, sharing, and interstitial and banner ads around that
 * flow. onCreate computes the score once with calcularCompatibilidad and hands it to the Progreso
 * task to reveal it. The exception is a recreated activity whose stored progress is already 100,
 * which shows the final state at once. getTextToShare turns the score into the sentence used by
 * the heart toast and the share intent, and writeOnDrawable draws a given text plus the percentage
 * onto a copy of a drawable. The repeat button, the up button and back all end with RESULT_OK
 * after any loaded interstitial is closed, and both ad loaders advance the same "adunit" counter.
 */
package com.evvatro.amor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evvatro.amor.R;
import com.evvatro.amor.asynctasks.Progreso;
import com.evvatro.amor.asynctasks.SaveToFile;
import com.evvatro.amor.utils.AdUnit;

import java.io.File;

public class Resultado extends SherlockActivity {
	public ImageView corazones;
	TextView compatibilidad;
	Button repetir;
	Button compartir;
	public ProgressBar progreso;
	TextView espera;
	/**
	 * Progress handed to Progreso; stays 0 on a fresh start and is read from the "EstadoProgreso"
	 * preference only when the activity is being recreated.
	 */
	int estado_progreso;
	Context c = this;
	private Integer numero = 0;
	ActionBar actionbar;
	/**
	 * Score from calcularCompatibilidad, always between 17 and 100; getTextToShare and
	 * writeOnDrawable unbox it, so they need onCreate to have set it first.
	 */
	private Integer resultado;
	/**
	 * Built up inside calcularCompatibilidad; when position1 is exactly 6 and differs from
	 * position2 no branch assigns it, so it keeps its previous value, 0 on the first call.
	 */
	int peso = 0;
	/**
	 * Set to true only when a recreated activity restores a finished reveal, and then Progreso is
	 * not started again.
	 */
	Boolean isRecreating = false;
	/**
	 * Replaced by a new instance on each loadIntersticial call and null below API 9, which is why
	 * every use checks for null before isLoaded().
	 */
	private InterstitialAd interstitial;
	String nombre1, nombre2;
	public Integer position1, position2;
	private Resultado resultAct;
	private AdView adView;
	public Integer[] signoszodiac = { R.drawable.rat, R.drawable.ox,
			R.drawable.tiger, R.drawable.rabbit, R.drawable.dragon,
			R.drawable.snake, R.drawable.horse, R.drawable.goat,
			R.drawable.monkey, R.drawable.rooster, R.drawable.dog,
			R.drawable.pig };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.ltr, R.anim.rtl);
		setContentView(R.layout.resultado);
		resultAct = this;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		final SharedPreferences preferencias = getSharedPreferences(
				"MisPreferencias",
				getApplicationContext().MODE_PRIVATE);
		// Started before any click handler can fire; each handler shows the ad only if isLoaded()
		// already reports true and otherwise carries on without it.
		loadIntersticial(preferencias);
		actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(R.string.titulo3);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#8c273c")));
		progreso = (ProgressBar) findViewById(R.id.progressBar1);
		progreso.setProgressDrawable(getResources().getDrawable(
				R.drawable.my_progress));
		corazones = (ImageView) findViewById(R.id.corazones);
		compatibilidad = (TextView) findViewById(R.id.tvCompatibilidad);
		espera = (TextView) findViewById(R.id.tvEspera);
		repetir = (Button) findViewById(R.id.bRepetir);
		compartir = (Button) findViewById(R.id.bCompartir);
		corazones.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built at click time, so the toast shown after onAdClosed uses the same text.
				final String mensajeDeAmor = getTextToShare();
				// With a ready ad, the reload and the toast wait for onAdClosed; otherwise both
				// happen at once. Either way loadIntersticial swaps in a new interstitial and
				// advances the adunit counter.
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.setAdListener(new AdListener() {
		                public void onAdClosed() {
		                	loadIntersticial(getSharedPreferences(
		        					"MisPreferencias",
		        					getApplicationContext().MODE_PRIVATE));
		                	Toast.makeText(c, mensajeDeAmor, Toast.LENGTH_LONG).show();
		                }
		            });
					interstitial.show();
					
				} else {
					loadIntersticial(getSharedPreferences(
	    					"MisPreferencias",
	    					getApplicationContext().MODE_PRIVATE));
					Toast.makeText(c, mensajeDeAmor, Toast.LENGTH_LONG).show();
				}
			}

		});
		repetir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.setAdListener(new AdListener() {
		                public void onAdClosed() {
		                	// Returns the launching intent as result data with RESULT_OK;
		                	// onOptionsItemSelected and onBackPressed repeat this exact exit
		                	// sequence.
		                	Intent i = getIntent();
							setResult(RESULT_OK, i);
							finish();
							overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
		                }
		            });
					interstitial.show();
				} else {
					Intent i = getIntent();
					setResult(RESULT_OK, i);
					finish();
					overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
				}
			}
		});
		
		compartir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// getExternalFilesDir can return null when external storage is unavailable;
					// the chained call then throws and the catch shows the error toast.
					File f = new File((getExternalFilesDir(Environment
		            		.getDataDirectory().getAbsolutePath()).getAbsolutePath()), "LoveTest.jpeg");
					// The URI is built whether or not LoveTest.jpeg exists; nothing here checks
					// the file.
					Uri bmpUri = Uri.parse("file://" + f.getAbsolutePath());
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
					shareIntent.setType("image/jpeg");
					shareIntent.putExtra(
							android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.subjectmail));
					// The share carries both the image and the same sentence the heart toast
					// shows.
					shareIntent.putExtra(Intent.EXTRA_TEXT, getTextToShare());
					startActivity(Intent.createChooser(shareIntent,
							getResources().getString(R.string.app_name)));
				}catch(Exception e){
					Toast.makeText(c, "Error compartiendo", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Computed before the restore check because both the restored text and Progreso need it.
		resultado = calcularCompatibilidad();

		// A non-null bundle only signals recreation; the state itself comes from the preference.
		// Only the value 100 restores the finished screen, while any other stored value goes to
		// Progreso.
		if (savedInstanceState != null) {
			estado_progreso = preferencias.getInt("EstadoProgreso", 0);
			if (estado_progreso == 100) {
				repetir.setVisibility(Button.VISIBLE);
				compartir.setVisibility(Button.VISIBLE);
				corazones.setVisibility(ImageView.VISIBLE);
				compatibilidad.setText(resultado + "%");
				espera.setVisibility(TextView.INVISIBLE);
				compatibilidad.setVisibility(TextView.VISIBLE);
				isRecreating = true;
			}
		}

		if (!isRecreating) {
			Progreso cargar = new Progreso(c, progreso, corazones,
					compatibilidad, espera, repetir, compartir,
					resultado, estado_progreso);
			cargar.execute();
		}
		// Runs on every onCreate, recreations included, with this activity as its first argument.
		SaveToFile stf = new SaveToFile(resultAct, c);
		stf.execute();
		adReq();
	}

	/**
	 * Returns a mutable ARGB_8888 copy of the resource with the text near the top and the
	 * percentage lower down. The copy is needed because a Canvas can only draw into a mutable
	 * bitmap.
	 */
	public Bitmap writeOnDrawable(int drawableId, String text) {
		String rest = resultado + "%    ";
		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
				.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        Canvas c = new Canvas(bm);
        c.drawBitmap(bm, 0, 0, paint);
		// The typeface is loaded from assets on every call.
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/cuteas.ttf");
		float MYTEXTSIZE1 = 36f;
		float MYTEXTSIZE2 = 85f;
		// espacio mediante un factor de px
		float scale = getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: 36 at density 2.0 gives 72.5, truncated to 72, and
		// 85 gives 170.
		float textSizePx1 = ((int) (MYTEXTSIZE1 * scale + 0.5f));
		float textSizePx2 = ((int) (MYTEXTSIZE2 * scale + 0.5f));

		// dibuja frase
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(tf);
		textPaint.setTextSize(textSizePx1);
		textPaint.setColor(getResources().getColor(R.color.blanco));
		String finale;
		// Text longer than 106 characters is cut to 106 and given "...", so the drawn phrase is at
		// most 109 characters.
		if(text.length() > 106){
			finale = text.substring(0, 106);
			finale += "...";
		}else{
			finale = text;
		}
		// Layout width is 7/8 of the bitmap and the translate below shifts it by 1/16, leaving
		// equal margins: an 800 px bitmap gives a 700 px block starting at x 50. The spacing
		// multiplier is 0.5 × density (1.0 at density 2.0), plus 12 px per line.
		StaticLayout sl = new StaticLayout(finale, textPaint, bm.getWidth()
				- bm.getWidth() / 8, Layout.Alignment.ALIGN_CENTER, 0.5f * scale,
				12f, true);

		c.translate(bm.getWidth() / 16, 25f * scale + 0.5f);
		sl.draw(c);

		// dibuja porcentaje
		TextPaint textPaint2 = new TextPaint();
		textPaint2.setAntiAlias(true);
		textPaint2.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint2.setTextSize(textSizePx2);
		textPaint2.setColor(getResources().getColor(R.color.blanco));
		// Canvas translations accumulate, so this full-width block is drawn from x = width/16 and
		// from the phrase's vertical offset plus the shift below.
		StaticLayout sl2 = new StaticLayout(rest, textPaint2, bm.getWidth(),
				Layout.Alignment.ALIGN_CENTER, 0.5f * scale, 12f, true);
		// The shift is height/2 (integer division) minus 6 × (5 dp + 0.5). At height 1000 and
		// density 2.0 that is 500 − 63 = 437 px below the phrase's top.
		c.translate(0f, bm.getHeight() / 2
				- (5f * scale + 0.5f)
				* 6);
		sl2.draw(c);

		return bm;
	}

	/**
	 * Reads the names from preferences rather than nombre1/nombre2, so they appear as stored and
	 * not in the lowercased, accent-free form calcularCompatibilidad leaves in those fields.
	 */
	public String getTextToShare(){
		SharedPreferences preferencias = getSharedPreferences(
				"MisPreferencias",
				getApplicationContext().MODE_PRIVATE);
		String nom1 = preferencias.getString("Nombre1", "Juan");
		String nom2 = preferencias.getString("Nombre2", "Maria");
		final String mensajeDeAmor;
		// Ten bands pick the closing phrase: under 24, 24–40, 41–60, 61–70, 71–80, 81–84, 85–91,
		// 92–96, 97–98, and 99 or more. Since the score is at least 17, the first band covers
		// 17–23, and a score of 72 gets cadena6.
		if (resultado < 24) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena2);
		} else if (24 <= resultado && resultado < 41) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena3);
		} else if (41 <= resultado && resultado < 61) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena4);
		} else if (61 <= resultado && resultado < 71) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena5);
		} else if (71 <= resultado && resultado < 81) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena6);
		} else if (81 <= resultado && resultado < 85) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena7);
		} else if (85 <= resultado && resultado < 92) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena8);
		} else if (92 <= resultado && resultado < 97) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena9);
		} else if (97 <= resultado && resultado < 99) {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena10);
		} else {
			mensajeDeAmor = nom1 + " " + getString(R.string.cadena1) + " " + nom2
					+ " " + getString(R.string.cadena11);
		}
		return mensajeDeAmor;
	}
	
	private void loadIntersticial(SharedPreferences preferencias){
        if (android.os.Build.VERSION.SDK_INT >= 9) {
        	// AdUnit receives the counter before it is incremented, so consecutive calls use
        	// consecutive values.
        	AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));
    		SharedPreferences.Editor editor = preferencias.edit();
    		editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1);
    		// A stored 10000 would become 10001, so 0 is written instead, keeping the counter in
    		// 0–10000; a stored 9999 still becomes 10000.
    		if((preferencias.getInt("adunit", 0) + 1) > 10000){
    			editor.putInt("adunit", 0);
    		}
    		editor.commit();
			interstitial = new InterstitialAd(this);
			String resad;
			// The AdUnit decides which of its two interstitial ids is used for this request.
			if(ad.isAppeiros()){
				resad = ad.getAppeirosadinters();
			}else{
				resad = ad.getAportainters();
			}
		    interstitial.setAdUnitId(resad);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    interstitial.loadAd(adRequest);
		} else
			interstitial = null;
	}

	/**
	 * Only the home/up item is handled here, exiting exactly like the repeat button; other items
	 * go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.setAdListener(new AdListener() {
	                public void onAdClosed() {
	                	Intent i = getIntent();
						setResult(RESULT_OK, i);
						finish();
						overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
	                }
	            });
				interstitial.show();
			} else {
				Intent i = getIntent();
				setResult(RESULT_OK, i);
				finish();
				overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
			}
			retval = true;
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Uses the same adunit counter and rotation as loadIntersticial, so a single onCreate advances
	 * it twice.
	 */
	private void adReq(){
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			SharedPreferences preferencias = getSharedPreferences(
					"MisPreferencias",
					getApplicationContext().MODE_PRIVATE);
			AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1);
			if((preferencias.getInt("adunit", 0) + 1) > 10000){
				editor.putInt("adunit", 0);
			}
			editor.commit();
			String resad;
			if(ad.isAppeiros()){
				resad = ad.getAppeirosad();
			}else{
				resad = ad.getAportaad();
			}
			// The banner is created in code and pinned to the bottom of the screen's
			// RelativeLayout; unit id and size are set before loadAd.
			adView = new AdView(this);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
            RelativeLayout.LayoutParams adView_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adView_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(adView, adView_params);
            adView.setAdUnitId(resad);
            adView.setAdSize(AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
		} else {
			float scale = getResources().getDisplayMetrics().density;
			// 50 dp in pixels, e.g. 75 at density 1.5 (75.5 truncated).
			int heig = ((int) (50 * scale + 0.5f));
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			RelativeLayout.LayoutParams adView_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, heig);
			adView_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Below API 9 a static full-width image takes the banner's place and opens a store
			// page when tapped.
			ImageView imagebanner = new ImageView(c);
			imagebanner.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.b1));
			imagebanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imagebanner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=com.example.promoapp"));
					startActivity(i);
				}
			});
			layout.addView(imagebanner, adView_params);
		}
	}

	/**
	 * Adds nothing to the bundle; onCreate uses only the bundle's presence and reads the actual
	 * progress from the EstadoProgreso preference.
	 */
	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);
	}

	@Override
	public void onBackPressed() {
		// Same exit as the repeat and up buttons: wait for a loaded interstitial to close,
		// otherwise finish at once.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                	Intent i = getIntent();
					setResult(RESULT_OK, i);
					finish();
					overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
                }
            });
			interstitial.show();
		} else {
			Intent i = getIntent();
			setResult(RESULT_OK, i);
			finish();
			overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
		}
	}

	/**
	 * Mixes a position-based weight with a difference of name hashes and clamps the result to
	 * 17–100. Along the way it overwrites nombre1, nombre2, position1, position2 and peso.
	 */
	public int calcularCompatibilidad() {
		SharedPreferences preferencias = getSharedPreferences(
				"MisPreferencias",
				getApplicationContext().MODE_PRIVATE);
		nombre1 = preferencias.getString("Nombre1", "Juan");
		nombre2 = preferencias.getString("Nombre2", "María");
		position1 = preferencias.getInt("positionPerfil", 0);
		position2 = preferencias.getInt("positionCandidato", 0);
		// Lowercasing first means uppercase accented vowels are folded too: "Á" becomes "á" and
		// then "a".
		nombre1 = nombre1.toLowerCase();
		nombre2 = nombre2.toLowerCase();
		nombre1 = nombre1.replace('á', 'a');
		nombre1 = nombre1.replace('é', 'e');
		nombre1 = nombre1.replace('í', 'i');
		nombre1 = nombre1.replace('ó', 'o');
		nombre1 = nombre1.replace('ú', 'u');
		nombre2 = nombre2.replace('á', 'a');
		nombre2 = nombre2.replace('é', 'e');
		nombre2 = nombre2.replace('í', 'i');
		nombre2 = nombre2.replace('ó', 'o');
		nombre2 = nombre2.replace('ú', 'u');
		// peso según la posición de ambos signos
		if(position1 == position2){
			peso = -6;
		} else if (position1 > 6 && position2 < 6) {
			if (position2 < 4)
				peso = 4;
			else
				peso = 6;
		} else if (position1 > 6 && position2 >= 6) {
			if (position2 > 10)
				peso = 4;
			else
				peso = 6;
		} else if (position1 < 6 && position2 > 6) {
			if (position2 > 10)
				peso = 6;
			else
				peso = 4;
		} else if (position1 < 6 && position2 <= 6) {
			if (position2 < 4)
				peso = 4;
			else
				peso = 6;
		}
		// Both even subtracts 4, exactly one even leaves peso alone, and both odd adds 3, so 7 and
		// 3 end at 4 + 3 = 7 and 2 and 2 at −6 − 4 = −10.
		if (position1 % 2 == 0 && position2 % 2 == 0) {
			peso = peso - 4;
		} else if (position1 % 2 == 0 || position2 % 2 == 0) {
		} else {
			peso = peso + 3;
		}
		// Java's % on doubles keeps the dividend's sign, so v1 and v2 lie in (−100, 100). For
		// example, "a" hashes to 97, giving 97, and "ab" hashes to 3105, /2 = 1552.5, giving 52.5.
		// An empty name makes 0.0/0 NaN; the int cast then yields 0, and since peso is at most 9,
		// the score ends at 17.
		Double v1 = (Double.valueOf(nombre1.hashCode()) / nombre1.length()) % 100;
		Double v2 = (Double.valueOf(nombre2.hashCode()) / nombre2.length()) % 100;

		// The cast truncates, so |97 − 52.5| = 44.5 becomes 44, and adding peso can push the value
		// below 17 or above 100 before the clamp.
		int factor = (int) Math.abs((v1 - v2));
		factor = factor + peso;
		// A factor just over 100 becomes 100 - 2*peso, so with peso 6 a raw 104 turns into 88, and
		// no more than 100 with a negative peso; above 110 it is pinned at 100, and anything under
		// 17 is raised to 17.
		if(factor > 100 && factor <= 110)
			factor = Math.min(100, 100 - (peso*2));
		else if (factor > 110) {
			factor = 100;
		}else if(factor < 17)
			factor = 17;
		return factor;
	}

}
