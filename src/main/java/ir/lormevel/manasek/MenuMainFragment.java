/*
 * Fills the drawer with a list that MenuAdapter builds from the main_menu_item and
 * main_menu_item_image arrays, and turns a tap on a row into navigation. Each position is tied to
 * its action by index alone, so reordering the string arrays changes what each row does.
 */
package ir.lormevel.manasek;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ir.lormevel.manasek.search.StartActivity;

public class MenuMainFragment extends Fragment{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_lay, container, false);
        // Both arrays are read in order and paired by index: row n shows menu[n] with the icon
        // named by menuImage[n].
        String[] menu = getActivity().getResources().getStringArray(R.array.main_menu_item);
        String[] menuImage = getActivity().getResources().getStringArray(R.array.main_menu_item_image);
        ListView menuList = (ListView) v.findViewById(R.id.menuList);

        MenuAdapter adapter = new MenuAdapter(getActivity(), menu, menuImage);
        adapter.notifyDataSetChanged();
        menuList.setAdapter(adapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // Position 0 opens StartActivity, 1 Favorite, 2 and 3 About with an "about" extra
                // of "us" or "software", and 4 Help. Position 6 only finishes the host activity,
                // and any position above 6 does nothing.
                switch (pos) {

                    case 0: {
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(getActivity(), Favorite.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        Intent intent = new Intent(getActivity(), About.class);
                        intent.putExtra("about", "us");
                        startActivity(intent);
                    }
                    break;
                    case 3: {
                        Intent intent = new Intent(getActivity(), About.class);
                        intent.putExtra("about", "software");
                        startActivity(intent);
                    }
                    break;
                    case 4: {
                        Intent intent = new Intent(getActivity(), Help.class);
                        startActivity(intent);
                    }
                    break;
                    case 5: {
                        Intent intent = new Intent(getActivity(), Settings.class);
                        startActivity(intent);
                        // The host activity is finished right after Settings starts, so it is
                        // removed from the back stack.
                        getActivity().finish();
                    }
                    break;
                    case 6: {
                        getActivity().finish();
                    }
                    break;

                }
            }
        });
        return v;
    }



}
