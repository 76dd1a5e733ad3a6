/*
 * Builds the row view for one tree node from an IconTreeItem, styling its label from shared
 * preferences and its icon from the item's fields. createNodeView inflates the row, sets font,
 * size, spacing and color, colors the icon by parentID and shows the arrow only for files, keeping
 * the label and arrow in fields. toggle later swaps the arrow glyph, so it needs createNodeView to
 * have run on the same holder first.
 */
package holder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import ir.lormevel.manasek.App;
import ir.lormevel.manasek.R;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
    private SharedPreferences shp;
    private TextView tvValue;
    /**
     * Set by createNodeView and read by toggle; each call replaces it, so a holder tracks only the
     * last row it built.
     */
    private PrintView arrowView;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_icon_node, null, false);
        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.text);

        shp = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        int theme = 0;
        // Gandom is loaded first so a setting_font value outside 0 to 3 still gets a face; the
        // default 1 also picks Gandom.
        Typeface typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Gandom.ttf");
        if (shp.getInt("setting_font", 1) == 0)
            typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/AdobeArabic.ttf");
        else if (shp.getInt("setting_font", 1) == 1)
            typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Gandom.ttf");
        else if (shp.getInt("setting_font", 1) == 2)
            typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Samim.ttf");
        else if (shp.getInt("setting_font", 1) == 3)
            typeface = Typeface.createFromAsset(App.getContext().getAssets(), "fonts/Shabnam.ttf");
        // Theme 0 gives black text and 1 light grey; any other value leaves theme at 0, which as
        // an ARGB color is fully transparent.
        if (shp.getInt("setting_theme", 0) == 0)
            theme = Color.BLACK;
        else if (shp.getInt("setting_theme", 0) == 1)
            theme = Color.parseColor("#ffd9d9d9");

        tvValue.setTypeface(typeface);
        tvValue.setTextSize(shp.getInt("setting_font_size", 20));
        // The multiplier grows by a tenth per step: the default 1 gives 1.1, a stored 5 gives 1.5.
        tvValue.setLineSpacing(0, 1 + shp.getInt("setting_font_space", 1) * 0.1f);
        tvValue.setTextColor(theme);

        final PrintView iconView = view.findViewById(R.id.icon);
        // value.icon is a string resource id whose text is the glyph PrintView draws.
        iconView.setIconText(context.getResources().getString(value.icon));
        arrowView = view.findViewById(R.id.arrow_icon);

        // isFile is a Boolean, so a null value throws on unboxing here; only true shows the arrow.
        if (value.isFile)
            arrowView.setVisibility(View.VISIBLE);
        else if (!value.isFile) {
            arrowView.setVisibility(View.GONE);
        }

        // parentID 0 to 10 picks a level color; any other value keeps the PrintView's own icon
        // color.
        if (value.parentID == 0) {
            iconView.setIconColorRes(R.color.colorPrimary);
        } else if (value.parentID == 1) {
            iconView.setIconColorRes(R.color.level1);
        } else if (value.parentID == 2) {
            iconView.setIconColorRes(R.color.level2);
        } else if (value.parentID == 3) {
            iconView.setIconColorRes(R.color.level3);
        } else if (value.parentID == 4) {
            iconView.setIconColorRes(R.color.level4);
        } else if (value.parentID == 5) {
            iconView.setIconColorRes(R.color.level5);
        } else if (value.parentID == 6) {
            iconView.setIconColorRes(R.color.level6);
        } else if (value.parentID == 7) {
            iconView.setIconColorRes(R.color.level7);
        } else if (value.parentID == 8) {
            iconView.setIconColorRes(R.color.level8);
        } else if (value.parentID == 9) {
            iconView.setIconColorRes(R.color.level9);
        } else if (value.parentID == 10) {
            iconView.setIconColorRes(R.color.level10);
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Expanded nodes show a down arrow, collapsed ones a left arrow.
        arrowView.setIconText(context.getResources().getString(active ?
                R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_left));
    }

    /**
     * Value carried by each TreeNode; id is stored but not read by this holder.
     */
    public static class IconTreeItem {
        public int icon;
        public String text, id;
        public int parentID;
        public Boolean isFile;

        public IconTreeItem(int icon, String text, String id, Boolean isFile, int parentID) {
            this.icon = icon;
            this.text = text;
            this.id = id;
            this.isFile = isFile;
            this.parentID = parentID;
        }
    }
}
