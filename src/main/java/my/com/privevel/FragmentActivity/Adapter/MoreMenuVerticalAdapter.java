package my.com.privevel.FragmentActivity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import my.com.privevel.DataObj.MenuIconClass;
import my.com.privevel.R;

/**
 * The More tab's icon menu as a vertical list: the grid adapter's items, tint and click callback,
 * one row per item with the label beside the icon.
 */
public class MoreMenuVerticalAdapter extends MoreMenuGridAdapter {

    /**
     * theme_color is a colour string such as "#RRGGBB".
     */
    public MoreMenuVerticalAdapter(Context context, ArrayList<MenuIconClass> menuList, String theme_color) {
        // Width 0 is passed because this class overrides onCreateViewHolder and never sets the
        // grid's square height.
        super(context, menuList, 0, theme_color);
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // vertical_item must hold the same imageView_icon and textView_icon_menu ids as grid_menu,
        // since the grid's holder and bind are reused.
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.vertical_item, parent, false));
    }
}
