/*
 * Backs a grid in which each cell shows a name and a circular image for one SignoZodiaco in the
 * given list. getView reuses recycled cells through a ViewHolder stored as the view's tag. It
 * decodes each position's image once into a static SparseArray that every adapter instance shares.
 * It also picks one of two background drawables from the item's getEstado() flag. getCount and
 * getItemId take the size and the ids straight from that list.
 */
package com.evvatro.amor.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvatro.amor.R;
import com.evvatro.amor.models.SignoZodiaco;
import com.evvatro.amor.utils.BitmapUtils;
import com.evvatro.amor.utils.CircleImageView;

import java.util.List;

public class GridAdapter extends ArrayAdapter<SignoZodiaco> {

    /**
     * Keeps the caller's list by reference, so getCount and getView read any later changes to it
     * when the grid next redraws.
     */
    private List<SignoZodiaco> listaSignos;
    /**
     * Static, so each constructor call replaces it with an inflater built from the newest context.
     */
    private static LayoutInflater inflater = null;
    /**
     * Holds the two child views found once per inflated cell, so recycled cells skip findViewById.
     */
    public static class ViewHolder {
        public TextView text;
        public CircleImageView image;
    }
    Context c;
    /**
     * Keyed by position and static, so decoded bitmaps outlive any one adapter; 7 is only an
     * initial capacity, and the array grows past it.
     */
    static SparseArray<Bitmap> imagenesEscaladas = new SparseArray<Bitmap>(7);

    public GridAdapter(Context context, int textViewResourceId, List<SignoZodiaco> objects) {
        super(context, textViewResourceId, objects);
        this.c=context;
        this.listaSignos =objects;
        inflater = LayoutInflater.from(c);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.tvNombreSigno);
            holder.image = (CircleImageView) vi.findViewById(R.id.ivImagenSigno);
            vi.setTag(holder);
        } else {
            holder=  (ViewHolder) vi.getTag();
        }

        // Decodes a position only on its first display; later calls for the same position, even
        // from a new adapter, reuse the cached bitmap.
        if(imagenesEscaladas.get(position)==null){
            imagenesEscaladas.put(position, BitmapUtils.decodeSampledBitmapFromResource(c.getResources(), listaSignos.get(position).getImagen(), 100, 0));
        }

        if (listaSignos.size() <= 0) {
            holder.text.setText("No Data");
        } else {
            final int sdk = Build.VERSION.SDK_INT;
            // A false estado gets item_style and a true one gets item_style_selected, so a cell's
            // look follows the flag each time it is rebound.
            if (!listaSignos.get(position).getEstado()) {
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable; the TargetApi annotation on the method quiets lint about
                // the newer call.
                if(sdk < 16)
                    vi.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.item_style));
                else
                    vi.setBackground(c.getResources().getDrawable(R.drawable.item_style));

            } else {
                if(sdk < 16)
                    vi.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.item_style_selected));
                else
                    vi.setBackground(c.getResources().getDrawable(R.drawable.item_style_selected));
            }
            holder.text.setText((listaSignos.get(position)).getNombre());

            holder.image.setImageBitmap(imagenesEscaladas.get(position));
        }
        return vi;
    }

    @Override
    public int getCount() {
        return listaSignos.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids move when items are inserted or removed.
        return position;
    }

}
