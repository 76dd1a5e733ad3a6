/*
 * Shows search hits as cards for the dark theme, from a list of StructSearch items that
 * StartActivity builds. Each row is inflated from card_layout, and its three text views are filled
 * from the item. Rows alternate between two background colours by position. Tapping a card opens
 * ContentPager with the hit's ID, search text and search type, so the content screen can locate
 * the match. Selected positions are kept in a sparse map through toggleSelection, clearSelections
 * and the two getters; binding does not read that map.
 */
package ir.lormevel.manasek.search;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.lormevel.manasek.ContentPager;
import ir.lormevel.manasek.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapterDark extends RecyclerView.Adapter<ContactAdapterDark.MContactViewHolder> {


    private Context _context;
    /**
     * Starts at -1 so that position 0 already counts as not yet shown in setAnimation.
     */
    private int lastPosition = -1;

    /**
     * Keys are adapter positions, and only true values are stored. A deselected position is
     * deleted, not set to false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Held by reference, so later changes to the caller's list show here only after a notify call.
     */
    private List<StructSearch> structNote;

    public ContactAdapterDark(List<StructSearch> structNote, Context context) {
        this.structNote = structNote;
        this._context = context;
    }

    @Override
    public int getItemCount() {
        return this.structNote.size();
    }

    @Override
    public void onBindViewHolder(MContactViewHolder result, final int position) {

        // Declared final so the click listener below captures this row's item.
        final StructSearch structSearch = this.structNote.get(position);
        result.vName.setText(structSearch.Title);
        result.vSurname.setText(structSearch.Comment);
        result.vSubject.setText(structSearch.Subject);


        // Even positions get the dark colour and odd ones black; for example, position 3 gives 3 %
        // 2 = 1 and a black row. Both branches set the same opaque light-grey text, and the
        // else-if test is true whenever the first test is false.
        if(position % 2 == 0){
            result.container.setBackgroundColor(_context.getResources().getColor(R.color.dark));
            result.vName.setTextColor(0xffd9d9d9);
            result.vSubject.setTextColor(0xffd9d9d9);
            result.vSurname.setTextColor(0xffd9d9d9);
        }
        else if(position % 2 != 0){
            result.container.setBackgroundColor(_context.getResources().getColor(R.color.black));
            result.vName.setTextColor(0xffd9d9d9);
            result.vSubject.setTextColor(0xffd9d9d9);
            result.vSurname.setTextColor(0xffd9d9d9);
        }

        // A new listener is set on every bind, so a recycled holder always opens the item it
        // currently shows.
        result.card_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent _openSub = new Intent(_context, ContentPager.class);
                // The ID is sent as a String, not an int, so the receiver must read it with
                // getStringExtra.
                _openSub.putExtra("id", String.valueOf(structSearch.ID));
                _openSub.putExtra("search",structSearch.searchText);
                _openSub.putExtra("searchType",structSearch.searchType);
                // The activity is started from the clicked view's context rather than the stored
                // _context, which StartActivity passes as the application context.
                v.getContext().startActivity(_openSub);

            }
        });
    }

    @Override
    public MContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.card_layout, viewGroup, false);

        return new MContactViewHolder(itemView);
    }


    /**
     * Only animates positions beyond the highest one animated so far. For example, after position
     * 5 has slid in, binding position 3 again while scrolling back does nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {

        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {

            Animation animation = AnimationUtils.loadAnimation(_context, R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /*
     * Public Methods
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        // Rebinds only the toggled row.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Clearing can affect any row, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }


    /**
     * Returns the selected positions in ascending order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Caches the row's views so binding does not repeat the findViewById lookups.
     */
    public static class MContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView vName;
        protected TextView vSurname;
        protected CardView card_view;
        protected TextView vSubject;
        RelativeLayout container;

        public MContactViewHolder(View itemView) {
            super(itemView);

            vName = (TextView) itemView.findViewById(R.id.title);
            // Despite its name, vSurname shows the item's Comment text.
            vSurname = (TextView) itemView.findViewById(R.id.txtName);
            vSubject = (TextView) itemView.findViewById(R.id.txtSubject);
            card_view = (CardView) itemView.findViewById(R.id.card_view);

            container = (RelativeLayout) itemView.findViewById(R.id.item_layout_container);
        }
    }
}
