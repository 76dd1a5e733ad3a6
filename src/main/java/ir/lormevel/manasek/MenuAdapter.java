/*
 * Supplies drawer menu rows from two parallel string arrays: arrayMenu gives each row's label, and
 * arrayImage, at the same index, names its drawable icon. Rows reuse recycled views through a
 * ViewHolder stored as the view's tag, and every label gets the Gandom typeface loaded once in the
 * constructor.
 */
package ir.lormevel.manasek;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuAdapter extends BaseAdapter {

	private String[] arrayMenu, arrayImage;

	Context context;
	private Typeface ListFont;

	public MenuAdapter(Context con, String[] menu, String[] image) {
		context = con;
		arrayMenu = menu;
		arrayImage = image;
		ListFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Gandom.ttf");

	}

	@Override
	public int getCount() {
		// The row count comes from arrayMenu alone, so arrayImage needs at least as many entries
		// or getView throws ArrayIndexOutOfBoundsException.
		return arrayMenu.length;
	}

	@Override
	public Object getItem(int position) {
		return arrayMenu[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public static class ViewHolder {

		public TextView txtMenu;
		public ImageView imgMenu;
		public LinearLayout llList;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated only when no recycled view is passed in; otherwise the holder kept
		// in its tag is reused.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.menu_item_lay, null);

			holder.txtMenu = (TextView) convertView.findViewById(R.id.txtMenu);

			holder.imgMenu = (ImageView) convertView
					.findViewById(R.id.imgMenu);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}


		// Menu icons are looked up by drawable name
		String uri = "drawable/" + arrayImage[position];
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
		// Resources.NotFoundException, so each entry must name a drawable in this package.
		int imageResource = context.getResources().getIdentifier(uri, null,
				context.getPackageName());
		
		holder.txtMenu.setText(arrayMenu[position]);
		Drawable res = context.getResources().getDrawable(imageResource);
		holder.imgMenu.setImageDrawable(res);
		holder.txtMenu.setTypeface(ListFont);

		return convertView;
	}

}
