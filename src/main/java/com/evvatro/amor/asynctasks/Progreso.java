/*
 * Fills a ProgressBar from a starting value up to 100 in steps of 1, one step every 35 ms. Each
 * step is saved under "EstadoProgreso" in the "MisPreferencias" preferences, so a later run can
 * start from the stored value. Starting at 40, for example, takes 60 steps, about 2.1 seconds.
 * When done, it fades in the result text and the hearts image, hides the waiting text, and shows
 * the repeat and share buttons. A separate thread then counts the result text up to resultado
 * percent.
 */
package com.evvatro.amor.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvatro.amor.R;

public class Progreso extends AsyncTask<Void, Integer, Void> {

	private Integer resultado;
	Context c;
	private ProgressBar progreso;
	private ImageView corazones;
	/**
	 * With a start of 100 or more the loop never runs, and onPostExecute follows at once.
	 */
	private int estado_progreso=0;
	private TextView compatibilidad;
	private TextView espera;
	private int count;
    Animation alpha;
    private Button repetir;
    private Button compartir;

	public Progreso(Context c, ProgressBar progreso,ImageView corazones, TextView compatibilidad,TextView espera, Button repetir, Button compartir, Integer resultado, int estado_progreso){
		this.c=c;
		this.progreso=progreso;
		this.corazones=corazones;
		this.compatibilidad=compatibilidad;
		this.espera=espera;
		this.resultado=resultado;
        this.repetir=repetir;
        this.compartir=compartir;
		this.estado_progreso=estado_progreso;
	}
	
    @Override
    protected void onPreExecute() {
    	// Shows the start value before the background loop begins, so the bar does not flash back
    	// to zero.
    	progreso.setProgress(estado_progreso);
    }
    
    @Override
    protected Void doInBackground(Void... params) {
    	
		SharedPreferences preferencias = c.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencias.edit();

    	while(estado_progreso<100){
    		estado_progreso +=1  ;
    		
    		editor.putInt("EstadoProgreso", estado_progreso); 
    		// commit writes synchronously on the worker thread at every step, so the stored value
    		// is always the last step finished.
    		editor.commit();
    		// Each value is handed to onProgressUpdate on the UI thread, because views must not be
    		// touched from here.
    		publishProgress(estado_progreso);
    		SystemClock.sleep(35);

        }
        return null;
    }
        
	@Override
    protected void onProgressUpdate(Integer... values) {
        progreso.setProgress(values[0]);
    }

	@Override
	protected void onPostExecute(Void result) {
		//mostramos el resultado de la compatibilidad
        alpha = AnimationUtils.loadAnimation(c, R.anim.alpha);
		// One Animation instance drives both views, so they fade together.
		compatibilidad.startAnimation(alpha);
        corazones.startAnimation(alpha);
		espera.setVisibility(View.INVISIBLE);
        corazones.setVisibility(View.VISIBLE);

		// Counts on its own thread so the sleeps do not block the UI, and posts each text change
		// through compatibilidad's handler.
		new Thread(new Runnable() {
			public void run() {
				count = 0;

				// A result of 70 takes 70 steps of 50 ms, about 3.5 seconds, and the last text
				// shown is 70%. Each step posts the value it reached, not the shared counter.
				while (count < resultado) {
						
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						count++;
						final int mostrado = count;
						compatibilidad.post(new Runnable() {

							@Override
							public void run() {
								compatibilidad.setText(String.valueOf(mostrado)+"%");
							}
						});
					
					
				}
			}
		}).start();

        // The buttons appear at once, while the percentage is still counting up.
        repetir.setVisibility(View.VISIBLE);
        compartir.setVisibility(View.VISIBLE);
	}

}
