/*
 * Builds the share image in the background with the activity's writeOnDrawable, from the
 * corazon_final drawable and getTextToShare text. It writes the image as a JPEG at quality 60 to
 * LoveTest.jpeg in the app's external files directory. It then shows the bitmap in the activity's
 * corazones view, or a Toast when the result is null.
 */
package com.evvatro.amor.asynctasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.evvatro.amor.R;
import com.evvatro.amor.activities.Resultado;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SaveToFile extends AsyncTask<Void, Void, Bitmap> {
    private Context mContext;
    private Resultado activity;

    public SaveToFile(Resultado activity, Context context) {
        mContext = context;
        this.activity=activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Bitmap doInBackground(Void... args) {
        // When external storage is not mounted, nothing is written and the null result triggers
        // the error Toast.
        if (!isExternalStorageWritable()) {
            return null;
        }
        File f = null;
        try {
            // The directory comes from getExternalFilesDir with the data directory path as its
            // type argument. The file name is fixed, so each save replaces the last.
            f = new File(mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath(), "LoveTest.jpeg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(f.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The same bitmap is both compressed to the file and returned for display.
        Bitmap resul = activity.writeOnDrawable(R.drawable.corazon_final,activity.getTextToShare());
        resul.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resul;
    }

    @Override
    protected void onPostExecute(Bitmap f) {

            // This runs on the UI thread, so setting the image on the activity's view is allowed
            // here.
            if (f != null) {
                activity.corazones.setImageBitmap(f);
            } else {
                Toast.makeText(mContext, "Error guardando imagen", Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or missing storage returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


}
