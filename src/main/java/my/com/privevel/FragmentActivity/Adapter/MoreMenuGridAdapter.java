package my.com.privevel.FragmentActivity.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import my.com.privevel.DataObj.MenuIconClass;
import my.com.privevel.R;

/**
 * The More tab's icon menu as a three-column grid of square cells: the icon, tinted with the
 * theme colour, above its label. The icon's content description holds the item's link, which the
 * click callback reads back from the cell.
 */
public class MoreMenuGridAdapter extends RecyclerView.Adapter<MoreMenuGridAdapter.MenuViewHolder> {
    /**
     * Package-private so MoreMenuVerticalAdapter can inflate its own rows with it.
     */
    Context context;
    private ArrayList<MenuIconClass> menuList;
    /**
     * Full screen width in pixels. The cells use a third of it, so a width of 1080 gives 360-pixel
     * rows.
     */
    private int screen_width;
    private int theme_color;
    private MoreMenuClick moreMenuClick;

    public interface MoreMenuClick {
        void onMoreMenuItemClick(View view);
    }

    /**
     * theme_color is either a colour string such as "#RRGGBB" or a colour int written as a
     * decimal string such as "-12627531" (FragmentMore4 passes the fallback colour that way).
     */
    public MoreMenuGridAdapter(Context context, ArrayList<MenuIconClass> menuList, int screen_width, String theme_color) {
        this.context = context;
        this.menuList = menuList;
        this.screen_width = screen_width;

        // Parsed once here. A string that is neither a valid colour nor an int throws from the
        // constructor: IllegalArgumentException or NumberFormatException.
        if (theme_color.startsWith("#")) {
            this.theme_color = Color.parseColor(theme_color);
        } else {
            this.theme_color = Integer.parseInt(theme_color);
        }
    }

    public void setOnMoreMenuItemClick(MoreMenuClick moreMenuClick) {
        this.moreMenuClick = moreMenuClick;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_menu, parent, false);
        // Square cells: a third of the screen width high, as the grid has three columns.
        view.getLayoutParams().height = screen_width / 3;
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        MenuIconClass menuIcon = menuList.get(position);

        holder.textView_icon_menu.setText(menuIcon.getText_value());
        // The link rides on the icon's content description; the click callback gets the cell and
        // reads it from there.
        holder.imageView_icon.setContentDescription(menuIcon.getIntent_link());

        // The icon is resized to the fixed dp size the row layout gives it.
        Picasso.get().load(menuIcon.getImage_file())
                .resize(holder.imageView_icon.getLayoutParams().width, holder.imageView_icon.getLayoutParams().height)
                .centerInside()
                .into(holder.imageView_icon);
        // SRC_IN keeps only the icon's shape and paints all of it in the theme colour, replacing
        // the icon's own colours.
        holder.imageView_icon.setColorFilter(theme_color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView_icon;
        TextView textView_icon_menu;

        MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView_icon = itemView.findViewById(R.id.imageView_icon);
            textView_icon_menu = itemView.findViewById(R.id.textView_icon_menu);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before setOnMoreMenuItemClick are ignored.
            if (moreMenuClick != null) {
                moreMenuClick.onMoreMenuItemClick(itemView);
            }
        }
    }
}
