/*
 * Binds the light theme's search-hit rows. It reuses ContactAdapterDark's binding and then puts
 * the light colour behind the row and makes its three text views black.
 */
package ir.lormevel.manasek.search;

import android.content.Context;
import android.graphics.Color;

import ir.lormevel.manasek.R;

import java.util.List;

/**
 * The light-theme list of search hits: ContactAdapterDark's rows on the light colour with black
 * text.
 */
public class ContactAdapter extends ContactAdapterDark {

    public ContactAdapter(List<StructSearch> structNote, Context context) {
        super(structNote, context);
    }

    @Override
    public void onBindViewHolder(MContactViewHolder result, int position) {
        // The parent binds first, so these colours are the last ones written to each recycled row.
        super.onBindViewHolder(result, position);
        result.container.setBackgroundColor(result.itemView.getResources().getColor(R.color.light));
        result.vName.setTextColor(Color.BLACK);
        result.vSubject.setTextColor(Color.BLACK);
        result.vSurname.setTextColor(Color.BLACK);
    }
}
