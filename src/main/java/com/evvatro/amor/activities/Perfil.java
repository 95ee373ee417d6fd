/*
 * Runs a profile screen where the user types a name and picks one of twelve signs from a grid,
 * either by tapping a cell or by choosing a birth date in a date dialog that computes the sign's
 * index from the year. The chosen index is written to the "MisPreferencias" preferences as
 * "positionPerfil" at every change, and onCreate reads it back to restore the highlighted cell on
 * a later launch or after recreation. The Continue button accepts only a non-empty name plus a
 * chosen sign, saves the name with a capital first letter, clears the "primera_vez" flag and
 * starts Candidato. adReq then adds a banner at the bottom of the layout: an AdView on newer API
 * levels, a clickable static image otherwise.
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

public class Perfil extends SherlockActivity {
	
	private ActionBar actionbar;
	private GridView gridview;
	private Button continuar;
	private EditText eNombre1;
	/**
	 * Holds the name read from the field when Continue is pressed.
	 */
	private String nombre1;
	/**
	 * Filled with twelve entries in onCreate; the order matters, because both the date computation
	 * and the saved "positionPerfil" value are indexes into this list.
	 */
	private List<SignoZodiaco> listaSignos = new ArrayList<SignoZodiaco>();
	/**
	 * The activity itself, kept so the anonymous listeners can use it as a Context.
	 */
	private Context c = this;
	/**
	 * Stays -1 until a sign is chosen; Continue refuses to proceed while it is -1.
	 */
	private Integer currentPos=-1;
	private AdView adView;
	/**
	 * Read by the click listeners and changeSelectedItem for the window token when hiding the
	 * keyboard; each onCreate reassigns it.
	 */
	private RelativeLayout base;
	
	/**
	 * Base year whose sign is index 0 in listaSignos; the birth year is taken relative to it.
	 */
	private static final int DATE_INI_HOROSCOPE = 1900;
	/**
	 * Id shared by the showDialog calls and the switch in onCreateDialog.
	 */
	private static final int DATE_PICKER_ID = 1110;
	  
	private TextView birthDay;
	private ImageButton selectDate;

	/**
	 * year, month and day follow Calendar's 0-based month; they start at today and seed the date
	 * dialog.
	 */
	private int year;
	private int month;
	private int day;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the opening transition: no enter animation for this screen, and R.anim.rtl for the
		// screen being left.
		overridePendingTransition(0, R.anim.rtl);
		setContentView(R.layout.perfil);
        
		//Items
		listaSignos.add(new SignoZodiaco(false, R.drawable.rat, R.string.aries));
		listaSignos.add(new SignoZodiaco(false, R.drawable.ox, R.string.tauro));
		listaSignos.add(new SignoZodiaco(false, R.drawable.tiger, R.string.geminis));
		listaSignos.add(new SignoZodiaco(false, R.drawable.rabbit, R.string.cancer));
		listaSignos.add(new SignoZodiaco(false, R.drawable.dragon, R.string.leo));
		listaSignos.add(new SignoZodiaco(false, R.drawable.snake, R.string.virgo));
		listaSignos.add(new SignoZodiaco(false, R.drawable.horse, R.string.libra));
		listaSignos.add(new SignoZodiaco(false, R.drawable.goat, R.string.escorpio));
		listaSignos.add(new SignoZodiaco(false, R.drawable.monkey, R.string.sagitario));
		listaSignos.add(new SignoZodiaco(false, R.drawable.rooster, R.string.capricornio));
		listaSignos.add(new SignoZodiaco(false, R.drawable.dog, R.string.acuario));
		listaSignos.add(new SignoZodiaco(false, R.drawable.pig, R.string.piscis));
		
        base = (RelativeLayout) findViewById(R.id.RelativeLayout1);
        // Tapping empty background hides the soft keyboard.
        base.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm;
				imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(base.getWindowToken(), 0);  
			}
		});
        
		actionbar = getSupportActionBar();
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setTitle(getResources().getString(R.string.titulo1));
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8c273c")));

		eNombre1 = (EditText) findViewById(R.id.editNombre1);
	
		gridview = (GridView) findViewById(R.id.gridView1);
		// The adapter gets this list, and later setEstado changes are made on the same list before
		// notifyDataSetChanged is called.
		gridview.setAdapter(new GridAdapter(this, R.layout.grid_item, listaSignos));		
		// The same preferences file is read or written by adReq, changeSelectedItem and the
		// Continue button.
		SharedPreferences preferencias =  getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		
		//Primera vez, sino se recupera y se pone nombre
		if(preferencias.getBoolean("primera_vez", true)){	
			eNombre1.setHint(R.string.tHint1);						
			// With no stored position, index 0 is highlighted but currentPos falls back to -1, so
			// Continue still needs a tap or a date to be accepted.
			listaSignos.get(preferencias.getInt("positionPerfil", 0)).setEstado(true);
			currentPos = preferencias.getInt("positionPerfil", -1);	
		}
		else{
			// A later run shows the saved name, or "Juan" if no name was stored.
			eNombre1.setText(preferencias.getString("Nombre1", "Juan"));
			listaSignos.get(preferencias.getInt("positionPerfil", 0)).setEstado(true);
			currentPos = preferencias.getInt("positionPerfil", -1);
			((BaseAdapter)gridview.getAdapter()).notifyDataSetChanged();
		}	
		
		//Recarga orientacion
		 if (savedInstanceState != null) {
	        	// Selection is not kept in the Bundle; after recreation it is restored from the
	        	// stored preference instead.
	        	listaSignos.get(preferencias.getInt("positionPerfil", 0)).setEstado(true);
				currentPos = preferencias.getInt("positionPerfil", -1);
				((BaseAdapter)gridview.getAdapter()).notifyDataSetChanged();
					
		 }
		
		//Escucha cambios en nombre para poner hint o no
		eNombre1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
					
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// When the field is emptied, the hint returns and focus is dropped.
				if(eNombre1.length()==0){
					eNombre1.setHint(R.string.tHint1);
					eNombre1.clearFocus();	
				}
				
			}
		});
		
		//Esconder teclado
		if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } 
		
		/** Tratamiento de fechas **/
		birthDay = (TextView) findViewById(R.id.Output);
		selectDate = (ImageButton) findViewById(R.id.selectDate);
		
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Shows today's date as month-day-year; the +1 turns Calendar's 0-based month into 1 to
        // 12.
        birthDay.setText(new StringBuilder().append(month + 1)
                .append("-").append(day).append("-").append(year)
                .append(" "));
        selectDate.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.v("Pulsado ...1110","__");
                // The framework calls onCreateDialog only the first time for this id and reuses
                // that dialog after.
                showDialog(DATE_PICKER_ID);
            }
        });
        // Tapping the date text opens the same picker as the button.
        birthDay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.v("Pulsado ...1110","__");
                showDialog(DATE_PICKER_ID);
            }
        });

		//Items
		gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				changeSelectionItem(position);				
			}

			private void changeSelectionItem(int position) {
				// Passes false because a tapped cell is already on screen, so no scroll is needed.
				changeSelectedItem(position, false);
			}
		});
				
		// Boton continuar
		continuar = (Button) findViewById(R.id.bContinuar);
		continuar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				SharedPreferences preferencias =  getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferencias.edit();
				
				////Collect data
				nombre1 = eNombre1.getText().toString();
				
				//Comprobar campos
				if(!nombre1.equals("") && (currentPos!=-1)){
					
					//Se guarda texto con capitulares
					String nameCap = nombre1.substring(0,1).toUpperCase()+nombre1.substring(1);
					editor.putString("Nombre1",nameCap);
					
					// With this flag false, the next onCreate fills the field from "Nombre1"
					// instead of showing the hint. The sign position is not written here because
					// changeSelectedItem already committed it.
					editor.putBoolean("primera_vez",false);
					editor.commit();
					
					// Starts Candidato without finishing this screen, so Back returns here.
					Intent i = new Intent(c, Candidato.class);
					startActivity(i);
						
				}
				else{
					
					Toast.makeText(c, R.string.tCubrirCampos, Toast.LENGTH_SHORT).show();
					
				}								
			}
		});
		
		//Ads
		adReq();
		
	}
	
	/** Escuchador, cuando el usuario haya seleccionado una fecha, se actualiza este campo. */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
    
        //Cuando el usuario haya seleccionado una fecha ...
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                int selectedMonth, int selectedDay) {
            
            // Stored in the fields so the text below shows the new date.
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;
            
            //Se actualiza el campo de texto para que el usuario vea en cada momento la selección actual
            birthDay.setText(new StringBuilder().append(month + 1)
                    .append("-").append(day).append("-").append(year)
                    .append(" "));
            
            //Calculamos nuestro signo en caso de haber cambiado la fecha
            //El primer signo zodiacal es "rata" de ahí que desde 1900, el mismo valor sea rata
            Integer zodiacPosition = ((year - DATE_INI_HOROSCOPE) % 12 + 12) % 12; //Indice en listaSignos
            // DatePicker months are 0-based, so mm is the calendar month 1..12; all of January and
            // February days 1 to 10 take the previous sign.
            Integer mm = month + 1;
            // Example: January 1913 gives a base index of 1, which becomes 0; January 1900 gives
            // 0, which becomes 11. The inner +12 keeps Java's negative remainder in range.
            if(mm == 1 || (mm == 2 && day <= 10)){
                //Para enero y los primeros días de febrero se necesita seleccionar el anterior signo
                zodiacPosition = ((zodiacPosition-1) % 12 + 12) % 12;
            }
            // The call below passes true so the grid scrolls to the computed sign, which may be
            // off screen.
            Log.v("Zodiac position", Integer.toString(zodiacPosition));

            //Refrescamos el signo tras cambio de fecha de hacimiento
            changeSelectedItem(zodiacPosition, true);
        }
    };
    
    /** Se especifica qué dialogo se va a mostrar ... lo mismo si son varios en una misma actividad, 
	 * se programaría con switch sobre el id recibido por parámetro */
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Stays null for any id other than DATE_PICKER_ID.
    	Dialog result = null;
        switch (id) {
            case DATE_PICKER_ID:
                //Delegamos representación al PickerDialog que nos ofrecen
                result = new DatePickerDialog(this, pickerListener, year, month,day);
                break;
            default:
                break;
        }
		return result;
        
    }
	
	@Override 
	protected void onResume() {
		
		super.onResume();
		
	}
	
	/**
	 * Adds a banner aligned to the bottom of RelativeLayout1; it must run after setContentView so
	 * the layout exists.
	 */
	private void adReq(){
		
		//Main
		if(android.os.Build.VERSION.SDK_INT>=9){
		  
		  SharedPreferences preferencias =  getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		  // AdUnit is built from the counter value read before it is advanced.
		  AdUnit ad = new AdUnit(preferencias.getInt("adunit", 0));
		 
		  SharedPreferences.Editor editor = preferencias.edit();
		  // The counter goes up by one on every call. If the stored value is 10000, 10001 is put
		  // first and then replaced by 0 before the commit, so the counter wraps.
		  editor.putInt("adunit", preferencias.getInt("adunit", 0) + 1);
		  if(preferencias.getInt("adunit", 0) + 1 > 10000)editor.putInt("adunit", 0);
		  editor.commit(); 
		  
		  String resad;
		  // The AdUnit decides which of its two IDs is used.
		  if(ad.isAppeiros())resad = ad.getAppeirosad();
		  else resad = ad.getAportaad();		 
				
			adView = new AdView(this);
		
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
			RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	
			layout.addView(adView, adViewParams);
			
			// The unit id and size are set before loadAd, as AdView requires.
			adView.setAdUnitId(resad);
			adView.setAdSize(AdSize.SMART_BANNER);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
	
      }
      else{ 
				
				// Convert the dps to pixels
				final float scale = this.getResources().getDisplayMetrics().density;
				// Converts 50 dp to pixels, with +0.5 rounding to nearest: density 1.5 gives 75.5,
				// stored as 75.
				int heig = (int) (50 * scale + 0.5f);
				
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
				RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, heig);
				adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
				ImageView imagebanner = new ImageView(c);
				imagebanner.setBackgroundDrawable(getResources().getDrawable(R.drawable.b1));
				imagebanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    // Tapping the fallback image opens a fixed web link through ACTION_VIEW.
			    imagebanner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Intent i = new Intent(Intent.ACTION_VIEW);
			        	i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.appeiros.apporellos"));
			        	startActivity(i);
						
					}
				});
			    
			    layout.addView(imagebanner, adViewParams);
		
	    				
      }
			
	}
		
	//Flecha de retroceso
    public void onBackPressed() {
   	 super.onBackPressed();
   	 // Called right after super.onBackPressed so the custom animation applies to this closing
   	 // transition.
   	 overridePendingTransition(R.anim.ltr2, R.anim.rtl2);
    }    
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Consumes the home item and does nothing more, since home and up are turned off in
            // onCreate.
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    //Funciones auxiliares
	@SuppressLint("UseValueOf") private void changeSelectedItem(int position, Boolean updateGridScroll) {
		
		// Called from a grid tap (no scroll) and from a date pick (scroll).
		SharedPreferences preferencias =  getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();
		
		InputMethodManager imm;
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses base's window token, so it depends on onCreate having assigned base.
        imm.hideSoftInputFromWindow(base.getWindowToken(), 0);  
        
		int j = listaSignos.size();		
		// Marks only the entry at position and clears all the others, so at most one sign is
		// highlighted.
		for (int i = 0; i <j ;i++)  {
			if(i==position){
				listaSignos.get(position).setEstado(true);
				currentPos = position;
				((BaseAdapter)gridview.getAdapter()).notifyDataSetChanged();
				// The position is committed right away, so onCreate can restore it after
				// recreation or on the next launch.
				editor.putInt("positionPerfil",position);
				editor.commit();
							
			}
			else{
				listaSignos.get(i).setEstado(false);
				((BaseAdapter)gridview.getAdapter()).notifyDataSetChanged();
				
			}
		}
		
		//Scroll
        if (updateGridScroll){
            // Scrolls to the selected cell when it was chosen through the date picker.
            gridview.smoothScrollToPosition(position);
        }
	}
	
}
