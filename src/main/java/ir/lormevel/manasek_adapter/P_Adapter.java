/*
 * Feeds a ListView with a tree of P_Entity rows flattened into one list. getView reuses row views
 * through a ViewHolder stored as the view tag, picks the folder, open-folder or paper icon from
 * HasChild and isOpened, and indents the title with dashes by level. The list is held by
 * reference, not copied.
 */
package ir.lormevel.manasek_adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lormevel.manasek_entity.P_Entity;
import ir.lormevel.manasek.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class P_Adapter extends BaseAdapter {
    Context contx ;
    ArrayList<P_Entity> objects;
    LayoutInflater layoutInflator;
    View inflatedView = null;

    public P_Adapter(Context c, int rowLayoutResourcId, ArrayList<P_Entity> objectsm) {
        this.objects = objectsm;
        this.contx = c;
        layoutInflator = LayoutInflater.from(contx);
        inflatedView = layoutInflator.inflate(R.layout.test, null);
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows instead of an exception.
        return objects == null?0: objects.size();
    }

    @Override
    public P_Entity getItem(int pos) {
        return objects == null ?null: objects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final P_Entity entity = getItem(position);

        try
        {
            // With no view to recycle, a row is inflated and its child views are looked up once
            // and cached in the holder.
            if(convertView == null){

                convertView = View.inflate(contx, R.layout.test, null);
                holder = new ViewHolder();
                holder.txtName = (TextView)convertView.findViewById(R.id.row_cell_text_multilevel);
                holder.tvDummy = (TextView)convertView.findViewById(R.id.row_cell_text_dummy_multilevel);
                holder.btn = (ImageView)convertView.findViewById(R.id.row_cell_btn_multilevel);
                holder. point = (ImageView)convertView.findViewById(R.id.row_cell_point_multilevel);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            // HasChild is turned into text and compared with "1", so only the value 1 counts as a
            // folder; any other value gets the paper icon.
            if((entity.HasChild+"").equalsIgnoreCase("1")){
                holder.btn.setVisibility(View.VISIBLE);
                if(!entity.isOpened){
                    holder.btn.setImageResource(R.drawable.folder);
                    holder.point.setImageResource(R.drawable.point);
                } else {
                    holder.btn.setImageResource(R.drawable.openfolder);
                    holder.point.setImageResource(R.drawable.point_selected);
                }
                holder.btn.setEnabled(true);
            } else {
                holder.btn.setImageResource(R.drawable.paper);
                holder.point.setImageResource(R.drawable.point);
            }

            // The position stored on the button and title lets a listener read back which row was
            // tapped.
            holder.btn.setTag(position);
            holder.txtName.setTag(position);

            holder.txtName.setText(entity._Title);

            // indent the row by its level in the tree
            String space = "";
            // Three dashes per level, so level 2 gives "------" and level 0 an empty indent.
            for (int i = 0; i < entity.level * 3; i++) {
                space += "-";
            }
            holder.tvDummy.setText(""+space);

        }catch(Exception e){
            // Any exception is only logged, and the row view is still returned.
            Log.d("Exception", ""+e.getMessage());
        }
        return convertView;
    }


    static class ViewHolder{
        ImageView btn;
        ImageView point;
        TextView txtName;
        TextView tvDummy;
    }
}
